// Stand-in for MPAndroidChart's MarkerView (not served here): a layout drawn by the chart next to the selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    private MPPointF mOffset = new MPPointF();
    private Chart<?> mChart;

    /** Inflates layoutResource into this view. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** The chart whose size keeps the marker inside when it is drawn. */
    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    public Chart<?> getChartView() {
        return mChart;
    }

    public void setOffset(MPPointF offset) {
        mOffset = offset != null ? offset : new MPPointF();
    }

    public void setOffset(float offsetX, float offsetY) {
        setOffset(new MPPointF(offsetX, offsetY));
    }

    /** Where the marker's top left corner is put, relative to the entry's position. */
    public MPPointF getOffset() {
        return mOffset;
    }

    /** getOffset(), moved so the marker stays within the chart view. */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        float x = offset.x, y = offset.y;
        float w = getWidth(), h = getHeight();
        if (posX + x < 0) x = -posX;
        else if (mChart != null && posX + w + x > mChart.getWidth()) x = mChart.getWidth() - posX - w;
        if (posY + y < 0) y = -posY;
        else if (mChart != null && posY + h + y > mChart.getHeight()) y = mChart.getHeight() - posY - h;
        return new MPPointF(x, y);
    }

    /** Called with the selected entry before drawing; subclasses fill their views and then call this to re-measure. */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /** Draws the marker for the entry at pixel position (posX, posY) of the chart. */
    public void draw(Canvas canvas, float posX, float posY) {
        measureAndLayout();
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
