/*
 * Fetches the model run time for a pollutant through the shared ApiClient and reports it as a Date
 * through a listener. The pollutant id is first translated into one of three ids the endpoint
 * accepts. Unknown ids never reach the network; the listener gets null straight away, before
 * getModelRunTime returns. Mapped ids enqueue an asynchronous request. The listener then receives
 * the server's date on success, or null on an HTTP error or failure. In every case the listener is
 * called exactly once.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import java.util.Date

import retrofit2.Call
import retrofit2.Response

class ModelRunTime {
    object DOWNLOAD {
        fun getModelRunTime(
            pollId: Int?,
            modelRunTimeReceivedListener: ModelRunTimeReceivedListener
        ) {
            // Maps the pollutant id to the id the model run time endpoint expects
            val polIdApi = when (pollId) {
                // For example, 901 sends 1 to the endpoint, 74 sends 3, and 100 or null falls to
                // the else branch.
                62, 901, 910 -> 1
                69, 902, 911 -> 2
                75, 74 -> 3
                else -> {
                    // Returning here skips the request entirely, so this null arrives
                    // synchronously, unlike the other nulls.
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                    return
                }
            }
            ApiClient.api.getModelRunTime(polIdApi).enqueue(object : retrofit2.Callback<TimeServer?> {
                override fun onResponse(call: Call<TimeServer?>?, response: Response<TimeServer?>?) {
                    if (response?.isSuccessful as Boolean) {
                        val timeServer: TimeServer? = response.body()
                        // Only the date inside TimeServer is forwarded; a null body also yields
                        // null.
                        modelRunTimeReceivedListener.onModelRunTimeReceivedListener(timeServer?.timeServer)
                    } else {
                        LogUtil.e(
                            "getModelRunTime NotSuccessful " + call?.request()
                                ?.url + " " + response.code() + "-" + response.message() + " " + response.errorBody()
                        )
                        // Callers cannot tell an HTTP error from an unsupported pollutant, since
                        // both give null.
                        modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                    }
                }

                override fun onFailure(call: Call<TimeServer?>?, t: Throwable?) {
                    LogUtil.e(
                        "getModelRunTime " + t.toString() + t?.cause
                            .toString() + " " + (call?.request()?.url)
                            .toString() + " " + t?.toString()
                    )
                    t?.printStackTrace()
                    // Transport failures also end in null, so the listener always gets exactly one
                    // call.
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                }
            })
        }
    }

    interface ModelRunTimeReceivedListener {
        fun onModelRunTimeReceivedListener(modelRunTimeDate: Date?)
    }
}
