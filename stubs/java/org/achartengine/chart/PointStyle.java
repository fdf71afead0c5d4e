// Stand-in for AChartEngine's PointStyle (the mark drawn at each point): written from the app's calls.
package org.achartengine.chart;

public enum PointStyle { CIRCLE }
