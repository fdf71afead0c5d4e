/*
 * Draws a blood pressure line chart on a canvas: a grid with date labels along the x axis, two
 * shaded reference bands, a diastolic and a systolic polyline with point markers and, in one case,
 * a last-menstruation marker. The constructor sets the margins and calls init. init copies one of
 * three diastolic/systolic series pairs from the bean (picked by intFlagType), builds the paints
 * and derives the y range. onDraw computes the plot size from getWidth() and then calls
 * drawStraightLine, drawStandardArea and drawBrokenLineDias in that order. drawBrokenLineDias
 * reads the two band rectangles that drawStandardArea stores, so that order matters. Every y
 * position uses one linear mapping from the range mIntMin..mIntMax onto the plot height.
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
import com.norsaza.luckmom.pregnant.bean.BloodPressureBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The only constructor takes the data directly, so instances are created in code. isBigChart
 * switches between two layouts: a large chart with 5 date columns, 8 rows and ring markers only in
 * time type 33, and a compact chart with 8 columns, 10 rows and bitmap markers.
 */
public class RecordBloodPressView extends View {
    /**
     * Used for resource, string and bitmap lookups in drawMenstruationTime and the marker code.
     */
    private Context mContext;
    /**
     * 最大、最小值
     */
    private int mIntMax = 140;
    /**
     * mIntMax starts at 140 and mIntMin at 60, and init only widens them, so the y axis always
     * covers at least 60..140 before the 5-unit padding. Readings inside that span therefore give
     * an axis of 55..145.
     */
    private int mIntMin = 60;
    /**
     * 边距
     */
    private float mFltTopDistance;
    /**
     * Pixel values converted from dp in the constructor. The plot area is the view minus these
     * margins, and the left margin also holds the y-axis labels, which are drawn at x = 0.
     */
    private float mFltBottomDistance;
    private float mFltLeftDistance;
    private float mFltRightDistance;
    /**
     * 字体大小
     */
    private float mFltTextSize;
    /**
     * view的高度
     */
    private float mFltscreenHeight;
    /**
     * 不包括边缘的屏幕的高度
     */
    private float mFltScreenHeightNoSide;
    /**
     * 图表区域的宽度
     */
    private float mFltScreenWidth;
    /**
     * Value gap between the compact chart's row labels, (mIntMax - mIntMin) / 9; it is written
     * only inside drawStraightLine.
     */
    private double step;
    /**
     * 舒张压数据个数-1
     */
    private int numberCount = 1;
    /**
     * 画笔类
     */
    private Paint mPaintBlackColor;
    /**
     * Grid paint. drawStraightLine sets its style to STROKE and applies a dash effect only for the
     * duration of each inner row.
     */
    private Paint mPaintGreyColor;
    /**
     * The systolic and diastolic paints draw both the lines and the ring markers. The marker code
     * switches them to white and back, so a change to a line colour must also change the restore
     * value in drawBrokenLineDias.
     */
    private Paint mPaintOrangeLine;
    private Paint mPaintGreenColor;
    /**
     * 数据类型，血压数据
     */
    private int intFlagType;
    /**
     * Source data. Its to_date anchors the x-axis date labels and, together with
     * last_menstruation, places the menstruation marker.
     */
    private BloodPressureBean mPressureBean;
    /**
     * 舒张压和收缩压数据
     */
    private List<Integer> mListDias;
    /**
     * Copies of the selected series. Both stay null when the bean or its first diastolic list is
     * null, and onDraw then draws nothing.
     */
    private List<Integer> mListSys;
    /**
     * 标准值画笔
     */
    private Paint mPaintPearGreenBgColor;
    /**
     * Fill paints for the two reference bands, at alpha 200 of 255 so the grid shows through them.
     */
    private Paint mPaintAlphaWhiteColor;
    /**
     * 血压标准值常量
     */
    private static final float BLOODPRESURE_STANDARD_DIAMAX = 140;
    /**
     * Band limits in reading units. DIAMAX/DIAMIN build rectFDiastolic, spanning 90..140, and
     * SYSMAX/SYSMIN build rectFShrink, spanning 60..90.
     */
    private static final float BLOODPRESURE_STANDARD_DIAMIN = 90;
    private static final float BLOODPRESURE_STANDARD_SYSMAX = 90;
    private static final float BLOODPRESURE_STANDARD_SYSMIN = 60;
    /*
    标准值范围
     */
    private RectF rectFDiastolic = new RectF();
    /**
     * Rebuilt on every drawStandardArea call. The compact chart's marker code reads them to choose
     * solid or hollow icons, so they hold the previous frame's geometry until drawStandardArea
     * runs.
     */
    private RectF rectFShrink = new RectF();
    /**
     * 大图时间参数
     */
    private int mIntBigChartTimeType;//图标数据的天数
    /**
     * Walked backward in days while the x axis is labelled. It is reset to to_date at the start of
     * each drawStraightLine call, so repeated draws do not drift.
     */
    private Calendar mCalendar;
    private boolean isBigChart;
    /**
     * screenHeight becomes the fixed view height through the layout params that init sets.
     * numberCount is taken from the first diastolic series even when intFlagType selects series 2
     * or 3, so the x spacing follows that series' length. Example: 8 readings give numberCount 7,
     * which is seven equal gaps across the plot.
     */
    public RecordBloodPressView(Context context, BloodPressureBean pressureBean, int screenHeight, int intFlagType, int bigChartTimeType, boolean isBigChart) {
        super(context);
        mContext = context;
        mFltscreenHeight = screenHeight;
        mPressureBean = pressureBean;
        this.intFlagType = intFlagType;
        // Top and bottom margins are the same in both sizes; the 20 dp bottom margin holds the
        // date labels.
        mFltTopDistance = CommonUtils.dip2px(getContext(), 5);
        mFltBottomDistance = CommonUtils.dip2px(getContext(), 20);
        if (isBigChart) {
            mFltLeftDistance = CommonUtils.dip2px(getContext(), 30);
            mFltRightDistance = CommonUtils.dip2px(getContext(), 10);
        } else {
            mFltLeftDistance = CommonUtils.dip2px(getContext(), 22);
            mFltRightDistance = CommonUtils.dip2px(getContext(), 5);
        }
        // Without a bean or a first diastolic list, numberCount keeps its default of 1.
        if (null != pressureBean && null != pressureBean.getBp_diastolic1() ) {
            numberCount = pressureBean.getBp_diastolic1().size() - 1;

        }
        this.mIntBigChartTimeType = bigChartTimeType;
        this.isBigChart = isBigChart;
        init();
    }

