/*
 * Builds a horizontally pannable AChartEngine line chart in which each double array in values
 * becomes one series, with the array index as x and zero entries left out. Every stringX entry is
 * shortened to its second and third dash-separated parts for the X labels, and the label count
 * sets the X range. intYSet gives the Y label count, Y minimum and Y maximum at indexes 0, 1 and
 * 2. With four or more arrays, red and grey point series are added before the red lines.
 */
package com.quavibex.luckymom.utils;

import android.graphics.Color;
import android.graphics.Paint;

import com.quavibex.luckymom.app.AppContext;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AchartEnginedd {
	public GraphicalView lineView(AppContext con, List<double[]> values,
			int[] intYSet, String stringX[]) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		for (int m = 0; m < values.size(); m++) {
			
			XYSeries series = new XYSeries("");
			for (int i = 0; i < values.get(m).length; i++) {
				// Zero counts as missing and gets no point, so the array {3, 0, 5} yields points
				// only at x 0 and 2.
				if (0.0!=values.get(m)[i]) {
					series.add(i, values.get(m)[i]);
				}
			}
			mDataset.addSeries(series);
		}
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		// 背景颜色设置为透明
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		mRenderer.setBackgroundColor(Color.TRANSPARENT);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setAxisTitleTextSize(15);// 设置将X与Y轴说明文字大小
		
		mRenderer.setMargins(new int[] { 0, AppContext.dip2px(con, 15f),
				AppContext.dip2px(con, 10f), 0 });
		// Overrides the 15 set above, so axis titles use size 20.
		mRenderer.setAxisTitleTextSize(20);// 设置将X与Y轴说明文字大小
		// 取消系统自带X轴刻度
		mRenderer.setXLabels(0);
		mRenderer.setXAxisMin(-0.5);
		mRenderer.setXAxisMax(stringX.length);
		mRenderer.setXLabelsColor(Color.BLACK);// 设置X轴上Text显示的颜色
		mRenderer.setLabelsTextSize(AppContext.dip2px(con, 10f));// 设置刻度字体大小
		mRenderer.setLegendTextSize(0);
		mRenderer.setPointSize(8f);
		for (int i = 0; i < stringX.length; i++) {

			// Unlike the other line charts, every label is split whatever the count, so every
			// stringX entry needs at least two "-" separators or str[2] throws
			// ArrayIndexOutOfBoundsException. For example, "a-b-c" becomes "b-c".
			String[] str = stringX[i].split("-");
		
			String strxxx=str[1]+"-"+str[2];

			// With more than 9 labels, only indexes 4, 9, 14 and so on are labelled. Exactly 9
			// labels show the even indexes 0, 2, 4, 6 and 8, because (i + 1) % 2 == 1 holds for
			// even i. Fewer than 9 show all of them.
			if (stringX.length > 9) {
				if ((i + 1) % 5 == 0){
					
					mRenderer.addXTextLabel(i, strxxx);
				
				}
			} else {
				if(stringX.length ==9){
					if ((i + 1) % 2==1) {
						mRenderer.addXTextLabel(i, strxxx);
					
					}
				}else {
					mRenderer.addXTextLabel(i, strxxx);
					
				}
				
			}

		}
		// intYSet needs at least three entries: label count, Y minimum and Y maximum.
		mRenderer.setYLabels(intYSet[0]);//刻度值
		mRenderer.setYAxisMin(intYSet[1]);// 设置Y轴最小值
		mRenderer.setYAxisMax(intYSet[2]);// 设置Y轴最大值
		mRenderer.setYLabelsColor(0, Color.BLACK);//设置Y 轴刻度数字的颜色,	
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setAxesColor(Color.BLACK);// 设置Y轴说明线条颜色
		mRenderer.setZoomEnabled(false, false);// 设置是否可以放大,false 表示不能放大
		mRenderer.setPanEnabled(true, false);// 设置是否可以拖动，支持左右移动
		/**
		 * 图表平移设置
		 */
		mRenderer.setPanLimits(new double[] { -0.5,24, 0, 0 });
		// 设置显示刻度线
		mRenderer.setShowGrid(false);
		// 设置刻度线颜色
		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setLegendTextSize(0);
		mRenderer.setLegendHeight(20);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);//点图样式
		// Replaces the 8f point size set earlier; the calls in the four-or-more branch set the
		// same 2 dp value again.
		mRenderer.setPointSize((float) AppContext.dip2px(con, 2f));//设置点的大小(图上显示的点的大小和图例中点的大小都会被设置)
		r.setColor(Color.argb(255, 0, 186, 255));//曲线的颜色
		r.setFillPoints(true);//是否填充点
		r.setLineWidth(AppContext.dip2px(con, 1f));
		mRenderer.addSeriesRenderer(r);    //添加一个要显示的点渲染处理
			// One array gets one renderer, two get 2, and three get 3. Four or more get red and
			// grey point renderers plus a red line for 4, and the last red line is added only
			// while the count is below the array count, so 5 or more arrays get 5.
			if (values.size() > 1) {
			if (values.size() > 3) {
				r = new XYSeriesRenderer();
				r.setPointStyle(PointStyle.CIRCLE);
				mRenderer.setPointSize(AppContext.dip2px(con, 2f));
				r.setColor(Color.RED);
				r.setFillPoints(true);
				r.setLineWidth(AppContext.dip2px(con, 1f));
				mRenderer.addSeriesRenderer(r);

				r = new XYSeriesRenderer();
				r.setPointStyle(PointStyle.CIRCLE);
				mRenderer.setPointSize(AppContext.dip2px(con, 2f));
				r.setColor(Color.GRAY);
				r.setFillPoints(true);
				r.setLineWidth(AppContext.dip2px(con, 1f));
				mRenderer.addSeriesRenderer(r);
			}

				r = new XYSeriesRenderer();
				r.setColor(Color.RED);
				r.setLineWidth(AppContext.dip2px(con, 1f));
				r.setFillPoints(false);
				mRenderer.addSeriesRenderer(r);

				r = new XYSeriesRenderer();
				r.setColor(Color.RED);
				r.setLineWidth(AppContext.dip2px(con, 1f));
				r.setFillPoints(false);
				if (mRenderer.getSeriesRendererCount() < values.size()) {
					mRenderer.addSeriesRenderer(r);
				}
			}


		GraphicalView mChartView = ChartFactory.getLineChartView(con,
				mDataset, mRenderer);

		mChartView.setBackgroundColor(Color.WHITE);

		return mChartView;
	}
}
