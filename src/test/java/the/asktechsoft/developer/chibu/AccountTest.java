/*
 * Robolectric tests that drive the sign-up, login and forgot-password screens as a user would.
 * They type into fields, click, then wait for the asynchronous reply with TestSupport.waitUntil.
 * Results are checked in three places: the user stored in SharedPrefmanager, the text of a
 * snackbar or toast, and the next activity the screen started. Every test begins with
 * TestSupport.freshApp(). Accounts come either from a sign-up inside the test or from
 * TestSupport.newAccount.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.asktechsoft.developer.chibu.TestSupport.type;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.ServerError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Jobs 2, 3 and 5: sign up, log in and forgot password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    private static SharedPrefmanager prefs() {
        return SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a fresh SignUpActivity on every call, fills its three fields and clicks
     * button_signup.
     */
    private static SignUpActivity signUp(String name, String email, String password) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.name_signup, name);
        type(activity, R.id.email_signup, email);
        type(activity, R.id.password_signup, password);
        activity.findViewById(R.id.button_signup).performClick();
        return activity;
    }

    @Test
    public void signUpCreatesTheAccountStoresItAndGoesOn() throws Exception {
        // nanoTime makes the address new on each run, so the first sign-up is not refused as
        // already registered.
        String email = "new" + System.nanoTime() + "@example.com";
        SignUpActivity activity = signUp("Ann", email, "secret1");
        TestSupport.waitUntil(() -> prefs().isLoggedIn());

        assertEquals("Ann", prefs().getLoggedInUser().getName());
        assertEquals(email, prefs().getLoggedInUser().getEmail());
        // postAccount stores the reply's mobile, and a new account is expected to have an empty
        // one.
        assertEquals("", prefs().getUserProfile().getMobile());
        assertEquals(HereToActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing up with the same email again has to come back with error true, so postAccount
        // shows the server's message instead of storing a user.
        SignUpActivity again = signUp("Ann", email, "secret1");
        TestSupport.waitUntil(() -> TestSupport.snackbarText(again) != null);
        assertEquals("This email is already registered", TestSupport.snackbarText(again));
    }

    @Test
    public void signUpRefusesABadEmailAndAShortPasswordOnTheScreen() throws Exception {
        // Each of these cases fails local validation, so the snackbar appears without any request
        // and no user is stored.
        SignUpActivity activity = signUp("Ann", "not-an-email", "secret1");
        TestSupport.waitUntil(() -> TestSupport.snackbarText(activity) != null);
        assertEquals("Please enter a valid email", TestSupport.snackbarText(activity));

        SignUpActivity other = signUp("Ann", "ann@example.com", "12345");
        TestSupport.waitUntil(() -> TestSupport.snackbarText(other) != null);
        assertEquals("Password should be at least 6 characters", TestSupport.snackbarText(other));
        assertTrue(!prefs().isLoggedIn());
    }

    @Test
    public void logInChecksThePasswordOnTheServer() throws Exception {
        String email = TestSupport.newAccount("Bea", "secret2");
        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(wrong, R.id.email_login, email);
        type(wrong, R.id.password_login, "secret3");
        wrong.findViewById(R.id.button_login).performClick();
        TestSupport.waitUntil(() -> TestSupport.snackbarText(wrong) != null);
        assertEquals("Invalid password", TestSupport.snackbarText(wrong));
        // On an error reply postAccount returns before startActivity, so nothing is started.
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity right = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(right, R.id.email_login, email);
        type(right, R.id.password_login, "secret2");
        right.findViewById(R.id.button_login).performClick();
        TestSupport.waitUntil(() -> prefs().isLoggedIn());
        assertEquals("Bea", prefs().getLoggedInUser().getName());
        assertEquals(HereToActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        // After storing the user, postAccount finishes the activity it was given.
        assertTrue(right.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyEmailThenShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();

        // The handler is called directly with the email field as its view; with the field empty,
        // the expected result is an error set on that field.
        activity.sendMailForForget(activity.findViewById(R.id.email_forget));
        assertEquals("Email Can't be empty", ((EditText) activity.findViewById(R.id.email_forget)).getError().toString());

        String email = TestSupport.newAccount("Cy", "secret4");
        type(activity, R.id.email_forget, email);
        activity.sendMailForForget(activity.findViewById(R.id.email_forget));
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A password reset link has been sent to " + email, ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsAServerFailureAndStopsTheProgressBar() throws Exception {
        // With requests made to fail with a ServerError, the progress bar has to be visible right
        // after the send and hidden once the failure message appears.
        TestSupport.failRequests(new ServerError());
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.email_forget, "cy@example.com");
        activity.sendMailForForget(activity.findViewById(R.id.email_forget));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.simpleProgressBar).getVisibility());
        TestSupport.waitUntil(() -> TestSupport.snackbarText(activity) != null);
        assertEquals("Something went wrong, please try again", TestSupport.snackbarText(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.simpleProgressBar).getVisibility());
    }
}
