/*
 * Fetches forecast readings for a location and target type through Retrofit and hands the trimmed
 * list to a ForecastReceivedListener. Both methods send getForecastByLatLongTarget with the
 * latitude, longitude and the target type's string, mark the returned MonitorValues valid, and
 * trim the list before delivering it. The first drops midnight entries at both ends; the second
 * drops a leading midnight entry and the entries before fromDate. Every unsuccessful response,
 * empty body or failed call reaches the listener as null.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forecast {

	public interface ForecastReceivedListener {
		/**
		 * Receives the trimmed forecast list, or null when the request fails or has no body; the
		 * list itself can also be null or empty if the response held no forecast entries.
		 */
		void onForecastReceivedListener(List<MonitorValue> monitorValuesForecast);
	}

	/** Requests the forecast for a location and target type
	 *
	 * @param location
	 * @param targetType
	 * @param forecastReceivedListener
	 */
	public static void getForecastByLatLongTarget(Location location, Const.Api.ForecastTargetTypeEnum targetType, final ForecastReceivedListener forecastReceivedListener) {
		ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), targetType.toString()).enqueue(new Callback<DataSet>() {
			@Override
			public void onResponse(Call<DataSet> call, Response<DataSet> response) {
				if (response.isSuccessful()) {
					if (response.body() != null) {
						DataSet dataSet = response.body();
						if (dataSet != null) {
							// Only a non-empty list with a non-null first element is processed,
							// since that element's date is read right after the loop that marks
							// every entry valid.
							if (dataSet.forecastMonitorValuesList != null && !dataSet.forecastMonitorValuesList.isEmpty() && dataSet.forecastMonitorValuesList.get(0) != null) {
								for (MonitorValue monitorValue : dataSet.forecastMonitorValuesList) {
									monitorValue.setValid(true);
								}

								// drop the first entry when it falls on midnight
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(dataSet.forecastMonitorValuesList.get(0).getDate());
								// Example: hourly entries at 00:00, 01:00 … 23:00 lose the 00:00
								// one and start at 01:00; HOUR_OF_DAY is read in the device's
								// default time zone.
								if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
									dataSet.forecastMonitorValuesList.remove(0);
								}
							}

							// drop the last entry when it falls on midnight
							if (dataSet.forecastMonitorValuesList != null && !dataSet.forecastMonitorValuesList.isEmpty() && dataSet.forecastMonitorValuesList.get(dataSet.forecastMonitorValuesList.size() -1) != null) {
								// The list is checked again because removing the first entry can
								// leave it empty; a closing 00:00 entry, such as the midnight
								// ending a 24-hour run, is removed the same way.
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(dataSet.forecastMonitorValuesList.get(dataSet.forecastMonitorValuesList.size() -1).getDate());
								if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
									dataSet.forecastMonitorValuesList.remove(dataSet.forecastMonitorValuesList.size() -1);
								}
							}

							// The listener gets the same list object Gson built, modified in
							// place.
							forecastReceivedListener.onForecastReceivedListener(dataSet.forecastMonitorValuesList);
						} else {
							LogUtil.e("success 204 NoData  getForecastByLatLongTarget " + call.request().url());
							forecastReceivedListener.onForecastReceivedListener(null);
						}
					} else {
						LogUtil.e("success 204 NoData  getForecastByLatLongTarget " + call.request().url());
						forecastReceivedListener.onForecastReceivedListener(null);
					}
				} else {
					// error response
					LogUtil.e("getForecastByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
					forecastReceivedListener.onForecastReceivedListener(null);
				}
			}

			@Override
			public void onFailure(Call<DataSet> call, Throwable t) {
				LogUtil.e("getForecastByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
				t.printStackTrace();
				forecastReceivedListener.onForecastReceivedListener(null);
			}
		});
	}

	/** Requests the forecast for a location and target type, starting at fromDate
	 *
	 * @param fromDate
	 * @param location
	 * @param targetType
	 * @param forecastReceivedListener
	 */
	public static void getForecastFromDateByLatLongTarget(Date fromDate, Location location, Const.Api.ForecastTargetTypeEnum targetType, final ForecastReceivedListener forecastReceivedListener) {
		// This sends the same request as getForecastByLatLongTarget; fromDate is applied only
		// afterwards, on the client, when trimming the list.
		ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), targetType.toString()).enqueue(new Callback<DataSet>() {
			@Override
			public void onResponse(Call<DataSet> call, Response<DataSet> response) {
				if (response.isSuccessful()) {
					if (response.body() != null) {
						final DataSet dataSet = response.body();
						if (dataSet != null) {
							if (dataSet.forecastMonitorValuesList != null && !dataSet.forecastMonitorValuesList.isEmpty() && dataSet.forecastMonitorValuesList.get(0) != null) {
								Calendar calendar = Calendar.getInstance();
								for (MonitorValue monitorValue : dataSet.forecastMonitorValuesList) {
									monitorValue.setValid(true);
									calendar.setTime(monitorValue.getDate());
									Long millisecondsInUtcHours = TimeUnit.HOURS.convert(calendar.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS);
									monitorValue.setDate(calendar.getTime());
								}

								// drop the first entry when it falls on midnight
								calendar.setTime(dataSet.forecastMonitorValuesList.get(0).getDate());
								if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
									dataSet.forecastMonitorValuesList.remove(0);
								}

								// skip entries before fromDate
								int remmoveTo = 0;
								// Counts the leading entries earlier than fromDate and stops at
								// the first that is not, so the list must be in time order for all
								// earlier entries to go; an entry exactly at fromDate is kept
								// because after is strict. Example: fromDate 10:00 with hourly
								// entries from 01:00 gives remmoveTo 9, and the list then starts
								// at 10:00.
								for (MonitorValue monitorValue : dataSet.forecastMonitorValuesList) {
									if (fromDate.after(monitorValue.getDate())) {
										remmoveTo++;
									} else {
										break;
									}
								}
								// subList returns a view backed by the original list, not a copy,
								// so the listener gets that view; when every entry is earlier than
								// fromDate it is empty.
								dataSet.forecastMonitorValuesList = dataSet.forecastMonitorValuesList.subList(remmoveTo, dataSet.forecastMonitorValuesList.size());
							}

							forecastReceivedListener.onForecastReceivedListener(dataSet.forecastMonitorValuesList);
						} else {
							LogUtil.e("success 204 NoData  getForecastFromDateByLatLongTarget " + call.request().url());
							forecastReceivedListener.onForecastReceivedListener(null);
						}
					} else {
						LogUtil.e("success 204 NoData  getForecastFromDateByLatLongTarget " + call.request().url());
						forecastReceivedListener.onForecastReceivedListener(null);
					}
				} else {
					// error response
					LogUtil.e("getForecastFromDateByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
					forecastReceivedListener.onForecastReceivedListener(null);
				}
			}

			@Override
			public void onFailure(Call<DataSet> call, Throwable t) {
				LogUtil.e("getForecastFromDateByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
				t.printStackTrace();
				forecastReceivedListener.onForecastReceivedListener(null);
			}
		});
	}

}
