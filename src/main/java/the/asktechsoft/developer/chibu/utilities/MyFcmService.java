/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived hands
 * the message to sendNotification, which reads the title, content and image fields and downloads
 * the image through getBitmapfromUrl. It then makes sure the notification channel exists on newer
 * Android versions and posts one big-picture notification.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import the.asktechsoft.developer.chibu.R;

public class MyFcmService extends
        FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData() != null) {
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // A missing key gives null; a null image link makes the download fail, so the picture is
        // null.
        Map<String,String> data = remoteMessage.getData();
        String title = data.get("title");
        String body= data.get("content");
        String imagelink = data.get("image");
        Log.d("%%%","title"+title);
        Log.d("%%%","content"+body);
        Log.d("%%%","image"+imagelink);
        // The download runs on the calling thread and blocks until it finishes or fails.
        Bitmap bitmap= getBitmapfromUrl(imagelink);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later need a channel before a notification can be posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance =  NotificationManager.IMPORTANCE_MAX;
            // The id "CHIBU" must match the one given to the builder below, or the notification
            // has no channel to go to.
            NotificationChannel channel = new NotificationChannel("CHIBU","chibu", importance);
            channel.setDescription("Chibu Pushed Notification");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Timings in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(this,"CHIBU");
        Notification mNotification = mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("Chibu")
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentTitle(title)
                .setContentText(body)
                .setContentInfo("info")
                .build();

        // The fixed id of 1 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, mNotification);



    }

    /**
     * Opens the link, decodes the response body as a bitmap and returns it. Any exception,
     * including one from a null or malformed link, is printed and yields null, and data that is
     * not an image also decodes to null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
