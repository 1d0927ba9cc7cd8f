// Stand-in for MPAndroidChart's CandleDataSet (not served here): holds candle entries (no chart here draws them).
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }
}
