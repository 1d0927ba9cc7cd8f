/*
 * Declares the Retrofit endpoint contract for regions, stations, measurement data sets, index
 * values, advisories, messages, notifications and a few raw-URL downloads. Retrofit builds the
 * implementation at runtime, and each method only describes the verb, path, substitutions and
 * body. The return type decides how a caller consumes it: a Call to execute or enqueue once, an rx
 * Single or Observable through an RxJava 1 call adapter, or a suspend Response inside a coroutine.
 * Query defaults are read from EnviApi on each Kotlin call, so changing those settings changes
 * later requests without touching callers.
 */
package daltara.max.apiadapter.network

import android.text.Html

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.Advisory
import daltara.max.apiadapter.models.ApiServerVersion
import daltara.max.apiadapter.models.DataSet
import daltara.max.apiadapter.models.FactorsRangesResponse
import daltara.max.apiadapter.models.IndexDataSet
import daltara.max.apiadapter.models.LoginModel
import daltara.max.apiadapter.models.MessageAlert
import daltara.max.apiadapter.models.NotificationRootFCM
import daltara.max.apiadapter.models.Region
import daltara.max.apiadapter.models.Regions
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.TimeServer

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import rx.Observable
import rx.Single

/**
 * Retrofit rejects a null Path value when it builds the request, but a null Query value just drops
 * that parameter; both rules apply to every nullable argument below.
 */
interface Api {

    /**
     * encoded = true sends the string as given, so callers must pass it already percent-encoded,
     * as with every encoded parameter here. Both advisory methods share one path and differ only
     * in the query key.
     */
    @GET("/v1/envista/advisory")
    fun getAdvisory(@Query("siteTable", encoded = true) clientId: String?): Call<Advisory>?

    @GET("/v1/envista/advisory")
    fun getAdvisoryActiveByDate(@Query("date", encoded = true) dateStr: String?): Call<Advisory>?

