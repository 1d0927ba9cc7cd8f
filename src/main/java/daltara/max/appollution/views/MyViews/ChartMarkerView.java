package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

/**
 * The marker a chart draws over the highlighted entry: the entry's value and, once the chart's
 * x-axis formatter is set, the date and time of that value. It is drawn centred above the point.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView tvContent;
    private final NumberValueFormatter numberValueFormatter = new NumberValueFormatter(2);
    private XAxisDatesValueFormatter xAxisDatesValueFormatter;

    public ChartMarkerView(Context context) {
        super(context, R.layout.chart_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setXAxisDatesValueFormatter(XAxisDatesValueFormatter xAxisDatesValueFormatter) {
        this.xAxisDatesValueFormatter = xAxisDatesValueFormatter;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String text = numberValueFormatter.getFormattedValue(e.getY(), e, 0, null);
        if (xAxisDatesValueFormatter != null) {
            String dateTime = xAxisDatesValueFormatter.getDateTimeLabel(e.getX());
            if (!dateTime.isEmpty()) {
                text = text + "\n" + dateTime;
            }
        }
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
