/*
 * Collects the service's fixed values: string paths and keys, integer codes for pollutants, view
 * and format types, and a few lookup helpers built on them. Most members are compile-time
 * constants grouped in nested static classes. The helpers switch over or scan those ids, for
 * example mapping the four map-forecast ids to directory paths or finding a forecast enum constant
 * by its numeric id. Pollutants also holds six public mutable lists that its static initializer
 * fills once when that class loads, so a first call to a reader such as isMeteorologyPollId
 * already sees them filled.
 */
package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.ExceptionMy.ForecastTargetTypeNotExist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Holds all service constants</p>
 */
public class Const {

    public static final String Log = "DaltaraApiAdapterMax";

    /**
     * Declared as float, and -9999 is exactly representable as a float, so comparing it with ==
     * against the int constants of the same value in this class (RAIN_3H, FloodsRecord and the two
     * EC forecast enum ids) is true after widening.
     */
    public static final float InvalidValue = -9999;

    /**
     * Holds the same number, 321, as Pollutants.IndexKlali, so the two cannot be told apart by
     * value alone.
     */
    public static final int DailyEndPrefix = 321;

    /**
     * Relative paths that start with a slash; RainEC has the same text as Api.Url.Stations, and
     * Regions has the same text as Api.Url.Regions. The two helpers below only ever return the
     * four map-forecast paths.
     */
    public static final class FtpApi {
        public static final String Regions = "/regions";
        public static final String RainEC = "/stations";
        public static final String Flow = "/Flow";
        public static final String RainGFSAcc = "/RainGFSAcc";
        public static final String RainECAcc = "/RainEcAcc";
        public static final String FlowMaxEC = "/MaxFlowEC";
        public static final String FlowMaxGFS = "/MaxFlowGFS";

        /**
         * Returns true only for the two flow map ids, 901 and 902, and false for everything else,
         * including the rain map ids 910 and 911 that getDirNameByPollId does resolve. For
         * example, isKml(910) is false while getDirNameByPollId(910) gives RainGFSAcc. The result
         * is a boxed Boolean but is never null.
         */
        public static Boolean isKml(int pollId) {
            Boolean res = false;
            switch (pollId) {
                case Pollutants.FloodsFlowMapForecastGFSMax:
                case Pollutants.FloodsFlowMapForecastECMax:
                    res = true;
                    break;
            }
            return res;
        }

        /**
         * Maps each of the four map-forecast pollutant ids to its path constant: 901 to
         * FlowMaxGFS, 902 to FlowMaxEC, 910 to RainGFSAcc and 911 to RainECAcc. Any other id,
         * including the plain flow forecast ids such as 62 or 69, falls to the default branch and
         * gets an empty string rather than an exception, so callers must check for that result
         * themselves.
         */
        public static String getDirNameByPollId(int pollId) {
            switch (pollId) {
                case Pollutants.FloodsFlowMapForecastGFSMax:
                    return Const.FtpApi.FlowMaxGFS;

                case Pollutants.FloodsFlowMapForecastECMax:
                    return Const.FtpApi.FlowMaxEC;

                case Pollutants.FloodsRainMapForecastECAcc:
                    return Const.FtpApi.RainECAcc;

                case Pollutants.FloodsRainMapForecastGFSAcc:
                    return Const.FtpApi.RainGFSAcc;

                default:
                    return "";
            }
        }
    }

    public static final class Api {
        public static final int DB_VERSION = 1;
        public static final String DB_NAME = ".db";

        /**
         * Three distinct selector codes, 101 to 103, so a switch over them needs no shared
         * branches.
         */
        public static final int AUTH_HEADER_TYPE_TEMPORARY_TOKEN = 101;
        public static final int AUTH_HEADER_TYPE_USER_PASSWORD = 102;
        public static final int AUTH_HEADER_TYPE_CONST_TOKEN = 103;

