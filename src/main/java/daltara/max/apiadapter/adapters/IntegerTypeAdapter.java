package daltara.max.apiadapter.adapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 *    Integer values such as stationId
 *    that come from an http response can be ""
 *    so this adapter reads "" as 0 and keeps only number values.
  */

public class IntegerTypeAdapter extends TypeAdapter<Number>
{
    @Override
    public void write( JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        // A JSON null must be consumed before returning, or the reader stays on that token.
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // nextString also accepts a numeric token, so both "12" and 12 read as 12.
            String result = in.nextString();
            if("".equals(result)){
                // An empty string maps to 0, not null.
                return 0;
            }
            // Only integers parse; "1.5" throws and is rethrown as JsonSyntaxException.
            return Integer.parseInt(result);
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            throw new JsonSyntaxException(e);
        }
    }
}
