/*
 * Orders monitor values in three groups: invalid or -9999 values first, then fresh valid values in
 * ascending order, then stale valid values, which tie with each other. With isIgnoreDates set, all
 * valid values compare by value alone.
 */
package daltara.max.apiadapter.comparators.monitors;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class MonitorValueComparator implements Comparator<MonitorValue> {

    protected Boolean isIgnoreDates = false; // when true, values are compared without the old-station date range

    public MonitorValueComparator() {
        super();
    }

    public MonitorValueComparator(Boolean isIgnoreDates0) {
        super();
        if (isIgnoreDates0 != null) {
            this.isIgnoreDates = isIgnoreDates0;
        }
    }

    @Override
    public int compare(MonitorValue o1, MonitorValue o2) {
        // Read on every call, so a change to the global setting applies to the next comparison.
        Integer oldStationRangeMinutes = EnviApi.getOldStationRangeMinutes();

        //ignore dates and ranges:
        if (this.isIgnoreDates) {
            oldStationRangeMinutes = null;
        }

        if (o1.equals(o2)) {
            return 0;
        }
        if (o1.isValid() && o2.isValid()) {
            // Example with a 3-minute range: a value read 1 minute ago against one read 10 minutes
            // ago returns -1 whatever their values, so the fresh one sorts first.
            if (oldStationRangeMinutes != null) {
                Boolean o1InRange = false;
                Boolean o2InRange = false;
                o1InRange = DateUtils.isInRangeByMinutes(o1.getDate(), oldStationRangeMinutes);
                o2InRange = DateUtils.isInRangeByMinutes(o2.getDate(), oldStationRangeMinutes);
                if (o1InRange && o2InRange) {
                    return o1.getValue().compareTo(o2.getValue());
                } else if (!o1InRange && !o2InRange) {
                    return 0;
                } else if (!o1InRange) {
                    return 1;
                } else if (!o2InRange) {
                    return -1;
                }
            }
            return o1.getValue().compareTo(o2.getValue());
        }

        // Reached only when at least one value is invalid; a value counts as unusable if it is
        // invalid or equals -9999, and unusable values sort before usable ones.
        if (!o1.isValid() || o1.getValue().equals(-9999f) || !o2.isValid() || o2.getValue().equals(-9999f)) {

            if (!o1.isValid() || o1.getValue().equals(-9999f)) {
                if (!o2.isValid() || o2.getValue().equals(-9999f)) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }

        return 0; // should never happen

    }
}
