/*
 * Gson adapter that builds a Regions from either a JSON array of regions or a single region object
 * carrying a "stations" array; any other shape yields null.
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

public class RegionsDeserializer implements JsonDeserializer<Regions> {
    @Override
    public Regions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Regions regions = new Regions();

        if (json.isJsonArray()) {
            JsonArray regionsArrayJson = json.getAsJsonArray();
            if (regions.getRegions() == null) {
                regions.setRegions(new ArrayList<Region>());
            }
            // Each array element is handed back to Gson as a Region, so [{...},{...}] yields two
            // regions in order.
            for (JsonElement jsonElement : regionsArrayJson) {
                regions.getRegions().add((Region) context.deserialize(jsonElement, Region.class));
            }
            return regions;
        }

        // An object holding "stations" is read as one region, with its stations parsed here.
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            if(jsonObject.get("stations") != null){
                List<Station> stationList = new ArrayList<>();
                JsonArray stationsArrayJson = jsonObject.getAsJsonArray("stations");
                for (int i=0;i<stationsArrayJson.size();i++){
                    // Every station entry must be a JSON object; getAsJsonObject throws on
                    // anything else.
                    JsonObject sObject = stationsArrayJson.get(i).getAsJsonObject();
                    Station station = context.deserialize(sObject, Station.class);
                    stationList.add(station);
                }
                // The whole object is read as a Region, then its station list is replaced by the
                // separately parsed stations.
                Region region = context.deserialize(jsonObject, Region.class);
                region.setStationsList(stationList);
                // Adds to the list created by the Regions field initializer, so the result holds
                // exactly one region.
                regions.getRegions().add(region);
                return regions;
            }

        }
        // Reached for other objects, primitives and JSON null, so callers receive a null Regions.
        return null;
    }
}
