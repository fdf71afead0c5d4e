/*
 * Draws one blood-sugar series from a BloodSugarBean as a line chart over a date window that ends
 * at the bean's to_date. The constructor sets margins and the series flag. init copies the chosen
 * series and pads a vertical range around it. onDraw then paints the grid with date and range
 * labels, the reference band, the line with its markers and, in one case, a last-menstruation
 * marker. Every step maps a value v to y = height − bottom margin − plotHeight·(v −
 * mDblMin)/(mDblMax − mDblMin). Values at or below mDblMin land on or under the x-axis and are
 * treated as absent.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BloodSugarBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has two layouts. The big chart has wider margins, 5 date columns with steps that depend on the
 * day range, and ring markers only for the 33-day range. The small chart has 8 columns 4 days
 * apart and bitmap markers.
 */
public class RecordBloodSugarView extends View {

    /**
     * Total view height in px as passed in. init also applies it as the layout height, and every y
     * coordinate is measured from it.
     */
    private float mFltscreenHeight;

    /**
     * Plot width, which is the view width minus the left and right margins. It is recomputed in
     * each onDraw because getWidth() is only valid after layout.
     */
    private float mFltScreenWidth;

    //顶部留白距离
    private float mFltTopDistance;

    //底部留白距离
    private float mFltBottomDistance;

    //左边留白距离
    private float mFltLeftDistance;

    //右边留白距离
    private float mFltRightDistance;

    //去掉上下留白之后的绘图高度
    private float mFltScreenHeightNoSide;

    private double step;

    private int stepLine;

    //字号
    private float mFltTextSize;

    private BloodSugarBean mSugarBean;

    /**
     * Reset to to_date on every drawStraightLine call and then stepped backwards while labelling
     * columns, so labels do not drift across redraws.
     */
    private Calendar mCalendar;

    /**
     * The selected series, with one entry per index of bs_values1. It stays null when the bean or
     * bs_values1 is null, and stays empty when the flag is outside 1–4. In both cases onDraw draws
     * nothing.
     */
    private List<Double> mListMilliliter;

    private int intFlagType;//血糖类型 1~4

    private double mDblMax;//表格最大的数量

    private double mDblMin;//表格最小的数量

    /**
     * Number of gaps between points (size − 1). It is the divisor for x spacing, so the first
     * point sits on the left edge and the last on the right edge. It stays 1 when there is no
     * data.
     */
    private int numberCount = 1;//数据点之间的间隔数

    private Paint mPaintBlackColor;

    private Paint mPaintGreyColor;

    /**
     * Shared by the line segments and the ring markers. Its colour is switched to white for the
     * inner circle and then restored, so later segments keep the pink.
     */
    private Paint mPaintOrangeLine;

    private Context mContext;

    /**
     * Written by drawStandardArea and read by drawBrokenLine to choose hollow or solid markers, so
     * the band must be drawn before the line.
     */
    private RectF standardAreaRectF = new RectF();

    private Paint mPaintAlphaWhiteColor;

    private Paint mPaintGreenColor;

    private Paint mPaintPeargreenBgColor;

    //大图显示的天数范围：33、93、365
    private int mIntBigChartTimeType;

    private boolean isBigChart;

    //标准血糖值
    private static final float BLOODSUGER_STANDARD_MAX_BE = 5.3f;

    private static final float BLOODSUGER_STANDARD_MIN_BE = 3.3f;

    /**
     * The after-meal band (4.4–6.7) is used for every flag other than 1.
     */
    private static final float BLOODSUGER_STANDARD_MAX_AF = 6.7f;

    private static final float BLOODSUGER_STANDARD_MIN_AF = 4.4f;

