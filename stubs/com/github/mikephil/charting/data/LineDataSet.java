// Stand-in for MPAndroidChart's LineDataSet (not served here): entries drawn as a line with optional circles, fill and dashes.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every size in dp exactly as given, while MPAndroidChart's setters for line width and
 * circle radius convert to pixels and clamp the line width to a range.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** Only straight segments are drawn. */
    public enum Mode {
        /**
         * Only LINEAR exists here, while MPAndroidChart's Mode also has stepped and bezier modes.
         */
        LINEAR
    }

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors = new ArrayList<>();
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private float mLineWidth = 1.5f;
    private int mFillColor = Color.rgb(64, 140, 220);
    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private DashPathEffect mDashPathEffect;
    private float mHighlightLineWidth = 0.5f;
    private DashPathEffect mHighlightDashPathEffect;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mCircleColors.add(Color.rgb(64, 140, 220));
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setCircleColors(List<Integer> colors) {
        // Here a null or empty list is ignored and the list is copied, whereas MPAndroidChart
        // keeps the given list itself.
        if (colors != null && !colors.isEmpty()) mCircleColors = new ArrayList<>(colors);
    }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<>();
        mCircleColors.add(color);
    }

    public int getCircleColor(int index) {
        return mCircleColors.get(index % mCircleColors.size());
    }

    /** Radius in dp. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /** @deprecated use setCircleRadius */
    @Deprecated
    public void setCircleSize(float size) {
        setCircleRadius(size);
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /** Draws the line dashed; lengths in dp. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{dp(lineLength), dp(spaceLength)}, dp(phase));
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    /** Width in dp of the cross drawn at the selected entry. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{dp(lineLength), dp(spaceLength)}, dp(phase));
    }

    public DashPathEffect getDashPathEffectHighlight() {
        return mHighlightDashPathEffect;
    }
}
