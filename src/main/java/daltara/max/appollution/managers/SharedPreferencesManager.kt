/*
 * Wraps one private SharedPreferences file in a single, lazily created instance shared by the
 * whole process, and exposes typed properties that read with defaults and write through the
 * editor. Callers use getInstance(), which builds the instance from the application context on
 * first use; initializeInstance can do this earlier with a given context. Some setters use
 * commit(), which writes before returning, and others use apply(), which writes in the background.
 */
package daltara.max.appollution.managers

import android.content.Context
import android.content.SharedPreferences
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.utils.LogUtil

@Suppress("SpellCheckingInspection")
class
SharedPreferencesManager private constructor(context: Context) {

    // The file is opened once per instance in MODE_PRIVATE, and every property and method below
    // reads and edits this same file.
    private val mPref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
///////////////////////////////// VALUE EXAMPLE \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    /**
     * get/set  - Value Example
     */
    var valueExmple: Long
        get() = mPref.getLong(KEY_VALUE, 0L)
        set(value) {
            // commit() writes to disk on the calling thread before returning, and its boolean
            // result is dropped here.
            mPref.edit().putLong(KEY_VALUE, value).commit()
        }

    /**
     * get/set  - isShowPolicyFragmentOnLunch
     */
    var isShowPolicyFragmentOnLunch: Boolean
        get() = mPref.getBoolean(isShowPolicyFragmentOnLunch_KEY, AppConfig.isShowPolicyFragmentOnAppStart())
        set(value) = mPref.edit().putBoolean(isShowPolicyFragmentOnLunch_KEY, value).apply()

    /**
     * get/set  - appLanguage
     */
    var appLanguage: String
        get() = mPref.getString("language_key", "en")!!
        set(value) {
            mPref.edit().putString("language_key", value).commit()
        }

    /**
     * get/set  - boolean - isShowUserGuide
     */
    var isShowUserGuide: Boolean
        get() = mPref.getBoolean(isShowUserGuide_KEY, false)
        set(value) {
            mPref.edit().putBoolean(isShowUserGuide_KEY, value).apply()
        }

    /**
     * remove
     */
    fun remove(key:String) {
        // After a key is removed, its getter falls back to its default again.
        mPref.edit().remove(key).commit()
    }

    /**
     * clear
     */
    fun clear():Boolean{
       // Removes every key and returns commit()'s result, true when the emptied file was written;
       // afterwards each property reads its default.
       return mPref.edit().clear().commit()
    }


    companion object {
        private var sInstance: SharedPreferencesManager? = null

        /**
         * Names the preferences file, so changing it leaves values already stored under the old
         * name unread by this class.
         */
        private var PREF_NAME = "app.daltara.KoupioAirVayMaks"

        // <editor-fold desc="# Keys">

        private const val KEY_VALUE = "com.example.app.KEY_VALUE"// example key
        private const val isShowPolicyFragmentOnLunch_KEY = "notShowPolicyFragmentOnLunch"
        private const val isShowUserGuide_KEY = "isShowUserGuide"

        // </editor-fold>

        @Synchronized
        fun initializeInstance(context: Context) {
            // Both this method and getInstance() are synchronized on the companion, so the null
            // check and creation happen as one step and no two threads create two instances.
            if (null == sInstance) {
                sInstance = SharedPreferencesManager(context)

                LogUtil.d(SharedPreferencesManager::class.java.simpleName + " is not initialized, called initializeInstance(..) method .")
            }
        }

        @Synchronized
        private fun getInstance(context: Context): SharedPreferencesManager {
            return sInstance ?: SharedPreferencesManager(context).also {

                sInstance = it
            }
        }

        @Synchronized
        fun getInstance(): SharedPreferencesManager {
            if (null == sInstance) {
                // Uses the application context, so callers need no Context of their own.
                initializeInstance(ApplicationMy.getAppContext())
            }
            // initializeInstance sets sInstance whenever it is null, so the cast finds an
            // instance.
            return sInstance as SharedPreferencesManager

        }


    }
}
