/*
 * Supplies one fixed set of feature-flag defaults through a companion object that implements
 * IAppConfig, so these values are reachable as AppConfigBase without any instance.
 */
package daltara.max.appollution.configurations

abstract class AppConfigBase: IAppConfig {

    /**
     * Kotlin does not inherit companion members, so subclass instances never pick up these
     * overrides as their own.
     */
    companion object : IAppConfig {

         override fun isShowTimeDisplayedByXTime(): Boolean = false

         override fun isShowContactUs(): Boolean = true

         override fun isShowUserGuide(): Boolean = false

         override fun isShowUserGuideSimple(): Boolean = false

         override fun isShowShareApp(): Boolean = false

         override fun isShowAboutUs(): Boolean = true

         override fun isShowMyLocationBtn(): Boolean = true

         override fun isShowWindDir(): Boolean = true

         override fun isShowMapModePopup(): Boolean = true

         override fun isShowMapLastUpdate(): Boolean = true

         override fun isShowSideMenuAccessibility(): Boolean = false
    }
}
