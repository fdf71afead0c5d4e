/*
 * Builds an AChartEngine time-chart view in which each double array in values becomes one series,
 * using the array indexes 0, 1, 2 and so on as x values. getChartGraphicalView pairs the dataset
 * from getDemoDataset with the renderer from getDemoRenderer. intYSet carries the Y label count, Y
 * minimum and Y maximum at indexes 0, 1 and 2. The renderer refills the shared x_data list from
 * x_ScaleText on each call and chooses how many series renderers to add from the number of arrays.
 */
package com.quavibex.luckymom.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AchartEngine {
	private static final int SERIES_NR = 1;
	/**
	 * 折线图横坐标自定义位置，按间隔显示标识
	 */
	private int[] x_ScaleText = { 1, 2, 5, 8, 10, 18, 19, 30, 80, 90, 100, 200,
			500 };
	/**
	 * Refilled from x_ScaleText on every getDemoRenderer call and cleared first, so a second call
	 * does not append the thirteen values again.
	 */
	private ArrayList<Integer> x_data = new ArrayList<Integer>();

	public GraphicalView getChartGraphicalView(Context context,
			List<double[]> values, int[] intYSet) {
		return ChartFactory.getTimeChartView(context,
				getDemoDataset(values),
				getDemoRenderer(values, intYSet), "HH-MM-SS");
	}

	// 仅有睡眠质量
	private XYMultipleSeriesDataset getDemoDataset(List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int k = 0; k < values.size(); k++) {
			XYSeries Series = new XYSeries("睡眠质量");
			for (int i = 0; i < values.get(k).length; i++) {

				// Each point's x is its position in the array, so an array of 5 values spans x 0
				// to 4.
				Series.add(i, values.get(k)[i]);
			}
			dataset.addSeries(Series);
		}
		return dataset;
	}

	private XYMultipleSeriesRenderer getDemoRenderer(List<double[]> values,
			int[] intYSet) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);
		// 设置图表外部空白区域背景
		renderer.setMarginsColor(Color.WHITE);
		// 设置坐标轴颜色，黑色
		renderer.setAxesColor(Color.BLACK);
		renderer.setAxisTitleTextSize((float) 15);
		renderer.setMargins(new int[] { 0, 10, 0, 0 });
		renderer.setLabelsColor(Color.RED);
		// 取消系统自带X轴刻度
		renderer.setXLabels(0);
		// 把存有自定义位置的X轴刻度标识拷到对象
		x_data.clear();
		for (int i = 0; i < x_ScaleText.length; i++) {
			x_data.add(x_ScaleText[i]);
		}
		// 自定义标识
		if (x_data != null && x_data.size() > 0) {
			for (int i = 0; i < x_data.size(); i++) {
				if (i % 2 == 0) {

					// Only even positions get a label. The label sits at x = i while its text is
					// the list value, so positions 0, 2, 4, 6, 8, 10 and 12 show 1, 5, 10, 19, 80,
					// 100 and 500. The axis maximum below is 10, so the label at 12 appears only
					// after panning.
					renderer.addXTextLabel(i, String.valueOf(x_data.get(i)));
				}
			}
		}
		renderer.setXAxisMin(-0.5);
		renderer.setXAxisMax(10);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setLabelsTextSize((float) 16);
		// intYSet must hold at least three entries (label count, Y minimum, Y maximum), or these
		// reads throw ArrayIndexOutOfBoundsException.
		renderer.setYLabels(intYSet[0]);
		renderer.setYAxisMin(intYSet[1]);
		renderer.setYAxisMax(intYSet[2]);
		renderer.setYLabelsColor(0, Color.BLACK);
		// Replaces the black axes colour set earlier, so the axes are drawn white.
		renderer.setAxesColor(Color.WHITE);
		// 缩放的开关
		renderer.setZoomEnabled(false, false);
		// 图表平移的开关
		renderer.setPanEnabled(true, true);
		// 图表平移限制，移动边界设置
		renderer.setPanLimits(new double[] { -0.5, 24.0, 0, 0 });
		renderer.setShowGrid(false);
		renderer.setGridColor(Color.BLACK);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);
		// Point size belongs to the multi-series renderer, so with four or more arrays the later
		// calls replace this 10 with 12 and then with 8.
		renderer.setPointSize((float) 10);
		r.setColor(Color.argb(255, 0, 186, 255));
		r.setFillPoints(true);
		r.setLineWidth((float) 5);
		renderer.addSeriesRenderer(r);

		// One array gets one renderer. Two arrays get one red line and skip the conditional one,
		// for 2 renderers; three arrays get both, for 3. Four or more add red and grey point
		// renderers plus a red line for 4, and the last red line is added only while the count is
		// below the array count, so 5 arrays get 5.
		if (values.size() > 1) {

			if (values.size() > 3) {

				r = new XYSeriesRenderer();
				r.setPointStyle(PointStyle.CIRCLE);
				renderer.setPointSize((float) 12);
				r.setColor(Color.RED);
				r.setFillPoints(true);
				r.setLineWidth((float) 5);
				renderer.addSeriesRenderer(r);

				r = new XYSeriesRenderer();
				r.setPointStyle(PointStyle.CIRCLE);
				renderer.setPointSize((float) 8);
				r.setColor(Color.GRAY);
				r.setFillPoints(true);
				r.setLineWidth((float) 5);
				renderer.addSeriesRenderer(r);

			}
			r = new XYSeriesRenderer();
			r.setColor(Color.RED);
			r.setLineWidth(2);
			r.setFillPoints(false);
			renderer.addSeriesRenderer(r);

			r = new XYSeriesRenderer();
			r.setColor(Color.RED);
			r.setLineWidth(2);
			r.setFillPoints(false);
			if (renderer.getSeriesRendererCount() < values.size()) {
				renderer.addSeriesRenderer(r);
			}
		}
		renderer.getSeriesRendererAt(0);
		// 设置某一系列坐标点是否显示数字
		renderer.setDisplayChartValues(false);
		renderer.setLegendTextSize(20);
		renderer.setLegendHeight(20);
		return renderer;
	}

}
