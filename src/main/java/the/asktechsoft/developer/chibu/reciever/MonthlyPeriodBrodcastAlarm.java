/*
 * Posts a cycle reminder notification whenever its broadcast arrives, logging under LOGING_TAG on
 * the way. The message is set both as content text and as big text so that expanding the
 * notification shows the whole line. Tapping opens HomeActivity, and auto-cancel removes the
 * notification.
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

public class MonthlyPeriodBrodcastAlarm extends BroadcastReceiver {
    Notification myNotification;
    NotificationManager notificationManager;
    /**
     * Id 1 is shared with the other reminder receivers here, so this notification replaces any of
     * theirs that is still visible.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    public String LOGING_TAG = "MonthlyPeriodBrodcastAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOGING_TAG, "onReceive() HomeActivity ");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class), 0);
        Log.d(LOGING_TAG, "onReceive()");
        // The trailing space plus the "  " piece leaves three spaces between "prepared?" and "As".
        String myBlog = "Are you prepared? " + "  " + "As your Periods are expected tomorrow!";
        myNotification = new NotificationCompat.Builder(context)
                .setContentTitle("ChiBu Cycle Reminder")
                .setContentText(myBlog)
                .setTicker("ChiBu Notification")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(myBlog))
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    }
}
