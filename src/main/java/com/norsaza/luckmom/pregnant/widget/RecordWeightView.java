/*
 * Draws a weight line chart inside a custom view. The constructor fixes the view height, margins
 * and chart mode, then init() copies the recorded weights, builds the paints and derives the
 * vertical scale from recorded and expected weights. onDraw() works out the plot size and draws
 * four layers in order: the grid with date and value labels, a filled band between expected max
 * and min, the weight polyline with markers, and, in one case, a last-menstruation badge. The draw
 * methods share the scale from init, the plot size set in onDraw and the Path field, which
 * drawStandardArea fills and drawBrokenLine later reads to choose marker images.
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
import android.graphics.Region;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.DiaryWeightBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description：孕期图表体重记录
 */
public class RecordWeightView extends View {
	private static final String TAG="RecordWeightView";
	private DiaryWeightBean mWeightBean;
	private Paint mPaintBlackColor;//画文字的画笔
	private float mFltTextSize;//文字的大小
	private Paint mPaintGreyColor;//网格分割线的灰色画笔
	private float mFltScreenWidth;//view的内容的宽度的一部分(除了左右的间距剩下的宽度的内容部分)
	private float mFltScreenHeightNoSide;//view的内容的高度的一部分(除了上下的间距剩下的高度的内容部分)
	private float mFltscreenHeight;//view的整体高度

	private float mFltBottomDistance;//底部的余量
	private float mFltTopDistance;//顶部的余量
	private float mFltLeftDistance;//左部的余量
	private float mFltRightDistance;//右部的余量
	private Paint mPaintOrangeLine;//体重折线的画笔
	/**
	 * Copy of the recorded weights. It stays null when the bean or its weight list is null, and
	 * onDraw then draws nothing.
	 */
	private List<Double> mListMilliliter;

	private Paint mPaintAlphaWhiteColor;//标准范围区域的填充画笔
	/**
	 * Every y coordinate maps a weight w to height - (w - min) * plotHeight / (max - min) - bottom
	 * margin, so a weight equal to this minimum lands on the x axis.
	 */
	private double mDblmax;//尺度的最大值
	private double mDblmin;//尺度的最小值
	/**
	 * Day span of the big chart: 33, 93 and 365 choose the date step between vertical labels, 33
	 * also turns on circle markers, and 365 allows the menstruation badge.
	 */
	private int mIntBigChartTimeType;
	/**
	 * True for the big chart: wider side margins, larger text, a 5 by 8 grid and min/max value
	 * labels. False gives the compact 8 by 10 grid with image markers.
	 */
	private boolean isBigChart;

	private Context mContext;
	/**
	 * Walked backwards from to_date while the vertical grid labels are drawn, and rebuilt on each
	 * drawStraightLine call.
	 */
	private Calendar mCalendar;
	private double step;
	
	/**
	 * height is taken in pixels and used as the whole view height for both layout and drawing. The
	 * big chart keeps 30dp left and 10dp right, against 22dp and 5dp for the compact one.
	 */
	public RecordWeightView(Context context,DiaryWeightBean bean,int height,int triType,boolean isTriType) {
		super(context);
		mContext=context;
		mFltscreenHeight=height;
		mWeightBean=bean;
		mFltTopDistance=CommonUtils.dip2px(getContext(), 5);
		mFltBottomDistance=CommonUtils.dip2px(getContext(), 20);
		if(isTriType){
			mFltLeftDistance=CommonUtils.dip2px(getContext(), 30);
			mFltRightDistance=CommonUtils.dip2px(getContext(), 10);
		}else{
			mFltLeftDistance=CommonUtils.dip2px(getContext(), 22);
			mFltRightDistance=CommonUtils.dip2px(getContext(), 5);
		}
		mIntBigChartTimeType=triType;
		isBigChart=isTriType;
		// Must run after isBigChart is stored, because init picks the text size from it.
		init();
	}


