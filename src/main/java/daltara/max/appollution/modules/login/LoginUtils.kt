/*
 * Reads and writes login state in the app's default SharedPreferences: a remember-me flag, a
 * logged-in flag, a credentials string, and start and end dates. Each setter opens an editor and
 * calls apply(), so in-memory values change at once while the disk write happens in the
 * background. When a key is absent, the getters return false, 0 or an empty string.
 * clearUserCredentials removes every key this object writes.
 */
package daltara.max.appollution.modules.login

import android.content.Context
import android.preference.PreferenceManager
import java.util.Date

object LoginUtils {

    private const val IS_USER_CLICKED_REMEMBER_ME = "IsUserClickedRememberMe"
    private const val IS_USER_LOGGED_IN = "IsUserLoggedIn"
    private const val USER_CREDENTIALS = "UserCredentials"
    private const val KEY_START_DATE = "KeyStartDate"
    private const val KEY_END_DATE = "KeyEndDate"

    fun isUserClickedRememberMe(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(IS_USER_CLICKED_REMEMBER_ME, false)
    }

    fun setIsUserClickedRememberMe(context: Context, isClicked: Boolean?) {
        val contextEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()

        // The !! throws NullPointerException on null, so callers must pass a non-null value
        // despite the nullable parameter.
        contextEditor.putBoolean(IS_USER_CLICKED_REMEMBER_ME, isClicked!!)

        contextEditor.apply()
    }

    fun saveUserCredentials(context: Context, credentials: String) {
        val contextEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()

        contextEditor.putString(USER_CREDENTIALS, credentials)

        contextEditor.apply()
    }


    fun getUserCredentials(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(USER_CREDENTIALS, "")
    }

    /**
     * The return type is nullable, but getLong never yields null here; it returns 0 when no end
     * date was saved.
     */
    fun getKeyEndDate(context: Context): Long? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getLong(KEY_END_DATE, 0)
    }

    fun setKeyEndDate(context: Context, endDate: Long) {
        val contextEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        contextEditor.putLong(KEY_END_DATE, endDate)
        contextEditor.apply()
    }


    fun clearUserCredentials(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            remove(USER_CREDENTIALS)
            remove(IS_USER_CLICKED_REMEMBER_ME)
            remove(KEY_START_DATE)
            remove(KEY_END_DATE)
            remove(IS_USER_LOGGED_IN)
            // This applies false through its own editor before the outer apply() below removes the
            // key. Either way, isUserClickedRememberMe reads false afterwards.
            setIsUserClickedRememberMe(context, false)
            apply()
        }
    }


    fun isUserLoggedIn(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(IS_USER_LOGGED_IN, false)
    }

    fun setUserLoggedIn(context: Context, isLoggedIn: Boolean?) {
        val contextEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()

        // As with the remember-me setter, passing null throws here.
        contextEditor.putBoolean(IS_USER_LOGGED_IN, isLoggedIn!!)

        contextEditor.apply()
    }


    /**
     * Only resets the logged-in flag; credentials, dates and the remember-me flag are kept, unlike
     * clearUserCredentials.
     */
    fun logout(context: Context) {
        val contextEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        contextEditor.putBoolean(IS_USER_LOGGED_IN, false)
        contextEditor.apply()
    }

    fun setKeyStartDate(context: Context, startDate: Date) {
        val contextEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Stores Date.toString() text rather than milliseconds, so getKeyStartDate returns a
        // string, while the end date is kept as a Long.
        contextEditor.putString(KEY_START_DATE, startDate.toString())
        contextEditor.apply()
    }

    fun getKeyStartDate(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_START_DATE, "")
    }
}
