package daltara.max.appollution.modules.launch

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * A context whose resources resolve in a chosen locale, for attachBaseContext.
 */
class ContextUtils(base: Context) : ContextWrapper(base) {

    companion object {

        /**
         * Wraps the context in one whose configuration has only its locale (and layout direction)
         * replaced by the given one.
         */
        fun updateLocale(context: Context, localeToSwitchTo: Locale): ContextWrapper {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(localeToSwitchTo)
            configuration.setLayoutDirection(localeToSwitchTo)
            Locale.setDefault(localeToSwitchTo)
            return ContextUtils(context.createConfigurationContext(configuration))
        }
    }
}
