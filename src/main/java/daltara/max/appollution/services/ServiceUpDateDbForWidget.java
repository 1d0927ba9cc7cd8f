/*
 * Refreshes the home-screen widget with the air-quality index of the nearest station that has a
 * valid, recent reading. onStartCommand runs as a foreground service, reads the last known
 * location and loads the locally stored stations sorted by distance, refilling that table from the
 * network when it is empty, then starts a LoadStationForWidget task. Each task fetches the station
 * at iStation and checks its latest worst index. It either fills the widget views and stops the
 * service, or advances iStation and starts another task. The chained tasks share iStation and
 * stationListSortedByDistanceFromMe.
 */
package daltara.max.appollution.services;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.os.Build;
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
import daltara.max.appollution.SimpleAppWidgetProvider;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.views.Pickers;

import java.util.List;

/**
 * Limited to API 26 and up because onStartCommand builds a NotificationChannel, which exists only
 * from that level.
 */
@TargetApi(Build.VERSION_CODES.O)
public class ServiceUpDateDbForWidget extends Service {
    /**
     * Id of the station chosen for loading; the preference value read in onStartCommand is
     * replaced by the nearest station's id before any load starts.
     */
    int defSt;
    protected Context context;
    boolean isStartForeground = false;

    /**
     * Android instantiates services through a public no-argument constructor, so this one must
     * stay.
     */
    public ServiceUpDateDbForWidget() {
    }

    /**
     * Filled in onStartCommand (or its refill callback) and read by every LoadStationForWidget
     * task through iStation.
     */
    List<Station> stationListSortedByDistanceFromMe;
    // index of the station currently tried in stationListSortedByDistanceFromMe
    protected static int iStation;
    /**
     * The stored context is overwritten with the application context when onStartCommand runs.
     */
    public ServiceUpDateDbForWidget(Context context) {
        super();
        this.context = context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel must exist before a notification on it is posted; creating the same id again
        // on later starts leaves the existing channel in place.
        NotificationChannel chan = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager service;
        service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);

        Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("")
                .setContentText("")
                .build();


        // Keeps the service in the foreground under notification id 1 while the asynchronous
        // lookups below finish; each terminal path ends it with stopSelf.
        startForeground(1, notification);

        context=getApplicationContext();
        // iStation is static, so it is reset here; otherwise a new start would resume from the
        // previous run's position instead of the nearest station.
        iStation = 0;

