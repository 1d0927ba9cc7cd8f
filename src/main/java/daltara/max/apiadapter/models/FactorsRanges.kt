/*
 * Fetches pollutant factor ranges through the shared API client and reports the outcome to a
 * listener from Retrofit's asynchronous callback. Both overloads send the same request. One passes
 * the raw response through. The other wraps it in MonitorsRangesInfo and registers each pollutant
 * with the shared PollutantsInfoManager before it notifies. On an HTTP error or a transport
 * failure both report null, so callers handle success and failure in one method.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FactorsRanges {

    /**
     * Passes the body through unchanged, so a successful response with an empty body also reaches
     * the listener as null.
     */
    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveListener){

        val api = ApiClient.getApi()
        var call: Call<FactorsRangesResponse>?=null

        call = api.factors()
        // enqueue returns at once, and the listener is called later from the callback.
        call.enqueue(object : Callback<FactorsRangesResponse> {
            override fun onResponse(
                call: Call<FactorsRangesResponse>,
                response: Response<FactorsRangesResponse>
            ) {
                if(response.isSuccessful) {
                    val response: FactorsRangesResponse? = response.body()
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(response)
                }else{
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                }
            }
            override fun onFailure(call: Call<FactorsRangesResponse>, t: Throwable) {
                LogUtil.e("getFactors "+t.message + " " +call.request()?.url + " "+t.toString())
                t.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }

    /**
     * Kotlin picks this overload when the listener implements FactorsRangesReceiveGoodListener.
     */
    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveGoodListener){

        val api = ApiClient.getApi()
        var call: Call<FactorsRangesResponse>?=null

        call = api.factors()
        call.enqueue(object : Callback<FactorsRangesResponse> {
            override fun onResponse(
                call: Call<FactorsRangesResponse>,
                response: Response<FactorsRangesResponse>
            ) {
                if(response.isSuccessful) {
                    val response: FactorsRangesResponse? = response.body()
                    response?.let {
                        val monitorsRangesInfo = MonitorsRangesInfo(it)
                        // Register each pollutant's range info with the shared pollutants info
                        for(eachPol in monitorsRangesInfo.monitorRangeInfoList){

                            // Builds a new one-entry map for each pollutant, keyed "timebase:avg";
                            // for example, timebase 1 and avg 8 give the key "1:8".
                            val monitorRangeInfoList = HashMap<String,MonitorRangeInfo>()
                            val monitorRangeInfo = eachPol.value as MonitorRangeInfo
                            monitorRangeInfoList["${monitorRangeInfo.timebase}:${monitorRangeInfo.avg}"] = monitorRangeInfo

                            // If polName or polId is null, the !! throws inside the callback, and
                            // the listener is then never called.
                            val pol = PollutantInfo(monitorRangeInfo.polName!!,monitorRangeInfo.polId!!,HashMap(),monitorRangeInfoList)
                            // The registration is skipped without notice when the manager's
                            // pollutantsInfo is null.
                            PollutantsInfoManager.getInstance().pollutantsInfo?.addPollutantInfo(pol)

                        }
                        factorsRangesReceiveListener.onFactorsRangesReceiveListener(monitorsRangesInfo)
                    }?: kotlin.run {
                        factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                    }
                }else{
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                }
            }
            override fun onFailure(call: Call<FactorsRangesResponse>, t: Throwable) {
                LogUtil.e("getFactors "+t.message + " " +call.request()?.url + " "+t.toString())
                t.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }


    interface FactorsRangesReceiveListener{
        fun onFactorsRangesReceiveListener(response: FactorsRangesResponse?)
    }
    /**
     * The method name matches the other interface's, but this one receives the parsed
     * MonitorsRangesInfo, or null on any failure.
     */
    interface FactorsRangesReceiveGoodListener{
        fun onFactorsRangesReceiveListener(monitorsRangesInfo: MonitorsRangesInfo?)
    }

}
