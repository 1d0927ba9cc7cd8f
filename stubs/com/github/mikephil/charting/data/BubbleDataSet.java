// Stand-in for MPAndroidChart's BubbleDataSet (not served here): holds bubble entries (no chart here draws them).
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    private float mHighlightCircleWidth = 2.5f;

    public BubbleDataSet(List<BubbleEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setHighlightCircleWidth(float width) {
        mHighlightCircleWidth = width;
    }

    public float getHighlightCircleWidth() {
        return mHighlightCircleWidth;
    }
}
