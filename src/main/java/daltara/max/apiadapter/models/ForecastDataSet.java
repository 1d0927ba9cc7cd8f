/*
 * Gson target holding only the MonitorValue list under the JSON key forecast.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForecastDataSet {

	@SerializedName("forecast")
	public List<MonitorValue> monitorValues;

}
