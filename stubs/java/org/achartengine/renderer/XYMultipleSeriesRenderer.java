// Stand-in for AChartEngine's XYMultipleSeriesRenderer (a line chart's look, drawing and panning): written from the app's calls.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * In AChartEngine this renderer only holds settings and its chart classes do the drawing; here
 * draw and pan do that work too, and GraphicalView calls them for each draw and touch.
 */
public class XYMultipleSeriesRenderer {

    public enum Orientation { HORIZONTAL, VERTICAL }

    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int backgroundColor;
    private boolean applyBackgroundColor;
    private int marginsColor;
    private int axesColor = Color.LTGRAY;
    private int gridColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int[] margins = { 20, 30, 10, 20 };
    private int xLabels = 5;
    private int yLabels = 5;
    private float labelsTextSize = 10;
    private float pointSize = 3;
    private float legendTextSize = 12;
    private int legendHeight;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean panX = true, panY = true;
    private double[] panLimits;
    private boolean showGrid;
    private boolean displayChartValues;
    /** The X and Y ranges and the plot area of the last drawing, which panning moves. */
    private final double[] shown = new double[4];
    private final RectF plot = new RectF();

    /** Only the horizontal layout is drawn. */
    public void setOrientation(Orientation orientation) {
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    /** The charts have no axis titles, so their size changes nothing. */
    public void setAxisTitleTextSize(float size) {
    }

    /** Top, left, bottom, right, outside the labels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /** The colour of both axes' labels, until one is set on its own. */
    public void setLabelsColor(int color) {
        xLabelsColor = color;
        yLabelsColor = color;
    }

    /** How many evenly spaced numbered X labels to draw (0: only the text labels). */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    /** There is one Y scale, so the scale index is not read. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** The chart offers no zoom. */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** X min, X max, Y min, Y max that panning stays within; a pair whose min is not below its max sets no limit. */
    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** The radius of every point mark. */
    public void setPointSize(float size) {
        pointSize = size;
    }

    /** Renderers pair with the dataset's series by position. */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    /** 0 hides the legend. */
    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setLegendHeight(int height) {
        legendHeight = height;
    }

    /** Draws the dataset; a range not set is taken from the data. X labels are formatted as dates when dateFormat is given. */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, String dateFormat, int width, int height) {
        double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        double[] set = { xMin, xMax, yMin, yMax };
        for (int k = 0; k < 4; k++) {
            shown[k] = Double.isNaN(set[k]) ? data[k] : set[k];
        }
        for (int k = 0; k < 4; k += 2) {
            if (!(shown[k] < shown[k + 1])) {
                shown[k] = Math.abs(shown[k]) == Double.MAX_VALUE ? 0 : shown[k];
                shown[k + 1] = shown[k] + 1;
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(labelsTextSize);
        String[] yText = new String[Math.max(yLabels, 0)];
        float yTextWidth = 0;
        for (int i = 0; i < yText.length; i++) {
            yText[i] = number(yLabel(i));
            yTextWidth = Math.max(yTextWidth, paint.measureText(yText[i]));
        }
        float legend = legendTextSize > 0 ? Math.max(legendHeight, legendTextSize * 1.5f) : 0;
        // The plot sits inside the margins plus room for the labels (the widest Y label plus 6 on
        // the left, a text line plus 6 below, and the legend); AChartEngine draws its labels
        // inside the margins, so the same margins give this stub a smaller plot.
        plot.set(margins[1] + yTextWidth + 6, margins[0] + labelsTextSize / 2, width - margins[3],
                height - margins[2] - legend - labelsTextSize - 6);

        paint.setColor(marginsColor);
        canvas.drawRect(0, 0, width, height, paint);
        if (applyBackgroundColor) {
            paint.setColor(backgroundColor);
            canvas.drawRect(plot, paint);
        }
        paint.setTextAlign(yLabelsAlign);
        float yTextX = plot.left - 4 - yTextWidth * (yLabelsAlign == Paint.Align.RIGHT ? 0 : yLabelsAlign == Paint.Align.LEFT ? 1 : 0.5f);
        for (int i = 0; i < yText.length; i++) {
            float y = py(yLabel(i));
            paint.setColor(yLabelsColor);
            canvas.drawText(yText[i], yTextX, y + labelsTextSize / 3, paint);
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
        }
        Map<Double, String> xText = new TreeMap<>();
        for (int i = 0; i < xLabels; i++) {
            // Numbered X labels, dates included, fall evenly from the shown minimum to the maximum
            // with both ends included, so 5 labels over 0 to 10 sit at 0, 2.5, 5, 7.5 and 10;
            // AChartEngine instead picks round steps and gives only about that many labels.
            double x = xLabels == 1 ? shown[0] : shown[0] + i * (shown[1] - shown[0]) / (xLabels - 1);
            xText.put(x, dateFormat == null ? number(x) : new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date((long) x)));
        }
        xText.putAll(xTextLabels);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : xText.entrySet()) {
            if (label.getKey() >= shown[0] && label.getKey() <= shown[1]) {
                float x = px(label.getKey());
                paint.setColor(xLabelsColor);
                canvas.drawText(label.getValue(), x, plot.bottom + labelsTextSize + 4, paint);
                if (showGrid) {
                    paint.setColor(gridColor);
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                }
            }
        }
        paint.setColor(axesColor);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

        int count = Math.min(dataset.getSeriesCount(), renderers.size());
        canvas.save();
        canvas.clipRect(plot.left - pointSize, plot.top - pointSize, plot.right + pointSize, plot.bottom + pointSize);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer renderer = renderers.get(s);
            paint.setColor(renderer.color);
            paint.setStrokeWidth(renderer.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                if (i == 0) {
                    line.moveTo(px(series.getX(i)), py(series.getY(i)));
                } else {
                    line.lineTo(px(series.getX(i)), py(series.getY(i)));
                }
            }
            canvas.drawPath(line, paint);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = px(series.getX(i)), y = py(series.getY(i));
                if (renderer.pointStyle != null) {
                    paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, pointSize, paint);
                }
                if (displayChartValues) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawText(number(series.getY(i)), x, y - pointSize - 4, paint);
                }
            }
        }
        canvas.restore();

        if (legend > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(legendTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = plot.left, y = height - margins[2] - legend / 2;
            for (int s = 0; s < count; s++) {
                paint.setColor(renderers.get(s).color);
                canvas.drawRect(x, y - 2, x + 20, y + 2, paint);
                String title = dataset.getSeriesAt(s).getTitle();
                canvas.drawText(title, x + 24, y + legendTextSize / 3, paint);
                x += 40 + paint.measureText(title);
            }
        }
    }

    /** Moves the shown ranges by a drag of dx, dy pixels on the axes that pan; tells whether any axis pans. */
    public boolean pan(float dx, float dy) {
        if (panX && plot.width() > 0) {
            shift(0, -dx / plot.width());
            xMin = shown[0];
            xMax = shown[1];
        }
        if (panY && plot.height() > 0) {
            shift(2, dy / plot.height());
            yMin = shown[2];
            yMax = shown[3];
        }
        return panX || panY;
    }

    private void shift(int k, double fraction) {
        double d = fraction * (shown[k + 1] - shown[k]);
        if (panLimits != null && panLimits[k] < panLimits[k + 1]) {
            d = Math.max(panLimits[k] - shown[k], Math.min(panLimits[k + 1] - shown[k + 1], d));
        }
        shown[k] += d;
        shown[k + 1] += d;
    }

    /**
     * Y labels use the same even spacing as the X labels rather than AChartEngine's round steps,
     * and a count of one puts its only label at the minimum.
     */
    private double yLabel(int i) {
        return yLabels == 1 ? shown[2] : shown[2] + i * (shown[3] - shown[2]) / (yLabels - 1);
    }

    private float px(double x) {
        return (float) (plot.left + (x - shown[0]) / (shown[1] - shown[0]) * plot.width());
    }

    private float py(double y) {
        return (float) (plot.bottom - (y - shown[2]) / (shown[3] - shown[2]) * plot.height());
    }

    private static String number(double v) {
        // Whole values print with no fraction and others are rounded to two places, so 2.456 gives
        // Math.round(245.6) = 246, shown as 2.46; AChartEngine prints such a value in full unless
        // a number format is set.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
