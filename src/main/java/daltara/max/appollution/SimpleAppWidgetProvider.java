/*
 * Refreshes each simple-layout widget by starting ServiceUpDateDbForWidget in the foreground for
 * its id; the enable and disable callbacks do nothing.
 */
package daltara.max.appollution;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import daltara.max.appollution.services.ServiceUpDateDbForWidget;
import daltara.max.appollution.utils.LogUtil;

import java.util.Arrays;

/**
 * Implementation of App Widget functionality.
 */
public class SimpleAppWidgetProvider extends AppWidgetProvider {

    public static final String TAG = SimpleAppWidgetProvider.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        LogUtil.e(TAG + " Updating widgets " + Arrays.toString(appWidgetIds));
        // One service start per id; none when the array is empty.
        for (int i = 0; i < N; i++) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }


    /**
     * Passes the widget id under AppWidgetManager.EXTRA_APPWIDGET_ID, together with the simple
     * layout and TAG as classWidget, so the service can rebuild that one widget.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        ContextCompat.startForegroundService(context,
                (new Intent(context, ServiceUpDateDbForWidget.class)
                        .putExtra("resIdWidget", R.layout.simple_app_widget_provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        .putExtra("classWidget", TAG)));
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onEnabled(Context context) {
    }

}
