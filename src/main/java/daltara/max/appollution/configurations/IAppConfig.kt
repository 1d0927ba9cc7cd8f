/*
 * Provides per-build defaults that the app reads to toggle features and to fill its map-mode
 * menus; an implementation overrides only the members it needs to change. The Boolean members each
 * return a constant. The menu builders each create a new list of Madad entries on every call, each
 * entry being an id, a label read from string resources through ApplicationMy's context at call
 * time, and an empty third value. getAllPollutantIdsFromMenu joins the index, pollutant and meteo
 * menus into one list.
 */
package daltara.max.appollution.configurations

import daltara.max.apiadapter.models.Region
import daltara.max.apiadapter.utils.Const
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

/**
 * Every member has a body, so an implementing object that overrides nothing gets all the values
 * shown here.
 */
interface IAppConfig {

    /**
     * Returns a fixed code; it is not derived from any other setting here.
     */
    fun autoHeaderType(): Int {
        return 102
    }

    fun isHasWind(): Boolean {
        return true
    }

    fun isHasSmileOption(): Boolean {
        return true
    }

    fun isSimplifyMeteoMonitorValues(): Boolean {
        return true
    }

    fun isMapTypeOption(): Boolean {
        return true
    }

    /**
     * Returns an enum rather than a Boolean despite the name; None is the default here.
     */
    fun isUsingAreas(): AreasDrawType {
        return AreasDrawType.None
    }

    fun isCasesForThreshold(): Boolean {
        return false
    }

    fun isLanguageSelectOption(): Boolean {
        return false
    }

    fun isDataTimeFormatOption(): Boolean {
        return false
    }

    fun isShowMapModePopup(): Boolean {
        return true
    }

    fun isBuildPollutantsInfoFile(): Boolean {
        return false
    }

    /**
     * Kept under its combined name as it stands; this single switch returns true by default.
     */
    fun isUseFactorRanges_isMergePollutantsInfo(): Boolean {
        return true
    }

    fun isDataTimeRepresentation(): Boolean {
        return false
    }

    /**
     * Expression-bodied like a few others below; it behaves the same as the block-bodied members.
     */
    fun isShowMapLastUpdate(): Boolean = true

    fun isTimeEndingDataTimePresentation(): Boolean {
        return true
    }

    fun isShowSideMenuAccessibility(): Boolean = false

    fun isLocationStartOption(): Boolean {
        return true
    }

    fun isStartScreenOption(): Boolean {
        return true
    }

    fun isShowWeatherForecast(): Boolean {
        return false
    }

    fun hasBackgroundSettingsScreen(): Boolean {
        return true
    }

    fun isShowTimeDisplayedByXTime(): Boolean {
        return false
    }

    fun isShowReports(): Boolean {
        return true
    }

    fun isShowNotValidMonitors(): Boolean {
        return true
    }

    fun isShowContactUs(): Boolean {
        return true
    }

    fun isShowUserGuideSimple(): Boolean {
        return false
    }

    fun isShowUserGuide(): Boolean {
        return false
    }

    fun isUseNewDashboard(): Boolean {
        return false
    }
    /**
     * Defaults to true, while isUseNewDashboard above defaults to false, so these two are set
     * independently.
     */
    fun isUseNewDetailedCharts(): Boolean = true
    fun isShowShareApp(): Boolean {
        return false
    }

    fun isShowWindDir(): Boolean {
        return true
    }

    fun isShowMyLocationBtn(): Boolean {
        return true
    }

    fun isShowSmellHazard(): Boolean {
        return false
    }

    fun showIndexImage(): Boolean {
        return true
    }

    /**
     * Unlike the other menu builders, this parameter has no default, so every caller must pass a
     * PollutantModeDrawMap.
     */
    fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
        val indexModeMenu = arrayListOf<Madad>()
        // Per-pollutant index ids are the pollutant id followed by the general index id (321)
        indexModeMenu.add(
            Madad(
                Const.Pollutants.IndexKlali,
                ApplicationMy.getAppContext().getString(R.string.IndexKlali),
                ""
            )
        )
        // Worked example of the id rule: NO2 is 1 in getPollutantsModeMenu, so its index id is
        // 1321, and PM10 (22) becomes 22321. NO (8) and Benzen (24) have no index entry here.
        indexModeMenu.add(
            Madad(
                Integer.valueOf("1321"),
                ApplicationMy.getAppContext().getString(R.string.NO2),
                ""
            )
        )