        /**
         * Every path constant starts with a slash, so it can be appended straight after the Api
         * base. Json, LatestValue and IndexFast are key=value query fragments that carry no
         * leading question mark or ampersand, so the caller must supply the separator.
         */
        public static final class Url {
            public static final String Api = "https://www.svivaaqm.net/api";
            public static final String Stations = "/stations";
            public static final String Regions = "/regions";
            public static final String Index = "/index";
            public static final String Advisory = "/advisory";
            public static final String Floods = "/Floods";
            public static final String Kml = "/kml";
            public static final String Messages = "/Messages";
            public static final String Json = "type=json";
            public static final String Factors = "/Factors";

            public static final String LatestValue = "getLatestValue=true";
            public static final String IndexFast = "index=fast";
        }

        public static final class Keys {
            public static final String KeyStartDate = "KeyStartDate";
            public static final String KeyEndDate = "KeyEndDate";
        }

        /**
         * Each value is the exact text of its own field name, so the key for a field can be read
         * off its name.
         */
        public static final class User {
            public static final String UserName = "UserName";
            public static final String UserPass = "UserPass";
            public static final String BirthDate = "BirthDate";
            public static final String IsManager = "IsManager";
            public static final String UserFirstName = "UserFirstName";
            public static final String UserLastName = "UserLastName";
            public static final String UserId = "UserId";
            public static final String UserAdres = "UserAdres";
            public static final String AddedTracks = "AddedTracks";
            public static final String IsUserLoggedIn = "IsUserLoggedIn";
            public static final String UserLogin = "UserLogin";
            public static final String UserLoginKey = "UserLoginKey";
            public static final String UserLoginFailed = "UserLoginFailed";
            public static final String UserLoginRequestTimeout = "UserLoginRequestTimeout";
            public static final String IsUserClickedRememberMe = "IsUserClickedRememberMe";
            public static final String UserCredentials = "UserCredentials";
            public static final String UserEmail = "UserEmail";
            public static final String UserPhone = "UserPhone";
        }

        /**
         * Status numbers as used in HTTP. All five are distinct, so they can serve as separate
         * case labels, and the 401 here has the same value as HttpErrors.UNAUTHORIZED.
         */
        public static final class Errors {
            public static final int UserLoginErrorResponseUnauthorized = 401;
            public static final int UserLoginErrorResponseNoContent = 204;
            public static final int UserLoginErrorResponseBadRequest = 400;
            public static final int UserLoginErrorResponseRequestTimeout = 408;
            public static final int UserLoginErrorNullResponse = 404;
        }

        public static final class Success {
            public static final int UserLoginSuccess = 200;
        }

        /**
         * Key strings are case sensitive. Most here are lower camel case, but StationTarget starts
         * with a capital, so it does not follow the same pattern as the others.
         */
        public static final class Station {
            public static final String Name = "name";
            public static final String RegionId = "regionId";
            public static final String Location = "location";
            public static final String StationId = "stationId";
            public static final String Active = "active";
            public static final String Monitors = "monitors";
            public static final String Owner = "owner";
            public static final String TimeBase = "timebase";
            public static final String StationTarget = "StationTarget";
        }

        public static final class Region {
            public static final String Name = "name";
            public static final String Stations = "stations";
            public static final String RegionId = "regionId";
        }

        public static final class Advisory {
            public static final String Id = "AdvisoryId";
            public static final String Code = "AdvisoryCode";
            public static final String Comments = "Comments";
            public static final String LevelName = "AdvisoryLevel";
            public static final String PollutantName = "AdvisoryPollutant";
            public static final String PollutantId = "pollutantId";
            public static final String DateStart = "StartDate";
            public static final String DateEnd = "EndDate";
            public static final String Country = "Country";
            public static final String Title = "Title";
        }

        /**
         * Differs from IndexValue only in letter case for several keys, such as "pollutantID"
         * against "pollutantId" and "StationID" against "StationId". Because string keys match
         * case sensitively, the two classes cannot be swapped for one another.
         */
        public static final class Index {
            public static final String Index = "Index";
            public static final String Indexes = "Indexes";
            public static final String PollutantId = "pollutantID";
            public static final String Pollutant = "Pollutant";
            public static final String DateTime = "datetime";
            public static final String StationID = "StationID";
            public static final String Value = "Value";
            public static final String Color = "color";
            public static final String Description = "description";
        }

