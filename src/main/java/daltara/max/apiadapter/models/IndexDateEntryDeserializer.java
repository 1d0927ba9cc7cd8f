/*
 * Turns one JSON object into an IndexDateEntry. The object's own colour, description, pollutant,
 * value and index fields become the worst index, and each element of an optional indexes array
 * becomes a per-pollutant IndexValue. datetime is parsed as ISO 8601, and an optional stationId is
 * applied last. The top-level object and each array element go through the same field reader, so
 * they share its required keys and defaults.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import daltara.max.apiadapter.utils.DateParserISO8601;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexDateEntryDeserializer implements JsonDeserializer<IndexDateEntry> {
    @Override
    public IndexDateEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        // The top-level object itself carries the headline index fields.
        IndexValue indexBase = parseJsonObjectToIndexValue(jsonObject);

        Date datetime = null;
        try {
            // A missing datetime key fails on getAsString of null. A value that cannot be parsed
            // is rethrown as JsonParseException, so Gson rejects the whole entry.
            datetime = DateParserISO8601.parse(jsonObject.get("datetime").getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }

        List<IndexValue> indexes = new ArrayList<>();
        // A missing indexes key gives an empty list, not null.
        if (jsonObject.get("indexes") != null) {
            JsonArray array = jsonObject.get("indexes").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject jsonIndex = array.get(i).getAsJsonObject();
                indexes.add(parseJsonObjectToIndexValue(jsonIndex));
            }
        }
        indexBase.getPollutantId();
        IndexDateEntry indexDateEntry = new IndexDateEntry(datetime, indexBase, indexes);
        // Without stationId the entry keeps the default of 0.
        if (jsonObject.get("stationId") != null){
            indexDateEntry.setStationId(jsonObject.get("stationId").getAsInt());
        }
        return indexDateEntry;
    }

    /**
     * The keys color, description, pollutant, pollutantId, value and index must all be present,
     * because get returns null for a missing key and isJsonNull is then called on null. A JSON
     * null keeps the default. Only PollutantTimeBase may be left out. Units are always left empty
     * here.
     */
    private IndexValue parseJsonObjectToIndexValue(JsonObject jsonObject) {
        String color = "#ffffff";
        String description = "";
        String pollutantName = "";
        int pollutantId = 0;
        // -9999 is the no-data value, the same one IndexValue uses as its field default.
        float value = -9999;
        float indexValue = -9999;
        int indexTimeBase = 0;
        if (jsonObject.get("color").isJsonNull() == false)
            color = jsonObject.get("color").getAsString();

        if (jsonObject.get("description").isJsonNull() == false)
            description = jsonObject.get("description").getAsString();

        if (jsonObject.get("pollutant").isJsonNull() == false)
            pollutantName = jsonObject.get("pollutant").getAsString();

        if (jsonObject.get("pollutantId").isJsonNull() == false)
            pollutantId = jsonObject.get("pollutantId").getAsInt();

        if (jsonObject.get("value").isJsonNull() == false)
            value = jsonObject.get("value").getAsFloat();

        if (jsonObject.get("index").isJsonNull() == false)
            indexValue = jsonObject.get("index").getAsFloat();

        if (jsonObject.get("PollutantTimeBase") != null && jsonObject.get("PollutantTimeBase").isJsonNull() == false)
            indexTimeBase = jsonObject.get("PollutantTimeBase").getAsInt();

        return new IndexValue(pollutantName, pollutantId, "", indexValue, value, color, description, indexTimeBase);
    }
}
