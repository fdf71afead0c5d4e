// Stand-in for AChartEngine's GraphicalView (the view that draws a chart and pans it by touch): written from the app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String dateFormat;
    private float lastX;
    private float lastY;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, dataset, dateFormat, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads only the first pointer and never zooms, unlike AChartEngine, whose view
        // pinch-zooms with two fingers when zoom is enabled.
        boolean pans = renderer.pan(event.getAction() == MotionEvent.ACTION_MOVE ? event.getX() - lastX : 0,
                event.getAction() == MotionEvent.ACTION_MOVE ? event.getY() - lastY : 0);
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return pans;
    }
}
