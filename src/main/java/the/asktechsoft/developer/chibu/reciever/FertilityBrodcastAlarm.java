/*
 * Posts a fertility reminder notification whenever its broadcast arrives, ignoring the contents of
 * the incoming intent. Tapping the notification opens HomeActivity and dismisses it, and it plays
 * only the default sound.
 */
package the.asktechsoft.developer.chibu.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;

public class FertilityBrodcastAlarm extends BroadcastReceiver {
    Notification myNotification;
    NotificationManager notificationManager;
    /**
     * Every reminder receiver in this package posts with id 1, so each new reminder replaces
     * whichever of them is still showing.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    public String LOGING_TAG = "FertilityBrodcastAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Request code 0 and no flags, so each call yields the same PendingIntent for
        // HomeActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class), 0);
        myNotification = new NotificationCompat.Builder(context)
                .setContentTitle("ChiBu Fertility Reminder")
                .setContentText("Fertile Time Starting soon... Click to check")
                .setTicker("ChiBu Notification")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    }
}
