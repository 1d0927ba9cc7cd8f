/*
 * Orders stations like its parent except by ascending index value, so the lowest value comes first
 * while missing and stale indexes still go last. compare repeats the parent's steps instead of
 * calling them, so a change to either must be copied to the other.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad extends StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad {

    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(Integer pollutantId0) {
        super(pollutantId0);
    }

    @Override
    protected int compareValue(Station o1, Station o2) {
        // Not negated: index values 2 and 5 give -1, so the station with 2 sorts first.
        return o1.getIndexByPollutantId(pollutantId).getIndexValue().compareTo(o2.getIndexByPollutantId(pollutantId).getIndexValue());
    }

    @Override
    public int compare(Station o1, Station o2) {

        // A station lacking the index returns 1 when it is o1, so missing stations move to the
        // end.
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


        // Reads the inherited rangeMinutesOldStation, captured from EnviApi when the parent
        // constructor ran.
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
