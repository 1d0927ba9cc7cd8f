/*
 * Gson deserializer for DataSet that only logs whether the incoming JSON element is an array and
 * returns null for every input, so no JSON content reaches a DataSet through it.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import daltara.max.apiadapter.utils.LogUtil;

import java.lang.reflect.Type;

public class DataSetDeserializer implements JsonDeserializer<DataSet> {

	@Override
	public DataSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		if (json.isJsonArray()) {
			LogUtil.e("isJsonArray" + json.isJsonArray());
		} else {
			LogUtil.e("isJsonArray" + json.isJsonArray());
		}

		return null;
	}
}
