/*
 * Sends a notification payload through ApiClient to a topic. Before sending, it rewrites the
 * body's "to" field into a topic path and logs the whole payload as JSON. The public variant
 * reports the outcome through RealTimeNotificationSendListener. It passes the response body as a
 * string on success, and null on an HTTP error or a failure. The private variant sends the same
 * request but only logs the outcome. Both variants change the caller's NotificationRootFCM in
 * place, so the object passed in carries the prefixed value afterwards.
 */
package daltara.max.apiadapter.models

import com.google.gson.Gson

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import retrofit2.Call
import retrofit2.Response

object NotificationFCM {
    interface RealTimeNotificationSendListener {
        fun onRealTimeNotificationSendListener(response: String?)
    }

    fun sendRealTimeNotification(
        notificationRootFCM: NotificationRootFCM,
        realTimeNotificationSendListener: RealTimeNotificationSendListener
    ) {
        // The prefix is written into the caller's object, so "news" becomes "/topics/news". The
        // field is expected to hold a bare topic name, since passing the same object again adds
        // the prefix a second time. If notificationFCMBody is null, the safe call skips the
        // assignment.
        notificationRootFCM.notificationFCMBody?.to = "/topics/" + notificationRootFCM.notificationFCMBody?.to
        LogUtil.e(Gson().toJson(notificationRootFCM))
        ApiClient.api.sendRealTimeNotification(notificationRootFCM).enqueue(object : retrofit2.Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    LogUtil.e(response.body())
                    realTimeNotificationSendListener.onRealTimeNotificationSendListener(response.body())
                } else {
                    LogUtil.e(
                        "sendRealTimeNotification notSuccessful " +
                                response.body() + " " + call.request()?.url
                    )
                    // A null result tells the listener the send did not succeed; the HTTP error
                    // body is not read here.
                    realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtil.e(
                    "sendRealTimeNotification " + t.message + " " +
                            call.request()?.url + " " + t.toString()
                )
                t.printStackTrace()
                // Transport failures also report null, so each request produces exactly one
                // listener call.
                realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
            }
        })
    }

    /**
     * Same request as the public overload, but with no listener; the outcome is visible only in
     * the log.
     */
    private fun sendRealTimeNotification(rootFCM: NotificationRootFCM) {
        // The in-place prefixing rule from the public overload applies here as well.
        rootFCM.notificationFCMBody?.to = "/topics/" + rootFCM.notificationFCMBody?.to
        LogUtil.e(Gson().toJson(rootFCM))
        ApiClient.api.sendRealTimeNotification(rootFCM).enqueue(object : retrofit2.Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    val body: String? = response.body()
                    // A non-successful HTTP response is silently ignored; only successful bodies
                    // and transport failures are logged.
                    LogUtil.e(response.body())
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtil.e(
                    "sendRealTimeNotification " + t.message + " " +
                            call.request()?.url + " " + t.toString()
                )
                t.printStackTrace()
            }
        })
    }
}
