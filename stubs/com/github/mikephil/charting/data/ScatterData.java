// Stand-in for MPAndroidChart's ScatterData (not served here): holds scatter data sets.
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {
}
