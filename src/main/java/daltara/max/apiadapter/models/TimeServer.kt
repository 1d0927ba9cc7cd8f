/*
 * Models the server time reply and fetches it asynchronously through Retrofit. The listener
 * receives only the systemdatetime string, never the parsed Date.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

import daltara.max.apiadapter.network.ApiClient

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import daltara.max.apiadapter.utils.LogUtil

data class TimeServer(
        @SerializedName(value = "datetime", alternate = ["apiVersion", ""])
        val timeServer: Date? = null,
        @SerializedName("systemdatetime")
        val timeServerString: String? = null)
{
    interface TimeServerReceivedListener{
        fun onTimeServerReceivedListener(timeServerString: String?)
    }
    object DOWNLOAD
    {

        // Reports to the listener once per request: the body's string on success, or null on an
        // HTTP error status, a missing body or a transport failure.
        fun getTimeServer(timeServerReceivedListener: TimeServerReceivedListener) {
            ApiClient.getApi().timeServer.enqueue(object : Callback<TimeServer> {
                override fun onResponse(call: Call<TimeServer>, response: Response<TimeServer>) {
                    if (response.isSuccessful) {
                        timeServerReceivedListener.onTimeServerReceivedListener(response.body()?.timeServerString)
                    }
                    else {
                        LogUtil.e("getTimeServer NotSuccessful ${call.request()?.url} ${response.code()}-${response.message()} ${response.errorBody()}")
                        timeServerReceivedListener.onTimeServerReceivedListener(null)
                        // Runs after the listener has already received null, so the parsed error
                        // message only reaches the log.
                        LogUtil.d("error message ${APIError.parseError(response)?.message}")
                    }
                }

                override fun onFailure(call: Call<TimeServer>, t: Throwable) {
                    LogUtil.e("getTimeServer ${t.toString()}${t.cause} ${call.request()?.url} ${t.toString()}")
                    t.printStackTrace()
                    timeServerReceivedListener.onTimeServerReceivedListener(null)
                }

            })
        }
    }
}
