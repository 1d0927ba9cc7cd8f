// Stand-in for MPAndroidChart's ILineDataSet (not served here): the type of the sets a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
