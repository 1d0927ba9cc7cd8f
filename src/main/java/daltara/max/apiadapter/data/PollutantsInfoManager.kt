/*
 * Keeps one shared PollutantsInfo for the app. The first getInstance call builds the singleton
 * with EnvistaDataManager's context. It fills the value from the local file store, then asks
 * Firebase, whose callback later replaces it. Callers read or assign pollutantsInfo directly. They
 * call savePollutantsInfo to write the current value back to the local file.
 */
package daltara.max.apiadapter.data

import android.content.Context

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore
import daltara.max.apiadapter.data.remote.FirebaseDataStore
import daltara.max.apiadapter.models.PollutantsInfo
import daltara.max.apiadapter.utils.LogUtil

class PollutantsInfoManager private constructor(context: Context) {

    var pollutantsInfo: PollutantsInfo = PollutantsInfo()

    companion object {
        private var sInstance: PollutantsInfoManager? = null

        // Synchronized so that concurrent first calls cannot create two instances.
        @Synchronized fun getInstance(): PollutantsInfoManager {
            if (null == sInstance) {
                initializeInstance(EnvistaDataManager.getInstance().context)
            }
            return sInstance as PollutantsInfoManager
        }

        /**
         * Creates the shared instance, loads the locally stored pollutants info and
         * requests fresh pollutants info from Firebase.
         */
        private fun initializeInstance(context: Context): PollutantsInfoManager {
            if (sInstance == null) {
                sInstance = PollutantsInfoManager(context)
                // The local copy is assigned first so that readers have a value before the
                // Firebase callback runs.
                sInstance?.pollutantsInfo = LocalFileEnvistaDataStore().getPollutantsInfo(context)

                FirebaseDataStore.getPollutantsInfo(context) {
                    LogUtil.d("callback recieved: " + it.toString())
                    // Overwrites whatever is held at that moment, including the local copy or a
                    // value assigned by callers in the meantime.
                    sInstance?.pollutantsInfo = it
                }
                LogUtil.d(PollutantsInfoManager::class.java.simpleName + " is not initialized, called initializeInstance(..) method . sInstance= " + sInstance.toString())
            }
            return sInstance as PollutantsInfoManager
        }
    }

    /**
     * Writes to the local file store through EnvistaDataManager's context, so it needs that
     * manager to be available.
     */
    fun savePollutantsInfo() {
        LocalFileEnvistaDataStore().savePollutantsInfo(EnvistaDataManager.getInstance().context,pollutantsInfo)
    }

    fun clear(): Boolean {
        return false
    }

    var valueExmple: Long = 0
        set(value) {
            field = value + 1
        }
        get() = 0

}
