/*
 * Chooses a station comparator from a sort type, a data source and a pollutant id. Value sorts
 * split on PollutantUtils.isIndexPollutant: index pollutants get one of two index comparators
 * picked by data source name, and other pollutants get StationsComparator_POLLUTANT_BADDEST_SORT.
 * Location sorting needs a Location, so it is built only through
 * getLOCATION_CLOSEST_SORT_StationsComparator, and the type-based factory throws for it.
 */
package daltara.max.apiadapter.comparators.stations;

import android.location.Location;

import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.Comparator;

public class StationsComparatorFactory {

    protected StationsComparatorType stationsComparatorType;


    public static Comparator<Station> getStationsComparator(
            StationsComparatorType stationsComparatorType, String dataSource, Integer pollutantId) {
        Comparator<Station> retComparator = null;

        // A null stationsComparatorType throws NullPointerException here, as a switch on a null
        // enum does in Java.
        switch (stationsComparatorType) {
            case Value_IndexOrMonitor:
                retComparator = getValueIndexOrMonitor_StationsComparator(dataSource, pollutantId);
                break;
            case LocationClosest:
                // Callers must use getLOCATION_CLOSEST_SORT_StationsComparator, since this
                // signature has no location to measure from.
                throw new RuntimeException("StationsComparator_LOCATION_CLOSEST_SORT not supported here !!!!MAXik");
            case Name:
                retComparator = new StationsComparator_NAME_SORT();
                break;
            // Any constant added later without its own case falls back to name order.
            default:
                retComparator = new StationsComparator_NAME_SORT();
        }
        return retComparator;
    }


    public static Comparator<Station> getValueIndexOrMonitor_StationsComparator(String dataSource, Integer pollutantId) {
        if (PollutantUtils.isIndexPollutant(pollutantId)) {

            // dataSource is read only for index pollutants, and a null dataSource then throws
            // NullPointerException from the string switch.
            switch (dataSource) {
                // This label, the next two and appollution map to the comparator that puts the
                // lowest index value first; the other labels and any unknown source put the
                // highest first.
                case "NeotHovav": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                }
                case "Haifa": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                }
                case "SvivaNow": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                }
                case "Wisconsin": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(pollutantId);
                }
                case "UKAir": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(pollutantId);
                }
                case "appollution": {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                }
                default: {
                    return new StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(pollutantId);  //default: low number is good
                }
            }
        }
        // Reached for any pollutant id that isIndexPollutant rejects.
        Comparator<Station> tmpComparator = new StationsComparator_POLLUTANT_BADDEST_SORT(pollutantId);
        return tmpComparator;
    }

    public static Comparator<Station> getNAME_SORT_StationsComparator() {
        Comparator<Station> temComp = new StationsComparator_NAME_SORT();
        return temComp;
    }

    public static Comparator<Station> sortByTitle_StationsComparator() {
        return new StationsComparator_Title_Sort();
    }

    /**
     * Each call builds a new comparator tied to the given myLocation.
     */
    public static Comparator<Station> getLOCATION_CLOSEST_SORT_StationsComparator(Location myLocation) {
        Comparator<Station> temComp = new StationsComparator_LOCATION_CLOSEST_SORT(myLocation);
        return temComp;
    }


    /**
     * Unlike the public overload, returns null instead of throwing for LocationClosest.
     */
    private static Comparator<Station> getStationsComparator(StationsComparatorType stationsComparatorType) {
        Comparator<Station> retComparator = null;

        switch (stationsComparatorType) {
            case LocationClosest:
                retComparator = null;
                break;
            default:
                retComparator = new StationsComparator_NAME_SORT();
        }
        return retComparator;
    }

    /**
     * toString returns a label identical to each constant's name.
     */
    public enum StationsComparatorType {
        Value_IndexOrMonitor("Value_IndexOrMonitor"),
        LocationClosest("LocationClosest"),
        Name("Name");
        private String stationsComparatorName;

        StationsComparatorType(String comparatorName) {
            this.stationsComparatorName = comparatorName;
        }

        @Override
        public String toString() {
            return this.stationsComparatorName;
        }
    }
}
