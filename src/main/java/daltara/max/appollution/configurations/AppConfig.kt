/*
 * Supplies a fixed app configuration through a companion object that implements IAppConfig, so the
 * class name itself serves as the config instance. Feature flags return constants: reports,
 * invalid monitors, the new dashboard and charts, map-mode popups, the user guide and contact-us
 * are on. The index image, the simple guide and the background settings screen are off. The three
 * menu builders each return a new list of Madad entries whose labels mostly come from string
 * resources through the application context. That context must therefore be available before any
 * menu is built.
 */
package daltara.max.appollution.configurations

import daltara.max.apiadapter.utils.Const
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

class AppConfig {

    companion object : IAppConfig {
        override fun showIndexImage(): Boolean {
            return false
        }

        override fun isShowReports(): Boolean {
            return true
        }

        override fun isShowNotValidMonitors(): Boolean {
            return true
        }

        override fun isUseNewDashboard(): Boolean {
            return true
        }

        override fun isCasesForThreshold(): Boolean {
            return true
        }

        /**
         * The first entry uses the IndexKlali constant. The rest are parsed from string ids into
         * boxed Integers, in the order the menu shows them.
         */
        override fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            val madadLi = arrayListOf<Madad>()
            madadLi.add(Madad(Const.Pollutants.IndexKlali, ApplicationMy.getAppContext().getString(R.string.IndexKlali), ""))
            madadLi.add(Madad(Integer.valueOf("22321"), ApplicationMy.getAppContext().getString(R.string.PM10), ""))
            madadLi.add(Madad(Integer.valueOf("21321"), ApplicationMy.getAppContext().getString(R.string.PM25), ""))
            madadLi.add(Madad(Integer.valueOf("1321"), ApplicationMy.getAppContext().getString(R.string.NO2), ""))
            madadLi.add(Madad(Integer.valueOf("4321"), ApplicationMy.getAppContext().getString(R.string.SO2), ""))
            madadLi.add(Madad(Integer.valueOf("2321"), ApplicationMy.getAppContext().getString(R.string.O3), ""))
            // TRS is a literal label, not a string resource, so it is the same in every locale.
            madadLi.add(Madad(Integer.valueOf("6321"), "TRS", ""))
            return madadLi
        }

        /**
         * Each call builds a new list, so a caller can change it without affecting later calls.
         */
        override fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            val madadLi = arrayListOf<Madad>()
            madadLi.add(Madad(15, ApplicationMy.getAppContext().getString(R.string.Temp), ""))
            madadLi.add(Madad(18, ApplicationMy.getAppContext().getString(R.string.RH), ""))
            madadLi.add(Madad(19, ApplicationMy.getAppContext().getString(R.string.Wind), ""))
            // Unlike the three entries above, this entry uses the two-argument Madad constructor
            // and passes no third value.
            madadLi.add(Madad(20, ApplicationMy.getAppContext().getString(R.string.WD)))
            return madadLi
        }

        /**
         * Every entry here uses the two-argument Madad form. The ids are plain ints, not parsed
         * from strings as in the index menu.
         */
        override fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            val madadLi = arrayListOf<Madad>()
            madadLi.add(Madad(22, ApplicationMy.getAppContext().getString(R.string.PM10)))
            madadLi.add(Madad(21, ApplicationMy.getAppContext().getString(R.string.PM25)))
            madadLi.add(Madad(1, ApplicationMy.getAppContext().getString(R.string.NO2)))
            madadLi.add(Madad(9, ApplicationMy.getAppContext().getString(R.string.NOX)))
            madadLi.add(Madad(8, ApplicationMy.getAppContext().getString(R.string.NO)))
            madadLi.add(Madad(4, ApplicationMy.getAppContext().getString(R.string.SO2)))
            madadLi.add(Madad(2, ApplicationMy.getAppContext().getString(R.string.O3)))
            madadLi.add(Madad(6, "TRS"))
            return madadLi
        }

        override fun isUseNewDetailedCharts(): Boolean {
            return true
        }

        override fun isShowMapModePopup(): Boolean {
            return true
        }

        override fun isShowUserGuide(): Boolean {
            return true
        }

        override fun isShowUserGuideSimple(): Boolean {
            return false
        }

        override fun isShowContactUs(): Boolean {
            return true
        }

        override fun existNameRegionNone(): Boolean {
            return true
        }

        override fun hasBackgroundSettingsScreen(): Boolean {
            return false
        }
    }
}
