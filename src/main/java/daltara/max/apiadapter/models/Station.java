/*
 * Models a monitoring station that the app fetches from a web API through Retrofit and Gson,
 * passes between Android components as a Parcelable, and queries for its monitors and index
 * values. Static helpers fetch stations asynchronously and hand the result, or null on any
 * failure, to a listener. Other static helpers search or filter stations across region lists.
 * Instance methods move a chosen pollutant to the front of the monitor list and of the latest
 * index values, translating index poll ids to pollutant ids through PollutantUtils. They also
 * compute great-circle distances for nearest-station sorting. Parceling only works while
 * writeToParcel and the Parcel constructor use the same field order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.monitors.SortIndexMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.monitors.SortMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class Station implements Cloneable, Parcelable, JsonSerializer<Station>
{
    /**
     * Required by the Parcelable contract; Android calls it to rebuild single stations and arrays
     * of them from a Parcel.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>()
    {
        @Override
        public Station createFromParcel(Parcel p_source)
        {
            return new Station(p_source);
        }

        @Override
        public Station[] newArray(int p_size)
        {
            return new Station[p_size];
        }
    };

    /**
     * Transient, so Gson skips it whatever Expose says; it is created only by the no-arg and copy
     * constructors.
     */
    @Expose(deserialize=false, serialize = false) public transient Data data;
    @Expose(deserialize=false, serialize = false) public transient Index index;

    private int stationId;
    private String name;
    public String shortName;
    private String owner = "";
    private String city;
    /**
     * Read from the JSON key "timebase"; the value is in minutes, since
     * getOldStationRangeWithTimeBaseCheckMinutes compares it with a minute range.
     */
    @SerializedName("timebase")
    private int timeBase;
    /**
     * Stays -1 when JSON omits the key, so getStationsByRegionId(list, -1) returns exactly those
     * stations.
     */
    private int regionId = -1;
    private boolean active = false;
    private boolean mapView = true;
    /**
     * Read from the JSON key "StationTarget".
     */
    @SerializedName("StationTarget")
    private String category = "";
    private List<Monitor> monitors = new ArrayList<>();
    private Location location;
    /**
     * Dropped by clearMonitorsValuesList and carried through parceling, but not taken over by the
     * copy constructor.
     */
    @Expose(deserialize=false, serialize = false) private transient IndexDataSet indexDataSet;
    @Expose(deserialize=false, serialize = false) private transient IndexDateEntry indexLatest;

    /**
     * Gson uses this no-arg constructor when it builds stations from JSON, so deserialized
     * stations get fresh data and index helpers bound to them.
     */
    public Station()
    {
        data = new Data(this);
        index = new Index(this);
    }

    /**
     * Unlike the no-arg constructor, this one and the two below leave data and index null.
     */
    public Station(final int p_stationId, final String p_name)
    {
        setStationId(p_stationId);
        setName(p_name);
    }

    public Station(final int p_stationId, final String p_name, final double latitude, final double longitude, int p_regionId)
    {
        setStationId(p_stationId);
        setName(p_name);
        setLocation(new Location(latitude, longitude));
        setRegionId(p_regionId);
    }

    public Station(final int p_stationId, final String p_name, final Location p_location)
    {
        setStationId(p_stationId);
        setName(p_name);
        setLocation(p_location);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other; data and index are not restored and stay null.
     */
    protected Station(Parcel in)
    {
        stationId = in.readInt();
        name = in.readString();
        shortName = in.readString();
        owner = in.readString();
        city = in.readString();
        timeBase = in.readInt();
        regionId = in.readInt();
        active = in.readByte() != 0;
        mapView = in.readByte() != 0;
        category = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());

        monitors = new ArrayList<>();
        in.readList(this.monitors, Monitor.class.getClassLoader());

        indexDataSet = in.readParcelable(IndexDataSet.class.getClassLoader());
        indexLatest = in.readParcelable(IndexDateEntry.class.getClassLoader());
    }

    /**
     * Copy constructor
     *
     * @param p_source source station used as template to create a new one.
     */
    public Station(final Station p_source)
    {
        this.setStationId(p_source.stationId);
        this.setName(p_source.name);
        this.setCity(p_source.city);
        this.setOwner(p_source.owner);
        // Passes true so the station's own time base is copied rather than the global default from
        // EnviApi.
        this.setTimeBase(p_source.getTimeBase(true));
        this.setRegionId(p_source.regionId);
        this.setActive(p_source.getActive());
        this.setIsMapView(p_source.getIsMapView());
        this.setLocation(p_source.getLocation());
        this.setMonitors(p_source.monitors);
        this.setCategory(p_source.category);
        this.setShortName(p_source.shortName);

        // Replaces the list reference taken from the source above with a new list of Monitor
        // objects built from the source's, so adding or removing monitors on one station leaves
        // the other's list unchanged.
        this.monitors = new ArrayList<>();

        for(final Monitor l_monitor : p_source.getMonitors())
        {
            this.monitors.add(new Monitor(l_monitor));
        }
        // indexLatest is shared by reference, and indexDataSet is not carried over at all.
        this.setIndexLatest(p_source.getIndexLatest());

        data = new Data(this);
        index = new Index(this);
    }

    /**
     * Sends an asynchronous request for all stations; the listener receives the list on success
     * and null on an HTTP error, an empty body or a network failure, so callers must handle null.
     */
    public static void getStations(final StationsReceivedListener p_stationsReceivedListener)
    {
        Call<List<Station>> stations = ApiClient.getApi().getStations(true, EnviApi.getUnitConvertionIds());

        stations.enqueue(new Callback<List<Station>>()
        {
            @Override
            public void onResponse(Call<List<Station>> call, Response<List<Station>> response)
            {
                if(response.isSuccessful())
                {
                    if(response.body() != null)
                    {
                        final List<Station> l_stations = response.body();

                        p_stationsReceivedListener.onStationsReceivedListener(l_stations);
                    }
                    else
                    {
                        p_stationsReceivedListener.onStationsReceivedListener(null);
                    }
                }
                else
                {
                    LogUtil.e("getStations NotSuccessful " + call.request().url() + " " +  response.code() + "-" + response.message() + " " + response.errorBody());
                    p_stationsReceivedListener.onStationsReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<List<Station>> call, Throwable t)
            {
                LogUtil.e("getStations " + t.getMessage() + " " + call.request().url() + " " +  t.toString());
                t.printStackTrace();
                p_stationsReceivedListener.onStationsReceivedListener(null);
            }
        });
    }

    /**
     * Same flow as getStations for one station id; the listener gets null on every failure path.
     */
    public static void getStation(final int p_stationId, final StationReceivedListener p_stationReceivedListener)
    {
        Call<Station> station = ApiClient.getApi().getStation(p_stationId, true, EnviApi.getUnitConvertionIds());

        station.enqueue(new Callback<Station>()
        {
            @Override
            public void onResponse(Call<Station> call, Response<Station> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body() != null)
                    {
                        final Station l_station = response.body();

                        p_stationReceivedListener.onStationReceivedListener(l_station);
                    }
                    else
                    {
                        p_stationReceivedListener.onStationReceivedListener(null);
                    }
                }
                else
                {
                    LogUtil.e("getStation NotSuccessful " + call.request().url() + " " +  response.code() + "-" + response.message() + " " + response.errorBody());
                    p_stationReceivedListener.onStationReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Station> call, Throwable t)
            {
                LogUtil.e("getStation " + t.getMessage() + " " + call.request().url() + " " +  t.toString());
                t.printStackTrace();
                p_stationReceivedListener.onStationReceivedListener(null);
            }
        });
    }

    /**
     * Concatenates each region's stations in region order; a station listed in two regions appears
     * twice.
     */
    public static List<Station> getStationsFromRegions(final List<Region> p_regions)
    {
        final List<Station> ll_stationsList = new ArrayList<>();//result

        for(final Region l_region : p_regions)
        {
            ll_stationsList.addAll(l_region.getStationsList());//merge stations
        }

        return ll_stationsList;
    }

    /**
     * With a null region id this searches all regions. Otherwise it searches only regions whose id
     * equals p_optionalRegionId, returning the first station with a matching id, or null.
     */
    public static Station getStationFromRegionsList(final List<Region> p_regionsList, final Integer p_optionalRegionId, final Integer p_stationId)
    {
        if(p_optionalRegionId == null)
        {
            return Station.getStationFromRegionsList(p_regionsList, p_stationId);
        }
        else
        {
            for(final Region l_region : p_regionsList)
            {
                if(l_region.getRegionId().equals(p_optionalRegionId))//check  OPTIONAL region id
                {
                    for(final Station l_station : l_region.getStationsList())
                    {
                        if(l_station.getStationId().equals(p_stationId))//check station id
                        {
                            return l_station;
                        }
                    }
                }
            }
        }
        return null;//not found
    }

    /**
     * Returns the first station with the id across all regions in list order, or null.
     */
    public static Station getStationFromRegionsList(final List<Region> p_regionsList, final Integer p_stationId)
    {
        for(final Region l_region : p_regionsList)
        {
            for(final Station l_station : l_region.getStationsList())
            {
                if(l_station.getStationId().equals(p_stationId))
                {
                    return l_station;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list of the stations whose region id equals p_regionId, in input order; it is
     * empty when none match.
     */
    public static List<Station> getStationsByRegionId(final List<Station> p_stations, int p_regionId)
    {
        final List<Station> stations = new ArrayList<>();

        for(final Station l_station : p_stations)
        {
            if (p_regionId == l_station.getRegionId())
            {
                stations.add(l_station);
            }
        }
        return stations;
    }

    /**
     * Returns the first station of the first region that has any, or null when every region is
     * empty or the list is empty.
     */
    public static Station getStationSpecificFromRegionsList(final List<Region> p_regionsList)
    {
        for(final Region l_region : p_regionsList)
        {
            for(final Station l_station : l_region.getStationsList())
            {
                return l_station;
            }
        }
        return null;
    }

    /**
     * Empties each monitor's value and running-average lists in place, drops the station's index
     * data set and returns the same station for chaining.
     */
    public static Station clearMonitorsValuesList(final Station p_station)
    {
        for(final Monitor l_monitor : p_station.getMonitors())
        {
            if((l_monitor.getMonitorValuesList() != null) && (l_monitor.getMonitorValuesList().size() > 0))
            {
                l_monitor.getMonitorValuesList().clear();
            }
            if((l_monitor.getMonitorValuesListRunningAvg() != null && l_monitor.getMonitorValuesListRunningAvg().size() > 0))
            {
                l_monitor.getMonitorValuesListRunningAvg().clear();
            }
            if(p_station.indexDataSet != null)
            {
                p_station.indexDataSet = null;
            }
        }

        return p_station;
    }

    /**
     * Converts each monitor in place from the station's own time base, ignoring the global
     * default, to p_timeBase minutes; a null target means 60. Returns the same station.
     */
    public static Station convertStationToXMinuteTimeBase(final Station p_station, Integer p_timeBase)
    {
        if(p_timeBase == null) p_timeBase = 60;//default one hour

        for(final Monitor l_monitor : p_station.getMonitors())
        {
            Monitor.convertMonitorToXMinuteTimeBase(l_monitor, p_timeBase, p_station.getTimeBase(true));
        }
        return p_station;
    }



    /**
     * Moves one monitor, or one latest index value, to the front of its list with a single swap,
     * so only the displaced item changes place. A null p_isIndex selects the monitor list.
     */
    private Station sortMonitors(int p_pollId, Boolean p_isIndex)
    {
        if (p_isIndex == null)
        {
            p_isIndex = false;
        }

        if (!p_isIndex)
        {
            // For 19 the monitor for 20 is placed first at slot 1, then 19 goes to slot 0.
            // Example: ids [5, 20, 19]: the call for 20 swaps 1 with 1, which changes nothing,
            // then 19 swaps 0 with 2, giving [19, 20, 5].
            if (p_pollId == 19)
            {
                sortMonitors(20, false);
            }

            // index ends at the list size when no monitor matches, and Collections.swap then
            // throws IndexOutOfBoundsException; callers must pass a pollutant the station has. The
            // index branch below behaves the same way.
            int index = 0;
            for (Monitor monitor : getMonitors()) {
                if (monitor.getPollutantId().equals(p_pollId)) {
                   break;
                }
                index++;
            }

            if (index != 0) {
                // Id 20 goes to slot 1, right behind the slot that 19 takes.
                if (p_pollId == 20 && getMonitors().size() >= 2) {
                    Collections.swap(getMonitors(), 1, index);
                } else {
                    Collections.swap(getMonitors(), 0, index);
                }
            }

        } else {
            // 321 stands for the worst index
            if (p_pollId != Const.Pollutants.IndexKlali) {
                // Index values are keyed by plain pollutant id, so the index poll id is mapped to
                // one first.
                int pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(p_pollId);
                int index = 0;
                for (IndexValue indexValue : getIndexLatest().getIndexes()) {
                    if (indexValue.getPollutantId() == pollutantId) {
                        break;
                    }
                    index++;
                }

                if (index != 0) {
                    Collections.swap(getIndexLatest().getIndexes(), 0, index);
                }
            } else {
                // For the worst index the target is whichever pollutant currently has the worst
                // value; getIndexLatest must be non-null on this branch.
                int pollutantId = getIndexLatest().getWorstIndex().getPollutantId();
                int index = 0;
                for (IndexValue indexValue : getIndexLatest().getIndexes()) {
                    if (indexValue.getPollutantId() == pollutantId) {
                        break;
                    }
                    index++;
                }

                if (index != 0) {
                    Collections.swap(getIndexLatest().getIndexes(), 0, index);
                }
            }
        }

        return this;
    }

    /**
     * Sorts the latest index values and the monitors with comparators that put p_pollIdToBeFirst
     * first and then follow p_pollIds. When the first id is an index pollutant and index values
     * exist, the ids are first translated to pollutant ids. p_pollIds is rewritten in place, so it
     * must be mutable, and callers see the translated ids afterwards.
     */
    public void sortMonitorsByPollIdsList(Integer p_pollIdToBeFirst,  final List<Integer> p_pollIds)
    {
        if(this.getMonitors() == null) return;

        if(PollutantUtils.isIndexPollutant(p_pollIdToBeFirst) && this.getIndexLatest() != null && this.getIndexLatest().getIndexes() != null)
        {
            p_pollIdToBeFirst = PollutantUtils.getPollutantIdFromIndexPollId(p_pollIdToBeFirst);

            // 321 stands for the worst index
            if(p_pollIdToBeFirst != null && p_pollIdToBeFirst.equals(Const.Pollutants.IndexKlali))
            {
                // A worst-index request becomes the pollutant of the current worst index value.
                p_pollIdToBeFirst = this.getIndexLatest().getWorstIndex().getPollutantId();
            }

            final int l_len = p_pollIds.size();
            for(int l_i = 0; l_i < l_len; ++l_i)
            {
                if(PollutantUtils.isIndexPollutant(p_pollIds.get(l_i)))
                {
                    p_pollIds.set(l_i, PollutantUtils.getPollutantIdFromIndexPollId(p_pollIds.get(l_i)));
                }
            }

            if (this.getIndexLatest() != null) this.getIndexLatest().getIndexes();
        }
        else
        {
            this.getMonitors();
        }

        if(this.getIndexLatest() != null && this.getIndexLatest().getIndexes() != null)
        {
            // The index comparator gets its own copy of the id list, while the monitor comparator
            // gets p_pollIds itself.
            Collections.sort(this.getIndexLatest().getIndexes(), new SortIndexMonitorsByPollIdsList(p_pollIdToBeFirst, new ArrayList<>(p_pollIds)));
        }

        if(this.getMonitors() != null)
        {
            Collections.sort(this.getMonitors(), new SortMonitorsByPollIdsList(p_pollIdToBeFirst, p_pollIds));
        }
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry p_index) {
        this.indexLatest = p_index;
    }

    /**
     * Requires the active flag and a non-empty location; a non-null station must have a non-null
     * location, because isEmpty is called on it without a check.
     */
    public static boolean isStationGoodToShow(final Station p_station)
    {
        return p_station != null && p_station.getActive() && !p_station.getLocation().isEmpty();
    }

    public boolean isStationGoodToShow()
    {
        return isStationGoodToShow(this);
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(final Integer p_stationId) {
        this.stationId = p_stationId;
    }

    /**
     * Removes every "Station" and " - Cont" and stores the result back, so the field changes on
     * the first read. Example: a JSON name "Station North - Cont" becomes " North", keeping the
     * leading space.
     */
    public String getName()
    {
        if(name == null || name.equals("")) return "";
        name = name.replace("Station", "");
        name = name.replace(" - Cont", "");

        return name;
    }

    /**
     * Null or empty input stores an empty string; otherwise every "Station" and then every "Cont"
     * is removed.
     */
    public void setName(final String p_name) {
        if(p_name == null || p_name.equals(""))
        {
            this.name = "";
            return;
        }
        this.name = p_name.replace("Station", "");
        this.name = this.name.replace("Cont", "");
    }

    public void setCity(final String p_city)
    {
        if(p_city == null || p_city.equals("")){
            this.city = "";
            return;
        }
        this.city = p_city;
    }

    public String getCity() {
        if(city == null || city.equals("")) return "";
        return city;
    }

    /**
     * Returns an empty string if either city or name is missing, otherwise "city, name" built from
     * the fields as stored.
     */
    public String getTitle()
    {
        if(city == null || city.equals("")) return "";
        if(name == null || name.equals("")) return "";
        return (this.city + ", " + this.name);
    }

    public String getShortName() {
        if(shortName == null || shortName.equals("")) return "";
        return shortName;
    }

    public void setShortName(final String p_shortName) {
        if(p_shortName == null || p_shortName.equals("")){
            this.shortName = "";
            return;
        }
        this.shortName = p_shortName;
    }

    /**
     * Example: with a global default of 60, a station base of 10 gives 60 and 120 gives 120;
     * passing true, or a default of -1, always gives the station's own value.
     */
    public Integer getTimeBase(final Boolean p_ignoreDefaultDataTimeBase)
    {
        if(p_ignoreDefaultDataTimeBase || EnviApi.getDefaultDataTimeBase() == -1)//if no default timebase set return station timebase
        {
            return timeBase;
        }
        else if (timeBase > EnviApi.getDefaultDataTimeBase())
        {
            return timeBase;
        }
        return EnviApi.getDefaultDataTimeBase();//if a default time base is set return it when it is not smaller than the station one
    }

    /**
     * Example: with a range of 180, a time base of 240 gives 480 and a time base of 60 gives 180.
     */
    public Integer getOldStationRangeWithTimeBaseCheckMinutes()
    {
        Integer oldStationRangeMinutes = EnviApi.getOldStationRangeMinutes();
        if (timeBase >= oldStationRangeMinutes)
        {
            return (timeBase * 2);
        }
        return oldStationRangeMinutes;
    }

    public void setTimeBase(final Integer p_timeBase) {
        this.timeBase = p_timeBase;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean p_active) {
        this.active = p_active;
    }

    public Boolean getIsMapView() {
        return mapView;
    }

    public void setIsMapView(final Boolean p_isMapView) {
        this.mapView = p_isMapView;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Null is stored as the marker "not received"; an empty string is kept as it is.
     */
    public void setOwner(final String owner) {
        if(owner == null)
        {
            this.owner = "not received";
            return;
        }
        this.owner = owner;
    }

    /**
     * Returns the live list, so changes made by callers alter the station.
     */
    public List<Monitor> getMonitors() {
        return monitors;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setMonitors(final List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int p_regionId)
    {
        this.regionId = p_regionId;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getCategory()
    {
        return category;
    }

    @Override
    public String toString()
    {
        return "[" + this.stationId + "]" + this.name;
    }

    /**
     * Returns the first monitor for this pollutant that is both active and shown on the map, or
     * null; inactive or hidden matches are skipped.
     */
    public Monitor getMonitorByPollutantId(final int p_pollutantId)
    {
        if(this.monitors == null) return null;

        for(final Monitor l_monitor : this.monitors)
        {
            if(l_monitor.getPollutantId() == p_pollutantId && l_monitor.isActive() && l_monitor.getMapDisplay())
            {
                return l_monitor;
            }
        }

        return null;
    }

    /**
     * Some pollutant ids are served by the monitor of another pollutant id;
     * those are redirected, all others use the normal getMonitorByPollutantId behaviour.
     * @param p_pollutantId PollId
     * @param p_fake not used
     * @return the matching active monitor or null
     */
    public Monitor getMonitorByPollutantId(final int p_pollutantId, final Boolean p_fake)
    {
        if(this.monitors == null) return null;

        // Each listed id is redirected to one target id, and the target's monitor must still pass
        // the active and map-display checks.
        if(p_pollutantId == 61 || p_pollutantId == 62 || p_pollutantId == 67)
        {
            return getMonitorByPollutantId(65);
        }
        else if(p_pollutantId == 68 || p_pollutantId == 69)
        {
            return getMonitorByPollutantId(73);
        }
        else if(p_pollutantId == 74 || p_pollutantId == 75)
        {
            return getMonitorByPollutantId(76);
        }
        return getMonitorByPollutantId(p_pollutantId);
    }

    /**
     * Searches stations in list order and returns the first eligible monitor for the pollutant, or
     * null.
     */
    public static Monitor getMonitorByPollutantId(final List<Station> p_stations, final int p_pollutantId)
    {
        for(final Station l_station : p_stations)
        {
            final Monitor l_monitor = l_station.getMonitorByPollutantId(p_pollutantId);
            if(l_monitor != null)
            {
                return l_monitor;
            }
        }
        return null;
    }

    /**
     * Matches on channel id alone, with no active or map-display filter; monitors must not be null
     * here.
     */
    public Monitor getMonitorByChannelId(final int p_channelId)
    {
        for(final Monitor l_monitor : monitors)
        {
            if(l_monitor.getChannelId() == p_channelId)
            {
                return l_monitor;
            }
        }
        return null;
    }

    /**
     * Compares the given id directly with each index value's pollutant id, without the
     * index-to-pollutant translation that getIndexByPollutantId does.
     */
    public IndexValue getIndexMonitorByPollutantId(final int p_pollutantId)
    {
        if(getIndexLatest() != null && getIndexLatest().getIndexes() != null)
        {
            for(final IndexValue l_indexMonitor : getIndexLatest().getIndexes())
            {
                if(l_indexMonitor.getPollutantId().equals(p_pollutantId))
                {
                    return l_indexMonitor;
                }
            }
        }
        return null;
    }

    /**
     * Takes an index poll id. The worst-index id returns the worst value directly; any other id is
     * translated to its pollutant id before the search. Returns null when no latest index exists
     * or nothing matches.
     */
    public IndexValue getIndexByPollutantId(final Integer p_pollutantId)
    {
        // 321 stands for the worst index
        if (p_pollutantId == Const.Pollutants.IndexKlali && getIndexLatest() != null)
        {
            return getIndexLatest().getWorstIndex();
        }

        final Integer l_targetPollId = PollutantUtils.getPollutantIdFromIndexPollId(p_pollutantId);

        if(getIndexLatest() != null)
        {
            for(final IndexValue l_monitor : this.getIndexLatest().getIndexes())
            {
                if(l_monitor.getPollutantId().equals(l_targetPollId))
                {
                    return l_monitor;
                }
            }
        }
        return null;
    }

    /**
     * Orders two stations by their distance in metres from this station.
     */
    public int compare(final Station p_pointFrom, final Station p_pointTo)
    {
        // Returns a negative value when p_pointFrom is nearer, a positive one when p_pointTo is
        // nearer and zero on a tie; all three stations need a location.
        final double l_latA = p_pointFrom.location.getLatitude();
        final double l_lngA = p_pointFrom.location.getLongitude();
        final double l_latB = p_pointTo.location.getLatitude();
        final double l_lngB = p_pointTo.location.getLongitude();

        final double l_distLatA = location.getLatitude();
        final double l_distLngA = location.getLongitude();

        final double l_aDist = distance(l_distLatA, l_distLngA, l_latA, l_lngA);
        final double l_bDist = distance(l_distLatA, l_distLngA, l_latB, l_lngB);

        return Double.compare(l_aDist, l_bDist);
    }

    /**
     * Haversine great-circle distance in metres for degree inputs, on a sphere of radius 6371000
     * m. Example: (0,0) to (0,1) gives 6371000 * pi / 180, about 111195 m.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        //Haversine formula to implement a distance function
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);
        double earthRadius = 6371000; //meters
        double dLat = lat2 - lat1;
        double dLng = lon2 - lon1;
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(lat1) * Math.cos(lat2) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return earthRadius * c;
    }

    /**
     * Gives the same haversine result as distance, computed with atan2; both stations need a
     * location.
     */
    public double getDistance(Station targetStation)
    {
        //Haversine formula to implement a distance function
        double lat1 = this.location.getLatitude();
        double lon1 = this.location.getLongitude();
        double lat2 = targetStation.location.getLatitude();
        double lon2 = targetStation.location.getLongitude();

        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians((lat2-lat1));
        double dLon = Math.toRadians((lon2-lon1));

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +	Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = earthRadius * c;

        return d;
    }

    /**
     * Sorts p_stations itself, nearest first from the reference station's position, then returns a
     * subList view of its first p_count entries that reflects later changes to that list. A count
     * above the size is clamped, so 5 with 3 stations returns all 3; a negative count makes
     * subList throw.
     */
    public static List<Station> getClosestStationsSortedByDistance(final Station p_refStation, final List<Station> p_stations, final int p_count)
    {
        final android.location.Location l_loc1 = new android.location.Location("myLocation");

        l_loc1.setLatitude(p_refStation.getLocation().getLatitude());
        l_loc1.setLongitude(p_refStation.getLocation().getLongitude());

        Collections.sort(p_stations, StationsComparatorFactory.getLOCATION_CLOSEST_SORT_StationsComparator(l_loc1));

        return p_stations.subList(0, Math.min(p_count, p_stations.size()));//get limit first stations
    }

    //Getter and Setter
    public Location getLocation() {
        return location;
    }
    public void setLocation(final Location p_location) {
        this.location = p_location;
    }

    /**
     * Object.clone copies every field by reference, including location, the index fields, data and
     * index; only the monitor list is replaced by a new list of cloned monitors. Returns null if
     * cloning is refused.
     */
    @Override
    public Station clone()
    {
        try
        {
            final Station l_stationClone = (Station) super.clone();
            l_stationClone.setMonitors(new ArrayList<>());

            for (final Monitor l_monitor : this.getMonitors())
            {
                l_stationClone.getMonitors().add(l_monitor.clone());
            }

            return l_stationClone;
        }
        catch (final CloneNotSupportedException p_e)
        {
            p_e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stationId);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(owner);
        dest.writeString(city);
        dest.writeInt(timeBase);
        dest.writeInt(regionId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (mapView ? 1 : 0));
        dest.writeString(category);
        dest.writeParcelable(location, flags);
        dest.writeList(monitors);
        dest.writeParcelable(indexDataSet, flags);
        dest.writeParcelable(indexLatest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Callback for getStations; the argument is null on any failure.
     */
    public interface StationsReceivedListener
    {
        void onStationsReceivedListener(final List<Station> p_stations);
    }

    /**
     * Callback for getStation; a null argument signals any failure.
     */
    public interface StationReceivedListener
    {
        void onStationReceivedListener(final Station p_station);
    }

    /**
     * Sets data to null on the station being serialized, a change that remains after the call,
     * then lets the context serialize it.
     */
    @Override
    public JsonElement serialize(Station src, Type typeOfSrc, JsonSerializationContext context) {
        src.data = null;
        return context.serialize(src);
    }
}