    @GET("/v1/envista/regions/{regionId}/data/latest")
    fun getRegionDataLatestObservable(
        @Path("regionId") regionId: Int,
        @Query("hoursBack") hoursBack: Int = EnviApi.getHoursBackLatestData_IndexStation(),
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Single<List<DataSet>>

    /**
     * The Observable and Call variants fetch the same region list; with the RxJava adapter, each
     * subscription issues its own request.
     */
    @GET("/v1/envista/regions")
    fun getRegionListObservable(): Observable<List<Region>>

    @GET("/v1/envista/regions")
    fun getRegionListCall(): Call<List<Region>>

    /**
     * With regionId = 5 and hoursBack = null the request is /v1/envista/regions/5/indexFast/latest
     * with no query, while regionId = null fails before anything is sent.
     */
    @GET("/v1/envista/regions/{regionId}/indexFast/latest")
    fun getRegionIndexFastLatest(
        @Path("regionId") regionId: Int?,
        @Query("hoursBack") hoursBack: Int?
    ): Call<Region?>

    @GET("/v1/envista/regions/{regionId}/index/latest")
    fun getRegionIndexLatest(
        @Path("regionId") regionId: Int,
        @Query("hoursBack") hoursBack: Int
    ): Call<Region?>

    @GET("/v1/envista/regions/{regionId}/index/latest")
    fun getRegionIndexLatestObservable(
        @Path("regionId") regionId: Int,
        @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()
    ): Single<Region>

    /**
     * Call counterpart of getRegionDataLatestObservable with the same defaults; the whole list
     * arrives in one body.
     */
    @GET("/v1/envista/regions/{regionId}/data/latest")
    fun getRegionDataLatest(
        @Path("regionId") regionId: Int,
        @Query("hoursBack") hoursBack: Int = EnviApi.getHoursBackLatestData_IndexStation(),
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<List<DataSet>>

    @GET("/v1/envista/stations/index/latest")
    fun getIndexLatestAll(): Call<IndexDataSet?>

    /**
     * There is no leading slash, so this path resolves against the base URL's own path instead of
     * the host root. It must run in a coroutine, and a non-2xx status comes back in the Response
     * rather than being thrown.
     */
    @GET("v1/auth/")
    suspend fun getLoginResultFromApi(): Response<LoginModel>

    @GET("/v1/envista/stations/{stationId}/index/latest")
    fun getIndexLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet?>

    /**
     * A Kotlin call passing only regionId resolves to the one-parameter overload below, because a
     * candidate that needs no defaults wins, so hoursBack must be passed explicitly to reach this
     * method.
     */
    @GET("/v1/envista/regions/{regionId}/indexFastSRV/latest")
    fun getRegionIndexFastServiceLatest(
        @Path("regionId") regionId: Int?,
        @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()
    ): Call<Region?>

    /**
     * hoursBack is fixed in the URL template, so callers cannot change it.
     */
    @GET("/v1/envista/regions/{regionId}/indexFastSRV/latest?hoursBack=8760")
    fun getRegionIndexFastServiceLatest(@Path("regionId") regionId: Int?): Call<Region?>

    /**
     * Single variant of the same indexFastSRV path; passing hoursBack = null omits the query.
     */
    @GET("/v1/envista/regions/{regionId}/indexFastSRV/latest")
    fun getRegionIndexFastServiceLatestObservable(
        @Path("regionId") regionId: Int,
        @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()
    ): Single<Region?>

    /**
     * Both POSTs serialize a Station as the body through the configured converter, and Retrofit
     * rejects a null body when the request is built.
     */
    @POST("/users/new")
    fun createUser(@Body station: Station?): Call<Station?>

    @POST("/errorLog")
    fun SendErrorLog(@Body station: Station?): Call<Station?>

    @GET("/v1/envista/regions")
    fun getRegionsObservable(
        @Query("linkedStations") linkedStations: Boolean = true,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Observable<Regions?>

    /**
     * Declared as a property, but its getter is the Retrofit method, so each read returns a fresh,
     * unexecuted Call.
     */
    @get:GET("/v1/time")
    val timeServer: Call<TimeServer>

    /**
     * linkedStations may be null here, which removes the query instead of sending false.
     */
    @GET("/v1/envista/regions")
    fun getRegions(
        @Query("linkedStations") linkedStations: Boolean? = true,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<Regions?>

    @GET("/v1/envista/regions/{regionId}")
    fun getRegion(
        @Path("regionId") regionId: Int,
        @Query("linkedStations") linkedStations: Boolean = true,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<Region?>

    @GET("/v1/envista/stations")
    fun getStations(
        @Query("linkedStations") linkedStations: Boolean = true,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<List<Station>?>

    /**
     * Retrofit matches the annotation value stationId, not the Kotlin parameter name, so the
     * template still fills correctly.
     */
    @GET("/v1/envista/stations/{stationId}")
    fun getStation(
        @Path("stationId") statonId: Int,
        @Query("linkedStations") linkedStations: Boolean = true,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<Station?>

    @GET("/v1/envista/stations/{stationId}/data/latest")
    fun getDataLatest(
        @Path("stationId") stationId: Int,
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    /**
     * A null status omits the filter, and true or false are sent literally.
     */
    @GET("/v1/envista/Messages")
    fun getMessagesForecast(@Query("status", encoded = true) status: Boolean?): Call<List<MessageAlert>?>

    @GET("/v1/envista/Floods/ModelTime/")
    fun getModelRunTime(@Query("modelType", encoded = true) pollId: Int?): Call<TimeServer?>

    /**
     * Same endpoint as getDataLatest but without timebase or unitId and with a star-projected body
     * type, so callers must cast whatever the converter produces.
     */
    @GET("/v1/envista/stations/{stationId}/data/latest")
    fun getResponseDataLatest(@Path("stationId") stationId: Int?): Call<*>

    /**
     * dateStr goes into the path unencoded, so a value containing a slash adds extra path
     * segments.
     */
    @GET("/v1/envista/stations/{stationId}/data/daily/{dateStr}")
    fun getDataDaily(
        @Path("stationId") stationId: Int?,
        @Path("dateStr", encoded = true) dateStr: String?,
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    /**
     * Both station index-fast calls fix hoursBack in the URL, like the one-parameter region
     * overload.
     */
    @GET("/v1/envista/stations/{stationId}/indexFast/latest?hoursBack=8760")
    fun getIndexFastLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet?>

    @GET("/v1/envista/stations/{stationId}/indexFastSRV/latest?hoursBack=8760")
    fun getIndexFastServiceLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet?>

    @GET("/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}")
    fun getIndexFastServiceDaily(
        @Path("stationId") stationId: Int?,
        @Path("dateStr", encoded = true) dateStr: String?
    ): Call<IndexDataSet?>

    @GET("/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}")
    fun getIndexFastServiceDailyObservable(
        @Path("stationId") stationId: Int?,
        @Path("dateStr", encoded = true) dateStr: String?
    ): Observable<IndexDataSet?>

    @GET("/v1/envista/stations/{stationId}/index/daily/{dateStr}")
    fun getIndexDaily(
        @Path("stationId") stationId: Int?,
        @Path("dateStr", encoded = true) dateStr: String?
    ): Call<IndexDataSet?>

    /**
     * from and to go out unencoded, while timebase and unitId fall back to the EnviApi defaults.
     */
    @GET("/v1/envista/stations/{stationId}/data")
    fun getDataCustom(
        @Path("stationId") stationId: Int?,
        @Query("from", encoded = true) from: String?,
        @Query("to", encoded = true) to: String?,
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    @GET("/v1/envista/stations/{stationId}/data/monthly/{dateStr}")
    fun getDataMonthly(
        @Path("stationId") stationId: Int,
        @Path("dateStr", encoded = true) dateStr: String?,
        @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    /**
     * toTimebase lacks encoded = true, so Retrofit percent-encodes it while the neighbouring
     * strings go out as given.
     */
    @GET("/v1/envista/stations/{stationId}/Average/")
    fun getDataAverage(
        @Path("stationId") stationId: Int,
        @Query("from", encoded = true) from: String?,
        @Query("to", encoded = true) to: String?,
        @Query("fromTimebase", encoded = true) fromTimebase: Int,
        @Query("toTimebase") toTimebase: String?,
        @Query("timeBeginning", encoded = true) timeBeginning: Boolean,
        @Query("includeSummary", encoded = true) includeSummary: Boolean,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    @GET("/v1/envista/stations/{stationId}/Average/{channelId}")
    fun getDataAverageByChannelId(
        @Path("stationId") stationId: Int,
        @Path("channelId") channelId: Int,
        @Query("from", encoded = true) from: String?,
        @Query("to", encoded = true) to: String?,
        @Query("fromTimebase", encoded = true) fromTimebase: Int,
        @Query("toTimebase") toTimebase: String?,
        @Query("timeBeginning", encoded = true) timeBeginning: Boolean,
        @Query("includeSummary", encoded = true) includeSummary: Boolean,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    /**
     * Three path segments plus an hours query; a null in any path argument stops the request
     * before it is sent.
     */
    @GET("/v1/envista/stations/{stationId}/runningAvg/{pollutantId}/daily/{dateStr}")
    fun getDataDailyRunningAvgByPollutant(
        @Path("stationId") stationId: Int?,
        @Path("pollutantId") pollutantId: Int?,
        @Path("dateStr", encoded = true) dateStr: String?,
        @Query("hours", encoded = true) hours: Int?
    ): Call<DataSet?>

    /**
     * The server sees the annotation key precentValid, so renaming the Kotlin parameter is
     * harmless but changing that string is not. A null maxMin drops that query.
     */
    @GET("/v1/envista/stations/{stationId}/RunningAverage/{channelId}")
    fun getDataDailyRunningAverageByChannelId(
        @Path("stationId") stationId: Int,
        @Path("channelId") channelId: Int,
        @Query("from", encoded = true) from: String?,
        @Query("to", encoded = true) to: String?,
        @Query("fromTimebase", encoded = true) fromTimebase: Int,
        @Query("toTimebase") toTimebase: Int,
        @Query("timeBeginning", encoded = true) timeBeginning: Boolean,
        @Query("maxMin", encoded = true) maxMin: Boolean?,
        @Query("precentValid", encoded = true) percentValid: Int,
        @Query("useBackWard", encoded = true) useBackWard: Boolean,
        @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()
    ): Call<DataSet?>

    /**
     * A null latitude, longitude or target omits the matching query rather than sending an empty
     * value.
     */
    @GET("/v1/envista/kml")
    fun getForecastByLatLongTarget(
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("target") target: String?
    ): Call<DataSet?>

    @GET("/v1/envista/Factors")
    fun factors(): Call<FactorsRangesResponse>

    /**
     * The two notification POSTs differ only in path, and the response body is converted to a
     * String.
     */
    @POST("/v1/envista/Notification")
    fun sendRealTimeNotification(@Body notificationRootFCM: NotificationRootFCM?): Call<String?>

    @POST("/v1/envista/NotificationMock")
    fun sendRealTimeNotificationMock(@Body notificationRootFCM: NotificationRootFCM?): Call<String?>

    @GET("/v1/version")
    fun getApiServerVersion(): Call<ApiServerVersion?>

    @GET
    fun getFile(@Url url: String?): Call<File?>?

    @GET
    fun getZipFile(@Url url: String?): Call<File?>?

    @GET
    fun getKmlFile(@Url url: String?): Call<File?>?

    @GET
    @Headers("Content-Type: text/html; charset=UTF-8")
    fun getString(@Url url: String?): Call<ResponseBody>?

    @GET
    fun getHtml(@Url url: String?): Call<Html?>?

}
