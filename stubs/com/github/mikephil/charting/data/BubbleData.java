// Stand-in for MPAndroidChart's BubbleData (not served here): holds bubble data sets.
package com.github.mikephil.charting.data;

public class BubbleData extends ChartData<BubbleDataSet> {
}