     /**
     * 初始化方法，创建画笔
     */
    private void init() {
        // When this guard fails nothing is initialised, not even the paints; onDraw then returns
        // early because mListDias is null.
        if (mPressureBean != null && mPressureBean.getBp_diastolic1() != null) {
            mListDias = new ArrayList<>();
            mListSys = new ArrayList<Integer>();
            mListDias.clear();
            mListSys.clear();
            // intFlagType picks series 1, 2 or 3. Each loop takes its length from the diastolic
            // list and reads the systolic list at the same index. Any other value leaves both
            // lists empty, which onDraw treats as no data.
            if (intFlagType == 1) {
                for (int i = 0; i < mPressureBean.getBp_diastolic1().size(); i++) {
                    mListDias.add(mPressureBean.getBp_diastolic1().get(i));
                    mListSys.add(mPressureBean.getBp_systolic1().get(i));
                }
            }
            if (intFlagType == 2) {
                for (int i = 0; i < mPressureBean.getBp_diastolic2().size(); i++) {
                    mListDias.add(mPressureBean.getBp_diastolic2().get(i));
                    mListSys.add(mPressureBean.getBp_systolic2().get(i));
                }
            }
            if (intFlagType == 3) {
                for (int i = 0; i < mPressureBean.getBp_diastolic3().size(); i++) {
                    mListDias.add(mPressureBean.getBp_diastolic3().get(i));
                    mListSys.add(mPressureBean.getBp_systolic3().get(i));
                }
            }
            // The stroke widths below are fractions of this text size, so line thickness follows
            // the font dimension chosen here.
            if(isBigChart){
                mFltTextSize = getResources().getDimension(R.dimen.font_small_size);
            }else{
                mFltTextSize = getResources().getDimension(R.dimen.dimen_10);
            }

            mPaintBlackColor = new Paint();
            mPaintBlackColor.setColor(getResources().getColor(R.color.gray));
            mPaintBlackColor.setTextSize(mFltTextSize * 1);

            mPaintGreyColor = new Paint();
            mPaintGreyColor.setStrokeWidth(mFltTextSize * 0.1f);
            mPaintGreyColor.setARGB(255,222,223,224);

            mPaintOrangeLine = new Paint();
            mPaintOrangeLine.setStrokeWidth(mFltTextSize * 0.1f);
            mPaintOrangeLine.setColor(Color.parseColor("#f0b2bb"));// 收缩压
            mPaintOrangeLine.setAntiAlias(true);

            mPaintGreenColor = new Paint();
            mPaintGreenColor.setStrokeWidth(mFltTextSize * 0.1f);
            mPaintGreenColor.setColor(Color.parseColor("#9ed9e2")); // 舒张压
            mPaintGreenColor.setAntiAlias(true);

            mPaintPearGreenBgColor = new Paint();
            mPaintPearGreenBgColor.setStrokeWidth(mFltTextSize * 0.2f);
            mPaintPearGreenBgColor.setColor(Color.parseColor("#d2edf1"));// 标准值范围
            mPaintPearGreenBgColor.setAlpha(200);
            mPaintPearGreenBgColor.setAntiAlias(true);

            mPaintAlphaWhiteColor = new Paint();
            mPaintAlphaWhiteColor.setStrokeWidth(mFltTextSize * 0.2f);
            mPaintAlphaWhiteColor.setColor(Color.parseColor("#f9e3e6"));// 标准值范围
            mPaintAlphaWhiteColor.setAlpha(200);
            mPaintAlphaWhiteColor.setAntiAlias(true);
            // 设置view的长宽和高度
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) mFltscreenHeight));
            // The loop runs over the length of the first diastolic list. When the selected lists
            // are shorter, the loop stops at their end, so min and max keep the values found so
            // far and the 5-unit padding below still applies.
            for (int i = 0; i < mPressureBean.getBp_diastolic1().size(); i++) {
                if (i >= mListDias.size() || i >= mListSys.size()){
                    break;
                }
                // Only positive readings count, so zero entries never pull the minimum down; the
                // drawing code hides such entries. Example: diastolic 50, 70, 0 and systolic 110,
                // 150 give min 50 and max 150, which the padding then turns into 45 and 155.
                if (mIntMax < mListDias.get(i) && mListDias.get(i)>0) {
                    mIntMax = mListDias.get(i);

                }
                if (mIntMin > mListDias.get(i) && mListDias.get(i)>0) {
                    mIntMin = mListDias.get(i) ;
                }
                if (mIntMax < mListSys.get(i)  && mListSys.get(i)>0) {
                    mIntMax = mListSys.get(i) ;
                }
                if (mIntMin > mListSys.get(i) && mListSys.get(i)>0) {
                    mIntMin = mListSys.get(i);
                }
            }
            // The padding keeps the lowest reading above the plot bottom. The draw code skips any
            // point whose y lands on or below that line, so without the padding the minimum
            // reading would vanish.
            mIntMin -= 5;
            mIntMax += 5;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == mListDias || mListDias.size() == 0) {
            return;
        }
        /*
        坐标轴长度
         */
        mFltScreenWidth =getWidth() - mFltRightDistance - mFltLeftDistance;
        // The plot size is recomputed each frame because the width comes from getWidth(), which is
        // known only after layout. The height comes from the fixed screenHeight.
        mFltScreenHeightNoSide = mFltscreenHeight - mFltBottomDistance - mFltTopDistance;

        // 画直线
        drawStraightLine(canvas);
        // 画标准值区间
        drawStandardArea(canvas);
        // 画舒张压和收缩压折线
        drawBrokenLineDias(canvas);

        // The marker appears only for a logged-in user whose pregnant stage is 4, and only on the
        // large chart in its 365-day mode.
        UserInfoBean userInfo = LMApplication.getInstance().getLoginInfo();
        if (userInfo != null && userInfo.getPregnant_stage() == 4) {
            //画出末次月经时间
            if (mPressureBean != null && mIntBigChartTimeType == 365 && isBigChart) {
                drawMenstruationTime(canvas, mPressureBean.getLast_menstruation(),mPressureBean.getTo_date());
            }
        }
    }

    /**
     * 最后一次月经期的时间
     *
     */
    private void drawMenstruationTime(Canvas canvas, String last_menstruation,String to_date) {
        // Marks last_menstruation on the x axis with a background bitmap and two centered text
        // lines: a label string and the date as MM.dd.
        Paint paint_white = new Paint();
        paint_white.setColor(getResources().getColor(R.color.white));
        paint_white.setTextSize(getResources().getDimension(R.dimen.dimen_10) * 1);
        Calendar calendar = Calendar.getInstance();
        long lBloodSugarTime;
        Date bloodSugarDate = null;
        Date toDate;
        // day is the whole number of days from last_menstruation to to_date, the millisecond
        // difference divided by 86400000 and truncated. If only to_date fails to parse, day stays
        // 0 and the marker sits at the right edge.
        int day = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            bloodSugarDate = sdf.parse(last_menstruation);
            calendar.setTime(bloodSugarDate);
            lBloodSugarTime = calendar.getTime().getTime();
            toDate = sdf.parse(to_date);
            calendar.setTime(toDate);
            long lastTimeLong = calendar.getTime().getTime();
            day = (int)((lastTimeLong - lBloodSugarTime)/86400000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Nothing is drawn when the dates are more than 365 days apart or when last_menstruation
        // did not parse.
        if(day > 365 || bloodSugarDate == null){
            return;
        }
        // This is pixels per day, kept as a fraction. Example: a 720 px plot gives 2 px, so day
        // 100 sits 200 px left of the right end of the plot.
        float distance = mFltScreenWidth / 360f;
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        Bitmap mDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chart_menstruation_background);
        // The background is scaled and center-cropped to 53 x 38 dp by
        // ThumbnailUtils.extractThumbnail.
        Bitmap newBit = ThumbnailUtils.extractThumbnail(mDrawable,
                CommonUtils.dip2px(mContext, 53),
                CommonUtils.dip2px(mContext, 38));

        // The right end of the plot stands for to_date, and tempx counts day pixels back from it.
        // tempy puts the bitmap's bottom edge on the x axis.
        float tempx = mFltLeftDistance + mFltScreenWidth - (distance * day);
        float tempy = mFltscreenHeight - mFltBottomDistance - newBit.getHeight();

        // The bitmap is centered on tempx. Both text lines are centered on the same x and stacked
        // from the bitmap's top downward, 3 dp and then 9 dp plus one more text height below it.
        canvas.drawBitmap(newBit, tempx - newBit.getWidth() / 2, tempy, paint_white);

        Rect bounds1 = new Rect();
        String line1 =  mContext.getString(R.string.ly_last_menstruation);
        paint_white.getTextBounds(line1, 0, line1.length(), bounds1);
        canvas.drawText(line1, tempx - bounds1.width() / 2, tempy + bounds1.height()  + CommonUtils.dip2px(mContext, 3), paint_white);

        Rect bounds2 = new Rect();
        String line2 =  sdf.format(bloodSugarDate);
        paint_white.getTextBounds(line2, 0, line2.length(), bounds2);
        canvas.drawText(line2, tempx - bounds2.width() / 2, tempy + bounds2.height() *2 + CommonUtils.dip2px(mContext, 9), paint_white);
    }


    /**
     * Draws the vertical lines with date labels and the horizontal rows with value labels. Its
     * layout differs between the large and compact charts, and it also resets mCalendar to
     * to_date.
     */
    public void drawStraightLine(Canvas canvas) {
        // Vertical lines are date columns and horizontal lines are value rows. Equal spacing uses
        // count - 1 gaps, so the first and last lines sit on the plot edges.
        int verticalCount = 8;//竖线条数
        int horizontalCount = 10;//横线条数
        if (isBigChart) {
            verticalCount = 5;
            horizontalCount = 8;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        Date date = null;
        try {
            String toDateStr = mPressureBean.getTo_date();
            date = sdf.parse(toDateStr);
        } catch (ParseException e3) {
            e3.printStackTrace();
        }
        // mCalendar starts at to_date, and each later column index steps further back in time.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        if (isBigChart) {
            //大血压图
            //横坐标
            for (int i = 0; i < verticalCount; i++) {
                // Line i sits i/(verticalCount-1) of the width from the left edge, but its label
                // goes to column verticalCount-1-i. Dates therefore run from oldest on the left to
                // to_date on the right.
                canvas.drawLine(mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * i, mFltTopDistance,
                        mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * i, mFltscreenHeight - mFltBottomDistance, mPaintGreyColor);

                //时间点
                int subDate = 0;
                if (i > 0) {
                    // Time types 33, 93 and 365 step back 8, 23 and 91 days per column, so four
                    // steps span 32, 92 or 364 days. Any other type leaves subDate at 0, and every
                    // column repeats to_date.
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
                    mCalendar.add(Calendar.DAY_OF_MONTH, subDate);
                }
                String leftScaleText = sdf1.format(mCalendar.getTime());
                float offW = mPaintBlackColor.measureText(leftScaleText);
                float dateX;
                // The rightmost label ends at its line, the leftmost starts at its line and inner
                // labels are centered on theirs, so the two end labels do not extend past the plot
                // edges.
                if (i == 0) {
                    dateX = mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * (verticalCount - 1 - i) - offW;
                } else if (i == verticalCount - 1) {
                    dateX = mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * (verticalCount - 1 - i);
                } else {
                    dateX = mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * (verticalCount - 1 - i) - offW / 2;
                }
                // Date baselines sit two thirds of the way down the bottom margin.
                canvas.drawText(leftScaleText, dateX, mFltscreenHeight - mFltBottomDistance / 3, mPaintBlackColor);
            }


            // 画横轴线
            for (int i = 0; i < horizontalCount; i++) {
                // Row i counts up from the x axis, with i = 0 on the axis and the last row on the
                // top margin. Example: 8 rows over a 210 px plot height are 30 px apart.
                float fHeight = mFltscreenHeight - (mFltScreenHeightNoSide/(horizontalCount - 1)) * i - mFltBottomDistance;
                if (i == 0 || (i == horizontalCount - 1)) {
                    canvas.drawLine(mFltLeftDistance, mFltscreenHeight - (mFltScreenHeightNoSide/(horizontalCount - 1)) * i - mFltBottomDistance, mFltLeftDistance + mFltScreenWidth, fHeight, mPaintGreyColor);
                } else {
                    // The end rows are solid and the inner rows dashed with 5 px on and 5 px off.
                    // STROKE is needed because drawPath in the default fill style paints nothing
                    // for a single straight segment.
                    mPaintGreyColor.setStyle(Paint.Style.STROKE);//设置空心
                    Path path = new Path();
                    path.moveTo(mFltLeftDistance, mFltscreenHeight - (mFltScreenHeightNoSide/(horizontalCount - 1))* i - mFltBottomDistance);
                    path.lineTo(mFltLeftDistance + mFltScreenWidth, fHeight);
                    PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);//定义虚线间隔
                    mPaintGreyColor.setPathEffect(effects);
                    canvas.drawPath(path, mPaintGreyColor);
                    // The effect is cleared because the same paint draws the solid end rows and
                    // the next frame's vertical lines.
                    mPaintGreyColor.setPathEffect(null);
                }
                if (i == 0) {
                    // The large chart labels only the bottom row with mIntMin and the top row with
                    // mIntMax, in the left margin. The min label sits 5 dp above its line and the
                    // max label 10 dp below its line, so both stay between the two rows.
                    canvas.drawText(mIntMin + "", 0, fHeight - CommonUtils.dip2px(getContext(), 5), mPaintBlackColor);
                }
                if (i == horizontalCount - 1) {
                    canvas.drawText(mIntMax + "", 0, fHeight + CommonUtils.dip2px(getContext(), 10), mPaintBlackColor);
                }


            }
        } else {
            //小血压图
            // 画横坐标
            for (int i = 0; i < verticalCount; i++) {
                // 画一条竖线
                canvas.drawLine((mFltScreenWidth / (verticalCount - 1)) * i + mFltLeftDistance, mFltTopDistance,
                        (mFltScreenWidth / (verticalCount - 1)) * i + mFltLeftDistance, mFltscreenHeight - mFltBottomDistance, mPaintGreyColor);
                //日期
                if (i > 0) {
                    // The compact chart steps back 4 days per column, so seven steps span 28 days.
                    // Labels are drawn only for columns 1, 3, 5 and 7, mirrored as on the large
                    // chart, centered on their lines, with the baseline at the view's bottom edge.
                    mCalendar.add(Calendar.DAY_OF_MONTH, -4);
                }
                String leftScaleText = sdf1.format(mCalendar.getTime());
                float offW = mPaintBlackColor.measureText(leftScaleText);
                if (i == 1 || i == 3 || i == 5 || i == verticalCount - 1) {
                    canvas.drawText(leftScaleText, mFltLeftDistance + (mFltScreenWidth / (verticalCount - 1)) * (verticalCount - 1 - i) - offW / 2,
                            mFltscreenHeight, mPaintBlackColor);
                }
            }
            // 画横轴线
            step = (double) (mIntMax - mIntMin) / (horizontalCount - 1);
            for (int i = 0; i < horizontalCount; i++) {
                float fHeight = mFltscreenHeight - (mFltScreenHeightNoSide/(horizontalCount - 1)) * i - mFltBottomDistance;
                canvas.drawLine(mFltLeftDistance, mFltscreenHeight - (mFltScreenHeightNoSide/(horizontalCount - 1)) * i - mFltBottomDistance, mFltLeftDistance + mFltScreenWidth, fHeight, mPaintGreyColor);
                if (i == 1) {
                    canvas.drawText("" + (mIntMin + (int) step), 0, fHeight + CommonUtils.dip2px(getContext(), 5), mPaintBlackColor);
                }
                if (i == horizontalCount - 1) {
                    canvas.drawText(mIntMax + "", 0, fHeight + CommonUtils.dip2px(getContext(), 5), mPaintBlackColor);
                }

            }
        }
    }

    /**
     * Point i sits base*i right of the left margin, and its y comes from the shared linear
     * mapping. A point is shown only if its value exceeds mIntMin; after init's padding, that
     * excludes only zero or negative readings. Each series first finds its first visible point,
     * then chains segments from the last drawn point to every following visible one, so hidden
     * readings are bridged rather than splitting the line.
     */
    public void drawBrokenLineDias(Canvas canvas) {
        float tempX = 0;
        float tempY = 0;

        // Example: 8 readings (numberCount 7) across a 700 px plot place the points 100 px apart.
        float base = mFltScreenWidth / numberCount;//数据点横向间距
        int cureentI = 0;  //（i = cureentI）可见区域开始点
        //舒张压可见区域
        if ( mListDias.size()>0 ) {
            for (int i = 0; i < mListDias.size(); i++) {
                tempX = base * i;
                /**
                 * mFltScreenHeightNoSide/(mIntMax - mIntMin)得到的是每个单位y轴的高度，血压单位为1；
                 * 乘以数值距离mIntMin的单位个数得到y轴的偏移量
                 */
                tempY = mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListDias.get(i) - mIntMin) - mFltBottomDistance;
                // A point on or below the x axis is passed over, and the first point above it
                // becomes the line's start. If no point qualifies, tempX/tempY keep the last point
                // and the following loop draws no segment.
                if (mFltTopDistance + mFltScreenHeightNoSide <= tempY) {// 低于坐标原点，不绘制
                } else {
                    cureentI = i;
                    break;
                }
            }
        }
        int cureentDiasI = cureentI;
        // x1/y1 come from tempX/tempY, which advance only to points that were drawn. A hidden
        // point in the middle is therefore skipped, and the next segment starts from the last
        // visible point.
        for (int i = cureentI; i < mListDias.size() - 1; i++) {
            float x1 = tempX;
            float y1 = tempY;
            if (i < mListDias.size() - 1) {
                float x2 = base * (i + 1);
                float y2 = mFltscreenHeight -  (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListDias.get(i + 1) - mIntMin) - mFltBottomDistance;
                if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                } else {
                    canvas.drawLine(x1 + mFltLeftDistance, y1, x2 + mFltLeftDistance, y2, mPaintGreenColor);
                    tempX = x2;
                    tempY = y2;
                }
            }
        }
        //收缩压压可见区域
        if (mListSys.size() > 0) {
            for (int i = 0; i < mListSys.size(); i++) {
                tempX = base * i;
                /**
                 * mFltScreenHeightNoSide/(mIntMax - mIntMin)得到的是每个单位y轴的高度，血压单位为1；
                 * 乘以数值距离mIntMin的单位个数得到y轴的偏移量
                 */
                tempY = mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListSys.get(i) - mIntMin) - mFltBottomDistance;
                if (mFltTopDistance + mFltScreenHeightNoSide <= tempY) {// 低于坐标原点，不绘制
                } else {
                    cureentI = i;
                    break;
                }
            }
        }

        for (int i = cureentI; i < mListSys.size() - 1; i++) {
            float x1 = tempX;
            float y1 = tempY;
            if (i < mListSys.size() - 1) {
                float x2 = base * (i + 1);
                float y2 = mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListSys.get(i + 1) - mIntMin) - mFltBottomDistance;
                if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                } else {
                    canvas.drawLine(x1 + mFltLeftDistance, y1, x2 + mFltLeftDistance, y2, mPaintOrangeLine);
                    tempX = x2;
                    tempY = y2;
                }
            }
        }

        // Markers are drawn only on the large chart in time type 33 or on the compact chart; the
        // other large modes show lines only.
        if (mIntBigChartTimeType == 33 && isBigChart) {
            // 画舒张压点
            for (int i = cureentDiasI - 1; i < mListDias.size() - 1; i++) {
                if (i < mListDias.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = mFltscreenHeight -  (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListDias.get(i + 1) - mIntMin) - mFltBottomDistance;
                    if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                    } else {
                        tempX = x2;
                        tempY = y2;
                        // A 4 dp disc in the line colour under a 3 dp white disc leaves a 1 dp
                        // coloured ring. The colour is restored because the same paint draws the
                        // lines on the next frame.
                        canvas.drawCircle(tempX + mFltLeftDistance, tempY, CommonUtils.dip2px(mContext, 4), mPaintGreenColor);
                        mPaintGreenColor.setColor(Color.WHITE);
                        canvas.drawCircle(tempX + mFltLeftDistance, tempY, CommonUtils.dip2px(mContext, 3), mPaintGreenColor);
                        mPaintGreenColor.setColor(Color.parseColor("#9ed9e2"));
                    }
                }
            }
            // 画收缩压点
            for (int i = cureentI - 1; i < mListSys.size() - 1; i++) {
                if (i < mListSys.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListSys.get(i + 1) - mIntMin) - mFltBottomDistance;
                    if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                    } else {
                        tempX = x2;
                        tempY = y2;
                        canvas.drawCircle(tempX + mFltLeftDistance, tempY, CommonUtils.dip2px(mContext, 4), mPaintOrangeLine);
                        mPaintOrangeLine.setColor(Color.WHITE);
                        canvas.drawCircle(tempX + mFltLeftDistance, tempY, CommonUtils.dip2px(mContext, 3), mPaintOrangeLine);
                        mPaintOrangeLine.setColor(Color.parseColor("#f0b2bb"));
                    }
                }
            }
        } else if(!isBigChart) {
            // 画舒张压点
            for (int i = cureentDiasI - 1; i < mListDias.size() - 1; i++) {
                if (i < mListDias.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = mFltscreenHeight -  (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListDias.get(i + 1) - mIntMin) - mFltBottomDistance;
                    if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                    } else {
                        tempX = x2;
                        tempY = y2;
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_blue_empty);
                        tempX = tempX-(bitmap1.getWidth()/2);
                        tempY = tempY-(bitmap1.getHeight()/2);
                        // The icon is centered on the point by subtracting half its size, using
                        // the hollow icon's dimensions for both variants. A diastolic point inside
                        // rectFShrink (60..90) keeps the hollow icon; outside it the icon is
                        // solid. contains tests the int-truncated pixel position.
                        if(!rectFShrink.contains((int) (mFltLeftDistance + x2), (int) (y2) )) {
                            bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_blue_solid);

                        } else {
                            bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_blue_empty);

                        }
                        canvas.drawBitmap(bitmap1, tempX + mFltLeftDistance, tempY, mPaintOrangeLine);
                    }
                }
            }

            // 画收缩压点
            for (int i = cureentI - 1; i < mListSys.size() - 1; i++) {
                if (i < mListSys.size() - 1) {
                    float x2 = base * (i + 1);
                    float y2 = mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (mListSys.get(i + 1) - mIntMin) - mFltBottomDistance;
                    if (mFltTopDistance + mFltScreenHeightNoSide <= y2) {// 低于坐标原点，不绘制
                    } else {
                        tempX = x2;
                        tempY = y2;
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_red_empty);
                        tempX = tempX-(bitmap1.getWidth()/2);
                        tempY = tempY-(bitmap1.getHeight()/2);
                        // Systolic points are tested against rectFDiastolic (90..140): hollow
                        // inside the band, solid outside it.
                        if(!rectFDiastolic.contains((int) (mFltLeftDistance + x2), (int) (y2) )) {
                            bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_red_solid);
                        } else {
                            bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.diary_data_red_empty);
                        }
                        canvas.drawBitmap(bitmap1, tempX + mFltLeftDistance, tempY, mPaintOrangeLine);
                    }
                }
            }


        }
    }

    /**
     * Both bands span the plot width and use the same value-to-y mapping as the lines. Example: an
     * axis of 55..145 over a 180 px plot height gives 2 px per unit, so 140 sits 170 px and 90
     * sits 70 px above the axis. This must run before drawBrokenLineDias, which reads both
     * rectangles.
     */
    public void drawStandardArea(Canvas canvas) {
        /**
         *  RectF(left, top, right, bottom)
         */
        rectFDiastolic = new RectF(mFltLeftDistance, mFltscreenHeight - ( mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (BLOODPRESURE_STANDARD_DIAMAX - mIntMin) - mFltBottomDistance, getWidth() - mFltRightDistance, mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (BLOODPRESURE_STANDARD_DIAMIN - mIntMin) - mFltBottomDistance);
        canvas.drawRect(rectFDiastolic,mPaintAlphaWhiteColor);


        rectFShrink = new RectF(mFltLeftDistance, mFltscreenHeight - ( mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (BLOODPRESURE_STANDARD_SYSMAX - mIntMin) - mFltBottomDistance, getWidth() -  mFltRightDistance, mFltscreenHeight - (mFltScreenHeightNoSide/(mIntMax - mIntMin)) * (BLOODPRESURE_STANDARD_SYSMIN - mIntMin) - mFltBottomDistance);
        // This 60..90 band shares its edge at 90 with the 90..140 band drawn just before it.
        canvas.drawRect(rectFShrink,mPaintPearGreenBgColor);


    }


}
