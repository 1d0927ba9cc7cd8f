/*
 * Chains comparators: compare asks each one in the order given and returns the first non-zero
 * result, so later comparators only break ties left by earlier ones.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class StationComparator implements Comparator<Station> {

    protected Integer pollutantId = null;

    private List<Comparator<Station>> listComparators;

    /**
     * The no-argument form starts with an empty list, so compare returns 0.
     */
    public StationComparator() {
        super();
        this.listComparators = Arrays.<Comparator<Station>>asList();
    }

    /**
     * Varargs order sets priority, so the first comparator passed decides first.
     */
    @SafeVarargs
    public StationComparator(int pollutantId0, Comparator<Station>... rest) {
        super();
        this.pollutantId = pollutantId0;
        this.listComparators = Arrays.<Comparator<Station>>asList(rest);
    }

    @SafeVarargs
    public StationComparator(Comparator<Station>... rest) {
        super();
        this.listComparators = Arrays.<Comparator<Station>>asList(rest);
    }

    @Override
    public int compare(Station o1, Station o2) {
        // Example: with a name comparator then a value comparator, two stations with the same name
        // are ordered by value, and stations with different names never reach the value
        // comparator.
        for (Comparator<Station> comparator : listComparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