    /**
     * angle is the data bean, clickflag picks series 1–4, time is the big-chart range in days, and
     * screenheight is the view height in px. The fields must be set before init(), because init
     * reads intFlagType and this.isBigChart.
     */
    public RecordBloodSugarView(Context context, BloodSugarBean angle, int screenheight, int clickflag, int time, boolean isBigChart) {
        super(context);
        mContext = context;
        mFltscreenHeight = screenheight;
        mSugarBean = angle;
        intFlagType = clickflag;
        mFltTopDistance = CommonUtils.dip2px(getContext(), 5f);
        mFltBottomDistance = CommonUtils.dip2px(getContext(), 20f);

        if (isBigChart) {
            mFltLeftDistance = CommonUtils.dip2px(getContext(), 30f);
            mFltRightDistance = CommonUtils.dip2px(getContext(), 10f);
        } else {
            mFltLeftDistance = CommonUtils.dip2px(getContext(), 22f);
            mFltRightDistance = CommonUtils.dip2px(getContext(), 5f);
        }

        // With 31 readings, numberCount becomes 30 gaps.
        if (null != angle && null != angle.getbs_values1()) {
            numberCount = angle.getbs_values1().size() - 1;
        }
        mIntBigChartTimeType = time;
        this.isBigChart = isBigChart;

        init();
    }

    /**
     * Builds mListMilliliter, the paints and the vertical range. Everything here is skipped when
     * there is no data, which leaves the list null so onDraw returns early.
     */
    private void init() {

        if (mSugarBean != null && mSugarBean.getbs_values1() != null) {
            mListMilliliter = new ArrayList<>();
            // The loop runs over the length of bs_values1, so bs_values2–4 are indexed the same
            // way and must be at least that long when selected.
            for (int i = 0; i < mSugarBean.getbs_values1().size(); i++) {
                if (intFlagType == 1) {
                    mListMilliliter.add(mSugarBean.getbs_values1().get(i));
                } else if (intFlagType == 2) {
                    mListMilliliter.add(mSugarBean.getbs_values2().get(i));
                } else if (intFlagType == 3) {
                    mListMilliliter.add(mSugarBean.getbs_values3().get(i));
                } else if (intFlagType == 4) {
                    mListMilliliter.add(mSugarBean.getbs_values4().get(i));
                }
            }
            // Stroke widths below are fractions of this text size, so line thickness scales with
            // the chart's font.
            if (isBigChart) {
                mFltTextSize = getResources().getDimension(R.dimen.font_small_size);// 字体大小
            } else {
                mFltTextSize = getResources().getDimension(R.dimen.dimen_10);
            }

            mPaintBlackColor = new Paint();
            mPaintBlackColor.setColor(getResources().getColor(R.color.gray));
            mPaintBlackColor.setTextSize(1.0f * mFltTextSize);

            mPaintGreyColor = new Paint();
            mPaintGreyColor.setStrokeWidth(0.1f * mFltTextSize);
            mPaintGreyColor.setARGB(255, 222, 223, 224);

            mPaintOrangeLine = new Paint();
            mPaintOrangeLine.setStrokeWidth(0.1f * mFltTextSize);
            mPaintOrangeLine.setColor(getResources().getColor(R.color.chart_pink));
            mPaintOrangeLine.setAntiAlias(true);

            mPaintAlphaWhiteColor = new Paint();
            mPaintAlphaWhiteColor.setStrokeWidth(0.2f * mFltTextSize);
            mPaintAlphaWhiteColor.setColor(Color.parseColor("#f9e3e6"));
            mPaintAlphaWhiteColor.setAlpha(200);
            mPaintAlphaWhiteColor.setAntiAlias(true);


            mPaintGreenColor = new Paint();
            mPaintGreenColor.setStrokeWidth(0.1f * mFltTextSize);
            mPaintGreenColor.setColor(Color.parseColor("#9ed9e2"));
            mPaintGreenColor.setAntiAlias(true);

            mPaintPeargreenBgColor = new Paint();
            mPaintPeargreenBgColor.setStrokeWidth(0.2f * mFltTextSize);
            mPaintPeargreenBgColor.setColor(Color.parseColor("#d2edf1"));
            mPaintPeargreenBgColor.setAlpha(200);
            mPaintPeargreenBgColor.setAntiAlias(true);

            //画布的大小要调整
            ViewGroup.LayoutParams views = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mFltscreenHeight);
            // Width fills the parent and height is fixed to the passed screen height, which the
            // drawing code also treats as the full canvas height.
            this.setLayoutParams(views);

            // The seeds keep the range at least [1.5, 7.0] after padding, so both reference bands
            // always fit vertically. Only positive readings can widen it. For example, values {0,
            // 4.1, 8.2} leave mind at 2 and raise maxd to 8.2.
            double maxd = 6.5;
            double mind = 2;
            for (int i = 0; i < mSugarBean.getbs_values1().size(); i++) {
                if (maxd < mListMilliliter.get(i) && mListMilliliter.get(i) > 0) {
                    maxd = mListMilliliter.get(i);
                }

                if (mind > mListMilliliter.get(i) && mListMilliliter.get(i) > 0) {
                    mind = mListMilliliter.get(i);
                }
            }

            // Half a unit of padding keeps the lowest real reading above the x-axis. In the
            // example above the range becomes 1.5–8.7.
            mDblMin = mind - 0.5;
            mDblMax = maxd + 0.5;
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Covers a missing bean or values list and a flag outside 1–4.
        if (mListMilliliter == null || mListMilliliter.size() == 0) {
            return;
        }

        // Plot height is the fixed height minus the top (5dp) and bottom (20dp) margins. The
        // x-axis therefore sits at y = mFltScreenHeightNoSide + mFltTopDistance.
        mFltScreenWidth = getWidth() - mFltRightDistance - mFltLeftDistance;
        mFltScreenHeightNoSide = mFltscreenHeight - mFltBottomDistance - mFltTopDistance;
        // The order matters. The grid goes underneath, the band must exist before drawBrokenLine
        // reads standardAreaRectF, and the line and markers end up on top.
        drawStraightLine(canvas);
        drawStandardArea(canvas);
        drawBrokenLine(canvas);

        UserInfoBean userInfo = LMApplication.getInstance().getLoginInfo();

        // The marker is drawn only for pregnancy stage 4 on the big 365-day chart.
        if (userInfo != null && userInfo.getPregnant_stage() == 4 && mSugarBean != null && mIntBigChartTimeType == 365 && isBigChart) {
            drawMenstruationTime(canvas, mSugarBean.getLast_menstruation(), mSugarBean.getTo_date());
        }
    }

