/*
 * Robolectric tests of where the app's launcher entry leads, depending on what SharedPrefmanager
 * holds. Each test stores any login or LMP state it needs, then launches through the manifest's
 * launcher intent and checks either the activity itself or the next activity it started.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /** Starts the activity that the manifest declares as the launcher. */
    static Activity launch() throws Exception {
        // The MAIN/LAUNCHER query is limited to the app's own package; get(0) throws if nothing
        // matches, and only the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume with the same launcher
        // intent, so any redirect made on start is already recorded.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void notLoggedInShowsTheLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_login).getVisibility());
    }

    @Test
    public void loggedInGoesOnToHereToThenHomeOnceLmpIsSaved() throws Exception {
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
        prefs.userLogin(new User("7", "Ann", "ann@example.com"));
        Activity activity = launch();
        // With a login stored but no LMP details, the launcher finishes itself and hands on to
        // HereToActivity.
        assertTrue(activity.isFinishing());
        assertEquals(HereToActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Saving LMP details, with the same login still stored, changes the next launch's target
        // to HomeActivity.
        prefs.lmpDetails("Jan/01/2026", "28", "5");
        activity = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