        public static final class IndexValue {
            public static final String IndexValue = "index";
            public static final String PollutantId = "pollutantId";
            public static final String Pollutant = "pollutant";
            public static final String DateTime = "datetime";
            public static final String StationID = "StationId";
            public static final String Value = "value";
            public static final String Color = "color";
            public static final String Description = "description";
            public static final String IndexTimeBase = "PollutantTimeBase";
        }

        public static final class IndexDateEntry {
            public static final String DateTime = "datetime";
            public static final String Indexes = "indexes";
        }

        /**
         * The IndexDateEntry field here is the string "data" and shares only its name with the
         * IndexDateEntry class above.
         */
        public static final class IndexDataSet {
            public static final String IndexDateEntry = "data";
            public static final String StationId = "stationId";
            public static final String IndexType = "indexType";
        }

        public static final class Monitor {
            public static final String Name = "name";
            public static final String Alias = "alias";
            public static final String Units = "units";
            public static final String PollutantId = "pollutantId";
            public static final String ChannelId = "channelId";
            public static final String Active = "active";
            public static final String TypeId = "typeId";
        }

        /**
         * Codes run from 0 to 6 with no gaps and no duplicates.
         */
        public static final class ViewType {
            public static final int Base_Map = 0;
            public static final int Layer = 1;
            public static final int Static = 2;
            public static final int Managed = 3;
            public static final int Pollutants = 4;
            public static final int Master_Level = 5;
            public static final int Child_Level = 6;
        }

        public static final class MonitorRunningAvgValue {
            public static final String DataTime = "datetime";
            public static final String Value = "value";
            public static final String Valid = "valid";
            public static final String Status = "status";
            /**
             * The key is the literal "validPrecent", spelled as shown, so a lookup must use this
             * exact text.
             */
            public static final String ValidPrecent = "validPrecent";
        }

        /**
         * The two outer strings end with a slash so that a further path segment can be appended
         * directly. The nested classes of the same names hold keys without that slash.
         */
        public static final class Floods {

            public static final String Probability = "Probability/";
            public static final String ModelTime = "ModelTime/";

            public static final class Probability {
                public static final String Probability = "Probability";
            }

            public static final class ModelTime {
                public static final String dateTime = "datetime";
            }
        }

        /**
         * SourceType, FormatType, LayerType and LegendType each number their members from 0 upward
         * with no gaps within the class. Values repeat across classes, so an int alone does not
         * say which class it came from.
         */
        public static final class SourceType {
            public static final int Service = 0;
            public static final int File = 1;
            public static final int Api = 2;
        }

        public static final class FormatType {
            public static final int ZXY = 0;
            public static final int WMS = 1;
            public static final int WFS = 2;
            public static final int GeoJson = 3;
            public static final int Forcast = 4;
            public static final int DaltaraIndex = 5;
            public static final int Station = 6;
        }

        public static final class LayerType {
            public static final int Image = 0;
            public static final int Feature = 1;
        }

        public static final class LegendType {
            public static final int Image = 0;
            public static final int Auto = 1;
            public static final int Manual = 2;
        }

        /**
         * Pairs a short label with a numeric id. Most of the ids match a Pollutants constant, for
         * example Temp_3H with TEMP 15, RainAccumulative with RAIN_ACCUMULATIVE_mectaber 53 and
         * Cloud_Cover with 84.
         */
        public enum ForecastTargetTypeEnum {
            Temp_3H("Temp", 15),
            Rain_3H("Rain", 37),
            PENMAN_EVAPORATION_etadut_3H("Etp", 51),
            RH_lahut("Rh", 18),
            WD("WD", 20),
            WS("WS", 19),
            WS_GUST_UPPER_mashav("Ws_Gust", 58),
            HeatLoad_omesHom("Hi", 50),
            HEAT_LOAD_COW("THi", 48),
            GSR_solar("Net_Radiation", 38),
            Cloud_Cover("TOTAL_CLOUD_COVER", 84),
            Wet_Hours_rativut("WET_HOURS", 85),
            RainAccumulative("RainAcc", 53),

