package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.VolleyLog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import the.asktechsoft.developer.chibu.reciever.FertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.MonthlyFertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.MonthlyPeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PillBrodcastAlarm;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.CloudFcm;
import the.asktechsoft.developer.chibu.utilities.MyFcmService;

/** Jobs 12, 17 and 18: alarm notifications, push messages and token refresh. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void eachFiredAlarmPostsANotificationThatOpensHome() throws Exception {
        Object[][] alarms = {
                {new PeriodBrodcastAlarm(), "ChiBu Cycle Reminder", "Periods Starting soon... Click to check"},
                {new FertilityBrodcastAlarm(), "ChiBu Fertility Reminder", "Fertile Time Starting soon... Click to check"},
                {new PillBrodcastAlarm(), "ChiBu Pill Reminder", "Its Time to Take Pill"},
                {new MonthlyPeriodBrodcastAlarm(), "ChiBu Cycle Reminder", "Are you prepared?   As your Periods are expected tomorrow!"},
                {new MonthlyFertilityBrodcastAlarm(), "ChiBu Fertility Reminder", "Here comes the time you have been waiting for! Your fertile window begins from tomorrow."},
        };
        for (Object[] alarm : alarms) {
            BroadcastReceiver receiver = (BroadcastReceiver) alarm[0];
            receiver.onReceive(app, new Intent(app, receiver.getClass()));
            Notification posted = shadowOf(notifications).getNotification(1);
            assertEquals(alarm[1], posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(alarm[2], posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aPushMessageBecomesANotificationWithItsPicture() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "New article")
                .putExtra("content", "Read about your fertile window")
                .putExtra("image", URLs.FEED_URL.replace("feed.php", "images/fertility.png"));
        Robolectric.buildService(MyFcmService.class, message).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("New article", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read about your fertile window", posted.extras.getString(Notification.EXTRA_TEXT));
        Bitmap picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(picture);
        assertEquals(64, picture.getWidth());
    }

    @Test
    public void aTokenRefreshReadsAndLogsTheToken() {
        Robolectric.buildService(CloudFcm.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag(VolleyLog.TAG).stream().anyMatch(log -> log.msg.equals("%%%" + token)));
    }
}
