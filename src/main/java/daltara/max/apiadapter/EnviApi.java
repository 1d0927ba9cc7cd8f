/*
 * Keeps the adapter's configuration in static fields that other code reads through the static
 * getters, so there is one shared setting per process. The constructor and init both write those
 * same statics, so creating an EnviApi overwrites the configuration for every caller instead of
 * holding its own copy. Three setters replace null with a default (3, 60 and -1); the others store
 * null as given. Station comparators copy the old-station range when they are built, so set the
 * configuration before creating them.
 */
package daltara.max.apiadapter;

import daltara.max.apiadapter.security.AuthHeader;

public final class EnviApi {
    private static String version = "1.0.35";
    private static String apiEndpoint;
    private static String dataSource;
    private static AuthHeader authHeader;
    private static String flavor;

    /**
     * Starts at -1, but setDefaultDataTimeBase, including the call made through init, always
     * stores a non-null value, and 60 when passed null.
     */
    private static Integer defaultDataTimeBase = 1 * -1;

    private static Integer oldStationRangeMinutes = 3; // minutes between now and the station timestamp before the station counts as old

    /**
     * Unlike the other integer setters, setHoursBackLatestData_IndexStation passes null through
     * unchanged.
     */
    private static Integer hoursBackLatestData_IndexStation = 1 * 8760; // 365 days
    private static Integer unitConvertionIds = -1; // -1 --> no conversion

    // Initialization
    public EnviApi(String apiEndpoint, AuthHeader authHeader, String dataSource, String flavor, Integer oldStationRange) {
        // The constructor leaves the data time base, hours back and unit conversion untouched, so
        // they keep whatever init or the initial values set.
        setApiEndpoint(apiEndpoint);
        setCredentials(authHeader);
        setDataSource(dataSource);
        setFlavor(flavor);
        setOldStationRangeMinutes(oldStationRange);
    }

    /**
     * A null for the data time base, old-station range or unit conversion selects that setting's
     * default, while a null hours value is stored as null.
     */
    public static void init(String apiEndpoint, AuthHeader authHeader, String dataSource, String flavor, Integer hoursBackLatestData_IndexStation, Integer defaultDataTimeBaseIn, Integer oldStationRangeMinutesIn, Integer unitConvert) {
        setApiEndpoint(apiEndpoint);
        setCredentials(authHeader);
        setDataSource(dataSource);
        setFlavor(flavor);
        setHoursBackLatestData_IndexStation(hoursBackLatestData_IndexStation);
        setDefaultDataTimeBase(defaultDataTimeBaseIn);
        setOldStationRangeMinutes(oldStationRangeMinutesIn);
        setUnitConvertionIds(unitConvert);
    }

    public static String getAdapterVersion() {
        return EnviApi.version;
    }

    // Adapter environment parameters
    public static String getApiEndpoint() {
        return EnviApi.apiEndpoint;
    }

    public static String getDataSource() {
        return EnviApi.dataSource;
    }

    public static AuthHeader getAuthHeader() {
        return EnviApi.authHeader;
    }

    public static void setDataSource(String dataSource) {
        EnviApi.dataSource = dataSource;
    }

    public static void setApiEndpoint(String apiEndpoint) {
        EnviApi.apiEndpoint = apiEndpoint;
    }

    public static void setCredentialsBasic(String username, String password) {
        EnviApi.authHeader = new AuthHeader(username, password);
    }

    public static void setCredentialsToken(String token) {
        // Reuses the two-argument AuthHeader constructor with the token in the first position, so
        // token and basic credentials share one type.
        EnviApi.authHeader = new AuthHeader(token, "");
    }

    public static void setCredentials(AuthHeader authHeader) {
        EnviApi.authHeader = authHeader;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static void setFlavor(String flavor) {
        EnviApi.flavor = flavor;
    }

    public static Integer getOldStationRangeMinutes() {
        return oldStationRangeMinutes;
    }

    public static void setOldStationRangeMinutes(Integer oldStationRangeMinutes) {
        // Null restores the initial 3 minutes, so getOldStationRangeMinutes never returns null.
        EnviApi.oldStationRangeMinutes = (oldStationRangeMinutes == null) ? 3 : oldStationRangeMinutes;
    }

    public static Integer getHoursBackLatestData_IndexStation() {
        return hoursBackLatestData_IndexStation;
    }

    public static void setHoursBackLatestData_IndexStation(Integer _HoursBackLatestData_IndexStation) {
        hoursBackLatestData_IndexStation = _HoursBackLatestData_IndexStation;
    }

    public static Integer getDefaultDataTimeBase() {
        return defaultDataTimeBase;
    }

    public static void setDefaultDataTimeBase(Integer _defaultDataTimeBase) {
        defaultDataTimeBase = (_defaultDataTimeBase == null) ? 60 : _defaultDataTimeBase;
    }

    public static Integer getUnitConvertionIds() {
        return unitConvertionIds;
    }

    public static void setUnitConvertionIds(Integer v) {
        unitConvertionIds = (v == null) ? -1 : v;
    }
}
