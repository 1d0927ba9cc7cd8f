// Stand-in for MPAndroidChart's PieData (not served here): only created empty by the project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class PieData extends ChartData<IDataSet<? extends Entry>> {
}
