package daltara.max.appollution;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import daltara.max.appollution.services.ServiceAdvisoryNotification;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ReceiverAdvisoryNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent1) {
        Log.e("Daltara", "ReceiverAdvisoryNotification:onReceive called");
        // Rescheduling on every broadcast keeps the alarm alive after it fires, because apps that
        // were not first-time runs do not schedule it at start.
        scheduleAdvisoryNotification(context);

        // From Android 8 a plain startService throws while the app is in the background; the
        // service goes to the foreground as soon as it starts.
        Intent intent = new Intent(context, ServiceAdvisoryNotification.class);
        ContextCompat.startForegroundService(context, intent);
    }

    //Set the alarm here.
    static void scheduleAdvisoryNotification(Context context) {

        Intent intent = new Intent(context, ServiceAdvisoryNotification.class);
        // Request code 0 and the same intent give the same PendingIntent each time, so
        // rescheduling replaces the alarm instead of adding another.
        final PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES)
                <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First run at the next 08:05, then about every 6 hours.
        alarm.setInexactRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES),
                TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS), pIntent);
    }

}