        SharedPreferences settings = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // Falls back to 1 when the key has never been saved.
        defSt = settings.getInt("DefaultStation", 1);
        final Station myLocationStation = new Station();
        Location location;
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // With neither location permission granted, no lookup is made and the service stops
        // itself.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS gives the preferred last fix; the network provider is only asked when GPS has
            // none.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location == null) location = locationManager.getLastKnownLocation(LocationManager.
                    NETWORK_PROVIDER);
            // With no fix from either provider, distances are measured from (0.0, 0.0), so the
            // list is still ordered but not relative to the user.
            if (location != null)
                myLocationStation.setLocation(new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
            else
                myLocationStation.setLocation(new daltara.max.apiadapter.models.Location(0.0, 0.0));

            // The adapter is opened only around each query and reopened inside the refill
            // callback, never held open across calls.
            final StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getApplicationContext());
            stationLocationDbAdapter.open();
            stationListSortedByDistanceFromMe = stationLocationDbAdapter.
                    getAllStationLocationsSortedByDistanceFromStation(myLocationStation);
            stationLocationDbAdapter.close();

            // An empty local table is refilled from the full station list, and defSt is set to the
            // nearest one, whose load then refreshes the widget.
            if (stationListSortedByDistanceFromMe.size()==0) {
                // The table is rebuilt in the callback by deleting every row, inserting one row
                // per received station, and sorting again from the same reference point.
                Station.getStations(new Station.StationsReceivedListener() {
                    @Override
                    public void onStationsReceivedListener(List<Station> stations) {
                        stationLocationDbAdapter.open();
                        stationLocationDbAdapter.deleteAllStationLocations();
                        for (Station station : stations) {
                            stationLocationDbAdapter.createStationLocation(station.getStationId(), station.getName(),
                                    station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                                    station.getRegionId());

                        }
                        stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(myLocationStation);
                        stationLocationDbAdapter.close();

                        // If the refilled table is still empty, the service stops without touching
                        // the widget.
                        if (stationListSortedByDistanceFromMe.size()>=1) {
                            defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                            new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                        }
                        else {
                            stopSelf();
                        }

                    }
                });
            }
            else {

                // Logs the ids in distance order, for example
                // "stationListSortedByDistanceFromMe.size:3 --> 12 7 40 ".
                String str = "stationListSortedByDistanceFromMe.size:" + stationListSortedByDistanceFromMe.size()+
                        " --> ";

                for (int i=0;i<stationListSortedByDistanceFromMe.size();i++) {
                    str += stationListSortedByDistanceFromMe.get(i).getStationId()+ " ";
                }

                Log.e("Daltara", "ServiceUpDateDbForWidget " + str);

                // The non-empty list was sorted by distance, so index 0 is the nearest station.
                defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
            }
        }
        else {
            stopSelf();
        }


        // The service returns the default start mode from the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("Daltara", "ServiceUpDateDbForWidget" + "onDestroy Called");
        super.onDestroy();
    }

    /**
     * A fresh RemoteViews is built per update, so the refresh button (restarting this service) and
     * the gauge (opening the splash screen) are wired again each time.
     */
    private RemoteViews buildViews() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.simple_app_widget_provider);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(context, ServiceUpDateDbForWidget.class), Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.btWidgetRefresh, pendingIntent);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgWidgetGauge, pendingIntent2);

        return views;
    }

    /**
     * Pushes the views to every widget instance of SimpleAppWidgetProvider, addressed by its
     * component name.
     */
    private void updateWidget(RemoteViews allViews) {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this);
        ComponentName myComponentName = new ComponentName(this,
                SimpleAppWidgetProvider.class);
        appWidgetManager.updateAppWidget(myComponentName, allViews);
    }


    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callback through which getTempVal_UnitsFromStation hands back the monitor it looked up.
     */
    public interface MonitorWithDAtaReceivedListener {
        void onMonitorWithDAtaReceivedListener(Monitor monitor);
    }
    /**
     * doInBackground ignores the URL passed to execute and returns an empty Station; the station
     * to show is chosen in onPostExecute from iStation.
     */
    public class LoadStationForWidget extends AsyncTask<String, Void, Station> {

        @Override
        protected Station doInBackground(String... urls) {

            Station station = new Station();

            return station;
        }

        @Override
        protected void onPostExecute(final Station station) {
            final RemoteViews remoteView = buildViews();
            int stationID;

            // Once iStation is past the end (for example 3 in a list of 3), the widget gets only
            // the click handlers from buildViews and the service stops.
            try {
                stationID = stationListSortedByDistanceFromMe.get(iStation).getStationId();
            }
            catch (IndexOutOfBoundsException error) {
                error.printStackTrace();
                updateWidget(remoteView);
                stopSelf();
                return;
            }

            // The fetched result arrives in the callback; a null result means this station could
            // not be loaded.
            Station.getStation(stationID, new Station.StationReceivedListener() {
                @Override
                public void onStationReceivedListener(Station station) {

                    // When the fetch returns null, the next nearest station is tried.
                    if (station!=null) {
                        station.index.getLatest(new Index.IndexLatestReceivedListener() {
                            @Override
                            public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                                station.getStationId();

                                // Without a latest index entry there is nothing to rank, so index
                                // stays null and the station is rejected below.
                                IndexValue index = (station.getIndexLatest()!= null)? station.getIndexLatest().getWorstIndex():null;

                                // A station is shown only when its worst index exists, its value
                                // is not -9999.0 and DateUtils.isInRangeByMinutes accepts the
                                // reading's date.
                                if (index != null && index.getIndexValue().floatValue() != -9999.0F && DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate())) {
                                    Log.e("Daltara", "ServiceUpDateDbForWidget" + " onPostExecute=station-" + station.toString() + "\n for Class-" + HalfScreenAppWidgetProvider.TAG);

                                    remoteView.setTextViewText(R.id.tvWidgetSimpleZamerka, station.getName());
                                    remoteView.setTextViewText(R.id.tvWidgetIndex, "" + index.getIndexValue("KoupioAir"));
                                    // The gauge icon is picked from the integer part of the
                                    // "KoupioAir" value, since intValue drops any fraction.
                                    remoteView.setImageViewResource(R.id.imgWidgetGauge, Pickers.getWidgetGaugeZikitIconByIndex(index.getIndexValue("KoupioAir").intValue()));

                                    String strCaption = context.getResources().getString(R.string.Air_Quality);
                                    String strIndexCaption = Pickers.getIndexDescriptionResource(index);
                                    remoteView.setTextViewText(R.id.tvWidgetIndexText, strCaption + " " + strIndexCaption);
                                    // index.getColor() must be a string Color.parseColor accepts,
                                    // such as "#RRGGBB"; otherwise it throws and the widget is not
                                    // updated.
                                    int color = Color.parseColor(index.getColor());
                                    remoteView.setTextColor(R.id.tvWidgetIndexText, color);

                                    String DateStr = DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext());
                                    // Only the text after the first space of the formatted date is
                                    // shown; the limit of 2 keeps any later spaces inside that
                                    // part.
                                    String[] strHour = DateStr.split(" ", 2);
                                    remoteView.setTextViewText(R.id.tvWidgetDateUpdated, strHour[1]);

                                    // Views are pushed before stopSelf, so the update is delivered
                                    // before the service ends.
                                    updateWidget(remoteView);
                                    stopSelf();

                                }
                                else {
                                    // no valid recent index here, try the next nearest station
                                    iStation++;
                                    // When no station is left, the service stops without pushing
                                    // any views, so the widget keeps its previous content.
                                    try {
                                        defSt = stationListSortedByDistanceFromMe.get(iStation).getStationId();
                                        new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                                    }
                                    catch (IndexOutOfBoundsException error) {
                                        stopSelf();
                                        error.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                    else {
                        // The next task looks up the station at the advanced iStation; running
                        // past the end is handled by that task's catch in onPostExecute.
                        iStation++;
                        new LoadStationForWidget().execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                    }


                }

            });
        }
        /**
         * For each monitor with pollutant id 15, requests the station's latest data and passes the
         * station's pollutant-15 monitor to the listener once that data arrives. It returns "" at
         * once, before any callback runs.
         */
        private String getTempVal_UnitsFromStation(final Station station, final MonitorWithDAtaReceivedListener onMonitorWithDAtaReceivedListener) {

            for (final Monitor monitor : station.getMonitors()) {
                if (monitor.getPollutantId() == 15) {


                    station.data.getLatest(new Data.DataLatestReceivedListener() {

                        @Override
                        public void onDataLatestReceivedListener(List<Monitor> monitorsWithData) {
                            Monitor monitorT = station.getMonitorByPollutantId(15);
                            onMonitorWithDAtaReceivedListener.onMonitorWithDAtaReceivedListener(monitorT);
                        }
                    });

                }

            }
            return "";
        }
    }
}
