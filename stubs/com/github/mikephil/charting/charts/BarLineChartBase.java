// Stand-in for MPAndroidChart's BarLineChartBase (not served here): a chart with x axis and left/right y axes that draws
// its lines and bars, grid, limit zones and lines, labels, values, legend, and the selected entry with the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitZone;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean mDrawBorders;
    protected float mBorderWidth = 1f;
    protected int mMaxVisibleCount = 100;
    protected boolean mDragEnabled = true, mScaleEnabled = true, mPinchZoom, mHighlightPerDrag = true;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected Highlight mHighlight;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Width in dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    /** Value texts are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Dragging and zooming are not done; these only keep the settings. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Shows at most this x range, from the lowest x. */
    public void setVisibleXRangeMaximum(float range) {
        // MPAndroidChart keeps the rest of the x range reachable by scrolling; here the chart
        // never scrolls, so x values past the lowest x plus this range are not drawn at all.
        mVisibleXRangeMaximum = range;
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        mHighlight = null;
    }

    // ---- layout ----

    /** Bar width in x units when the data has bars, else 0. */
    protected float barWidth() {
        BarData bars = mData instanceof BarData ? (BarData) mData
                : mData instanceof CombinedData ? ((CombinedData) mData).getBarData() : null;
        return bars != null && bars.getEntryCount() > 0 ? bars.getBarWidth() : 0f;
    }

    private void computeAxes() {
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        if (xMax - xMin > mVisibleXRangeMaximum) xMax = xMin + mVisibleXRangeMaximum;
        float half = barWidth() / 2f;
        mXAxis.calculate(xMin - half, xMax + half);
        mXAxis.computeEntries();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            axis.calculate(mData.getYMin(axis.getAxisDependency()), mData.getYMax(axis.getAxisDependency()));
            axis.computeEntries();
        }
    }

    private float textHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float centerBaseline(float y) {
        return y - (mPaint.ascent() + mPaint.descent()) / 2f;
    }

    private float yLabelsWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART)
            return 0f;
        mPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0f;
        for (float v : axis.mEntries) max = Math.max(max, mPaint.measureText(axis.getFormattedLabel(v)));
        return max + dp(6);
    }

    /** {width, height} of a label turned by the x axis' rotation angle. */
    private float[] rotatedSize(String label) {
        double a = Math.toRadians(mXAxis.getLabelRotationAngle());
        float w = mPaint.measureText(label), h = textHeight();
        return new float[]{(float) (Math.abs(w * Math.cos(a)) + Math.abs(h * Math.sin(a))),
                (float) (Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a)))};
    }

    private float xLabelsHeight() {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return 0f;
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float max = 0f;
        for (float v : mXAxis.mEntries) {
            String label = mXAxis.getFormattedLabel(v);
            if (label != null) max = Math.max(max, rotatedSize(label)[1]);
        }
        return max + dp(6);
    }

    private List<LegendEntry> legendItems() {
        if (!mLegend.isEnabled()) return Collections.emptyList();
        if (mLegend.getCustom() != null) return mLegend.getCustom();
        List<LegendEntry> items = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            LegendEntry item = new LegendEntry();
            item.label = set.getLabel();
            for (int c : set.getColors()) {
                item.formColor = c;
                if (c != 0) break;
            }
            items.add(item);
        }
        return items;
    }

    private float legendHeight() {
        if (legendItems().isEmpty()) return 0f;
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        return Math.max(textHeight(), dp(mLegend.getFormSize())) + dp(mLegend.getYEntrySpace()) + dp(6);
    }

    private void computeOffsets() {
        float pad = dp(10), left = pad + yLabelsWidth(mAxisLeft), right = pad + yLabelsWidth(mAxisRight);
        float top = pad, bottom = pad, xh = xLabelsHeight(), lh = legendHeight();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += xh;
        else top += xh;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += lh;
        else bottom += lh;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    protected RectF content() {
        return mViewPortHandler.getContentRect();
    }

    /** Pixel x of an x value. */
    protected float xPx(float x) {
        RectF r = content();
        return r.left + (x - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * r.width();
    }

    /** Pixel y of a y value on the given axis. */
    protected float yPx(float y, YAxis axis) {
        RectF r = content();
        float f = (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum);
        return r.bottom - (axis.isInverted() ? 1f - f : f) * r.height();
    }

    private void stroke(int color, float width, android.graphics.PathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(effect);
    }

    private void fill(int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setPathEffect(null);
    }

    // ---- drawing ----

    @Override
    protected void drawChart(Canvas c) {
        computeAxes();
        computeOffsets();
        RectF r = content();
        if (r.width() <= 0 || r.height() <= 0) return;
        if (mDrawGridBackground) {
            fill(mGridBackgroundColor);
            c.drawRect(r, mPaint);
        }
        drawLimitZones(c);
        drawGrid(c);
        drawLimitLines(c, true);
        int save = c.save();
        c.clipRect(r);
        drawData(c);
        c.restoreToCount(save);
        drawLimitLines(c, false);
        drawAxes(c);
        if (mDrawBorders) {
            // The border is always black here, while MPAndroidChart draws it in the colour set
            // with setBorderColor.
            stroke(Color.BLACK, dp(mBorderWidth), null);
            c.drawRect(r, mPaint);
        }
        drawValues(c);
        drawHighlight(c);
        drawLegend(c);
    }

    private void drawLimitZones(Canvas c) {
        RectF r = content();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            for (LimitZone zone : axis.getLimitZones()) {
                float y1 = yPx(zone.getUpper(), axis), y2 = yPx(zone.getLower(), axis);
                float top = Math.max(r.top, Math.min(y1, y2)), bottom = Math.min(r.bottom, Math.max(y1, y2));
                if (top >= bottom) continue;
                // a light band, so the grid and data stay visible over it
                fill(zone.getColor());
                mPaint.setAlpha(Math.min(Color.alpha(zone.getColor()), 0x55));
                c.drawRect(r.left, top, r.right, bottom, mPaint);
            }
        }
    }

    private void drawGrid(Canvas c) {
        RectF r = content();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            // Grid lines take a fixed 0.75 dp width here; MPAndroidChart uses each axis' own grid
            // line width.
            stroke(mXAxis.getGridColor(), dp(0.75f), mXAxis.getGridDashPathEffect());
            for (float v : mXAxis.mEntries) {
                float x = xPx(v);
                if (x >= r.left && x <= r.right) c.drawLine(x, r.top, x, r.bottom, mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            if (axis.isDrawGridLinesEnabled()) {
                stroke(axis.getGridColor(), dp(0.75f), axis.getGridDashPathEffect());
                for (float v : axis.mEntries) {
                    float y = yPx(v, axis);
                    c.drawLine(r.left, y, r.right, y, mPaint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
                stroke(Color.GRAY, dp(1), null);
                float y = yPx(0f, axis);
                c.drawLine(r.left, y, r.right, y, mPaint);
            }
        }
    }

    private void drawLimitLines(Canvas c, boolean behindData) {
        RectF r = content();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine line : axis.getLimitLines()) {
                float y = yPx(line.getLimit(), axis);
                if (!line.isEnabled() || y < r.top || y > r.bottom) continue;
                stroke(line.getLineColor(), dp(line.getLineWidth()), line.getDashPathEffect());
                c.drawLine(r.left, y, r.right, y, mPaint);
                String label = line.getLabel();
                if (label == null || label.isEmpty()) continue;
                fill(line.getTextColor());
                mPaint.setTextSize(dp(line.getTextSize()));
                LimitLine.LimitLabelPosition pos = line.getLabelPosition();
                boolean left = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
                boolean top = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
                mPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float half = dp(line.getLineWidth()) / 2f;
                c.drawText(label, left ? r.left + dp(4) : r.right - dp(4),
                        top ? y - half - dp(3) : y + half + dp(2) - mPaint.ascent(), mPaint);
            }
        }
    }

    /** Draws the data sets in list order. */
    protected void drawData(Canvas c) {
        // MPAndroidChart's CombinedChart draws its data by type in its draw order, bars before
        // lines by default, not in the order of the list.
        for (IDataSet<? extends Entry> set : mData.getDataSets()) drawDataSet(c, set);
    }

    protected void drawDataSet(Canvas c, IDataSet<? extends Entry> set) {
        YAxis axis = getAxis(set.getAxisDependency());
        if (set instanceof BarDataSet) drawBars(c, (BarDataSet) set, axis);
        else if (set instanceof LineDataSet) drawLine(c, (LineDataSet) set, axis);
    }

    private void drawLine(Canvas c, LineDataSet set, YAxis axis) {
        int n = set.getEntryCount();
        if (set.isDrawFilledEnabled()) {
            Path path = new Path();
            float base = yPx(Math.max(axis.mAxisMinimum, Math.min(axis.mAxisMaximum, 0f)), axis), lastX = 0;
            boolean started = false;
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (Float.isNaN(e.getY())) continue;
                lastX = xPx(e.getX());
                if (!started) path.moveTo(lastX, base);
                path.lineTo(lastX, yPx(e.getY(), axis));
                started = true;
            }
            path.lineTo(lastX, base);
            path.close();
            fill(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            c.drawPath(path, mPaint);
        }
        stroke(set.getColor(), dp(set.getLineWidth()), set.getDashPathEffect());
        for (int i = 1; i < n; i++) {
            Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
            int color = set.getColor(i - 1);
            if (Float.isNaN(a.getY()) || Float.isNaN(b.getY()) || Color.alpha(color) == 0) continue;
            mPaint.setColor(color);
            c.drawLine(xPx(a.getX()), yPx(a.getY(), axis), xPx(b.getX()), yPx(b.getY(), axis), mPaint);
        }
        if (!set.isDrawCirclesEnabled()) return;
        float radius = dp(set.getCircleRadius());
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            int color = set.getCircleColor(i);
            if (Float.isNaN(e.getY()) || Color.alpha(color) == 0) continue;
            float x = xPx(e.getX()), y = yPx(e.getY(), axis);
            fill(color);
            c.drawCircle(x, y, radius, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                fill(Color.WHITE);
                c.drawCircle(x, y, radius / 2f, mPaint);
            }
        }
    }

    private void drawBars(Canvas c, BarDataSet set, YAxis axis) {
        float half = (barWidth() > 0 ? barWidth() : 0.85f) / 2f;
        float base = yPx(Math.max(axis.mAxisMinimum, Math.min(axis.mAxisMaximum, 0f)), axis);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (Float.isNaN(e.getY())) continue;
            float y = yPx(e.getY(), axis);
            RectF bar = new RectF(xPx(e.getX() - half), Math.min(base, y), xPx(e.getX() + half), Math.max(base, y));
            fill(set.getColor(i));
            c.drawRect(bar, mPaint);
            if (set.getBarBorderWidth() > 0) {
                // Bar borders are always black here; MPAndroidChart draws them in the set's bar
                // border colour.
                stroke(Color.BLACK, dp(set.getBarBorderWidth()), null);
                c.drawRect(bar, mPaint);
            }
        }
    }

    private void drawAxes(Canvas c) {
        RectF r = content();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (mXAxis.isEnabled()) {
            if (mXAxis.isDrawAxisLineEnabled()) {
                // Axis lines are always gray and 1 dp here, whatever line colour or width the axis
                // holds, unlike MPAndroidChart.
                stroke(Color.GRAY, dp(1), null);
                c.drawLine(r.left, bottom ? r.bottom : r.top, r.right, bottom ? r.bottom : r.top, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                fill(mXAxis.getTextColor());
                mPaint.setTextSize(dp(mXAxis.getTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                for (float v : mXAxis.mEntries) {
                    float x = xPx(v);
                    String label = mXAxis.getFormattedLabel(v);
                    if (x < r.left - 1 || x > r.right + 1 || label == null || label.isEmpty()) continue;
                    float[] size = rotatedSize(label);
                    if (mXAxis.isAvoidFirstLastClippingEnabled())
                        x = Math.max(size[0] / 2f, Math.min(getWidth() - size[0] / 2f, x));
                    float cy = bottom ? r.bottom + dp(4) + size[1] / 2f : r.top - dp(4) - size[1] / 2f;
                    int save = c.save();
                    c.rotate(mXAxis.getLabelRotationAngle(), x, cy);
                    c.drawText(label, x, centerBaseline(cy), mPaint);
                    c.restoreToCount(save);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            float edge = left ? r.left : r.right;
            if (axis.isDrawAxisLineEnabled()) {
                stroke(Color.GRAY, dp(1), null);
                c.drawLine(edge, r.top, edge, r.bottom, mPaint);
            }
            if (!axis.isDrawLabelsEnabled()) continue;
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            fill(axis.getTextColor());
            mPaint.setTextSize(dp(axis.getTextSize()));
            mPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left == outside ? edge - dp(4) : edge + dp(4);
            for (float v : axis.mEntries)
                c.drawText(axis.getFormattedLabel(v), x, centerBaseline(yPx(v, axis)), mPaint);
        }
    }

    private void drawValues(Canvas c) {
        if (mData.getEntryCount() >= mMaxVisibleCount) return;
        RectF r = content();
        DecimalFormat plain = new DecimalFormat("###,###,##0.0");
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isDrawValuesEnabled()) continue;
            YAxis axis = getAxis(set.getAxisDependency());
            IValueFormatter formatter = set.getValueFormatter();
            float lift = dp(5) + (set instanceof LineDataSet && ((LineDataSet) set).isDrawCirclesEnabled()
                    ? dp(((LineDataSet) set).getCircleRadius()) : 0f);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = xPx(e.getX());
                int color = set.getValueTextColor(j);
                if (Float.isNaN(e.getY()) || x < r.left || x > r.right || Color.alpha(color) == 0) continue;
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler) : plain.format(e.getY());
                fill(color);
                // Values always sit above the point here, also for negative bars, which
                // MPAndroidChart labels below the bar by default.
                c.drawText(text, x, yPx(e.getY(), axis) - lift, mPaint);
            }
        }
    }

    /** Selects the entry nearest to the tap (by x first, then y), or clears the selection when it is tapped again. */
    @Override
    protected void onTap(float x, float y) {
        Highlight best = null;
        Entry bestEntry = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            YAxis axis = getAxis(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (Float.isNaN(e.getY())) continue;
                float dx = Math.abs(xPx(e.getX()) - x), dy = Math.abs(yPx(e.getY(), axis) - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    bestEntry = e;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        boolean same = best != null && mHighlight != null && mHighlight.getX() == best.getX()
                && mHighlight.getDataSetIndex() == best.getDataSetIndex();
        mHighlight = same ? null : best;
        if (mHighlight != null && mMarker != null) mMarker.refreshContent(bestEntry, mHighlight);
        invalidate();
    }

    private void drawHighlight(Canvas c) {
        IDataSet<? extends Entry> set = mHighlight == null ? null : mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) return;
        RectF r = content();
        float x = xPx(mHighlight.getX()), y = yPx(mHighlight.getY(), getAxis(set.getAxisDependency()));
        if (x < r.left || x > r.right) return;
        mHighlight.setDraw(x, y);
        LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
        // For bar sets MPAndroidChart shades the selected bar in the highlight colour instead of
        // drawing these crosshair lines.
        stroke(set.getHighLightColor(), dp(line != null ? line.getHighlightLineWidth() : 1f),
                line != null ? line.getDashPathEffectHighlight() : null);
        c.drawLine(x, r.top, x, r.bottom, mPaint);
        if (y >= r.top && y <= r.bottom) c.drawLine(r.left, y, r.right, y, mPaint);
        if (mMarker != null) mMarker.draw(c, x, y);
    }

    private void drawLegend(Canvas c) {
        List<LegendEntry> items = new ArrayList<>(legendItems());
        if (items.isEmpty()) return;
        if (mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) Collections.reverse(items);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize()), gap = dp(4), space = dp(mLegend.getXEntrySpace()) + dp(6), total = 0;
        for (LegendEntry item : items)
            total += form + gap + mPaint.measureText(item.label == null ? "" : item.label) + space;
        total -= space;
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? dp(10)
                : mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - dp(10) - total
                : (getWidth() - total) / 2f;
        float row = Math.max(textHeight(), form);
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? dp(6) + row / 2f
                : getHeight() - dp(6) - row / 2f;
        for (LegendEntry item : items) {
            fill(item.formColor);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) c.drawCircle(x + form / 2f, y, form / 2f, mPaint);
            else c.drawRect(x, y - form / 2f, x + form, y + form / 2f, mPaint);
            x += form + gap;
            String label = item.label == null ? "" : item.label;
            fill(mLegend.getTextColor());
            c.drawText(label, x, centerBaseline(y), mPaint);
            x += mPaint.measureText(label) + space;
        }
    }
}
