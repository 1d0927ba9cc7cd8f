/*
 * Models one measured channel of a station: identity and display fields, a series of MonitorValue
 * readings, a running-average series and the latest reading. It travels between Android components
 * as a Parcelable. Static helpers pick a monitor to describe a pollutant across regions and
 * stations, decide whether a monitor should be shown, regroup its readings into a coarser time
 * base, and clear its series in place. Display text falls back between alias, description and
 * name, and units text is normalized both when set and when read. Ordering puts inactive monitors
 * first, then orders active ones by their latest reading.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Monitor implements Cloneable, Parcelable, Comparable<Monitor> {
    private int channelId;
    private String name;
    private String alias;
    private String description;
    private boolean active;
    private int typeId;
    private int unitID;
    private int pollutantId;
    private String units;
    /**
     * Both series start empty and are handed out and replaced by reference, so any caller that
     * keeps a list sees later clears and appends.
     */
    private List<MonitorValue> monitorValuesList = new ArrayList<>();
    private List<MonitorValue> monitorValuesListRunningAvg = new ArrayList<>();
    private MonitorValue monitorLatestValue;
    /**
     * Defaults to true; isMonitorToShow reads this flag rather than its mapview argument.
     */
    private boolean mapView = true;
    private int status;
    public MonitorRangeInfo monitorRangeInfo = null;


    public Monitor() {
        monitorValuesList = new ArrayList<>();
    }

    /**
     * Copies through the getters, so when the source alias is missing the copy's alias holds
     * getAlias's fallback (description or name). The values list is a new ArrayList holding the
     * same MonitorValue elements, while description, status and the running-average series are not
     * copied.
     */
    public Monitor(Monitor monitor) {
        if(monitor != null) {
            this.setActive(monitor.isActive());
            this.setChannelId(monitor.getChannelId());
            this.setName(monitor.getName());
            this.setAlias(monitor.getAlias());
            this.setPollutantId(monitor.getPollutantId());
            this.setTypeId(monitor.getTypeId());
            this.setUnits(monitor.getUnits());
            this.setUnitID(monitor.getUnitID());
            this.setMapDisplay(monitor.getMapDisplay());
            this.setMonitorLatestValue(new MonitorValue(monitor.getMonitorLatestValue()));
            this.setMonitorValuesList(new ArrayList<>(monitor.getMonitorValuesList()));
        } else {
            new Monitor();
        }
    }

    public int getUnitID() {
        return unitID;
    }

    /**
     * For an ordinary pollutant, returns the first active monitor with that pollutant id, scanning
     * regions and their stations in list order. If none is active it returns an inactive
     * placeholder with empty units and the name {}. For an index pollutant it skips the scan and
     * returns an inactive AQI placeholder whose pollutant id is Const.Pollutants.IndexKlali.
     */
    public static Monitor getMonitorForDescription(List<Region> regionList , int pollutantID){
        if(!PollutantUtils.isIndexPollutant(pollutantID)) {
            for (Region region : regionList) {
                for (Station station : region.getStationsList()) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantID);
                    if (monitor != null && monitor.isActive()) {
                        return monitor;
                    }
                }
            }
            Monitor todays_monitor = new Monitor();
            todays_monitor.setActive(false);
            todays_monitor.setUnits("");
            todays_monitor.setName("{}");
            return todays_monitor;
        }
        Monitor todays_monitor = new Monitor();
        todays_monitor.setActive(false);
        todays_monitor.setUnits("AQI");
        todays_monitor.setName("Air Quality Index");
        todays_monitor.setDescription("AQI");
        todays_monitor.setPollutantId(Const.Pollutants.IndexKlali);
        return todays_monitor;
    }

    /**
     * Same search as getMonitorForDescription; only the index-pollutant placeholder's units, name
     * and description differ.
     */
    public static Monitor getAirQualityWaMonitorForDescription(List<Region> regionList , int pollutantID)
    {
        if(!PollutantUtils.isIndexPollutant(pollutantID)) {
            for (Region region : regionList) {
                for (Station station : region.getStationsList()) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantID);
                    if (monitor != null && monitor.isActive()) {
                        return monitor;
                    }
                }
            }
            Monitor todays_monitor = new Monitor();
            todays_monitor.setActive(false);
            todays_monitor.setUnits("");
            todays_monitor.setName("{}");
            return todays_monitor;
        }
        Monitor todays_monitor = new Monitor();
        todays_monitor.setActive(false);
        todays_monitor.setUnits("WAQA");
        todays_monitor.setName("Washington Air Quality ADVISORY");
        todays_monitor.setDescription("WAQA");
        todays_monitor.setPollutantId(Const.Pollutants.IndexKlali);
        return todays_monitor;
    }

    /**
     * True only when the monitor is non-null, active, has a non-zero pollutant id, has a latest
     * value and has its own mapView flag set; the mapview argument plays no part.
     */
    public static boolean isMonitorToShow(Monitor monitor , Boolean mapview){
        if(monitor != null && monitor.isActive() && monitor.getPollutantId() != 0 && monitor.getMonitorLatestValue() != null && monitor.mapView) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isMonitorGoodToShow(Boolean mapview){
        return isMonitorToShow(this , mapview);
    }

    /**
     * Like isMonitorToShow, but it checks the given monitor, not this one, and ignores the mapView
     * flag; a null argument throws NullPointerException.
     */
    public boolean isMonitorGoodToShowStationsList(Monitor monitor) {
        if(monitor.isActive() && monitor.getPollutantId() != 0 && monitor.getMonitorLatestValue() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The exclusion list is matched against this monitor's pollutant id, and the remaining checks
     * then run on the given monitor. For example, with list [3] and pollutantId 3 the answer is
     * false before the monitor is looked at.
     */
    public boolean isMonitorGoodToShowStationsList(List<Integer> pollutantsToRemainNull , Monitor monitor) {
        if(pollutantsToRemainNull != null) {
            for (Integer pollutantID : pollutantsToRemainNull) {
                // Unboxes the Integer element, so a null entry in the list throws
                // NullPointerException.
                if (this.pollutantId == pollutantID) {
                    return false;
                }
            }
        }
        return isMonitorGoodToShowStationsList(monitor);
    }

    /**
     * Returns false when this monitor's pollutant id is in the exclusion list, otherwise the
     * isMonitorToShow result for this monitor.
     */
    public  boolean isMonitorGoodToShow(Boolean mapview , List<Integer> pollutantsToRemainNull){
        if(pollutantsToRemainNull != null) {
            for (Integer pollutantID : pollutantsToRemainNull) {
                if (this.pollutantId == pollutantID) {
                    return false;
                }
            }
        }
        return isMonitorToShow(this , mapview);
    }

    /**
     * Every listed case returns true, and so does the path after the switch, so the result is true
     * for any pollutant id.
     */
    public Boolean isMonitorValueAsFloat() {
        switch (getPollutantId()){
            case 15:
                return true;
            case 19:
                return true;
            case 37:
                return true;
            case 51:
                return true;
            case 53:
                return true;
            case 56:
                return true;
            case 57:
                return true;
            case 58:
                return true;
            case 61:
                return true;
            case 62:
                return true;
            case 63:
                return true;
            case 64:
                return true;
            case 67:
                return true;
            case 68:
                return true;
            case 69:
                return true;
            case 70:
                return true;
        }

        return true;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Boolean isRedirectMonitor() {
        return Const.Pollutants.redirectMonitorList.contains(getPollutantId());
    }

    /**
     * These status checks test the passed status against the Const.Pollutants sets, not this
     * monitor's status field.
     */
    public Boolean isMonitorWorkStatus(int status) {
        return Const.Pollutants.workStatus.contains(status);
    }

    public Boolean isMonitorMalfunctionStatus(int status) {
        return Const.Pollutants.malfunctionStatus.contains(status);
    }

    public Boolean isMonitorTestingStatus(int status) {
        return Const.Pollutants.testingStatus.contains(status);
    }

    public Boolean isMonitorSilenceStatus(int status) {
        return Const.Pollutants.silenceStatus.contains(status);
    }

    /**
     * Regroups the readings into buckets of basePollutantTimebase / baseForSpreadListMinute
     * consecutive values (integer division) and merges each bucket through
     * MonitorValue.convertMonitorValueListOfHourTo1HTimeBase. The passed monitor is modified and
     * returned. Example: base 60 and spread 10 give buckets of 6, so 20 values become [0,6),
     * [6,12), [12,18) and the short tail [18,20), which is 4 values.
     */
    public static Monitor convertMonitorToXMinuteTimeBase(Monitor monitor , Integer basePollutantTimebase , int baseForSpreadListMinute) {
        // Create new MonitorValue List to convert to base hours
        List<MonitorValue> monitorHourValueList = new ArrayList<>();
        // Get max number of data points from list
        int monitorListSize = monitor.getMonitorValuesList().size();
        // Get the delta between of basetime and target base time
        int timeBasediff = basePollutantTimebase / baseForSpreadListMinute;
        // Iterate over the entire Monitor value list and change time base
        for(int mainListIndex = 0; mainListIndex < monitorListSize; mainListIndex += timeBasediff) {
            MonitorValue monitorValue = new MonitorValue();

            try {
                // subList throws IndexOutOfBoundsException when the bucket runs past the end; the
                // catch then takes the shorter tail up to the list size.
                List<MonitorValue> monitorLittleListHourly = monitor.getMonitorValuesList().subList(mainListIndex, mainListIndex + timeBasediff);
                monitorValue = MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitorLittleListHourly);
                monitorHourValueList.add(monitorValue);
            } catch(IndexOutOfBoundsException e) {
                // End of list: convert the remaining values
                List<MonitorValue> monitorLittleListHourly = monitor.getMonitorValuesList().subList(mainListIndex, monitor.getMonitorValuesList().size());
                monitorValue = MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitorLittleListHourly);
                monitorHourValueList.add(monitorValue);
            }
        }
        // Replaces the list reference; the old list object keeps its original readings.
        monitor.setMonitorValuesList(monitorHourValueList);
        return monitor;

    }

    /**
     * Empties both series in place rather than replacing them, so any other holder of the same
     * list objects sees them emptied too. The size checks only skip clearing a list that is
     * already empty.
     */
    public static Monitor clearMonitorsValuesList(Monitor monitor) {
        if(monitor.getMonitorValuesList() != null) {
            if (monitor.getMonitorValuesList().size() > 0) {
                monitor.getMonitorValuesList().clear();
            }
        }

        if(monitor.getMonitorValuesListRunningAvg() != null &&  monitor.getMonitorValuesListRunningAvg().size() > 0 ) {
            monitor.getMonitorValuesListRunningAvg().clear();
        }
        return monitor;
    }

    public Monitor clearMonitorsValuesList() {
        return clearMonitorsValuesList(this);
    }




    public List<MonitorValue> getMonitorValuesList() {
        return monitorValuesList;
    }

    public void setMonitorValuesList(List<MonitorValue> monitorValuesList) {
        this.monitorValuesList = monitorValuesList;
    }

    /**
     * A null DataSet replaces the series with a new empty list. Otherwise each DateEntry is
     * converted with the given base time and appended, so entries already in the list are kept.
     */
    public void setMonitorValuesList(DataSet ds , int baseTimeMinutes) {
        if( ds == null) {
            monitorValuesList = new ArrayList<>();
            return;
        }

        if (monitorValuesList == null) {
            monitorValuesList = new ArrayList<>();
        }

        for (DateEntry dateEntry : ds.dateEntryList) {
            MonitorValue monitorValue = new MonitorValue(dateEntry, baseTimeMinutes);
            monitorValuesList.add(monitorValue);
        }

    }

    public List<MonitorValue> getMonitorValuesListRunningAvg() {
        return monitorValuesListRunningAvg;
    }

    public void setMonitorValuesListRunningAvg(List<MonitorValue> monitorValuesListRunningAvg) {
        this.monitorValuesListRunningAvg = monitorValuesListRunningAvg;
    }

    /**
     * Same as setMonitorValuesList(DataSet, int) but for the running-average series; entries are
     * appended to the current list.
     */
    public void setMonitorValuesListRunningAvg(DataSet ds , int baseTimeMinutes) {
        if( ds == null) {
            monitorValuesListRunningAvg = new ArrayList<>();
            return;
        }

        for (DateEntry dateEntry : ds.dateEntryList) {
            MonitorValue monitorValue = new MonitorValue(dateEntry, baseTimeMinutes);
            monitorValuesListRunningAvg.add(monitorValue);
        }

    }


    public MonitorValue getMonitorLatestValue() {
        return monitorLatestValue;
    }

    public void setMonitorLatestValue(MonitorValue monitorLatestValue) {
        this.monitorLatestValue = monitorLatestValue;
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * A null alias, or the text null in any letter case, counts as missing. The fallback is the
     * description when that is present, otherwise the name, which may itself be null.
     */
    public String getAlias() {
        if(alias == null || alias.equalsIgnoreCase("null")) {
            if(description != null && !description.equalsIgnoreCase("null")) {
                return getDescription();
            }
            return getName();
        }
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Mirror of getAlias: a missing description falls back to the alias, then to the name. Each
     * method checks the other's raw field before calling it, so the two never call each other in a
     * loop.
     */
    public String getDescription() {
        if(description == null || description.equalsIgnoreCase("null")) {
            if(alias != null && !alias.equalsIgnoreCase("null")) {
                return getAlias();
            } else {
                return getName();
            }
        }
        return description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    /**
     * Null is stored as 0, which isMonitorToShow and isMonitorGoodToShowStationsList treat as
     * having no pollutant.
     */
    public void setPollutantId(Integer pollutantId) {
        if(pollutantId == null) {
            this.pollutantId = 0;
        } else {
            this.pollutantId = pollutantId;
        }
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * Normalizes the field and writes it back. Text without a bracket is trimmed and runs of
     * spaces become one, e.g. ' ug  m3 ' becomes 'ug m3'. Text with a bracket is only trimmed,
     * since each bracket is replaced by itself. Null gives an empty string and leaves the field
     * untouched.
     */
    public String getUnits() {
        if(units != null) {
            if(units.contains("["))
                return units = units.trim().replaceAll(Pattern.quote("["), "[").replaceAll(Pattern.quote("]"), "]");
            else
                return units = units.trim().replaceAll(" +", " ");
        } else {
            return "";
        }
    }

    public boolean getMapDisplay() {
        return mapView;
    }

    public void setMapDisplay(boolean mapview) {
        this.mapView = mapview;
    }

    /**
     * Uses the raw field, so a null units produces [null] through string concatenation.
     */
    public String getUnitsWithBrackets() {
        return "["+units+"]";
    }

    /**
     * Strips every square bracket after trimming and stores the result back into the field, e.g. '
     * [ppb] ' becomes 'ppb', so later getUnitsWithBrackets calls see the stripped text.
     */
    public String getUnitsWithOutBrackets() {
        if(units != null) {
            return units = units.trim().replaceAll(Pattern.quote("["), "").replaceAll(Pattern.quote("]"), "");
        } else {
            return "";
        }
    }

    /**
     * Trims and collapses runs of spaces; a null argument throws NullPointerException.
     */
    public void setUnits(String units) {

        this.units = units.trim().replaceAll(" +", " ");
    }

    public void setUnitID(int unitID) {
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Monitor clone() throws CloneNotSupportedException {
        return (Monitor) super.clone();
    }

    /**
     * pollutantId is unboxed directly, so null throws NullPointerException rather than becoming 0
     * as setPollutantId would make it.
     */
    public Monitor(String name , String units, int unitID,Integer pollutantId) {
        this.name = name;
        this.pollutantId = pollutantId;
        setUnits (units);
        setUnitID(unitID);
    }

    /**
     * Every boxed argument is unboxed directly, so a null active, channelId, pollutantId or typeId
     * throws NullPointerException.
     */
    public Monitor(String name, String alias, String units, int unitID, Integer channelId, Boolean active, Integer pollutantId, Integer typeId) {
        this.active = active.booleanValue();
        this.channelId = channelId.intValue();
        this.alias = alias;
        this.name = name;
        this.pollutantId = pollutantId.intValue();
        this.typeId = typeId.intValue();
        setUnits(units);
        setUnitID(unitID);
        monitorValuesList = new ArrayList<>();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads everything after that point. status and monitorRangeInfo are not carried, so
     * they come back as 0 and null.
     */
    protected Monitor(Parcel in) {
        this.channelId = in.readInt();
        this.name = in.readString();
        this.alias = in.readString();
        this.description = in.readString();
        this.active = in.readByte() != 0;
        this.mapView = in.readByte() != 0;
        this.typeId = in.readInt();
        this.pollutantId = in.readInt();
        this.units = in.readString();
        this.unitID = in.readInt();
        this.monitorValuesList = new ArrayList<MonitorValue>();
        in.readList(monitorValuesList, MonitorValue.class.getClassLoader());
        this.monitorValuesListRunningAvg = new ArrayList<MonitorValue>();
        in.readList(monitorValuesListRunningAvg, MonitorValue.class.getClassLoader());
        this.monitorLatestValue = (MonitorValue) in.readParcelable(MonitorValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static boolean isCombineGraphPollutant(int pollutantId) {
        return pollutantId == 22 || pollutantId == 21 || pollutantId == 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channelId);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.description);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mapView ? (byte) 1 : (byte) 0);
        dest.writeInt(this.typeId);
        dest.writeInt(this.pollutantId);
        dest.writeString(this.units);
        dest.writeInt(this.unitID);
        dest.writeList(this.monitorValuesList);
        dest.writeList(this.monitorValuesListRunningAvg);
        dest.writeParcelable(this.monitorLatestValue, flags);
    }

    /**
     * Null becomes the placeholder --; any other string, including an empty one, is returned
     * unchanged.
     */
    public String valueValidationCheck(String value) {
        if(value != null) {
            return value;
        } else {
            return "--";
        }
    }

    public static final Parcelable.Creator<Monitor> CREATOR = new Parcelable.Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    /**
     * equals is not overridden here, so the first branch only matches the same instance. Among
     * active monitors, one without a latest value sorts before one with a value, and two with
     * values defer to MonitorValue.compareTo. An inactive monitor sorts before an active one, and
     * two inactive ones compare equal.
     */
    @Override
    public int compareTo(Monitor monitor) {

        if(this.equals(monitor)) {
        // If are the same object

            return 0;
        } else if(this.isActive() && monitor.isActive()) {
        // If both objects are good

            if(this.getMonitorLatestValue() == null) {

                return monitor.getMonitorLatestValue() == null ? 0 : -1;

            } else if (monitor.getMonitorLatestValue() == null) {

                return 1;

            } else {

                return this.getMonitorLatestValue().compareTo(monitor.getMonitorLatestValue());

            }
        } else if (!this.isActive() && !monitor.isActive()) {
        // If both are bad

            return 0;

        } else if (!this.isActive()) {
        // If this object isnt active

            return -1;

        } else if(!monitor.isActive()) {
        // If the other object is not active.

            return 1;

        } else {

            return 0;
        }
    }
}
