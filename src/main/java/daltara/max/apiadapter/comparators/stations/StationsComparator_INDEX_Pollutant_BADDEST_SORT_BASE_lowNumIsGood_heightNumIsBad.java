/*
 * Orders stations by index value for one pollutant, highest first, after moving stations with no
 * index, no index value or a stale latest index to the end. compareValue is the hook that a
 * subclass overrides to reverse the value order.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad implements Comparator<Station> {
    public Integer pollutantId = null;
    /**
     * Snapshot of the global range taken at construction; the field is public, so setting it to
     * null skips the freshness step.
     */
    public Integer rangeMinutesOldStation = EnviApi.getOldStationRangeMinutes();


    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(Integer pollutantId) {
        super();
        this.pollutantId = pollutantId;
        rangeMinutesOldStation = EnviApi.getOldStationRangeMinutes();
    }

    protected int compareValue(Station o1, Station o2) {
        // Negated so that for index values 2 and 5, compareTo gives -1, which is returned as 1,
        // placing the station with 5 first.
        return o1.getIndexByPollutantId(pollutantId).getIndexValue().compareTo(o2.getIndexByPollutantId(pollutantId).getIndexValue()) * -1;
    }

    @Override
    public int compare(Station o1, Station o2) {

        if ((o1.getIndexByPollutantId(pollutantId) == null) && (o2.getIndexByPollutantId(pollutantId) == null)) {
            return 0;
        } else if (o1.getIndexByPollutantId(pollutantId) == null) {
            return 1;
        } else if (o2.getIndexByPollutantId(pollutantId) == null) {
            return -1;
        }

        if (o1.getIndexByPollutantId(pollutantId).getIndexValue() == null && o2.getIndexByPollutantId(pollutantId).getIndexValue() == null) {
            return 0;
        } else if (o1.getIndexByPollutantId(pollutantId).getIndexValue() == null) {
            return 1;
        } else if (o2.getIndexByPollutantId(pollutantId).getIndexValue() == null) {
            return -1;
        }


        // Freshness is judged on the date of getIndexLatest(), not on the index for pollutantId,
        // and two stale stations tie whatever their values.
        if (rangeMinutesOldStation != null) {
            boolean o1InRange = false;
            boolean o2InRange = false;

            o1InRange = DateUtils.isInRangeByMinutes(o1.getIndexLatest().getDate(), rangeMinutesOldStation);

            o2InRange = DateUtils.isInRangeByMinutes(o2.getIndexLatest().getDate(), rangeMinutesOldStation);

            if (!o1InRange && !o2InRange) {
                return 0;
            } else if (!o1InRange) {
                return 1;
            } else if (!o2InRange) {
                return -1;
            }
        }

        return compareValue(o1, o2);
    }
}
