/*
 * Orders stations so the one with the highest latest reading for a single pollutant comes first. A
 * station sinks to the end if it has no monitor for that pollutant, no latest value, an invalid
 * value, or, when an age limit is set, a reading that is too old. Each of these checks is applied
 * to both stations in turn: both failing returns 0, only the left failing returns 1 so the left
 * goes after, and only the right failing returns -1. Readings are compared by value only when both
 * stations pass every check.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class StationsComparator_POLLUTANT_BADDEST_SORT implements Comparator<Station> {
    public  Integer pollutantId=null;
     public Integer rangeMinutesOldStation=null;
    /**
     * The age limit comes from EnviApi.getOldStationRangeMinutes(), and a null result turns the
     * freshness check off.
     */
    public StationsComparator_POLLUTANT_BADDEST_SORT(Integer pollutantId){
        this.pollutantId=pollutantId;
        rangeMinutesOldStation =EnviApi.getOldStationRangeMinutes();
    }
    /**
     * Takes the age limit directly instead of reading it from EnviApi; passing null also turns the
     * freshness check off.
     */
    private StationsComparator_POLLUTANT_BADDEST_SORT(Integer pollutantId, Integer rangeMinutesOldStation){
        this.pollutantId=pollutantId;
        this.rangeMinutesOldStation=rangeMinutesOldStation;

    }
    /**
     * For values 80 and 40, compareTo gives a positive number, and negating it makes it negative,
     * so the station reading 80 sorts ahead of the one reading 40.
     */
    @Override
    public int compare(Station leftStation, Station rightStation) {
        // Stations with no monitor for pollutantId form the last group.
        if (leftStation.getMonitorByPollutantId(pollutantId) == null && rightStation.getMonitorByPollutantId(pollutantId) == null)
            return 0;
        if (leftStation.getMonitorByPollutantId(pollutantId) == null)
            return 1;
        if (rightStation.getMonitorByPollutantId(pollutantId) == null)
            return -1;

        // A monitor that exists but has no latest reading is ranked just like a missing monitor.
        if (leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null && rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null)
            return 0;
        if ( leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue()== null)
            return 1;
        if ( rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue()== null)
            return -1;
        // Readings that fail isValid() are pushed behind all valid ones, whatever their value.
        if (!leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid() && !rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid())
            return 0;

        if (!leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid())
            return 1;
        if (!rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid() )
            return -1;

        // With no limit set, old readings are ranked by value together with fresh ones.
        if(this.rangeMinutesOldStation !=null){

            // A false result from isInRangeByMinutes marks a reading as too old, and old readings
            // go after fresh ones.
            boolean isLeftInRangeMinutes= DateUtils.isInRangeByMinutes(leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getDate(), rangeMinutesOldStation);
            boolean isRightInRangeMinutes= DateUtils.isInRangeByMinutes(rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getDate(), rangeMinutesOldStation);
            if(!isLeftInRangeMinutes && !isRightInRangeMinutes)
                return 0;

            if(!isLeftInRangeMinutes)
                return 1;

            if(!isRightInRangeMinutes)
                return -1;
        }

        /* Descending */
        return leftStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getValue().compareTo(rightStation.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getValue()) * -1;



    }
}