	private void init(){
		// An early return leaves every paint null. This is only harmless because onDraw checks the
		// copied list before it touches any paint.
		if(mWeightBean==null){
			return;
		}
		if(mWeightBean.getWeight()==null){
			return;
		} else {
			mListMilliliter=new ArrayList<Double>();
			for (int i = 0; i < mWeightBean.getWeight().size(); i++) {
				mListMilliliter.add(mWeightBean.getWeight().get(i));
			}
		}
		
		if(isBigChart){
			// Stroke widths below are tied to the text size: 0.1 of it for the grid and the weight
			// line, 0.2 for the band.
			mFltTextSize=getResources().getDimension(R.dimen.font_small_size);
		} else{
			mFltTextSize=getResources().getDimension(R.dimen.dimen_10);
		}
		mPaintBlackColor=new Paint();
		mPaintBlackColor.setColor(getResources().getColor(R.color.gray));
		mPaintBlackColor.setTextSize(1.0f*mFltTextSize);
		mPaintGreyColor= new Paint();
		mPaintGreyColor.setStrokeWidth(mFltTextSize*0.1f);
		mPaintGreyColor.setARGB(255, 222, 223, 224);
		mPaintOrangeLine=new Paint();
		mPaintOrangeLine.setStrokeWidth(mFltTextSize*0.1f);
		mPaintOrangeLine.setAntiAlias(true);
		mPaintOrangeLine.setColor(getResources().getColor(R.color.chart_pink));
		mPaintAlphaWhiteColor=new Paint();
		mPaintAlphaWhiteColor.setStrokeWidth(mFltTextSize*0.2f);
		mPaintAlphaWhiteColor.setColor(Color.parseColor("#f9e3e6"));
		mPaintAlphaWhiteColor.setAlpha(200);
		mPaintAlphaWhiteColor.setAntiAlias(true);
		mPaintAlphaWhiteColor.setStyle(Paint.Style.FILL);
		// Fixes the view height to the constructor value, with the width filling the parent.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mFltscreenHeight));
		// max starts at 0 and min at 10000, so the first value that qualifies replaces each of
		// them.
		double max = 0;
		double min = 10000;
		if(mListMilliliter.size()==0){
			max = 76;
			min = 72;
		}else{
			// Loops over the weight list but reads both expected lists at the same index, so they
			// must be at least as long or get() throws. Expected max counts only below 500, and
			// min only takes values above 0.
			for (int i = 0; i < mWeightBean.getWeight().size(); i++) {
				if (max < ((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue() &&500>((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue()) {
					max = ((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue();
				}
				if (max < mListMilliliter.get(i).doubleValue() && mListMilliliter.get(i).doubleValue()>0) {
					max = mListMilliliter.get(i).doubleValue();
				}
				if (min > mListMilliliter.get(i).doubleValue() && mListMilliliter.get(i).doubleValue()>0) {
					min = mListMilliliter.get(i).doubleValue();
				}
				if(min > ((Double) mWeightBean.getExpect_weight_min().get(i)).doubleValue() && ((Double) mWeightBean.getExpect_weight_min().get(i)).doubleValue()>0) {
					min = ((Double) mWeightBean.getExpect_weight_min().get(i)).doubleValue();
				}
			}
		}
		// If nothing qualified for min, for example all weights are 0, then min is still 10000 and
		// is pulled down to max.
		if(min>max){
			min=max;
		}
		LYLog.d(TAG, "maxd=>>"+max+"mind==>>"+min);
		// Pads one unit below and rounds to one decimal: a min of 58.34 gives 57.34, then 573.4
		// rounds to 573, which is 57.3. A max of 65.06 gives 66.06, then 661, which is 66.1.
		mDblmin = Math.round((min-1)*10)/10d;//最小刻度值，保留1位小数
		if(mDblmin<0){
			mDblmin=0;
		}
		mDblmax = Math.round((1+max)*10)/10d;//最大刻度值，保留1位小数
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mListMilliliter==null || mListMilliliter.size() == 0){
			return;
		}
		// The plot size is recomputed on each draw because getWidth() is known only after layout.
		// The height comes from the constructor value, not from getHeight().
		mFltScreenWidth =getWidth()-mFltRightDistance-mFltLeftDistance;
		mFltScreenHeightNoSide = (mFltscreenHeight-mFltBottomDistance-mFltTopDistance);
		// Order matters: the grid goes underneath, and the band must come before the polyline
		// because drawBrokenLine reads the Path that drawStandardArea builds.
		drawStraightLine(canvas); 
		// 画阴影部分
		drawStandardArea(canvas);
		// 画体重折线
		drawBrokenLine(canvas);
		/** 最后一次月经时间点图标，背景和文字 */
		UserInfoBean userInfo = LMApplication.getInstance().getLoginInfo();
		// The badge appears only for pregnant stage 4 on the 365-day big chart.
		if (userInfo != null && userInfo.getPregnant_stage() == 4 && mWeightBean != null&&mIntBigChartTimeType==365&&isBigChart){
			drawMenstruationTime(canvas, mWeightBean.getLast_menstruation(), mWeightBean.getTo_date());
		}
	}

	/**
	 * 体重图表-画月经日期标记
	 * @param canvas
	 * @param last_menstruation 最后月经时间
	 * @param to_date           图表的结束时间
	 */
	private void drawMenstruationTime(Canvas canvas, String last_menstruation, String to_date) {
		// Stays 0 if either date fails to parse.
		int dayCount = 0;
		Paint paintWhite = new Paint();
		paintWhite.setColor(getResources().getColor(R.color.white));
		paintWhite.setTextSize(1.0f * getResources().getDimension(
				R.dimen.dimen_10));
		Calendar calendar = Calendar.getInstance();
		Date dateMenstruation = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateMenstruation = dateFormat.parse(last_menstruation);
			calendar.setTime(dateMenstruation);
			long menstruationTime = calendar.getTime().getTime();
			Date toDate = dateFormat.parse(to_date);
			calendar.setTime(toDate);
			long toDateTime = calendar.getTime().getTime();
			// Integer division of the millisecond gap by 86,400,000. For example, a gap of
			// 8,640,000,000 ms gives 100 days.
			dayCount = (int) ((toDateTime - menstruationTime) / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Skips the badge when the date is more than 365 days back or last_menstruation could not
		// be parsed.
		if (dayCount > 365 || dateMenstruation == null) {
			return;
		}
		// Pixels per day across the plot width, kept fractional.
		float distance = mFltScreenWidth / 360.0f;
		SimpleDateFormat showFormat = new SimpleDateFormat("MM.dd");
		Bitmap mDrawable = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.chart_menstruation_background);
		// The background bitmap is resized to 53 by 38 dp before drawing.
		Bitmap newBit = ThumbnailUtils.extractThumbnail(mDrawable,
				CommonUtils.dip2px(mContext, 53), CommonUtils.dip2px(mContext, 38));
		float tempx, tempy;
		// Counts back from the right edge. With a 720 px plot, distance is 2 px per day, so 100
		// days puts tempx at left + 520. The badge is centred on tempx and sits on the x axis.
		tempx = mFltLeftDistance + mFltScreenWidth - distance
		        * dayCount;
		tempy = mFltscreenHeight - mFltBottomDistance - newBit.getHeight();
		canvas.drawBitmap(newBit, tempx - newBit.getWidth() / 2, tempy,
		        paintWhite);
		Rect bounds1 = new Rect();
		String line1 = mContext.getString(R.string.ly_last_menstruation);
		paintWhite.getTextBounds(line1, 0, line1.length(), bounds1);
		// The label text sits its own height plus 3dp below the badge top, and the MM.dd date sits
		// twice that height plus 9dp below it.
		canvas.drawText(line1,
		        tempx - bounds1.width() / 2,
		        bounds1.height() + tempy + CommonUtils.dip2px(mContext, 3),
		        paintWhite);
		Rect bounds2 = new Rect();
		String line2 = showFormat.format(dateMenstruation);
		paintWhite.getTextBounds(line2, 0, line2.length(), bounds2);
		canvas.drawText(line2,
		        tempx - bounds2.width() / 2,
		        bounds2.height() * 2 + tempy
		                + CommonUtils.dip2px(mContext, 9), paintWhite);
	}
	/**
	 *画直线 
	 *@param canvas
	 */
	public void drawStraightLine(Canvas canvas) {
		// Default counts are for the compact chart. The big chart overrides them.
		int verticalLine = 8;//竖线
		int landscapeLine = 10;//横线
		if(isBigChart){
			verticalLine = 5;//竖线
			landscapeLine = 8;//横线
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date lDate = null;
		try {
			// to_date, in yyyy-MM-dd form, is the date at the right edge of the chart.
			String strDate = mWeightBean.getTo_date();
			lDate = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(lDate);
		if(isBigChart){
			// Lines go left to right by i, but label i is placed at position verticalLine-1-i. So
			// i=0 labels the right edge with to_date, and each later i steps the calendar further
			// back.
			for (int i = 0; i < verticalLine; i++) {
				//竖着的线
				canvas.drawLine(mFltLeftDistance+mFltScreenWidth/(verticalLine-1)*i,
						mFltTopDistance,
						mFltLeftDistance+mFltScreenWidth/(verticalLine-1)*i,
						mFltscreenHeight-mFltBottomDistance,
						mPaintGreyColor);
				// Four steps per span: 8 days each for 33 (32 days), 23 for 93 (92 days) and 91
				// for 365 (364 days). Any other type repeats the same date on every label.
				int subDate = 0;
				if(i>0){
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

				default:
					break;
				}
				mCalendar.add(Calendar.DAY_OF_MONTH, subDate);
				}
				//竖着的线文字
				String leftScaleText=sdf1.format(mCalendar.getTime());
				float offW=mPaintBlackColor.measureText(leftScaleText);
				float textX = 0;
				// The rightmost label is right-aligned to the edge, the leftmost is left-aligned,
				// and the rest are centred on their line.
				if (i == 0) {
					textX = mFltLeftDistance+ mFltScreenWidth/(verticalLine-1)*(verticalLine-1 - i)- offW;
				} else if (i == verticalLine - 1) {
					textX = mFltLeftDistance+ mFltScreenWidth/(verticalLine-1)*(verticalLine-1 - i);
				} else {
					textX = mFltLeftDistance+ mFltScreenWidth/(verticalLine-1)*(verticalLine-1 - i)- (1f*offW) / 2;
				}
				// The baseline sits a third of the bottom margin above the view bottom.
				canvas.drawText(leftScaleText, textX,(mFltscreenHeight-mFltBottomDistance/3f), mPaintBlackColor);
			}

			for (int i = 0; i < landscapeLine; i++) {
				//横着的线
				float fHeight = (mFltscreenHeight - mFltScreenHeightNoSide/(landscapeLine-1)*i-mFltBottomDistance);
				// Inner lines are dashed 5 on, 5 off. The effect is cleared afterwards because the
				// same paint draws the solid lines and the next frame's vertical lines.
				if(i!=0&&i!=landscapeLine-1){
					// 1.画虚线
					mPaintGreyColor.setStyle(Paint.Style.STROKE);
					Path path=new Path();
					path.moveTo(mFltLeftDistance, mFltscreenHeight-mFltScreenHeightNoSide/(landscapeLine-1)*i-mFltBottomDistance);
					path.lineTo(mFltLeftDistance+mFltScreenWidth, fHeight);
					PathEffect effects = new DashPathEffect(new float[]{5,5,5, 5},1);
					mPaintGreyColor.setPathEffect(effects);
					canvas.drawPath(path, mPaintGreyColor);
					mPaintGreyColor.setPathEffect(null);
				}else{
					canvas.drawLine(mFltLeftDistance,
							(mFltscreenHeight - mFltScreenHeightNoSide/(landscapeLine-1)*i-mFltBottomDistance),
							mFltLeftDistance+mFltScreenWidth,
							fHeight,
							mPaintGreyColor);
				}
				// Only the scale minimum (bottom) and maximum (top) are written, at x=0 in the
				// left margin.
				if(i==0){
					canvas.drawText(""+mDblmin,0,fHeight-CommonUtils.dip2px(getContext(), 5),mPaintBlackColor);
				}
				if(i==landscapeLine-1){
					canvas.drawText(""+mDblmax,0,fHeight+CommonUtils.dip2px(getContext(), 10),mPaintBlackColor);
				}
			}
		} else{
			// Compact chart: lines are a fixed 4 days apart, so 7 steps cover 28 days.
			for (int i = 0; i < verticalLine; i++) {
				//竖着的线
				canvas.drawLine(mFltScreenWidth/(verticalLine-1)*i+mFltLeftDistance,
						mFltTopDistance,
						mFltScreenWidth/(verticalLine-1)*i+mFltLeftDistance,
						mFltscreenHeight-mFltBottomDistance,
						mPaintGreyColor);
				if(i>0){
					mCalendar.add(Calendar.DAY_OF_MONTH, -4);
				}
				String leftScaleText=sdf1.format(mCalendar.getTime());
				float offW=mPaintBlackColor.measureText(leftScaleText);
				// Labels only odd i, which are positions 6, 4, 2 and 0 from the left, so every
				// other line gets a date, starting from the right edge. The baseline is the very
				// bottom of the view.
				if (i == 1 || i == 3 || i == 5||i==(verticalLine-1)){
					canvas.drawText(
							leftScaleText,
									mFltLeftDistance + mFltScreenWidth/(verticalLine-1)*(verticalLine-1 - i)- (1f*offW) / 2,
							(mFltscreenHeight),
							mPaintBlackColor);
				}
			}
			// For example, a scale of 50.0 to 68.0 over 9 gaps gives a step of 2.0. The int cast
			// below drops any fraction, so a step of 2.4 adds only 2.
			step = (mDblmax - mDblmin) / (landscapeLine - 1);
			for (int i = 0; i < landscapeLine; i++) {
				//横着的线
				float fHeight=(mFltscreenHeight - mFltScreenHeightNoSide/(landscapeLine-1)*i-mFltBottomDistance);
				canvas.drawLine(mFltLeftDistance,
						(mFltscreenHeight - mFltScreenHeightNoSide/(landscapeLine-1)*i-mFltBottomDistance),
						mFltLeftDistance+mFltScreenWidth,
						fHeight,
						mPaintGreyColor);
				// Only the second line from the bottom and the top line get value labels.
				if(i==1){
					canvas.drawText(""+(mDblmin+(int)step),0,fHeight+CommonUtils.dip2px(getContext(), 5),mPaintBlackColor);
				}
				if(i==landscapeLine-1){
					canvas.drawText(""+mDblmax,0,fHeight+CommonUtils.dip2px(getContext(), 5),mPaintBlackColor);
				}
			}
		}
	}
	/**
	 * Shared between drawStandardArea, which builds the band outline, and drawBrokenLine, which
	 * tests markers against it.
	 */
	private Path path=new Path();
	/**
	 *画影部分 
	 *@param canvas
	 */
	private void drawStandardArea(Canvas canvas) {
		// Traces expected max from left to right, then expected min from right to left, to make
		// one closed outline. Values outside 0 to 500 are skipped, so neighbouring points join
		// across gaps.
		path.reset();
		// base is the x spacing per sample: 8 samples over 700 px give 100 px. A single sample
		// puts every point on the left edge.
		float base = mFltScreenWidth;
		if(mWeightBean.getExpect_weight_min().size()>1){
			base = mFltScreenWidth/(mWeightBean.getExpect_weight_min().size()-1);
		} 
		float area_x = 0;
		float area_y = 0;
		float first_area_y = 0;

		boolean isFirstPoint = true;
		for(int i = 0; i<mWeightBean.getExpect_weight_max().size();i++){
			if(((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue() >0 && ((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue()< 500){  
				area_x = mFltLeftDistance + i*base;
				// With a scale of 57.3 to 66.1 and a 176 px plot, there are 20 px per unit, so 60
				// maps to 54 px above the x axis.
				area_y = (float)(mFltscreenHeight-(((Double) mWeightBean.getExpect_weight_max().get(i)).doubleValue()-mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
				if(isFirstPoint){
					path.moveTo(area_x, area_y);
					first_area_y = area_y;
					isFirstPoint = false;
				} else{
					path.lineTo(area_x, area_y);
				}
			}
		}
		for(int i = mWeightBean.getExpect_weight_min().size()-1; i>=0;i--){
			if((Double) mWeightBean.getExpect_weight_min().get(i) >0 && (Double) mWeightBean.getExpect_weight_min().get(i)<500){  
				area_x = mFltLeftDistance + i*base;
				area_y = (float)(mFltscreenHeight-((Double) mWeightBean.getExpect_weight_min().get(i)-mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
				if(isFirstPoint){
					path.moveTo(area_x, area_y);
					isFirstPoint = false;
				} else{
					path.lineTo(area_x, area_y);
				}
			}
		}
		// area_x now holds the x of the last min point added (the leftmost drawn). This line goes
		// to the first max point's height at that x before the path closes back to its start.
		path.lineTo(area_x, first_area_y);
		path.close();  
		canvas.drawPath(path, mPaintAlphaWhiteColor);
	}

	private Region re = new Region();
	/**
	 *  画折线
	 *  
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas){
		float tempX = 0;
		float tempY = 0;
		int cureentI = 0;
		// Spacing uses the expected-min list length, so the weight points line up with the band's
		// x positions.
		float base = mFltScreenWidth;
		if(mWeightBean.getExpect_weight_min().size()>1){
			base = mFltScreenWidth/(mWeightBean.getExpect_weight_min().size()-1);
		}
		//首先找到大于0的点 如果有8个点  但是前面4个点都是0，找到第5个
		if(mListMilliliter.size()>0){
			for (int i = 0; i < mListMilliliter.size(); i++) {
				tempX = base*i;
				tempY = (float) (mFltscreenHeight - (mListMilliliter.get(i)-mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
				// A y at or below the x axis means a weight at or under the scale minimum, such as
				// a 0 entry. Those points are skipped until the first visible one is found.
				if (mFltScreenHeightNoSide + mFltTopDistance <= tempY) {
					//该点落在底部以下，跳过
					continue;
				} else {
					cureentI = i;
					break;
				}
			}
		}
		//画线
		for (int i = cureentI; i < mListMilliliter.size()-1; i++) {
			if (i < mListMilliliter.size()-1) {
				float x2 = base*(i+1);
				float y2 = (float) (mFltscreenHeight - (mListMilliliter.get(i + 1)-mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
				if (mFltScreenHeightNoSide + mFltTopDistance <= y2) {
					continue;
				}
				canvas.drawLine(mFltLeftDistance+tempX, tempY,
						mFltLeftDistance+x2, y2, mPaintOrangeLine);
				tempX = x2;
				tempY = y2;
			}
		}
		//画点 
		if (mIntBigChartTimeType==33&&isBigChart) {
			// Markers start from index cureentI, the first visible point.
			for (int i = cureentI - 1; i < mListMilliliter.size()-1; i++) {
				if (i < mListMilliliter.size()-1) {
					float x2 = base * (i + 1);
					float y2 = (float) (mFltscreenHeight - (mListMilliliter.get(i + 1) - mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
					if (mFltScreenHeightNoSide + mFltTopDistance<= y2) {
						continue;
					}
					tempX = x2;
					tempY = y2;
					canvas.drawCircle(mFltLeftDistance+tempX, tempY,
					        CommonUtils.dip2px(mContext, 4), mPaintOrangeLine);
					//画白色小圆点，显示为空心圆
					mPaintOrangeLine.setColor(Color.WHITE);
					// A white 3dp disc over the pink 4dp one leaves a ring. The pink colour is
					// restored so that later circles and frames use it.
					canvas.drawCircle(mFltLeftDistance+tempX, tempY,
					        CommonUtils.dip2px(mContext, 3), mPaintOrangeLine);
					mPaintOrangeLine
					        .setColor(getResources().getColor(R.color.chart_pink));
				}
			}
		}else if(!isBigChart){
			// Compact chart: the band outline is turned into a Region clipped to its bounds, then
			// each visible point is tested against it.
			for (int i = cureentI - 1; i < mListMilliliter.size()-1; i++) {
				if (i < mListMilliliter.size()-1) {
					float x2 = base * (i + 1);
					float y2 = (float) (mFltscreenHeight - (mListMilliliter.get(i + 1) - mDblmin)*(mFltScreenHeightNoSide/(mDblmax-mDblmin)) - mFltBottomDistance);
					if (mFltScreenHeightNoSide + mFltTopDistance<= y2) {
						continue;
					}
					RectF r = new RectF();
					path.computeBounds(r, true);
					re.setPath(path, new Region( (int) (r.left), (int) (r.top),
							(int) (r.right), (int) (r.bottom)));
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.diary_data_red_empty);
					tempX = x2-bitmap.getWidth()/2;
					tempY = y2-bitmap.getHeight()/2;
					// Points outside the band get the solid image and points inside get the empty
					// one. Either image is centred on the point.
					if(!re.contains((int)(mFltLeftDistance+x2), (int)y2)){
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.diary_data_red_solid);
					}else{
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.diary_data_red_empty);
					}
					canvas.drawBitmap(bitmap,mFltLeftDistance+ tempX, tempY,mPaintOrangeLine);
				}
			}
		}
	}
	

}
