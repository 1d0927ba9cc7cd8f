/*
 * Picks the map fragment for a region name in two steps: getMapType turns the name into a MapType,
 * and the private getMap turns that type plus the name into a new fragment. Only "Wisconsin"
 * yields Arcgis and thus a MapArcgisFragment. Under Google, four names get MapGoogleMeteoFragment
 * and all others MapGoogleFragment.
 */
package daltara.max.appollution.modules.map;

import java.util.HashMap;

public abstract class MapFactory {
    private MapType mapType;

    private MapFactory(MapType mapType) {
        this.mapType = mapType;
    }


    /**
     * Example: "IsraelMeteo" gives Google and then MapGoogleMeteoFragment, while "Haifa" gives
     * Google and then MapGoogleFragment. A null name throws NullPointerException at the first
     * string switch.
     */
    protected static MapBaseFragment getMap(String regionName) {
        MapType mapType = getMapType(regionName);
        return getMap(mapType, regionName);
    }

    private static MapBaseFragment getMap(MapType mapType, String regionName) {
        MapBaseFragment mapFragment = null;
        switch (mapType) {
            case Google:
                switch (regionName) {
                    case "Bangkok":
                    case "israelForecast":
                    case "IsraelFloods":
                    case "IsraelMeteo":
                        mapFragment = MapGoogleMeteoFragment.newInstance();
                        break;
                    default:
                        mapFragment = MapGoogleFragment.newInstance();
                        break;
                }
                break;
            case Arcgis:
                mapFragment = MapArcgisFragment.newInstance();
                break;
            default:
                mapFragment = MapGoogleFragment.newInstance();
                break;
        }

        return mapFragment;
    }


    public static HashMap getHash() {
        HashMap hm = new HashMap();
        hm.put("Ford", "com.generic.factory.Ford");
        hm.put("Chevy", "com.generic.factory.Chevy");
        return hm;
    }

    /**
     * The listed Google names give the same result as the default branch, so any unlisted name
     * also maps to Google.
     */
    private static MapType getMapType(String regionName) {
        MapType type = MapType.Google;
        switch (regionName) {
            case "SvivaNow":
            case "appollution":
            case "IsraelMeteo":
            case "WisconsinGoogle":
            case "IsraelFloods":
            case "Brabant":
            case "UKAir":
            case "Haifa":
            case "Philippines":
                type = MapType.Google;
                break;
            case "Wisconsin":
                type = MapType.Arcgis;
                break;
            default:
                type = MapType.Google;
                break;
        }

        return type;
    }


    /**
     * toString returns the display name, which matches the constant's own name.
     */
    public enum MapType {
        Google("Google"),
        Arcgis("Arcgis");
        private String mapName;

        MapType(String s) {
            mapName = s;
        }

        @Override
        public String toString() {
            return mapName;
        }
    }
}
