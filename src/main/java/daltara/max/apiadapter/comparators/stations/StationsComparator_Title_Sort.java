/*
 * Orders stations by the natural ordering of their titles, and a null title on s1 throws.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationsComparator_Title_Sort implements Comparator<Station> {


    @Override
    public int compare(Station s1, Station s2) {
        return  s1.getTitle().compareTo(s2.getTitle());

    }
}