    /*** 绘制末次月经日期的标记 */
    private void drawMenstruationTime(Canvas canvas, String last_menstruation, String to_date) {
        // Places a scaled background image and two centred text lines (a caption and the MM.dd
        // date) at the x position that is dayCount days left of the right edge.
        Paint paint_white = new Paint();
        paint_white.setColor(getResources().getColor(R.color.white));
        paint_white.setTextSize(1.0f * getResources().getDimension(R.dimen.dimen_10));
        Calendar calendar = Calendar.getInstance();
        int dayCount = 0;//末次月经日期和当前日期相差的天数
        Date dateMenstruation = null;//末次月经日期
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            dateMenstruation = format.parse(last_menstruation);
            calendar.setTime(dateMenstruation);
            long timemenstruation = calendar.getTime().getTime();

            Date dateToDate = format.parse(to_date);//查询日期
            calendar.setTime(dateToDate);
            long timetodate = calendar.getTime().getTime();
            // Whole days between the two dates, with the remainder truncated. If to_date fails to
            // parse after last_menstruation succeeded, dayCount stays 0 and the marker lands on
            // the right edge.
            dayCount = (int) ((timetodate - timemenstruation) / (1000 * 3600 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Gives up when last_menstruation did not parse or lies more than 365 days back.
        if(dayCount > 365 || dateMenstruation == null){
            return;
        }

        //绘制月经时间图片，日期
        float distance = mFltScreenWidth / 360f;
        //日期的格式是：MM.dd
        SimpleDateFormat formatshow = new SimpleDateFormat("MM.dd");
        // extractThumbnail scales and centre-crops the image to 53×38dp.
        Bitmap mDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chart_menstruation_background);//得到drawable对象，即所要插入的图片
        Bitmap newBit = ThumbnailUtils.extractThumbnail(mDrawable, CommonUtils.dip2px(mContext, 53), CommonUtils.dip2px(mContext, 38));
        // Moves left from the right plot edge by width/360 per day. For example, with a 720px plot
        // width and dayCount 30, tempx is 60px left of the right edge.
        float tempx = mFltLeftDistance + mFltScreenWidth - distance * dayCount;
        // The image's bottom rests on the x-axis line.
        float tempy = mFltscreenHeight - mFltBottomDistance - newBit.getHeight();
        // Centred horizontally on tempx.
        canvas.drawBitmap(newBit, tempx - newBit.getWidth() / 2, tempy, paint_white);

        //绘制第一行文字
        Rect bounds1 = new Rect();
        String lineText1 = mContext.getString(R.string.ly_last_menstruation);
        paint_white.getTextBounds(lineText1, 0, lineText1.length(), bounds1);
        // First line: its baseline is one text height plus 3dp below the image top, centred on
        // tempx.
        canvas.drawText(lineText1, tempx - bounds1.width() / 2, tempy + bounds1.height() + CommonUtils.dip2px(mContext, 3), paint_white);

        //绘制第二行文字
        Rect bounds2 = new Rect();
        String lineText2 = formatshow.format(dateMenstruation);
        paint_white.getTextBounds(lineText2, 0, lineText2.length(), bounds2);
        // Second line: the MM.dd date, placed two text heights plus 9dp below the image top.
        canvas.drawText(lineText2, tempx - bounds2.width() / 2, tempy + bounds2.height() * 2 + CommonUtils.dip2px(mContext, 9), paint_white);
    }

    /**
     * Draws the vertical date columns with their labels and the horizontal value lines. Only
     * mDblMin and mDblMax get value labels, placed in the left margin at x = 0.
     */
    public void drawStraightLine(Canvas canvas) {

        final int verticalCount;
        final int horizontalCount;

        // Vertical lines split the plot width into (count − 1) equal columns, and horizontal lines
        // split the plot height the same way.
        if (isBigChart) {
            verticalCount = 5;
            horizontalCount = 8;
        } else {
            verticalCount = 8;
            horizontalCount = 10;
        }

        SimpleDateFormat format1 = new SimpleDateFormat("MM.dd");
        DecimalFormat df = new DecimalFormat("######0.00");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            String str = mSugarBean.getTo_date();
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Labels are produced right to left. Index i is written at column (verticalCount − 1 − i),
        // starting with to_date at the right edge.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);

        if (isBigChart) {

            for (int i = 0; i < verticalCount; i++) {
                // Grid lines are drawn left to right at x = left + width/(count − 1)·i and span
                // from the top margin down to the x-axis.
                canvas.drawLine(mFltScreenWidth / (verticalCount - 1) * i + mFltLeftDistance, mFltTopDistance,
                        mFltScreenWidth / (verticalCount - 1) * i + mFltLeftDistance, mFltscreenHeight - mFltBottomDistance, mPaintGreyColor);

                if (i > 0) {
                    int subDate = 0;
                    // Each of the 4 steps covers a quarter of the range. The offsets are 8, 23 or
                    // 91 days, so the leftmost label is to_date minus 32, 92 or 364 days. Any
                    // other range keeps every label at to_date.
                    switch (mIntBigChartTimeType) {
                        case 33:
                            subDate = -8;
                            break;
                        case 93:
                            subDate = -23;
                            break;
                        case 365:
                            subDate = -91;
                            break;

                    }
                    mCalendar.add(Calendar.DATE, subDate);
                }
                String s = format1.format(mCalendar.getTime());
                float offW = mPaintBlackColor.measureText(s);
                // i == 0 is the rightmost column, so its label is right-aligned to the edge. The
                // last index is the leftmost column and its label starts at the left edge. The
                // others are centred on their line.
                if (i == 0) {
                    canvas.drawText(s, (mFltLeftDistance + mFltScreenWidth / (verticalCount - 1) * (verticalCount - 1 - i))
                            - offW, mFltscreenHeight - mFltBottomDistance / 3, mPaintBlackColor);
                } else if (i == verticalCount - 1) {
                    canvas.drawText(s, (mFltLeftDistance + mFltScreenWidth / (verticalCount - 1) * (verticalCount - 1 - i)),
                            mFltscreenHeight - mFltBottomDistance / 3, mPaintBlackColor);
                } else {
                    canvas.drawText(s, (mFltLeftDistance + mFltScreenWidth / (verticalCount - 1) * (verticalCount - 1 - i))
                            - offW / 2, mFltscreenHeight - mFltBottomDistance / 3, mPaintBlackColor);
                }

            }

            for (int i = 0; i < horizontalCount; i++) {

                // i = 0 is the x-axis and i = horizontalCount − 1 is the top margin line. The line
                // height steps by plotHeight/(count − 1).
                float fHeight = (mFltscreenHeight - mFltScreenHeightNoSide / (horizontalCount - 1) * i - mFltBottomDistance);

                // The axis and the top border stay solid, and the lines between them are dashed.
                if (i != 0 && i != horizontalCount - 1) {
                    // The style stays set on the shared grey paint after this loop.
                    mPaintGreyColor.setStyle(Paint.Style.STROKE);
                    Path path = new Path();
                    path.moveTo(mFltLeftDistance, mFltscreenHeight - mFltScreenHeightNoSide / (horizontalCount - 1) * i - mFltBottomDistance);
                    path.lineTo(mFltLeftDistance + mFltScreenWidth, fHeight);
                    PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                    //中间的横线画成虚线
                    mPaintGreyColor.setPathEffect(effects);
                    canvas.drawPath(path, mPaintGreyColor);
                    // Cleared right away so the solid lines drawn later with this shared paint are
                    // not dashed.
                    mPaintGreyColor.setPathEffect(null);
                } else {
                    canvas.drawLine(mFltLeftDistance, mFltscreenHeight - mFltScreenHeightNoSide / (horizontalCount - 1) * i - mFltBottomDistance,
                            mFltLeftDistance + mFltScreenWidth, fHeight, mPaintGreyColor);
                }

                // The min label sits 5dp above the bottom line and the max label 10dp below the
                // top line, so both stay inside the plot height.
                if (i == 0) {
                    canvas.drawText(df.format(mDblMin), 0, fHeight - CommonUtils.dip2px(getContext(), 5f), mPaintBlackColor);
                }
                if (i == horizontalCount - 1) {
                    canvas.drawText(df.format(mDblMax), 0, CommonUtils.dip2px(getContext(), 10f) + fHeight, mPaintBlackColor);
                }
            }


        } else {
            for (int i = 0; i < verticalCount; i++) {
                canvas.drawLine(mFltScreenWidth / (verticalCount - 1) * i + mFltLeftDistance, mFltTopDistance,
                        mFltScreenWidth / (verticalCount - 1) * i + mFltLeftDistance, mFltscreenHeight - mFltBottomDistance, mPaintGreyColor);

                if (i > 0) {
                    // Small chart: columns are 4 days apart, covering to_date back to 28 days
                    // earlier.
                    mCalendar.add(Calendar.DATE, -4);
                }
                String s = format1.format(mCalendar.getTime());
                float offW = mPaintBlackColor.measureText(s);
                // Only every other column is labelled (to_date − 4, −12, −20 and −28 days) to
                // avoid crowding. The baseline is at the view's bottom edge.
                if (i == 1 || i == 3 || i == 5 || i == verticalCount - 1) {
                    canvas.drawText(s, (mFltLeftDistance + mFltScreenWidth / (verticalCount - 1) * (verticalCount - 1 - i))
                            - offW / 2, mFltscreenHeight, mPaintBlackColor);
                }
            }

            for (int i = 0; i < horizontalCount; i++) {

                float fHeight = mFltscreenHeight - mFltScreenHeightNoSide / (horizontalCount - 1) * i - mFltBottomDistance;

                canvas.drawLine(mFltLeftDistance, mFltscreenHeight - mFltScreenHeightNoSide / (horizontalCount - 1) * i - mFltBottomDistance,
                        mFltLeftDistance + mFltScreenWidth, fHeight, mPaintGreyColor);

                // Small chart: the min value is labelled 5dp below the second line from the bottom
                // rather than at the axis.
                if (i == 1) {
                    canvas.drawText(df.format(mDblMin), 0, CommonUtils.dip2px(getContext(), 5f) + fHeight, mPaintBlackColor);
                }
                if (i == horizontalCount - 1) {
                    canvas.drawText(df.format(mDblMax), 0, CommonUtils.dip2px(getContext(), 5f) + fHeight, mPaintBlackColor);
                }

            }
        }


    }

    //餐前 空腹 3.3~5.3   餐后 4.4-6.7 mmol/L
    private void drawStandardArea(Canvas canvas) {
        // Converts the band limits with the shared value-to-y mapping. For example, with
        // plotHeight 300, range 1.5–7.0 and v = 5.3, the band top is 300·3.8/5.5 ≈ 207px above the
        // axis.
        if (intFlagType == 1) {
            standardAreaRectF = new RectF(mFltLeftDistance, (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (BLOODSUGER_STANDARD_MAX_BE - mDblMin) - mFltBottomDistance),
                    mFltScreenWidth + mFltLeftDistance, (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (BLOODSUGER_STANDARD_MIN_BE - mDblMin) - mFltBottomDistance));
            canvas.drawRect(standardAreaRectF, mPaintAlphaWhiteColor);
        } else {
            standardAreaRectF = new RectF(mFltLeftDistance, (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (BLOODSUGER_STANDARD_MAX_AF - mDblMin) - mFltBottomDistance),
                    mFltScreenWidth + mFltLeftDistance, (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (BLOODSUGER_STANDARD_MIN_AF - mDblMin) - mFltBottomDistance));
            canvas.drawRect(standardAreaRectF, mPaintPeargreenBgColor);
        }
    }

    /**
     * Connects the valid points with straight segments, then adds markers. Points on or below the
     * x-axis are skipped, and a segment is drawn from the last valid point to the next valid one,
     * bridging the gaps.
     */
    public void drawBrokenLine(Canvas canvas) {

        float tempX = 0;
        float tempY = 0;

        int cureentI = 0;
        // For example, a 600px plot with 30 gaps gives 20px per reading, and index i sits at left
        // + 20·i.
        float base = mFltScreenWidth / numberCount;
        if (mListMilliliter.size() > 0) {
            //找到第一个在绘图区域内的点
            for (int i = 0; i < mListMilliliter.size(); i++) {
                tempX = base * i;
                tempY = (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (mListMilliliter.get(i) - mDblMin) - mFltBottomDistance);

                // Finds the first index whose y is above the x-axis and leaves tempX/tempY on it.
                // If none qualifies, cureentI stays 0 and no segment is drawn below, because every
                // later point also fails.
                if (!(mFltScreenHeightNoSide + mFltTopDistance <= tempY)) {
                    cureentI = i;
                    break;
                }
            }
        }

        // Example: for values [0, 5, 0, 6], cureentI is 1, index 2 is skipped, and one segment
        // joins index 1 to index 3.
        for (int i = cureentI; i < mListMilliliter.size() - 1; i++) {
            if (i < mListMilliliter.size() - 1) {
                float x2 = base * (i + 1);
                float y2 = (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (mListMilliliter.get(i + 1) - mDblMin) - mFltBottomDistance);
                if (mFltScreenHeightNoSide + mFltTopDistance <= y2) {
                    continue;
                }

                if (intFlagType == 1) {
                    canvas.drawLine(mFltLeftDistance + tempX, tempY, mFltLeftDistance + x2, y2, mPaintOrangeLine);
                } else {
                    canvas.drawLine(mFltLeftDistance + tempX, tempY, mFltLeftDistance + x2, y2, mPaintGreenColor);
                }
                tempX = x2;
                tempY = y2;
            }
        }

        // Markers appear only on the big 33-day chart and on the small chart. The big 93- and
        // 365-day charts show the bare line.
        if (mIntBigChartTimeType == 33 && isBigChart) {
            // Starting at cureentI − 1 makes the first iteration handle the first valid point
            // itself, because each pass marks index i + 1.
            for (int i = cureentI - 1; i < mListMilliliter.size() - 1; i++) {
                if (i < mListMilliliter.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (mListMilliliter.get(i + 1) - mDblMin) - mFltBottomDistance);
                    if (mFltScreenHeightNoSide + mFltTopDistance <= y2) {
                        continue;
                    }
                    tempX = x2;
                    tempY = y2;

                    if (intFlagType == 1) {

                        canvas.drawCircle(mFltLeftDistance + tempX, tempY, CommonUtils.dip2px(mContext, 4f), mPaintOrangeLine);
                        // Color -1 is opaque white, so the 3dp white circle inside the 4dp
                        // coloured one leaves a ring.
                        mPaintOrangeLine.setColor(-1);
                        canvas.drawCircle(mFltLeftDistance + tempX, tempY, CommonUtils.dip2px(mContext, 3f), mPaintOrangeLine);
                        mPaintOrangeLine.setColor(getResources().getColor(R.color.chart_pink));
                    } else {
                        canvas.drawCircle(mFltLeftDistance + tempX, tempY, CommonUtils.dip2px(mContext, 4f), mPaintGreenColor);
                        mPaintGreenColor.setColor(-1);
                        canvas.drawCircle(mFltLeftDistance + tempX, tempY, CommonUtils.dip2px(mContext, 3f), mPaintGreenColor);
                        mPaintGreenColor.setColor(Color.parseColor("#9ed9e2"));
                    }
                }
            }


        } else if (!isBigChart) {
            // The same traversal as above, but it draws bitmap markers instead of rings.
            for (int i = cureentI - 1; i < mListMilliliter.size() - 1; i++) {
                if (i < mListMilliliter.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = (float) (mFltscreenHeight - (mFltScreenHeightNoSide / (mDblMax - mDblMin)) * (mListMilliliter.get(i + 1) - mDblMin) - mFltBottomDistance);

                    if (mFltScreenHeightNoSide + mFltTopDistance <= y2) {
                        continue;
                    }

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.diary_data_red_empty);
                    // Centres the bitmap on the point using the red hollow bitmap's size. The
                    // other marker bitmaps are placed with this same offset.
                    tempX = x2 - bitmap.getWidth() / 2;
                    tempY = y2 - bitmap.getHeight() / 2;
                    //标准范围内用空心点，范围外用实心点
                    if (intFlagType == 1) {
                        // Inside the reference band the marker is a hollow dot, and outside it the
                        // marker is a solid dot. The test uses the point centre truncated to whole
                        // pixels.
                        if (standardAreaRectF.contains((int) (mFltLeftDistance + x2), (int) y2)) {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.diary_data_red_empty);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.diary_data_red_solid);
                        }
                        canvas.drawBitmap(bitmap, mFltLeftDistance + tempX, tempY, mPaintOrangeLine);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.diary_data_blue_empty);
                        if (standardAreaRectF.contains((int) (mFltLeftDistance + x2), (int) y2)) {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.diary_data_blue_empty);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.diary_data_blue_solid);
                        }
                        canvas.drawBitmap(bitmap, mFltLeftDistance + tempX, tempY, mPaintGreenColor);
                    }

                }
            }
        }
    }


}