            /**
             * Both EC entries carry the same id, -9999, which is also the value of
             * Pollutants.RAIN_3H. Lookup by id therefore stops at the first one declared, so
             * getForecastTargetTypeEnumByPollId(-9999) returns RainEC_3H and never
             * RainECAccumulative.
             */
            RainEC_3H("ECRain", -9999),
            RainECAccumulative("ECRainAcc", -9999);

            /**
             * Set once in the constructor and never reassigned, though the fields are not declared
             * final.
             */
            private String stringValue;
            private int intValue;

            ForecastTargetTypeEnum(String toString, int value) {
                stringValue = toString;
                intValue = value;
            }

            /**
             * Returns the label, not the constant name, so Temp_3H prints as "Temp". valueOf still
             * expects the constant name, so valueOf("Temp") would throw.
             */
            @Override
            public String toString() {
                return stringValue;
            }

            /**
             * Boxes the stored int into an Integer, and the lookup below relies on this, using
             * equals against the Integer argument.
             */
            public Integer toInt() {
                return this.intValue;
            }

            /**
             * Scans values() in declaration order and returns the first constant whose id equals
             * the argument. For example, 37 gives Rain_3H and 84 gives Cloud_Cover. An id with no
             * match, such as 57, ends in ForecastTargetTypeNotExist. A null argument matches
             * nothing and then fails with NullPointerException on intValue() while the exception
             * is being built.
             */
            public static ForecastTargetTypeEnum getForecastTargetTypeEnumByPollId(Integer pollutantId) {
                for (ForecastTargetTypeEnum ftte : ForecastTargetTypeEnum.values()) {
                    if (ftte.toInt().equals(pollutantId)) return ftte;
                }
                throw new ForecastTargetTypeNotExist(pollutantId.intValue());
            }
        }
    }


    /**
     * Numeric ids for measured and derived quantities. Ids are not all unique: 66 is used twice
     * and -9999 twice. They also overlap Const.DailyEndPrefix at 321, so code keyed on the number
     * cannot tell those constants apart.
     */
    public static final class Pollutants {


        public final static int pollutentsIdesss = 0;

        public final static int NO2 = 1;

        public final static int O3 = 2;

        public final static int CO = 3;

        public final static int SO2 = 4;

        public final static int TRS = 6;

        public final static int NO = 8;

        public final static int NOX = 9;

        public final static int NH3 = 10;

        public final static int H2S = 40;

        public final static int PM25 = 21;

        public final static int GSR_solar = 38;
        public final static int GSR_solar_MAX = 52;


        public final static int PM10 = 22;

        public final static int TEMP = 15;
        public final static int TEMP0_5M = 70;
        public final static int TEMP_MIN = 57;

        public final static int TEMP_MAX = 56;

        public final static int RH_lahut = 18;


        public final static int RH_lahut_MIN = 55;
        public final static int RH_lahut_MAX = 54;

        public final static int WS = 19;

        public final static int WD = 20;

        public final static int WS_GUST_UPPER_mashav = 58;

        public static final int RAIN = 37;
        /**
         * The expression 9999 * -1 is a compile-time constant, -9999, so this field can be used as
         * a case label like the others. It equals FloodsRecord and the EC forecast enum ids.
         */
        public final static int RAIN_3H = 9999 * -1;

        public final static int RAIN_ACCUMULATIVE_mectaber = 53;

        public final static int Toluene = 31;

        public final static int Ethylbenzene = 32;

        public final static int MP_Xylene = 33;

        public final static int O_Xylene = 35;

        public final static int BENZEN = 24;

        public final static int BP_lahatc = 36;

        public final static int HeatLoad_omesHom = 50;

        public final static int HEAT_LOAD_COW = 48;

        public static final int PENMAN_EVAPORATION_etadut = 51;
        public static final int PENMAN_EVAPORATION_3DAY_etadut = 63;
        public static final int PENMAN_EVAPORATION_7DAY_etadut = 64;

        public static final int COOLING_HOURS_iomi = 45;
        public static final int COOLING_HOURS_ACCUMULATIVE_mectaber_onati = 46;
        public static final int Neph = 59;

        public static final int Cloud_Cover = 84;
        public static final int Wet_Hours_rativut = 85;