        indexModeMenu.add(
            Madad(
                Integer.valueOf("9321"),
                ApplicationMy.getAppContext().getString(R.string.NOX),
                ""
            )
        )
        indexModeMenu.add(
            Madad(
                Integer.valueOf("3321"),
                ApplicationMy.getAppContext().getString(R.string.CO),
                ""
            )
        )
        indexModeMenu.add(
            Madad(
                Integer.valueOf("2321"),
                ApplicationMy.getAppContext().getString(R.string.O3),
                ""
            )
        )
        indexModeMenu.add(
            Madad(
                Integer.valueOf("4321"),
                ApplicationMy.getAppContext().getString(R.string.SO2),
                ""
            )
        )
        indexModeMenu.add(
            Madad(
                Integer.valueOf("22321"),
                ApplicationMy.getAppContext().getString(R.string.PM10),
                ""
            )
        )
        indexModeMenu.add(
            Madad(
                Integer.valueOf("21321"),
                ApplicationMy.getAppContext().getString(R.string.PM25),
                ""
            )
        )
        return indexModeMenu
    }


    /**
     * When the argument is omitted, a new PollutantModeDrawMap is created for that call. The menu
     * order is fixed by insertion order, not by id.
     */
    fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val pollutantsModeMenu = arrayListOf<Madad>()

        pollutantsModeMenu.add(
            Madad(
                8,
                ApplicationMy.getAppContext().getString(R.string.NO),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                1,
                ApplicationMy.getAppContext().getString(R.string.NO2),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                9,
                ApplicationMy.getAppContext().getString(R.string.NOX),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                3,
                ApplicationMy.getAppContext().getString(R.string.CO),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                2,
                ApplicationMy.getAppContext().getString(R.string.O3),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                4,
                ApplicationMy.getAppContext().getString(R.string.SO2),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                22,
                ApplicationMy.getAppContext().getString(R.string.PM10),
                ""
            )
        )
        pollutantsModeMenu.add(
            Madad(
                21,
                ApplicationMy.getAppContext().getString(R.string.PM25),
                ""
            )
        )

        // Benzen is the ninth and last pollutant entry and has no matching id in getIndexModeMenu.
        pollutantsModeMenu.add(
            Madad(
                24,
                ApplicationMy.getAppContext().getString(R.string.Benzen),
                ""
            )
        )
        return pollutantsModeMenu
    }


    /**
     * Returns a new empty list, typed as read-only List, unlike the ArrayList returned by the
     * other builders.
     */
    fun getTMenu(): List<Madad> {
        val tMenu = arrayListOf<Madad>()

        return tMenu
    }

    /**
     * Entries appear in insertion order, so 38, 37 and 36 follow 20 even though they are
     * numerically reversed.
     */
    fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val meteoModeMenu = arrayListOf<Madad>()

        meteoModeMenu.add(
            Madad(
                15,
                ApplicationMy.getAppContext().getString(R.string.Temp),
                ""
            )
        )
        meteoModeMenu.add(
            Madad(
                18,
                ApplicationMy.getAppContext().getString(R.string.RH),
                ""
            )
        )
        meteoModeMenu.add(
            Madad(
                19,
                ApplicationMy.getAppContext().getString(R.string.Wind),
                ""
            )
        )
        meteoModeMenu.add(
            Madad(
                20,
                ApplicationMy.getAppContext().getString(R.string.WD),
                ""
            )
        )
        meteoModeMenu.add(
            Madad(
                38,
                ApplicationMy.getAppContext().getString(R.string.GSR_solar),
                ""
            )
        )

        meteoModeMenu.add(
            Madad(
                37,
                ApplicationMy.getAppContext().getString(R.string.Rain),
                ""
            )
        )

        meteoModeMenu.add(
            Madad(
                36,
                ApplicationMy.getAppContext().getString(R.string.BP_lahatc),
                ""
            )
        )
        return meteoModeMenu
    }


    /**
     * Order matters to anyone reading positions: index entries come first, then pollutants, then
     * meteo, 8 + 9 + 7 = 24 entries with the defaults. Labels such as NO2 appear twice, under 1321
     * and under 1, but no id repeats.
     */
    fun getAllPollutantIdsFromMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): List<Madad> {
        val indexMadads = arrayListOf<Madad>()
        // The same pollutantModeDrawMap is passed to all three builders, so an override that reads
        // it sees one consistent value.
        indexMadads.addAll(getIndexModeMenu(pollutantModeDrawMap))
        indexMadads.addAll(getPollutantsModeMenu(pollutantModeDrawMap))
        indexMadads.addAll(getMeteoModeMenu(pollutantModeDrawMap))
        return indexMadads
    }

    /**
     * Returns a new empty list whatever regionList or isIndex holds, including an empty
     * regionList.
     */
    fun getListMadads(
        regionList: List<Region>,
        isIndex: Boolean
    ): ArrayList<Madad> {

        return arrayListOf()
    }

    fun isShowPolicyFragmentOnAppStart(): Boolean {
        return false
    }

    /**
     * This flag and englishHebrewApp below both default to false and are read separately.
     */
    fun englishSpanishApp(): Boolean {
        return false
    }

    fun englishHebrewApp(): Boolean {
        return false
    }

    fun isShowAboutUs(): Boolean {
        return false
    }


    /**
     * Defaults to false.
     */
    fun existNameRegionNone(): Boolean {
        return false
    }


}
