/*
 * Builds a horizontally pannable AChartEngine line chart in which each double array in values
 * becomes one series, with the array index as x and zero entries left out. stringX holds one
 * dash-separated label string per x position and also sets the X range. intYSet gives the Y label
 * count, Y minimum and Y maximum at indexes 0, 1 and 2. Sizes are converted from dp through
 * AppContext.dip2px, and the number of series renderers grows with the number of arrays.
 */
package com.quavibex.luckymom.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.quavibex.luckymom.app.AppContext;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AchartEngineSports {
	public GraphicalView lineView(AppContext con, List<double[]> values,
			int[] intYSet, String stringX[]) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		for (int m = 0; m < values.size(); m++) {

			XYSeries series = new XYSeries("");
			for (int i = 0; i < values.get(m).length; i++) {
				// Zero counts as missing and gets no point, so the array {3, 0, 5} yields points
				// only at x 0 and 2.
				if (0.0 != values.get(m)[i]) {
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

		mRenderer.setMargins(new int[] { 0, AppContext.dip2px(con, 25f),
				AppContext.dip2px(con, 10f), 0 });
		mRenderer.setAxisTitleTextSize(15);// 设置将X与Y轴说明文字大小
		// 取消系统自带X轴刻度
		mRenderer.setXLabels(0);
		mRenderer.setXAxisMin(-0.5);
		// The X range runs from -0.5 to the label count. With 7 labels, points 0 to 6 keep half a
		// unit of room on the left and one unit on the right.
		mRenderer.setXAxisMax(stringX.length);
		mRenderer.setXLabelsColor(Color.BLACK);// 设置X轴上Text显示的颜色
		mRenderer.setLabelsTextSize(AppContext.dip2px(con, 10f));// 设置刻度字体大小
		mRenderer.setLegendTextSize(0);
		mRenderer.setPointSize(8f);
		for (int i = 0; i < stringX.length; i++) {

			String strxxx = stringX[i];
			// With more than 39 labels the full text is kept. Otherwise each label must split on
			// "-" into at least three parts and is shortened to the second and third parts, so
			// "a-b-c" becomes "b-c". Fewer parts throw ArrayIndexOutOfBoundsException.
			if (stringX.length > 39) {
				strxxx = stringX[i];
			} else {
				String[] str = stringX[i].split("-");
				strxxx = str[1] + "-" + str[2];
			}

			// With more than 9 labels, only every fifth index (4, 9, 14 and so on) gets its own
			// label, and every other label is given x = stringX.length - 1. Exactly 9 labels show
			// indexes 0, 4 and 8, and fewer than 9 show all of them.
			if (stringX.length > 9) {
				if ((i + 1) % 5 == 0) {

					mRenderer.addXTextLabel(i, strxxx);

				} else {
					mRenderer.addXTextLabel(stringX.length - 1, strxxx);
				}
			} else {
				if (stringX.length == 9) {
					if ((i + 1) % 4 == 1) {
						mRenderer.addXTextLabel(i, strxxx);
					}
				} else {
					mRenderer.addXTextLabel(i, strxxx);
				}
			}

		}
		Log.v("intYSet[0]", "" + intYSet[0]);
		// intYSet needs at least three entries: label count, Y minimum and Y maximum.
		mRenderer.setYLabels(intYSet[0]);// 刻度值
		mRenderer.setYAxisMin(intYSet[1]);// 设置Y轴最小值
		mRenderer.setYAxisMax(intYSet[2]);// 设置Y轴最大值
		mRenderer.setYLabelsColor(0, Color.BLACK);// 设置Y 轴刻度数字的颜色,
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setAxesColor(Color.BLACK);// 设置Y轴说明线条颜色
		mRenderer.setZoomEnabled(false, false);// 设置是否可以放大,false 表示不能放大
		mRenderer.setPanEnabled(true, false);// 设置是否可以拖动，支持左右移动
		/**
		 * 图表平移设置
		 */
		mRenderer.setPanLimits(new double[] { -0.5, 24 - 0, 0, 0 });
		// 设置显示刻度线
		mRenderer.setShowGrid(false);
		// 设置刻度线颜色
		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setLegendTextSize(0);
		mRenderer.setLegendHeight(20);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);// 点图样式
		// Replaces the 8f point size set earlier with a pixel value from dip2px.
		mRenderer.setPointSize((float) AppContext.dip2px(con, 2f));// 设置点的大小(图上显示的点的大小和图例中点的大小都会被设置)
		r.setColor(Color.argb(255, 0, 186, 255));// 曲线的颜色
		r.setFillPoints(true);// 是否填充点
		r.setLineWidth(AppContext.dip2px(con, 1f));
		mRenderer.addSeriesRenderer(r); // 添加一个要显示的点渲染处理

		// One array gets one renderer and two arrays add a red line. The third renderer is added
		// only while the count (2) is below the array count, so three or more arrays get three
		// renderers.
		if (values.size() > 1) {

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

		GraphicalView mChartView = ChartFactory.getLineChartView(con, mDataset,
				mRenderer);

		mChartView.setBackgroundColor(Color.WHITE);

		return mChartView;
	}
}
