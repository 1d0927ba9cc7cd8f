package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Labels of a chart's x axis, whose values are the indexes of the plotted values (entry i is the
 * i-th value of the monitor's list). A label is the time of that value: "HH:mm" when all values
 * fall on one day, "dd/MM HH:mm" over several days, and "dd/MM" for a time base of a day or more.
 */
public class XAxisDatesValueFormatter implements IAxisValueFormatter {

    private final List<String> xAxisDateTimeList = new ArrayList<>();
    /**
     * The dates behind the labels; empty when the labels were given as text.
     */
    private final List<Date> xAxisDates = new ArrayList<>();
    private boolean isDaily = false;

    /**
     * Labels from the dates of the monitor's values, formatted for the time base of the monitor's
     * range info, or else of the station.
     */
    public XAxisDatesValueFormatter(Station station, Monitor monitor) {
        List<MonitorValue> monitorValues = monitor != null ? monitor.getMonitorValuesList() : null;
        if (monitorValues != null) {
            for (MonitorValue monitorValue : monitorValues) {
                xAxisDates.add(monitorValue.getDate());
            }
        }
        Integer timeBase = null;
        if (monitor != null && monitor.monitorRangeInfo != null && monitor.monitorRangeInfo.getTimebase() != 0) {
            timeBase = monitor.monitorRangeInfo.getTimebase();
        } else if (station != null) {
            try {
                timeBase = station.getTimeBase(false);
            } catch (NullPointerException e) {
                timeBase = null;
            }
        }
        isDaily = timeBase != null && timeBase >= 1440;
        String pattern = isDaily ? "dd/MM" : (isOneDay(xAxisDates) ? "HH:mm" : "dd/MM HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        for (Date date : xAxisDates) {
            xAxisDateTimeList.add(date != null ? simpleDateFormat.format(date) : "");
        }
    }

    /**
     * The labels as given, one per x index.
     */
    public XAxisDatesValueFormatter(List<String> labels) {
        if (labels != null) {
            xAxisDateTimeList.addAll(labels);
        }
    }

    public List<String> getXAxisDateTimeList() {
        return xAxisDateTimeList;
    }

    /**
     * The label of the x index nearest to value, or "" outside the labels.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= xAxisDateTimeList.size()) {
            return "";
        }
        return xAxisDateTimeList.get(index);
    }

    /**
     * The full date and time of the x index nearest to value (the date alone for a daily time
     * base), for the chart's marker; the axis label when no dates are known.
     */
    public String getDateTimeLabel(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= xAxisDates.size() || xAxisDates.get(index) == null) {
            return getFormattedValue(value, null);
        }
        String pattern = isDaily ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm";
        return DateUtil.dateToString(xAxisDates.get(index), pattern);
    }

    private static boolean isOneDay(List<Date> dates) {
        Calendar first = null;
        Calendar calendar = Calendar.getInstance();
        for (Date date : dates) {
            if (date == null) continue;
            calendar.setTime(date);
            if (first == null) {
                first = (Calendar) calendar.clone();
            } else if (!DateUtil.isSameDay(first, calendar)) {
                return false;
            }
        }
        return true;
    }
}
