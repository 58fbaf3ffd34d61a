/*
 * Robolectric test that drives HomeActivity's navigation menu. setUp stores a full signed-in state
 * (login, profile, goal option and LMP details) so HomeActivity can open. The test visits each
 * menu item, checking the fragment in frame_layout and the action bar title, then logs out and
 * checks that each stored item is cleared and that LoginActivity is started with the task cleared.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.asktechsoft.developer.chibu.fragments.CalendarFragment;
import the.asktechsoft.developer.chibu.fragments.FeedbackFragment;
import the.asktechsoft.developer.chibu.fragments.HomeFragment;
import the.asktechsoft.developer.chibu.fragments.ProfileFragment;
import the.asktechsoft.developer.chibu.fragments.ReminderFragment;
import the.asktechsoft.developer.chibu.fragments.SettingsFragment;
import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.modal.UserProfileDetail;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Job 16: HomeActivity reaches every fragment, titled, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
        prefs.userLogin(new User("3", "Dee", "dee@example.com"));
        prefs.userProfile(new UserProfileDetail("9876543210", "30"));
        prefs.hereToOptions("Track Fertility");
        TestSupport.storeLmp(3, "28", "5");
    }

    @Test
    public void everyFragmentIsReachableAndTitledThenLogoutClearsEverything() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row holds a menu item id, the fragment class expected in frame_layout and the
        // expected action bar title; home comes last so the walk ends back on the home page.
        Object[][] pages = {
                {R.id.nav_calendar, CalendarFragment.class, "What's today"},
                {R.id.nav_reminder, ReminderFragment.class, "Reminder"},
                {R.id.nav_profile, ProfileFragment.class, "Profile"},
                {R.id.nav_settings, SettingsFragment.class, "Settings"},
                {R.id.nav_feedback, FeedbackFragment.class, "Feedback"},
                {R.id.nav_home, HomeFragment.class, "Home"},
        };
        for (Object[] page : pages) {
            assertTrue(shadowOf(activity).clickMenuItem((Integer) page[0]));
            // Idling the main looper lets the fragment transaction run before frame_layout is
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page[1], activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
            assertEquals(page[2], activity.getSupportActionBar().getTitle());
        }

        SharedPrefmanager prefs = SharedPrefmanager.getInstance(activity);
        // A cycle reminder is stored just before logout, so isCycleReminderSaved turning false
        // shows that logout clears it too.
        prefs.cycleReminder("2", "21:5");
        shadowOf(activity).clickMenuItem(R.id.nav_logout);
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isLmpSaved());
        assertFalse(prefs.isOptionSelected());
        assertFalse(prefs.isCycleReminderSaved());
        assertEquals(null, prefs.getUserProfile().getMobile());
        // The LoginActivity intent is read from the application's shadow, and the CLEAR_TASK bit
        // means the back stack cannot lead back to HomeActivity.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
