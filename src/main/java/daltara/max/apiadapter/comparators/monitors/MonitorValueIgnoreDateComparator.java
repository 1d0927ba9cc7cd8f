package daltara.max.apiadapter.comparators.monitors;

import daltara.max.apiadapter.models.MonitorValue;

import java.util.Comparator;

/**
 * Compares monitor values without dates: a value is usable when valid and not -9999; usable values
 * compare by value in ascending order, and unusable ones sort before them and tie with each other.
 */
public class MonitorValueIgnoreDateComparator implements Comparator<MonitorValue> {

    private final int BEFORE = -1;
    private final int EQUAL = 0;
    private final int AFTER = 1;

    @Override
    public int compare(MonitorValue o1, MonitorValue o2) {

        // Example: o1 invalid and o2 valid at 12 returns BEFORE, placing o1 first.
        if (o1.isValid() && !o1.getValue().equals(-9999f) || o2.isValid() && !o2.getValue().equals(-9999f)) {

            if (o1.isValid() && !o1.getValue().equals(-9999f)) {
                if (o2.isValid() && !o2.getValue().equals(-9999f)) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return AFTER;
                }
            } else {
                return BEFORE;
            }
        }

        return EQUAL;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
