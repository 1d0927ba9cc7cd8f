// Stand-in for MPAndroidChart's CandleData (not served here): holds candle data sets.
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
}
