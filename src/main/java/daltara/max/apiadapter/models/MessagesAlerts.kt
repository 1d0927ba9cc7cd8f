/*
 * Fetches message alerts through the shared ApiClient and hands the result to a caller-supplied
 * listener. The request is enqueued, so the call returns at once and the listener fires later,
 * exactly once per request. On success the listener gets the parsed body. On an HTTP error or a
 * transport failure it gets an empty list, after the details are logged. The nested listener
 * interface is the only way results leave this class.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import retrofit2.Call
import retrofit2.Response

class MessagesAlerts {
    object DOWNLOAD {
         fun getMessagesAlerts(
            status: Boolean?,
            messagesAlertsReceivedListener: MessagesAlertsReceivedListener
        ) {
            // The status argument is passed unchanged to getMessagesForecast.
            ApiClient.api.getMessagesForecast(status).enqueue(object : retrofit2.Callback<List<MessageAlert>?> {
                override fun onResponse(call: Call<List<MessageAlert>?>?, response: Response<List<MessageAlert>?>?) {
                    if (response?.isSuccessful as Boolean) {
                        val messagesAlertsList: List<MessageAlert>? = response.body()
                        // The body can still be null on a successful response, so listeners must
                        // handle both null and empty.
                        messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(messagesAlertsList)
                    } else {
                        LogUtil.e(
                            "getMessagesAlerts NotSuccessful " +
                                    call?.request()?.url + " " + response.code() + "-" + response.message() +
                                    " " + response.errorBody()?.string()
                        )
                        // An empty list rather than null lets callers treat "no messages" and
                        // "request failed" the same way.
                        messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(ArrayList())
                    }
                }

                override fun onFailure(call: Call<List<MessageAlert>?>?, t: Throwable?) {
                    LogUtil.e(
                        "getMessagesAlerts " + t.toString() + t?.cause
                            .toString() + " " + (call?.request()?.url).toString() + " " + t?.toString()
                    )
                    t?.printStackTrace()
                    messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(ArrayList())
                }
            })
        }
    }

    interface MessagesAlertsReceivedListener {
        fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?)
    }
}
