package daltara.max.appollution.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

/**
 * Runtime permission requests with an explanation first when the system asks for one.
 */
object PermissionUtils {

    /**
     * Asks for the permission. When the user has declined it before, a dialog explains why it is
     * needed and asks again on OK; with finishActivity, declining the dialog finishes the activity.
     * Null activity: nothing happens.
     */
    fun requestPermission(activity: Activity?, requestId: Int, permission: String, finishActivity: Boolean) {
        if (activity == null) return
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder(activity)
                .setMessage(permission.substringAfterLast('.').replace('_', ' ').lowercase() + " permission is needed")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestId)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    if (finishActivity) activity.finish()
                }
                .show()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestId)
        }
    }

    /**
     * True when the permission is among the results and was granted.
     */
    fun isPermissionGranted(grantPermissions: Array<String>, grantResults: IntArray, permission: String): Boolean {
        for (i in grantPermissions.indices) {
            if (permission == grantPermissions[i] && i < grantResults.size) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED
            }
        }
        return false
    }
}
