/*
 * Posts a short cycle reminder notification whenever its broadcast arrives, ignoring the intent's
 * extras. Tapping opens HomeActivity and dismisses the notification, and only the default sound
 * plays.
 */
package the.asktechsoft.developer.chibu.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;

public class PeriodBrodcastAlarm extends BroadcastReceiver {
    Notification myNotification;
    NotificationManager notificationManager;
    /**
     * The notification is posted with id 1, the same value the other reminder receivers use, so it
     * replaces whichever of theirs is showing.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    public String LOGING_TAG = "PeriodBrodcastAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs under the literal tag "%%%", not LOGING_TAG, so a log filter must use that tag to
        // see this line.
        Log.d("%%%", "INSIDE BRODCASTER");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class), 0);
        myNotification = new NotificationCompat.Builder(context)
                .setContentTitle("ChiBu Cycle Reminder")
                .setContentText("Periods Starting soon... Click to check")
                .setTicker("ChiBu Notification")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();

        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    }
}
