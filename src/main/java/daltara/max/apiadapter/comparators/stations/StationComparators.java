/*
 * Provides a comparator that orders stations by their monitor for one pollutant id, delegating to
 * the monitor's own compareTo and placing stations that lack that monitor first.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationComparators {

    /**
     * A null pollutantId is passed straight to each station's lookup.
     */
    public static Comparator<Station> getStationMonitorValueComparatorByPollutantId(Integer pollutantId) {
        return new StationComparators.StationMonitorValueComparatorByPollutantId(pollutantId);
    }

    public static class StationMonitorValueComparatorByPollutantId implements Comparator<Station> {

        public Integer pollutantId = null;
        private int LEFT = -1;
        private int EQUAL = 0;
        private int RIGHT = 1;

        public StationMonitorValueComparatorByPollutantId(Integer pollutantId) {
            super();
            this.pollutantId = pollutantId;
        }

        @Override
        public int compare(Station o1, Station o2) {
            // getMonitorByPollutantId is called up to six times per comparison, so it must return
            // the same monitor on each call.
            if (o1.getMonitorByPollutantId(pollutantId) == null && o2.getMonitorByPollutantId(pollutantId) == null) {
                return this.EQUAL; //RIGHT or LEFT is the same
            } else if (o1.getMonitorByPollutantId(pollutantId) == null) { //only left = null-> therefore left=LEFT
                return this.LEFT;
            } else if (o2.getMonitorByPollutantId(pollutantId) == null) { //only right=null -> therefore right=RIGHT
                return this.RIGHT;
            }
            return o1.getMonitorByPollutantId(pollutantId).compareTo(o2.getMonitorByPollutantId(pollutantId));
        }

        @Override
        public Comparator<Station> reversed() {
            return java.util.Collections.reverseOrder(this);
        }

    }

}
