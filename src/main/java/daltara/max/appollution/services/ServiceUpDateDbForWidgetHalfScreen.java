/*
 * Refreshes the half-screen home-screen widget with air-quality data from the station nearest the
 * device, then stops itself. onStartCommand runs as a foreground service, takes the last known
 * location, and reads stations from the local station-location database sorted by distance. If
 * that list is not empty it starts LoadStationForWidget, whose onPostExecute fetches the station
 * at position iStation and its latest index. A usable index fills the widget and starts lookups
 * for a pollutant-15 monitor across the list. A station without a usable index moves iStation on
 * and starts a new load.
 */
package daltara.max.appollution.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.HalfScreenAppWidgetProvider;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class ServiceUpDateDbForWidgetHalfScreen extends Service {

    /**
     * Stations sorted nearest first. onStartCommand writes this list and the async callbacks in
     * LoadStationForWidget read it, so it must be filled before a load is started.
     */
    List<Station> stationListSortedByDistanceFromMe;
    /**
     * Read by buildViews and the callbacks. It is set either by the one-argument constructor or at
     * the start of onStartCommand, and onStartCommand must run before any load uses it.
     */
    protected Context context;
    /**
     * Static, so it is shared by every instance in the process; each start resets it to the
     * nearest station. onPostExecute reads the station at this position.
     */
    protected static int iStation = 0;
    /**
     * Starts as the "DefaultStation" preference and is then replaced by the nearest station's id,
     * or by the next station's id when a retry moves on.
     */
    int defSt;
    boolean isStartForeground = false;

    public ServiceUpDateDbForWidgetHalfScreen() {
    }
    /**
     * Lets a caller supply the context directly. Without it, context stays null until
     * onStartCommand assigns it.
     */
    public ServiceUpDateDbForWidgetHalfScreen(Context applicationContext) {
        context = applicationContext;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Does all the work on each start. It creates the notification channel and foreground
     * notification, locates the device, and either refills the station table or launches a widget
     * load. All of this happens only when fine or coarse location permission is granted;
     * otherwise the service stops itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Creating a channel whose id already exists keeps the existing channel, so repeating this
        // on every start is harmless.
        NotificationChannel chan = new NotificationChannel("my_channel_01","Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("")
                .setContentText("").build();
        // Promotes the service to foreground with notification id 1 before any location or
        // database work starts; the notification's title and text are empty.
        startForeground(1, notification);

        context = getApplicationContext();
        iStation = 0;
        SharedPreferences prefs = context.getSharedPreferences("Vaymaks", MODE_PRIVATE);
        // Defaults to 1 when the preference is missing. Every path below that reaches a station
        // list overwrites this value.
        defSt = prefs.getInt("DefaultStation", 1);

        Station myGpsLocation = new Station();
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(ServiceUpDateDbForWidgetHalfScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ServiceUpDateDbForWidgetHalfScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // GPS is tried first and the network provider only when GPS has no cached fix. If both
            // are null the location becomes (0, 0), so sorting then measures distance from that
            // point.
            Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
                myGpsLocation.setLocation(new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
            else myGpsLocation.setLocation(new daltara.max.apiadapter.models.Location(0, 0));

            final StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(context);
            stationLocationDbAdapter.open();
            // The adapter is opened only around each query and closed right after. The callback
            // below reopens it on its own.
            stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(myGpsLocation);
            stationLocationDbAdapter.close();
            // With an empty table, the station list is fetched and stored, and defSt is set to the
            // nearest station, whose load then refreshes the widget.
            if (stationListSortedByDistanceFromMe.size() == 0) {
                Station.getStations(new Station.StationsReceivedListener() {
                    @Override
                    public void onStationsReceivedListener(List<Station> stations) {
                        stationLocationDbAdapter.open();
                        stationLocationDbAdapter.deleteAllStationLocations();
                        for (Station station : stations) {
                            // Clears the table and then inserts every fetched station, so the
                            // table holds exactly the latest fetched set with no duplicates.
                            stationLocationDbAdapter.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                        }
                        stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(myGpsLocation);
                        stationLocationDbAdapter.close();
                        if (stationListSortedByDistanceFromMe.size() >= 1) {
                            defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                            new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                        }
                        else {
                            stopSelf();
                        }
                    }
                });
            } else {
                String logStations = "stationListSortedByDistanceFromMe.size:" + stationListSortedByDistanceFromMe.size() + " --> ";
                for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++) {
                    logStations += stationListSortedByDistanceFromMe.get(i).getStationId() + " ";
                }
                Log.e("AirQualityApp", "ServiceUpDateDbForWidgetHalfScreen " + logStations);
                // The list is known to be non-empty here, so get(0) is safe and gives the nearest
                // station.
                defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                String Url = "http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json";
                LoadStationForWidget ls = new LoadStationForWidget();
                ls.execute(Url);
            }
        }
        else {
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("AirQualityApp", "ServiceUpDateDbForWidgetHalfScreen onDestroy Called");
        super.onDestroy();
    }

    /**
     * Builds the widget layout with two click targets. The refresh view restarts this service, and
     * the gauge image opens SplashScreenActivity.
     */
    private RemoteViews buildViews() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.half_screen_app_widget_provider);
        Intent startServiceIntent = new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code 0.
        // The service and activity pending intents stay separate because they are of different
        // kinds.
        PendingIntent pendingStartServiceIntent = PendingIntent.getService(this, 0, startServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.tvWidgetHalfScreenRefresh, pendingStartServiceIntent);

        Intent clickInternetIntent = new Intent(context, SplashScreenActivity.class);
        PendingIntent pendingClickInternetIntent = PendingIntent.getActivity(this, 0, clickInternetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgWidgetGaugeHalfScreen, pendingClickInternetIntent);
        return views;
    }

    /**
     * Pushes the views to every placed instance of HalfScreenAppWidgetProvider at once, because
     * the update targets the provider's ComponentName and not individual widget ids.
     */
    private void updateWidget(RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, HalfScreenAppWidgetProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    /**
     * The calls inside LoadStationForWidget resolve to that class's own two-argument overload, not
     * to this method.
     */
    private String getTempVal_UnitsFromStation(Station station) {
        return "NoTemp";
    }

    /**
     * Callback that hands back a station's monitor after its latest data has been requested.
     */
    public interface MonitorWithDAtaReceivedListener{
        void onMonitorWithDAtaReceivedListener(Monitor monitor);
    }

    /**
     * Runs the widget load for the station at iStation. Each retry creates a new instance, because
     * an AsyncTask can execute only once.
     */
    public class LoadStationForWidget extends AsyncTask<String, Void, Station> {

        /**
         * Returns a new Station and nothing else. The station used for display is fetched by id in
         * onPostExecute.
         */
        @Override
        protected Station doInBackground(String... urls) {
            Station resultStation = new Station();
            return resultStation;
        }

        @Override
        protected void onPostExecute(Station station) {

            // Fresh views are built on every load, so fields not set below keep the layout's
            // defaults.
            RemoteViews views = buildViews();

            int stationId;
            // When iStation has run past the end of the list, the widget receives only the click
            // handlers and the service stops.
            try {
                stationId = stationListSortedByDistanceFromMe.get(iStation).getStationId();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                updateWidget(views);
                ServiceUpDateDbForWidgetHalfScreen.this.stopSelf();
                return;
            }
            Station.getStation(stationId, new Station.StationReceivedListener() {
                @Override
                public void onStationReceivedListener(final Station station) {
                    if (station != null) {
                        station.index.getLatest(new Index.IndexLatestReceivedListener() {
                            @Override
                            public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                                station.getStationId();
                                IndexValue indexValue = null;
                                // The worst index is taken only when the station has a latest
                                // index entry. Otherwise indexValue stays null and the else branch
                                // moves on to the next station.
                                if (station.getIndexLatest() != null) {
                                    indexValue = station.getIndexLatest().getWorstIndex();
                                }
                                // The display path is used only if the worst index exists, its
                                // value is not -9999, and DateUtils.isInRangeByMinutes accepts the
                                // latest index date. Failing any of these moves on to the next
                                // station.
                                if (indexValue != null && indexValue.getIndexValue().floatValue() != -9999 && DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate())) {
                                    Log.e("AirQualityApp", "ServiceUpDateDbForWidgetHalfScreen onPostExecute=station-" + station.toString() + "\n for Class-" + HalfScreenAppWidgetProvider.TAG);
                                    views.setTextViewText(R.id.tvWidgetSimpleZamerka, station.getName());
                                    views.setTextViewText(R.id.tvWidgetIndex, "" + indexValue.getIndexValue("KoupioAir"));
                                    views.setImageViewResource(R.id.imgWidgetGaugeHalfScreen, Pickers.getWidgetGaugeZikitIconByIndex(indexValue.getIndexValue().floatValue()));
                                    String airQuality = context.getResources().getString(R.string.Air_Quality);
                                    String indexText = Pickers.getIndexDescriptionResource(indexValue);
                                    views.setTextViewText(R.id.tvWidgetIndexText, airQuality + " " + indexText);
                                    // Color.parseColor throws IllegalArgumentException if the
                                    // index colour string cannot be parsed.
                                    int rgb = Color.parseColor(indexValue.getColor());
                                    views.setTextColor(R.id.tvWidgetIndexText, rgb);
                                    // The formatted date is split at its first space and the two
                                    // parts are shown in reverse order. For example, "A B" is
                                    // displayed as "B", a newline, then "A". The string must
                                    // contain at least one space, or dateArr[1] throws.
                                    String[] dateArr = DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()).split(" ", 2);
                                    views.setTextViewText(R.id.tvWidgetDateUpdated, dateArr[1] + "\n" + dateArr[0]);

                                    // A one-element array lets the anonymous callbacks read and
                                    // set a shared flag, so only the first valid monitor result
                                    // writes the temperature.
                                    final boolean[] isTempLoaded = {false};
                                    // Requests the monitor for every listed station: the current
                                    // station is used directly, and each other station is fetched
                                    // by id first. The callbacks can arrive in any order, so the
                                    // displayed temperature comes from whichever valid result
                                    // arrives first, not necessarily the nearest station.
                                    for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++) {
                                        if (station.getStationId().equals(stationListSortedByDistanceFromMe.get(i).getStationId()))
                                        {
                                            getTempVal_UnitsFromStation(station, new MonitorWithDAtaReceivedListener() {
                                                @Override
                                                public void onMonitorWithDAtaReceivedListener(Monitor monitor) {
                                                    // The result is accepted only if it is the first
                                                    // one, and the monitor and its latest value exist,
                                                    // are valid, and do not equal -9999.
                                                    if (!isTempLoaded[0] && monitor != null && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue().floatValue() != -9999.0F) {
                                                        isTempLoaded[0] = true;
                                                        String tempName = monitor.getName();
                                                        views.setTextViewText(R.id.tvWidgetTemp, HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) , monitor.getUnits(), "#FFFFFF", 0.5f));
                                                        LogUtil.e("getTempVal_UnitsFromStation(firstStation):temp for widget from station:" + station.toString() + " temp:" + Pickers.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) , monitor.getUnits()).toString());
                                                        updateWidget(views);
                                                        ServiceUpDateDbForWidgetHalfScreen.this.stopSelf();
                                                        Intent intent = new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class);
                                                        ServiceUpDateDbForWidgetHalfScreen.this.stopService(intent);
                                                    }
                                                }
                                            });
                                        }
                                        else {
                                            // The callback's station parameter shadows the outer
                                            // station, so the log below names the station whose
                                            // temperature was used.
                                            Station.getStation(stationListSortedByDistanceFromMe.get(i).getStationId(), new Station.StationReceivedListener() {
                                                @Override
                                                public void onStationReceivedListener(Station station) {
                                                    getTempVal_UnitsFromStation(station, new MonitorWithDAtaReceivedListener() {
                                                        @Override
                                                        public void onMonitorWithDAtaReceivedListener(Monitor monitor) {
                                                            if (!isTempLoaded[0] && monitor != null && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue().floatValue() != -9999.0F) {
                                                                isTempLoaded[0] = true;
                                                                String tempName = monitor.getName();
                                                                views.setTextViewText(R.id.tvWidgetTemp, HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) , monitor.getUnits(), "#FFFFFF", 0.5f));
                                                                LogUtil.e("getTempVal_UnitsFromStation(List):temp for widget from station:" + station.toString() + " temp:" + Pickers.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) , monitor.getUnits()).toString());
                                                                updateWidget(views);
                                                                ServiceUpDateDbForWidgetHalfScreen.this.stopSelf();
                                                                Intent intent = new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class);
                                                                ServiceUpDateDbForWidgetHalfScreen.this.stopService(intent);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                    // Runs straight after the lookups are started, without waiting
                                    // for them. The widget first shows the index without
                                    // temperature, and any accepted temperature callback later
                                    // pushes the views again.
                                    updateWidget(views);
                                    ServiceUpDateDbForWidgetHalfScreen.this.stopSelf();
                                } else {

                                    // Moves on to the next-nearest station. Each failed station
                                    // advances the shared static position by one.
                                    iStation++;
                                    try {
                                        defSt = stationListSortedByDistanceFromMe.get(iStation).getStationId();
                                        String Url = "http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json";
                                        LoadStationForWidget ls = new LoadStationForWidget();
                                        ls.execute(Url);
                                    }catch(IndexOutOfBoundsException e){
                                        ServiceUpDateDbForWidgetHalfScreen.this.stopSelf();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    else {
                        iStation++;
                        new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                    }
                }
            });
        }
        /**
         * Always returns an empty string; the result is delivered only through the listener. A
         * null station, no monitors, or no monitor with pollutant id 15 means the listener is
         * never called.
         */
        private String getTempVal_UnitsFromStation(Station station, MonitorWithDAtaReceivedListener monitorWithDAtaReceivedListener) {
            if (station == null) {
                return "";
            }
            if (station.getMonitors() != null) {
                for (Monitor monitor : station.getMonitors()) {
                    // The latest-data request starts once for each monitor with pollutant id 15,
                    // so a station with several such monitors calls the listener several times.
                    // The isTempLoaded flag absorbs the extra calls.
                    if (monitor.getPollutantId().intValue() == 15) {
                        station.data.getLatest(new Data.DataLatestReceivedListener() {
                            @Override
                            public void onDataLatestReceivedListener(List<Monitor> monitors) {
                                // The monitor is looked up again after the latest-data request
                                // completes, and that looked-up monitor is the one handed to the
                                // listener.
                                final Monitor monitor16 = station.getMonitorByPollutantId(15);
                                monitorWithDAtaReceivedListener.onMonitorWithDAtaReceivedListener(monitor16);
                            }
                        });
                    }
                }
            }
            return "";
        }
    }
}
