/*
 * Streams a Region out of a JsonReader, keeping regionId, name (trimmed) and stations and skipping
 * every other key. Unlike RegionDeserializer, it attaches no index data. Each station is parsed by
 * a new Gson instance reading straight from the same stream. createFromJSON walks a separate
 * nested shape, parse, then links[], then "*".
 */
package daltara.max.apiadapter.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegionTypeAdapter extends TypeAdapter<Region> {


    public RegionTypeAdapter() {
    }


    @Override
    public void write(JsonWriter out, Region value) throws IOException {
        out.beginObject();
        out.name("numbers");
        out.beginArray();
        out.endArray();
        out.endObject();
    }

    @Override
    public Region read(JsonReader in) throws IOException {

        // Input that is not an object is skipped and an empty Region is returned.
        JsonToken nextToken = in.peek();
        // Created before the token check so both paths return a non-null Region: id 0, name "", no
        // stations, uidMap -1.
        Region region = new Region();
        if (nextToken.equals(JsonToken.BEGIN_OBJECT)) {
            in.beginObject();
            while (in.hasNext()) {

                String name = in.nextName();
                boolean isNull = in.peek().equals(JsonToken.NULL);

                if (name.equals("regionId")) {
                    // A null or non-numeric value makes nextInt throw, and a null "name" makes
                    // nextString throw IllegalStateException.
                    region.setRegionId(in.nextInt());
                } else if (name.equals("name")) {
                    region.setName(in.nextString().trim());
                } else if (name.equals("stations")) {
                    // Each fromJson call consumes one station object and leaves the reader on the
                    // next element. A null "stations" value makes beginArray throw.
                    in.beginArray();
                    while (in.hasNext()) {
                        Station station = new Gson().fromJson(in, Station.class);
                        region.getStationsList().add(station);
                    }
                    in.endArray();
                } else {
                    // Unknown keys must be consumed, or the next nextName call would fail on an
                    // unread value.
                    in.skipValue();
                }
            }
            // Consumes the closing brace so the caller's reader is positioned after this region.
            in.endObject();
        } else {
            in.skipValue();
        }

        return region;
    }

    /**
     * Expects an object whose "parse" object holds a "links" array of objects. Only non-null "*"
     * string fields are gathered. Null values and every other key are skipped at each level so the
     * reader stays aligned.
     */
    public void createFromJSON(JsonReader stationListJSON) throws IOException {
        List<String> FeaturesJSON = new ArrayList<String>();
        stationListJSON.beginObject();
        while (stationListJSON.hasNext()) {
            String JSONName = stationListJSON.nextName();
            boolean isNull = stationListJSON.peek().equals(JsonToken.NULL);
            if (JSONName.equals("parse") && !isNull) {

                stationListJSON.beginObject();
                while (stationListJSON.hasNext()) {
                    String name = stationListJSON.nextName();
                    boolean isNull1 = stationListJSON.peek().equals(JsonToken.NULL);

                    if (name.equals("links") && !isNull1) {
                        stationListJSON.beginArray();
                        while (stationListJSON.hasNext()) {
                            stationListJSON.beginObject();
                            while (stationListJSON.hasNext()) {
                                String name2 = stationListJSON.nextName();
                                boolean isNull2 = stationListJSON.peek().equals(JsonToken.NULL);
                                if (name2.equals("*") && !isNull2) {
                                    FeaturesJSON.add(stationListJSON.nextString());
                                } else {
                                    stationListJSON.skipValue();
                                }
                            }
                            stationListJSON.endObject();
                        }
                        stationListJSON.endArray();
                    } else {
                        stationListJSON.skipValue();
                    }
                }
                stationListJSON.endObject();
            } else {
                stationListJSON.skipValue();
            }
        }
        stationListJSON.endObject();
    }
}
