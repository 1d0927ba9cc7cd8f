/*
 * Returns a new FragmentSearchListMeteo for any region name; the switch groups names, but each
 * branch and the default return the same type.
 */
package daltara.max.appollution.modules.listStations;

/**
 * Picks the stations list fragment for a given region name.
 */

public class ListStationsFactory {

    private ListStationsType listStationsType;

    // private: use the static factory method instead
    private ListStationsFactory(ListStationsType listStationsType_) {

        this.listStationsType = listStationsType_;
    }

    public static ListStationsBaseFragment getListStationsFragment(String currentRegion) {

        // A String switch throws NullPointerException when currentRegion is null.
        switch (currentRegion) {
            case "SvivaNow":
            case "appollution":
            case "HoChiMinh":
            case "Bangkok":
                return FragmentSearchListMeteo.newInstance();

            case "IsraelFloods":
            case "IsraelMeteo":
                return FragmentSearchListMeteo.newInstance();

            default:
                // Unknown names fall back to the same table fragment.
                return FragmentSearchListMeteo.newInstance();
        }
    }

    public static enum ListStationsType {
        ListSimple("ListSimple"), TableSortable("TableSortable");

        private String listName;

        ListStationsType(String listName) {
            this.listName = listName;
        }

        /**
         * Returns the stored name, so TableSortable prints as "TableSortable".
         */
        public String toString() {
            return this.listName;
        }
    }
}
