/*
 * Redraws the simple widget with click handlers only and stops at once. Refresh starts
 * ServiceUpDateDbForWidget and tapping the gauge opens SplashScreenActivity.
 */
package daltara.max.appollution.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import daltara.max.appollution.R;
import daltara.max.appollution.SimpleAppWidgetProvider;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

public class ServiceUpDateSmallWidget extends Service {

    protected Context context;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before buildViews, which builds both intents from this context.
        context = getApplicationContext();
        RemoteViews views = buildViews();
        updateWidget(views);
        // The service stops itself on the same start, and START_NOT_STICKY keeps the system from
        // restarting it after a kill.
        ServiceUpDateSmallWidget.this.stopSelf();
        return Service.START_NOT_STICKY;
    }

    private RemoteViews buildViews() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.simple_app_widget_provider);

        // Refresh hands the data work to ServiceUpDateDbForWidget rather than restarting this
        // service.
        Intent startServiceIntent = new Intent(context, ServiceUpDateDbForWidget.class);
        PendingIntent pendingStartServiceIntent = PendingIntent.getService(this, 0, startServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.btWidgetRefresh, pendingStartServiceIntent);

        Intent clickInternetIntent = new Intent(context, SplashScreenActivity.class);
        PendingIntent pendingClickInternetIntent = PendingIntent.getActivity(this, 0, clickInternetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgWidgetGauge, pendingClickInternetIntent);
        return views;
    }

    /**
     * Updates every placed SimpleAppWidgetProvider instance through its ComponentName.
     */
    private void updateWidget(RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, SimpleAppWidgetProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