        /**
         * Has the same value, 321, as Const.DailyEndPrefix.
         */
        public final static int IndexKlali = 321;

        // Floods start
        public final static int FloodsFlow = 61;
        /**
         * The GFS and EC maximum ids, 62 and 69, differ from the 901 and 902 map ids that FtpApi
         * resolves to directories. Passing 62 or 69 to getDirNameByPollId yields the empty
         * default.
         */
        public final static int FloodsFlowForecastECMax = 69;
        public static final int FloodsFlowForecastGFSMax = 62;

        public final static int FloodsFlowForecastCosmo = 77;
        public final static int FloodsFlowForecastEC = 68;
        public final static int FloodsFlowForecastEns_avgMax = 75;

        public final static int FloodsFlowForecastGFS = 67;
        public final static int FloodsFlowForecastEns_avg = 74;

        public final static int FloodsFlowLevelCosmo = 79;
        public final static int FloodsFlowLevelEns_avg = 76;
        public final static int FloodsFlowLevelEC = 73;
        public final static int FloodsFlowLevelGFS = 65;

        public final static int UNIT_STATUS = 72;

        /**
         * FloodsHeight and FloodsDepth share 66, so a switch cannot list both as case labels, and
         * a match on 66 fits either name.
         */
        public final static int FloodsHeight = 66;
        public final static int FloodsDepth = 66;
        public final static int FloodsRecord = 9999 * -1;

        /**
         * The four map ids 901, 902, 910 and 911 are the only ones FtpApi.getDirNameByPollId maps
         * to a path, and only 901 and 902 count as KML in FtpApi.isKml.
         */
        public final static int FloodsFlowMapForecastGFSMax = 901;
        public final static int FloodsFlowMapForecastECMax = 902;

        public final static int FloodsRainMapForecastGFSAcc = 910;
        public final static int FloodsRainMapForecastECAcc = 911;
        // Floods end

        public static final int FLOW = 94;
        /**
         * Together with FLOW, these ids run consecutively from 86 to 94, with no other constant in
         * this class using a value in that range.
         */
        public static final int PH = 93;
        public static final int Coliform = 92;
        public static final int Turbidity = 91;
        public static final int TSS = 90;
        public static final int P_PO4 = 89;
        public static final int N_NH4 = 88;
        public static final int COD = 87;
        public static final int BOD5 = 86;



