/*
 * Posts a fixed pill reminder notification whenever its broadcast arrives, opening HomeActivity on
 * tap and playing the default sound. Unlike the other receivers here, it builds the notification
 * and the manager as locals for each call.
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

public class PillBrodcastAlarm extends BroadcastReceiver {
    /**
     * Id 1 matches the other reminder receivers, so a pill reminder replaces any of their
     * notifications still shown, and they replace it in turn.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    public String LOGING_TAG = "PillBrodcastAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Request code 0 with no flags returns the same PendingIntent for HomeActivity on every
        // call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class), 0);


        String pillName = intent.getStringExtra("PILL_NAME");

        Notification myNotification =  new NotificationCompat.Builder(context)
                .setContentTitle("ChiBu Pill Reminder")
                .setContentText("Its Time to Take Pill")
                .setTicker("Chibu Notification")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();

        NotificationManager notificationManager =   (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    }}
