/*
 * Robolectric tests of the first screens after login: the guest entry with its delayed signup
 * prompt, the goal choice in HereToActivity and the LMP form in LmpDetailsActivity. Each test
 * drives the views by clicks or by calling the activity's handler directly, idles or advances the
 * main looper so queued work runs, then checks snackbars, dialogs, stored SharedPrefmanager
 * values, scheduled alarms and the next started activity.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.reciever.MonthlyFertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.MonthlyPeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Jobs 4, 6 and 7: the guest entry, choosing the goal and entering the LMP details. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /**
     * Fetches the SharedPrefmanager singleton for the test application, so assertions read what
     * the activities stored.
     */
    private static SharedPrefmanager prefs() {
        return SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guestIsWelcomedAndLaterOfferedSignup() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guest_login).performClick();
        // Tapping the guest entry stores a user whose id is "0".
        assertEquals("0", prefs().getLoggedInUser().getId());

        // HereToActivity is built from the intent the login screen started, so it receives exactly
        // what that screen passed on.
        HereToActivity hereTo = Robolectric.buildActivity(HereToActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome, Guest user", TestSupport.snackbarText(hereTo));
        // Right after the welcome there is no dialog yet; the signup prompt only appears once 2000
        // ms of looper time have passed.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignUpActivity.class.getName(), shadowOf(hereTo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestWhoMovesOnBeforeTheSignupPromptIsNotShownIt() throws Exception {
        // Storing a user with id "0" directly puts HereToActivity in the guest state without going
        // through LoginActivity.
        prefs().userLogin(new User("0", "Guest user", ""));
        ActivityController<HereToActivity> controller = Robolectric.buildActivity(HereToActivity.class).setup();
        HereToActivity hereTo = controller.get();
        hereTo.findViewById(R.id.check_periods).performClick();
        // The click above chooses a goal, so this call moves on and finishes the activity.
        hereTo.lmpDetails(hereTo.findViewById(R.id.check_periods));
        assertTrue(hereTo.isFinishing());
        // The activity is destroyed before the 2000 ms run out; once they do, no signup prompt may
        // appear for a screen that is gone.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goalMustBeChosenThenIsHighlightedStoredAndLeadsOn() throws Exception {
        prefs().userLogin(new User("3", "Dee", "dee@example.com"));
        HereToActivity activity = Robolectric.buildActivity(HereToActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome, Dee", TestSupport.snackbarText(activity));

        activity.lmpDetails(activity.findViewById(R.id.check_fertility));
        shadowOf(Looper.getMainLooper()).idle();
        // Without a chosen goal, lmpDetails only shows this snackbar and starts nothing.
        assertEquals("Please select...why you are here ?", TestSupport.snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.check_fertility).performClick();
        // The chosen card turns logoColor with white text while the other card stays white;
        // Resources.getColor(int) is the call form that takes no theme.
        int logo = activity.getResources().getColor(R.color.logoColor);
        assertEquals(logo, ((ColorDrawable) activity.findViewById(R.id.check_fertility).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.txt_fertility)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) activity.findViewById(R.id.check_periods).getBackground()).getColor());
        assertEquals("Track Fertility", prefs().getOption());

        // With the goal stored, the same call now starts LmpDetailsActivity.
        activity.lmpDetails(activity.findViewById(R.id.check_fertility));
        assertEquals(LmpDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the number picker dialog behind a field, sets its value and confirms with set_value;
     * it relies on the picker being the latest dialog shown.
     */
    private static void pick(LmpDetailsActivity activity, int field, int value) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.findViewById(R.id.set_value).performClick();
    }

    @Test
    public void lmpDetailsAreCheckedStoredAndScheduleTheMonthlyAlarms() throws Exception {
        prefs().userLogin(new User("3", "Dee", "dee@example.com"));
        LmpDetailsActivity activity = Robolectric.buildActivity(LmpDetailsActivity.class).setup().get();
        // Saving with nothing entered is tried first; each missing field gives its own snackbar.
        activity.homeActivity(activity.findViewById(R.id.save_lmp));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter the date of your last month period", TestSupport.snackbarText(activity));

        activity.findViewById(R.id.show_calendar).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar lmp = Calendar.getInstance();
        // Ten days back keeps both expected alarm times, 13 and 29 days after the LMP, ahead of
        // the test's clock.
        lmp.add(Calendar.DATE, -10);
        datePicker.updateDate(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH), lmp.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date field shows the chosen day in the US "MMM/dd/yyyy" pattern, and the same string
        // is what gets stored.
        String date = new SimpleDateFormat("MMM/dd/yyyy", Locale.US).format(lmp.getTime());
        assertEquals(date, ((TextView) activity.findViewById(R.id.show_calendar)).getText().toString());

        activity.homeActivity(activity.findViewById(R.id.save_lmp));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter the cycle", TestSupport.snackbarText(activity));
        // A date alone is not enough: nothing is saved until the cycle is chosen too.
        assertFalse(prefs().isLmpSaved());

        pick(activity, R.id.cycle_time, 30);
        pick(activity, R.id.bleeding_days, 6);
        activity.homeActivity(activity.findViewById(R.id.save_lmp));

        assertEquals(date, prefs().getLmpDetails().getLmpDate());
        assertEquals("30", prefs().getLmpDetails().getCycle());
        assertEquals("6", prefs().getLmpDetails().getDays());
        // Parsing the shown date gives the LMP at midnight, the base from which the alarm times
        // are counted.
        Calendar midnight = new SimpleDateFormat("MMM/dd/yyyy", Locale.US).getCalendar();
        midnight.setTime(new SimpleDateFormat("MMM/dd/yyyy", Locale.US).parse(date));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly two alarms must be scheduled; the loop checks each by its receiver class.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            Calendar expected = (Calendar) midnight.clone();
            // With a cycle of 30, the period alarm is expected 29 days after that midnight and the
            // fertility alarm 13 days after; any other receiver gets 13 here but fails the next
            // assertion.
            expected.add(Calendar.DATE, receiver.equals(MonthlyPeriodBrodcastAlarm.class.getName()) ? 29 : 13);
            assertTrue(receiver, receiver.equals(MonthlyPeriodBrodcastAlarm.class.getName()) || receiver.equals(MonthlyFertilityBrodcastAlarm.class.getName()));
            assertEquals(receiver, expected.getTimeInMillis(), alarm.getTriggerAtMs());
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whyLmpExplains() {
        LmpDetailsActivity activity = Robolectric.buildActivity(LmpDetailsActivity.class).setup().get();
        activity.findViewById(R.id.why_lmp).performClick();
        // Tapping why_lmp opens an AlertDialog whose message is the why_lmp string resource.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.why_lmp), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