        /**
         * Builds a new outer ArrayList on each call, holding nine groups, so a caller may add or
         * remove groups without affecting later calls. Each inner group comes from Arrays.asList,
         * which is fixed size: set works, but add or remove on a group throws
         * UnsupportedOperationException. A pollutant id appears in at most one group.
         */
        public static List<List<Integer>> getGroupRules() {
            List<List<Integer>> groups = new ArrayList<>();
            List<Integer> aggregationGroup;
            /*NO2 NO NOX*/
            aggregationGroup = Arrays.asList(Pollutants.NO, Pollutants.NO2, Pollutants.NOX);
            groups.add(aggregationGroup);

            /*PM10 PM25*/
            aggregationGroup = Arrays.asList(Pollutants.PM10, Pollutants.PM25);
            groups.add(aggregationGroup);

            /*WS WD WS_GUST_UPPER*/
            aggregationGroup = Arrays.asList(Pollutants.WS, Pollutants.WD, Pollutants.WS_GUST_UPPER_mashav);
            groups.add(aggregationGroup);

            /*TEMP TEMP0_5M TEMP_MAX TEMP_MIN*/
            aggregationGroup = Arrays.asList(Pollutants.TEMP, Pollutants.TEMP0_5M, Pollutants.TEMP_MAX, Pollutants.TEMP_MIN);
            groups.add(aggregationGroup);

            /*RH_lahut RH_lahut_MAX RH_lahut_MIN*/
            aggregationGroup = Arrays.asList(Pollutants.RH_lahut, Pollutants.RH_lahut_MAX, Pollutants.RH_lahut_MIN);
            groups.add(aggregationGroup);

            /*GSR_solar GSR_solar_MAX*/
            aggregationGroup = Arrays.asList(Pollutants.GSR_solar, Pollutants.GSR_solar_MAX);
            groups.add(aggregationGroup);

            /*RAIN RAIN_3H RAIN_ACCUMULATIVE_mectaber*/
            aggregationGroup = Arrays.asList(Pollutants.RAIN, Pollutants.RAIN_3H, Pollutants.RAIN_ACCUMULATIVE_mectaber);
            // RAIN_3H is -9999 here, so this group also matches any id equal to FloodsRecord or
            // the EC forecast enum ids.
            groups.add(aggregationGroup);

            /*COOLING_HOURS_iomi COOLING_HOURS_ACCUMULATIVE_mectaber_onati*/
            aggregationGroup = Arrays.asList(Pollutants.COOLING_HOURS_iomi, Pollutants.COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
            groups.add(aggregationGroup);

            /*PENMAN_EVAPORATION_etadut PENMAN_EVAPORATION_3DAY_etadut PENMAN_EVAPORATION_7DAY_etadut*/
            aggregationGroup = Arrays.asList(Pollutants.PENMAN_EVAPORATION_etadut, Pollutants.PENMAN_EVAPORATION_3DAY_etadut, Pollutants.PENMAN_EVAPORATION_7DAY_etadut);
            groups.add(aggregationGroup);

            return groups;
        }

        /**
         * Final only fixes the reference. These lists stay public and mutable, and they are shared
         * by every caller, so an add or clear made anywhere is seen everywhere.
         */
        public static final List<Integer> redirectMonitorList = new ArrayList<>();

        public static final List<Integer> workStatus = new ArrayList<>();

        public static final List<Integer> malfunctionStatus = new ArrayList<>();

        public static final List<Integer> testingStatus = new ArrayList<>();

        public static final List<Integer> silenceStatus = new ArrayList<>();

        /**
         * Appends seven flood flow ids without clearing first. It is private and called only from
         * the static block, so each id appears once. A second call would add every id again.
         */
        private static List<Integer> buildRedirectMonitorList() {
            redirectMonitorList.add(Pollutants.FloodsFlowForecastGFS);
            redirectMonitorList.add(Pollutants.FloodsFlowForecastGFSMax);

            redirectMonitorList.add(Pollutants.FloodsFlowForecastEC);
            redirectMonitorList.add(Pollutants.FloodsFlowForecastECMax);

            redirectMonitorList.add(Pollutants.FloodsFlowForecastEns_avg);
            redirectMonitorList.add(Pollutants.FloodsFlowForecastEns_avgMax);

            redirectMonitorList.add(Pollutants.FloodsFlow);

            return redirectMonitorList;
        }

        /**
         * The four status builders append fixed numbers that are disjoint across workStatus,
         * malfunctionStatus, testingStatus and silenceStatus, so a status value is found in at
         * most one of the lists.
         */
        private static List<Integer> buildRedirectStationsListStatusWork() {
            workStatus.add(95);
            workStatus.add(1);

            return workStatus;
        }

        private static List<Integer> buildRedirectStationsListStatusMalfunction() {
            malfunctionStatus.add(50);
            malfunctionStatus.add(0);
            malfunctionStatus.add(4);
            malfunctionStatus.add(8);

            return malfunctionStatus;
        }

        private static List<Integer> buildRedirectStationsListStatusTesting() {
            testingStatus.add(5);
            testingStatus.add(6);
            testingStatus.add(9);
            testingStatus.add(28);
            testingStatus.add(96);
            testingStatus.add(98);
            testingStatus.add(99);
            testingStatus.add(105);

            return testingStatus;
        }

        private static List<Integer> buildRedirectStationsListStatusSilence() {
            silenceStatus.add(2);
            silenceStatus.add(97);

            return silenceStatus;
        }

        /**
         * Declared above the static block on purpose. Static initializers run in textual order, so
         * this list already exists when the block calls getMeteoPollIdList. If the block were
         * moved above this line, that call would meet a null list.
         */
        public static final List<Integer> meteoPollIdList = new ArrayList<>();

        // Fill the status and monitor lists once when the class is loaded
        static {
            buildRedirectMonitorList();
            buildRedirectStationsListStatusWork();
            buildRedirectStationsListStatusMalfunction();
            buildRedirectStationsListStatusTesting();
            buildRedirectStationsListStatusSilence();
            // Called only for its side effect of filling the list; the returned reference is
            // ignored.
            getMeteoPollIdList();
        }

        /**
         * Fills the shared list once, from the static block at class load; later calls return it
         * as it is.
         */
        public static List<Integer> getMeteoPollIdList() {
            // The fill is guarded by isEmpty, so later calls add nothing. That gives eleven ids
            // after class load. If a caller clears the list, the next call refills it, but if a
            // caller adds an id, no refill happens and the extra id stays.
            if (meteoPollIdList.isEmpty()) meteoPollIdList.addAll(Arrays.asList(Pollutants.TEMP,       Pollutants.TEMP0_5M, Pollutants.HeatLoad_omesHom,
                                                 Pollutants.RH_lahut,    Pollutants.WS,       Pollutants.WD,
                                                 Pollutants.WS_GUST_UPPER_mashav,
                                                 Pollutants.BP_lahatc,
                                                 Pollutants.GSR_solar,   Pollutants.RAIN,     Pollutants.RAIN_ACCUMULATIVE_mectaber));
            return meteoPollIdList;
        }

        /**
         * Checks membership in the shared list after autoboxing the int. For example, 15 (TEMP)
         * and 37 (RAIN) give true, while 57 (TEMP_MIN) and 53's neighbour 52 (GSR_solar_MAX) give
         * false, because only eleven ids were listed.
         */
        public static boolean isMeteorologyPollId(int pollutantId) {
            return meteoPollIdList.contains(pollutantId);
        }
    }

