/*
 * Robolectric tests of the profile, settings and feedback pages of HomeActivity, which send their
 * forms to the server at the addresses in URLs. setUp creates an account, logs in through
 * URL_LOGIN to learn its server id, and stores that user, a profile and LMP details locally.
 * Replies come in real time, so the helpers wait for the toast a reply shows, and some tests log
 * in again afterwards to confirm that the server changed. Two tests leave the page before the
 * reply comes, to check that it is still handled.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.asktechsoft.developer.chibu.TestSupport.text;
import static the.asktechsoft.developer.chibu.TestSupport.type;

import android.os.Looper;
import android.view.View;

import com.android.volley.TimeoutError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.modal.UserProfileDetail;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Jobs 13, 14 and 15: profile, settings and feedback, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFormsTest {
    /**
     * The email returned by newAccount, used both for the local user and for later logins against
     * the server.
     */
    private String email;
    /**
     * The server's id from the login reply, so the stored user matches the account on the server.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        email = TestSupport.newAccount("Eve", "secret5");
        JSONObject user = new JSONObject(TestSupport.post(URLs.URL_LOGIN, "email", email, "password", "secret5")).getJSONObject("user");
        id = user.getString("id");
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
        prefs.userLogin(new User(id, "Eve", email));
        prefs.userProfile(new UserProfileDetail("9876543210", "30"));
        TestSupport.storeLmp(3, "28", "5");
    }

    /**
     * Opens HomeActivity on the given menu item and confirms the title, idling the looper so the
     * fragment is in place before its fields are looked up.
     */
    private static HomeActivity open(int item, String title) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        return activity;
    }

    /** Taps the button and waits for its toast; with toast null, gives a request a second and sees none. */
    private static void tapAndExpectToast(HomeActivity activity, int button, String toast) throws Exception {
        // Clearing the toast record first means an older toast cannot satisfy the wait or the
        // final assertion.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        if (toast == null) {
            // A second of real time gives any request that was sent a chance to reply, and the
            // idle delivers it, so a null toast means nothing answered.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheStoredUserAndUpdatesTheServer() throws Exception {
        HomeActivity activity = open(R.id.nav_profile, "Profile");
        assertEquals("Eve", text(activity, R.id.name_profile));
        assertEquals(email, text(activity, R.id.email_profile));
        assertEquals("9876543210", text(activity, R.id.mobile_profile));
        assertEquals("30", text(activity, R.id.dob_profile));

        // A mobile number with a leading plus and country code is expected to be accepted.
        type(activity, R.id.mobile_profile, "+919812345678");
        type(activity, R.id.dob_profile, "31");
        tapAndExpectToast(activity, R.id.update_profile_details, "Profile updated");
        UserProfileDetail stored = SharedPrefmanager.getInstance(activity).getUserProfile();
        assertEquals("+919812345678", stored.getMobile());
        assertEquals("31", stored.getAge());
        JSONObject onServer = new JSONObject(TestSupport.post(URLs.URL_LOGIN, "email", email, "password", "secret5")).getJSONObject("user");
        assertEquals("+919812345678", onServer.getString("mobile"));
        assertEquals("31", onServer.getString("age"));
    }

    @Test
    public void profileRefusesABadMobileOrAge() throws Exception {
        HomeActivity activity = open(R.id.nav_profile, "Profile");
        type(activity, R.id.mobile_profile, "");
        type(activity, R.id.dob_profile, "");
        tapAndExpectToast(activity, R.id.update_profile_details, null);
        // Five digits fail the mobile check; later, 101, a value too large for an int and an empty
        // age each fail the age check.
        type(activity, R.id.mobile_profile, "12345");
        type(activity, R.id.dob_profile, "30");
        tapAndExpectToast(activity, R.id.update_profile_details, "Please Enter The Correct Mobile Number");
        type(activity, R.id.mobile_profile, "9876543210");
        type(activity, R.id.dob_profile, "101");
        tapAndExpectToast(activity, R.id.update_profile_details, "Please Enter The Correct Age");
        type(activity, R.id.dob_profile, "99999999999");
        tapAndExpectToast(activity, R.id.update_profile_details, "Please Enter The Correct Age");
        type(activity, R.id.dob_profile, "");
        tapAndExpectToast(activity, R.id.update_profile_details, "Please Enter The Correct Age");
        // None of the refused inputs changed the stored age.
        assertEquals("30", SharedPrefmanager.getInstance(activity).getUserProfile().getAge());
    }

    @Test
    public void settingsPanelsToggleAndThePasswordChangesOnlyWithTheCurrentOne() throws Exception {
        HomeActivity activity = open(R.id.nav_settings, "Settings");
        View password = activity.findViewById(R.id.panelPassword);
        View language = activity.findViewById(R.id.panelLanguage);
        // The password panel starts hidden; opening the language panel closes it, so here the two
        // never show together.
        assertEquals(View.GONE, password.getVisibility());
        activity.findViewById(R.id.layoutPassword).performClick();
        assertEquals(View.VISIBLE, password.getVisibility());
        activity.findViewById(R.id.layoutLanguage).performClick();
        assertEquals(View.GONE, password.getVisibility());
        assertEquals(View.VISIBLE, language.getVisibility());

        // With every field empty, the button shows no toast at all.
        tapAndExpectToast(activity, R.id.update_password, null);
        type(activity, R.id.new_password, "newpass1");
        type(activity, R.id.re_new_password, "newpass1");
        // The checks are met in this order: current password empty, new password too short
        // ("short" has five letters), then the two new entries differing.
        tapAndExpectToast(activity, R.id.update_password, "Error!! current password can't be empty");
        type(activity, R.id.current_password, "secret5");
        type(activity, R.id.new_password, "short");
        tapAndExpectToast(activity, R.id.update_password, "Error!! Password Should Be Greater Than 6 Characters & cannot be NUll");
        type(activity, R.id.new_password, "newpass1");
        type(activity, R.id.re_new_password, "newpass2");
        tapAndExpectToast(activity, R.id.update_password, "Error!! Passwords Are not same");

        type(activity, R.id.re_new_password, "newpass1");
        type(activity, R.id.current_password, "wrong99");
        // A wrong current password is refused, and a login with the new password still fails,
        // showing the server kept the old one.
        tapAndExpectToast(activity, R.id.update_password, "Error!! Current password is wrong");
        assertTrue(new JSONObject(TestSupport.post(URLs.URL_LOGIN, "email", email, "password", "newpass1")).getBoolean("error"));
        type(activity, R.id.current_password, "secret5");
        tapAndExpectToast(activity, R.id.update_password, "Password updated");
        // After the update the new password logs in; the reply is the assertion message, so a
        // failure shows it in full.
        String login = TestSupport.post(URLs.URL_LOGIN, "email", email, "password", "newpass1");
        assertTrue(login, !new JSONObject(login).getBoolean("error"));
    }

    /** Leaves the screen for the reminders at once, before a reply can come. */
    private static void leave(HomeActivity activity) {
        // executePendingTransactions swaps the fragment at once, so the page is gone before the
        // request can reply.
        shadowOf(activity).clickMenuItem(R.id.nav_reminder);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps the button, leaves before the reply comes, then waits for the reply's toast. */
    private static void tapThenLeave(HomeActivity activity, int button, String toast) throws Exception {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        leave(activity);
        // Waits for this exact text, so a different toast does not end the wait.
        TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repliesThatComeAfterTheScreenIsLeftAreStillShownAndSaved() throws Exception {
        HomeActivity activity = open(R.id.nav_profile, "Profile");
        type(activity, R.id.dob_profile, "32");
        tapThenLeave(activity, R.id.update_profile_details, "Profile updated");
        // The reply still saved the new age although the profile page had been left.
        assertEquals("32", SharedPrefmanager.getInstance(activity).getUserProfile().getAge());

        activity = open(R.id.nav_settings, "Settings");
        type(activity, R.id.current_password, "secret5");
        type(activity, R.id.new_password, "newpass1");
        type(activity, R.id.re_new_password, "newpass1");
        tapThenLeave(activity, R.id.update_password, "Password updated");

        activity = open(R.id.nav_feedback, "Feedback");
        type(activity, R.id.feedback_message, "Bye");
        // The count is 1 because this is the first feedback sent from the account made in setUp.
        tapThenLeave(activity, R.id.feedback_send, "Thank you for your feedback (1 from you so far)");
    }

    @Test
    public void failuresThatComeAfterTheScreenIsLeftEndItsProgressQuietly() throws Exception {
        // Requests are set to fail with a TimeoutError before the feedback page sends anything.
        TestSupport.failRequests(new TimeoutError());
        HomeActivity activity = open(R.id.nav_feedback, "Feedback");
        View progress = activity.findViewById(R.id.simpleProgressBar);
        activity.findViewById(R.id.feedback_send).performClick();
        leave(activity);
        // Both must hold after the page is left: the progress bar set INVISIBLE and the error
        // toast shown.
        TestSupport.waitUntil(() -> progress.getVisibility() == View.INVISIBLE && ShadowToast.getTextOfLatestToast() != null);
        // The expected toast text keeps its leading and trailing spaces.
        assertEquals(" No Internet or Connection is Slow ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsKeptByTheServerAndTheFormCleared() throws Exception {
        HomeActivity activity = open(R.id.nav_feedback, "Feedback");
        type(activity, R.id.feedback_message, "  Lovely app  ");
        // The spaces around the message do not stop it being accepted.
        tapAndExpectToast(activity, R.id.feedback_send, "Thank you for your feedback (1 from you so far)");
        // Idling after the toast lets the form clearing run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.feedback_message));
        // Sending keeps the user on the feedback page.
        assertEquals("Feedback", activity.getSupportActionBar().getTitle());
    }
}
