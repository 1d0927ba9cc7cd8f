/*
 * Converts java.util.Date values to and from JSON strings for Gson. Reading tries four formats in
 * turn: epoch milliseconds, the device-locale medium date-time format, the US-locale medium
 * format, and a UTC pattern with a numeric zone offset. Only when all four fail does it throw
 * JsonSyntaxException. Writing always emits the UTC pattern. The three DateFormat instances are
 * shared mutable state, so parsing and formatting are synchronized on the adapter, and FACTORY
 * hands Gson a fresh adapter for the raw Date type.
 */
package daltara.max.apiadapter.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Serialize Date instances using ISO-8601 format or epoch time.
 */
class ImprovedDateTypeAdapter : TypeAdapter<Date>() {

    /**
     * The medium date-time style with the US locale is a fixed fallback that does not depend on
     * the device's locale settings.
     */
    private val enUsFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US)
    private val localFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
    private val iso8601Format: DateFormat = buildIso8601Format()

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Date? {
        // A JSON null must be consumed before returning, or the reader would be left on that
        // token.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val s = reader.nextString()
        return deserializeToDate(s)
    }

    @Synchronized
    private fun deserializeToDate(json: String): Date {
        // A numeric string such as "1500000000000" becomes that many milliseconds after the epoch.
        // Any non-numeric text throws NumberFormatException, which the broad catch turns into the
        // next attempt.
        try {
            // Get time from epoch
            return Date(json.toLong())
        } catch (ignored: Exception) {
            // to local format
            try {
                return localFormat.parse(json)
            } catch (ignored: ParseException) {
                // to US format
                try {
                    return enUsFormat.parse(json)
                } catch (ignored: ParseException) {
                    try {
                        return iso8601Format.parse(json)
                    } catch (e: ParseException) {
                        throw JsonSyntaxException(json, e)
                    }
                }
            }

        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so writes share the adapter's lock with
     * deserializeToDate.
     */
    @Synchronized
    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.value(iso8601Format.format(value))
    }

    companion object {

        /**
         * This value is used as serialization for dates.
         */
        private fun buildIso8601Format(): DateFormat {
            val iso8601Format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
            // The UTC zone makes written output independent of the device's time zone.
            iso8601Format.timeZone = TimeZone.getTimeZone("UTC")
            return iso8601Format
        }

        val FACTORY: TypeAdapterFactory = object : TypeAdapterFactory {
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                // Only the exact Date class matches, so subclasses such as java.sql.Timestamp get
                // null, which lets Gson try other factories.
                return if (type.rawType == Date::class.java) ImprovedDateTypeAdapter() as TypeAdapter<T> else null
            }
        }
    }
}
