/*
 * Wraps a NotificationFCMBody under capitalized JSON keys; every field except the body has a
 * default, so callers must pass notificationFCMBody.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

import java.util.Calendar
import java.util.Date

/**
 * EndDate defaults to the current time, read from Calendar each time an instance is built.
 */
data class NotificationRootFCM(
    @SerializedName("InsertToDB")
    var insertToDB : Boolean = true,

    @SerializedName("AdvisoryCode")
    var advisoryCode : Int = 3,

    @SerializedName("PollutantId")
    var pollutantId : Int = 37,

    @SerializedName("Author")
    var author : String = "Android",

    @SerializedName("EndDate")
    var endDate : Date = Calendar.getInstance().time,

    @SerializedName("FCMBody")
    var notificationFCMBody : NotificationFCMBody?
)
