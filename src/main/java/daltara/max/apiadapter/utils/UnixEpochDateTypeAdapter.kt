/*
 * Reads and writes a Date as a bare JSON number of milliseconds since the epoch. The constructor
 * is private, so the shared instance in the companion is the only way to get this adapter.
 */
package daltara.max.apiadapter.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.util.Date

class UnixEpochDateTypeAdapter private constructor() : TypeAdapter<Date>() {

    @Throws(IOException::class)
    override fun read(parser: JsonReader): Date {
        return Date(parser.nextLong())
    }

    @Throws(IOException::class)
    override fun write(generator: JsonWriter, value: Date) {
                generator.value(value.time)
    }

    companion object {
        val unixEpochDateTypeAdapter: TypeAdapter<Date> = UnixEpochDateTypeAdapter()
    }
}
