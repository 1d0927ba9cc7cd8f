// Stand-in for MPAndroidChart's Legend (not served here): settings of the row of coloured forms and labels drawn above or below the chart.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    /** @deprecated use the alignments; only the two positions the project uses. */
    @Deprecated
    public enum LegendPosition {
        BELOW_CHART_CENTER, ABOVE_CHART_CENTER
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    /** Items are always laid out in one row. */
    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private boolean mDrawInside;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private List<LegendEntry> mCustom;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    /** Size in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /** Space in dp between items. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** @deprecated sets the alignments: centred, below or above the chart. */
    @Deprecated
    public void setPosition(LegendPosition position) {
        mHorizontalAlignment = LegendHorizontalAlignment.CENTER;
        mVerticalAlignment = position == LegendPosition.ABOVE_CHART_CENTER
                ? LegendVerticalAlignment.TOP : LegendVerticalAlignment.BOTTOM;
        mDrawInside = false;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    public void setDirection(LegendDirection direction) {
        mDirection = direction;
    }

    public LegendDirection getDirection() {
        return mDirection;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    /** Items to show instead of the ones made from the data sets. */
    public void setCustom(List<LegendEntry> entries) {
        mCustom = entries;
    }

    /** The custom items, or null when the legend follows the data sets. */
    public List<LegendEntry> getCustom() {
        return mCustom;
    }
}