    /**
     * Holds the same value as Api.Errors.UserLoginErrorResponseUnauthorized, so either constant
     * matches a 401.
     */
    public static final class HttpErrors {
        public final static int UNAUTHORIZED = 401;
    }

    /**
     * Build identifiers compared as strings, so letter case matters. Most values repeat their
     * field name exactly, but IsraelForecast holds a value starting with a lower-case letter, so a
     * comparison must use the constant rather than the field name's spelling.
     */
    public static final class Builds {
        public static final String UKAir = "UKAir";
        public static final String Hawaii = "Hawaii";
        /**
         * Private, unlike the rest of the class, so code outside Const cannot refer to this one
         * identifier.
         */
        private static final String Luchtenberg = "Luchtenberg";
        public static final String lahti = "lahti";
        public static final String Oregon = "Oregon";
        public static final String Brabant = "Brabant";
        public static final String ESCIL = "ESCIL";
        public static final String readymix = "readymix";
        public static final String appollution = "appollution";
        public static final String Nottingham = "Nottingham";
        public static final String Kent = "Kent";
        public static final String Northlincs = "Northlincs";
        public static final String hidalgo = "hidalgo";
        public static final String juarez = "juarez";
        public static final String Bangkok = "Bangkok";
        public static final String Thailand = "Thailand";
        public static final String IsraelFloods = "IsraelFloods";
        public static final String IsraelForecast = "israelForecast";
        public static final String Haifa = "Haifa";
        public static final String KuwaitAir = "KuwaitAir";
        public static final String finlandAir = "finlandAir";
        public static final String JyvaskylaAir = "JyvaskylaAir";
        public static final String KoupioAir = "KoupioAir";
        public static final String VarkausAir = "VarkausAir";
        public static final String CheshireWestAir = "CheshireWestAir";
        public static final String LiverpoolAir = "LiverpoolAir";
        public static final String AireTLAXCALA = "AireTLAXCALA";
        public static final String HoChiMinh = "HoChiMinh";
        public static final String BacNinh = "BacNinh";
        public static final String NeotHovav = "NeotHovav";
        public static final String ImatraAir = "ImatraAir";
        public static final String Wisconsin = "Wisconsin";
        public static final String WisconsinGoogle = "WisconsinGoogle";
        public static final String SouthAfrica = "SouthAfrica";
        public static final String IsraelMeteo = "IsraelMeteo";
        public static final String SvivaNow = "SvivaNow";
        public static final String AirQualityWA = "AirQualityWA";
        public static final String Philippines = "Philippines";
    }
}
