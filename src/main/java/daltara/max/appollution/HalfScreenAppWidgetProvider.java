/*
 * Refreshes the half-screen home-screen widgets. For each widget id it starts a foreground service
 * and passes the layout, the id and this provider's simple class name as extras.
 */
package daltara.max.appollution;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import daltara.max.appollution.services.ServiceUpDateDbForWidgetHalfScreen;
import daltara.max.appollution.utils.LogUtil;

import java.util.Arrays;

/**
 * Implementation of App Widget functionality.
 */
public class HalfScreenAppWidgetProvider extends AppWidgetProvider {


    /**
     * Besides tagging log lines, TAG is sent to the service as the classWidget extra.
     */
    public static final String TAG = HalfScreenAppWidgetProvider.class.getSimpleName();
    Context context;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
// There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        LogUtil.e(TAG + " Updating widgets " + Arrays.toString(appWidgetIds));
        // One service start per id; an empty array starts none.
        for (int i = 0; i < N; i++) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {


    }

    /**
     * Also called by the configuration activity after a title is saved. The id goes under the
     * plain key appWidgetId, not the framework's EXTRA_APPWIDGET_ID key that
     * SimpleAppWidgetProvider uses. On Android 8 and later, startForegroundService requires the
     * started service to call startForeground promptly.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        ContextCompat.startForegroundService(context,
                (new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class)
                        .putExtra("resIdWidget", R.layout.half_screen_app_widget_provider)
                        .putExtra("appWidgetId", appWidgetId)
                        .putExtra("classWidget", TAG)));
    }
}
