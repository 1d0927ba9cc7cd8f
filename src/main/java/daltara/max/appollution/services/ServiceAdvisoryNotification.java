/*
 * Runs as a started service that, on each start command, fetches the current advisory, finds the
 * device's nearest station from its last known location, fetches that station's region, and posts
 * one notification for each advisory item whose country list matches the region name. The steps
 * are chained callbacks: the advisory listener calls getClosestStation, its listener calls
 * getRegionMyByStationClosest, and that listener builds the notifications. A null result at any
 * step ends the chain with stopSelf instead of going on. No instance fields are kept; the advisory
 * and the device location travel through the anonymous listeners.
 */
package daltara.max.appollution.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

/**
 * Get new advisory from server in background. If there are advisories relevant to that region in which
 * user is located, then show a notification else do nothing
 */

public class ServiceAdvisoryNotification extends Service {

    // Apart from the advisory notifications, whose ids count up from 0.
    private static final int FOREGROUND_NOTIFICATION_ID = Integer.MAX_VALUE;

    /**
     * Only logs after the base setup; all fetching starts in onStartCommand, once per start
     * request.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("ServiceAdvisoryNotification:onCreate Called");
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {

        // The boot receiver starts this service with startForegroundService, so it must promote
        // itself promptly; stopping the service removes this notification again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so
            // repeating this on every start adds nothing.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
            // startForeground has to be called within the system's time limit after
            // startForegroundService, so it runs before the asynchronous fetch begins rather than
            // inside a callback.
            startForeground(FOREGROUND_NOTIFICATION_ID, new NotificationCompat.Builder(this, "my_channel_01").setSmallIcon(R.mipmap.ic_launcher).build());
        }

        // Both the advisory and station fetches report back through callbacks; each path through
        // the chain calls stopSelf when it ends.
        Advisory.getAdvisory(getString(R.string.site_table), new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(final Advisory advisory) {
                // A null advisory ends the run without touching the station table or the network
                // again.
                if (advisory != null) {
                    //fetch lat long from sqlite database and get region id
                    getClosestStation(new StationClosestToMeFindListener() {
                        @Override
                        public void onStationClosestToMeFindListener(final Station stationClosestToMe) {
                            // A null station means there was no location fix, or no station could
                            // be found or downloaded.
                            if (stationClosestToMe != null) {
                                getRegionMyByStationClosest(stationClosestToMe, new RegionMyFindListener() {
                                    @Override
                                    public void onRegionMyFindListener(Region regionMy) {
                                        if (regionMy != null) {
                                            LogUtil.e("ServiceAdvisoryNotification: onRegionMyFindListener: " + regionMy.getName());
                                            // Ids restart at 0 on every run, so a later run
                                            // posting to the same ids replaces earlier advisory
                                            // notifications rather than stacking new ones.
                                            int notificationId = 0;
                                            for (Advisory.AdvisoryItem advisoryItem : advisory.getAdvisoryItemList()) {
                                                String countryListString = advisoryItem.getCountry();
                                                // The country field is a comma list; matching is
                                                // substring containment in the region name, with each
                                                // entry trimmed of surrounding spaces. Blank entries
                                                // are skipped.
                                                String[] countryListArray = countryListString.split(",");
                                                // Example: country "Spain, France , " splits into
                                                // "Spain", " France", " " and trims to "Spain",
                                                // "France", ""; with region name "South France" only
                                                // "France" matches, so one notification is posted,
                                                // and the break stops a second matching entry from
                                                // posting the same item twice.
                                                for (String country : countryListArray) {
                                                    String countryTrimmed = country.trim();
                                                    if (!countryTrimmed.isEmpty() && regionMy.getName().contains(countryTrimmed)) {
                                                        String notificationTitle = advisoryItem.getTitle();
                                                        showNotification(notificationId, notificationTitle, advisoryItem.toString());
                                                        notificationId++;
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                        // Reached whether or not a region was found, so the
                                        // service stops after the notification loop or after a
                                        // failed region lookup.
                                        ServiceAdvisoryNotification.this.stopSelf();
                                    }
                                });
                            } else {
                                ServiceAdvisoryNotification.this.stopSelf();
                            }
                        }
                    });
                } else {
                    ServiceAdvisoryNotification.this.stopSelf();
                }
            }
        });

        // The service is stopped from the callbacks once the requests have completed.

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Receives the nearest station, or null when none could be determined.
     */
    public interface StationClosestToMeFindListener {
        void onStationClosestToMeFindListener(Station station);
    }

    /**
     * Receives the region, or null when the lookup returned nothing.
     */
    public interface RegionMyFindListener {
        void onRegionMyFindListener(Region regionMy);
    }

