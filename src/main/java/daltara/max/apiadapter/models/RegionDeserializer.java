/*
 * Builds a Region from a JSON object by hand. Name (trimmed) and regionId are read directly, and
 * each station object goes through the Gson context. When "color" or "data" keys exist, the whole
 * region object, not just that key's value, is deserialized again as IndexDateEntry or
 * IndexDataSet and attached. JSON that is not an object yields null.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegionDeserializer implements JsonDeserializer<Region> {

    @Override
    public Region deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

        if (jsonElement.isJsonObject()) {
            JsonObject regionJsonObject = jsonElement.getAsJsonObject();
            Region region = parseRegionJsonObjectToRegion(jsonElement.getAsJsonObject());
            if (regionJsonObject.get("color") != null) {
                // Passes the entire region object, so IndexDateEntry reads its fields from the
                // region's top level.
                IndexDateEntry colorDateEntry = context.deserialize(regionJsonObject, IndexDateEntry.class);
                region.setIndexDateEntryRegionLatest(colorDateEntry);
            }

            if (regionJsonObject.get("stations") != null) {
                List<Station> stationList = new ArrayList<>();
                // "stations" must be an array of objects. Any other shape throws from
                // getAsJsonArray or getAsJsonObject.
                JsonArray stationsListJsonArray = regionJsonObject.getAsJsonArray("stations");
                for (int i = 0; i < stationsListJsonArray.size(); i++) {
                    Station station = context.deserialize(stationsListJsonArray.get(i).getAsJsonObject(), Station.class);
                    stationList.add(station);
                }
                region.setStationsList(stationList);
            }

            if (regionJsonObject.get("data") != null) {
                IndexDataSet dataJsonObject = context.deserialize(regionJsonObject, IndexDataSet.class);
                region.setIndexDataSet(dataJsonObject);
            }

            return region;
        } else if (jsonElement.isJsonArray()) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * A missing key leaves the Region defaults: name "" and regionId 0. A key present with JSON
     * null returns JsonNull rather than null, so getAsString or getAsInt then throws.
     */
    public Region parseRegionJsonObjectToRegion(final JsonObject jsonObject) {
        Region region = new Region();
        if (jsonObject.get("name") != null) {
            region.setName(jsonObject.get("name").getAsString().trim());
        }
        if (jsonObject.get("regionId") != null) {
            region.setRegionId(jsonObject.get("regionId").getAsInt());
        }
        return region;
    }

    /**
     * Throws NullPointerException when the object has no "stationId" key.
     */
    public int parseStationJsonObjectToStationId(final JsonObject jsonObject) {
        return jsonObject.get("stationId").getAsInt();
    }


}
