/*
 * Holds the analytics keys: Event lists tracked app events and Screen lists screens.
 * FirebaseAnalyticsManager reports each Screen's enum name as the screen name.
 */
package daltara.max.appollution.modules.analytics

sealed class AnalyticsType {

    enum class Event {
        AppStart
    }

    enum class Screen {
        Launch,
        Login,
        Splash,
        NavigationMenu,
        ContactUs,
        Policy,
        UserGuide,
        UserGuideSimple,
        WebView,
        Favorites,
        StationsList,
        Map,
        StationDashboard,
        MonitorChart,
        PollutantInfoPopup
    }
}
