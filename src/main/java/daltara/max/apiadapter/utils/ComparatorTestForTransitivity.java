package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Station;

import java.util.Comparator;
import java.util.List;

/**
 * Debug check of a sort by value: logs each pair of neighbours that the value comparator puts
 * out of order, which shows a comparator that is not transitive.
 */
public class ComparatorTestForTransitivity {

    public static void checkIsSorted_printBadSorted(Integer pollutantId, List<Station> stations) {
        Comparator<Station> comparator = StationsComparatorFactory.getValueIndexOrMonitor_StationsComparator(EnviApi.getFlavor(), pollutantId);
        for (int i = 1; i < stations.size(); i++) {
            if (comparator.compare(stations.get(i - 1), stations.get(i)) > 0) {
                LogUtil.e("bad sorted at " + i + ": " + stations.get(i - 1).getStationId() + " > " + stations.get(i).getStationId() + " pollId:" + pollutantId);
            }
        }
    }
}
