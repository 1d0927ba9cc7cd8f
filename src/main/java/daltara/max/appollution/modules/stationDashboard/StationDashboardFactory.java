/*
 * Picks the station dashboard fragment for a country name in two steps: the name maps to a numeric
 * display code, and the code maps to a fragment class. Names with no code fall back to a new or
 * classic dashboard, chosen by an AppConfig flag.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.PollutantModeDrawMap;

public class StationDashboardFactory {
    /**
     * toString returns the display name given to each constant, so Meteo.toString() yields
     * "Meteo".
     */
    public static enum DashboardType {
        Index("Index"),
        Meteo("Meteo"),
        Floods("Floods");

        private String dashboardName;

        DashboardType(String dashboardName) {
            this.dashboardName = dashboardName;

        }

        @Override
        public String toString() {
            return dashboardName;
        }
    }

    protected DashboardType dashboardType;

    /**
     * Reachable only from inside this class, since the selection methods are static.
     */
    private StationDashboardFactory(DashboardType dashboardType) {
        this.dashboardType = dashboardType;
    }


    /**
     * Older id-based mapping with its own codes 0 to 3. Unknown names return null here rather than
     * a fallback.
     */
    @Deprecated
    private static StationDashboardBaseFragment getStationDashboard(String countryName, int stationId) {
       int diaplsyType = -1;

        // A String switch throws NullPointerException on a null countryName, and matching is
        // case-sensitive, as the lowercase "israelForecast" shows.
        switch (countryName) {
            case "IsraelMeteo":
                diaplsyType = 0;
                break;

            case "Bangkok":
                diaplsyType = 1;
                break;

            case "israelForecast":
                diaplsyType = 2;
                break;
            case "IsraelFloods":
                diaplsyType = 3;
                break;
            default:
                break;
        }

        switch (diaplsyType) {
            case 0:
                return FragmentAboutTahanaMeteo.newInstance(stationId);
            case 1:
            case 2:
            case 3:
                return StationDashboardFloodsFragment.newInstance(stationId);
            default:
        }

        return null;
    }

    public static StationDashboardBaseFragment getStationDashboard(String countryName, Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        int diaplsyType = -1;

        switch (countryName) {
            case "IsraelMeteo":
                diaplsyType = 1;
                break;

            case "Bangkok":
                diaplsyType = 2;
                break;

            case "israelForecast":
                diaplsyType = 3;
                break;
            case "IsraelFloods":
                diaplsyType = 4;
                break;
            case "HoChiMinh":

                diaplsyType = 0;
                break;
            default:
                break;
        }

        // Codes 0 and 1 (HoChiMinh, IsraelMeteo) give the meteo dashboard, and codes 2 to 4
        // (Bangkok, israelForecast, IsraelFloods) give the floods dashboard. For example,
        // "Bangkok" becomes 2 and returns a floods fragment.
        switch (diaplsyType) {
            case 0:
            case 1:
                return FragmentAboutTahanaMeteo.newInstance(station, pollutantModeDrawMap);
            case 2:
            case 3:
            case 4:
                return StationDashboardFloodsFragment.newInstance(station, pollutantModeDrawMap);
            default:

        }
        // Any other name keeps -1 and reaches this point, where the flag selects the vertical
        // scrolling dashboard or the classic one.
        if(AppConfig.Companion.isUseNewDashboard()){
            return StationDashboardScrollVerticalFragment.newInstance(station, pollutantModeDrawMap);
        }else {
            return FragmentAboutTahana.newInstance(station, pollutantModeDrawMap);
        }
    }


}
