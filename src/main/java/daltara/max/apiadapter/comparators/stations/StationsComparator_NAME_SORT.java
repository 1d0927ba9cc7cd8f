/*
 * Orders stations by getName() with String.compareTo, which is case-sensitive, and a null name
 * throws.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationsComparator_NAME_SORT implements Comparator<Station> {

    @Override
    public int compare(Station o1, Station o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
