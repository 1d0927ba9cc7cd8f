package daltara.max.appollution.configurations

/**
 * Subclasses extend this base to supply a concrete IAppConfig.
 */
abstract class AppConfigBase: IAppConfig {

    /**
     * The companion object also implements IAppConfig, so these values act as shared defaults
     * reachable as AppConfigBase without an instance.
     */
    companion object : IAppConfig {

         override val isShowTimeDisplayedByXTime: Boolean = false

         override val isShowContactUs: Boolean = true

         override val isShowUserGuide: Boolean = false

         override val isShowUserGuideSimple: Boolean = false

         override val isShowShareApp: Boolean = false

         override val isShowAboutUs: Boolean = true

         override val isShowMyLocationBtn: Boolean = true

         override val isShowWindDir: Boolean = true

         override val isShowMapModePopup: Boolean = true

         override val isShowMapLastUpdate: Boolean = true

         override val isShowSideMenuAccessibility: Boolean = false
    }
}