    /**
     * Reports through the listener either at once (no location fix, or a stored station found) or
     * later from the server callback when the local table gives no result.
     */
    public void getClosestStation(StationClosestToMeFindListener stationClosestToMeFindListener) {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        sharedPreferences.getInt("DefaultStation", 1);

        // This Station only carries the device's coordinates as the reference point for the
        // distance query.
        final Station stationMy = new Station();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location location;
        // GPS fix first, network fix as fallback; without either, no closest station is reported.
        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null){
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            stationMy.setLocation(new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
        } else {
            stationClosestToMeFindListener.onStationClosestToMeFindListener(null);
            return;
        }
        final StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getApplicationContext());
        stationLocationDbAdapter.open();

        final List<Station> stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(stationMy, 1);
        // The adapter is closed before any network call and reopened inside the callback, so no
        // connection stays open while waiting on the server.
        stationLocationDbAdapter.close();

        // With nothing returned locally, the station list is downloaded, stored and queried again
        // before a result is reported.
        if (stationListSortedByDistanceFromMe.size() == 0) {
            Station.getStations(new Station.StationsReceivedListener() {
                @Override
                public void onStationsReceivedListener(List<Station> stationList) {
                    if(stationList != null){
                        stationLocationDbAdapter.open();
                        // Existing rows are deleted first so the download replaces the stored
                        // stations instead of adding to them.
                        stationLocationDbAdapter.deleteAllStationLocations();
                        for (Station station : stationList){
                            stationLocationDbAdapter.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                        }
                        // addAll fills the captured final list, which the anonymous class cannot
                        // reassign; the list was empty, so afterwards it holds only the fresh
                        // query result.
                        stationListSortedByDistanceFromMe.addAll(stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(stationMy, 1));
                        stationLocationDbAdapter.close();
                        // An empty query result even after the refill is still reported as null,
                        // so the chain always gets an answer.
                        if (stationListSortedByDistanceFromMe.size()>=1) {
                            stationClosestToMeFindListener.onStationClosestToMeFindListener(stationListSortedByDistanceFromMe.get(0));
                        }else{
                            stationClosestToMeFindListener.onStationClosestToMeFindListener(null);
                        }
                    }else{
                        stationClosestToMeFindListener.onStationClosestToMeFindListener(null);
                    }
                }
            });
        }
        else {
            // Builds a log line of station ids in query order, e.g. three stations give
            // "stationListSortedByDistanceFromMe.size:3 --> 12 7 30 ".
            String lats = "stationListSortedByDistanceFromMe.size:"+stationListSortedByDistanceFromMe.size()+" --> ";
            for (int i =0;i<stationListSortedByDistanceFromMe.size();i++){
                lats = lats+((Station)stationListSortedByDistanceFromMe.get(i)).getStationId()+" ";
            }
            LogUtil.e("ServiceAdvisoryNotification "+lats);
            int stationID1 = stationListSortedByDistanceFromMe.get(0).getStationId();
            // Index 0 of the query result is treated as the nearest station.
            stationClosestToMeFindListener.onStationClosestToMeFindListener(stationListSortedByDistanceFromMe.get(0));

        }
    }

    /**
     * Looks up the region by the station's region id and passes the result, or null, straight to
     * the listener.
     */
    public void getRegionMyByStationClosest(Station stationIn, RegionMyFindListener regionMyFindListener) {
        final RegionMyFindListener regionMyFindListener1 = regionMyFindListener;
        //fetch region detail by region id
        Region.getRegion(stationIn.getRegionId(), new Region.RegionReceivedListener() {
            @Override
            public void onRegionReceivedListener(Region region) {
                if (region != null) {
                    regionMyFindListener1.onRegionMyFindListener(region);
                }else {
                    regionMyFindListener1.onRegionMyFindListener(null);
                }
            }
        });
    }

    /**
     * Posts one advisory notification under the given id; tapping it or its single action opens
     * the splash screen.
     */
    public void showNotification(int notificationId, String title, String body) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Using the notification id as request code keeps each notification's PendingIntent
        // distinct, so FLAG_UPDATE_CURRENT does not fold several notifications into one intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                new Intent(this, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmapLarge = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setLargeIcon(bitmapLarge)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .addAction(R.mipmap.ic_launcher, getApplicationContext().getResources().getString(R.string.app_name), pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // On Android O and later the channel must exist before notify, and its id must equal the
        // one given to the builder above, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            final String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            CharSequence name = "Alerts";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(notificationId, notification);
        // stopSelf only asks the system to stop the service; the caller's loop keeps running and
        // posting the remaining notifications in the same callback.
        ServiceAdvisoryNotification.this.stopSelf();

    }

    /**
     * Removes a notification posted under the same id given to showNotification.
     */
    public void cancelNotification(int notificationId) {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("ServiceAdvisoryNotification:onDestroy Called");
    }

    /**
     * Returning null means clients cannot bind; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
