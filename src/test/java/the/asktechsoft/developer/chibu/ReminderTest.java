/*
 * Robolectric tests of the reminder page in HomeActivity. setUp stores a login and LMP details
 * with a 28-day cycle and keeps the returned LMP date in lmp. Helpers open the page, fill a
 * panel's day and time dialogs, and return the single scheduled alarm, while at() turns a day
 * offset and a time into the trigger expected relative to that date. Each test checks the trigger,
 * the receiver class and the summary shown once the page is reopened.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static the.asktechsoft.developer.chibu.TestSupport.text;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.reciever.FertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PillBrodcastAlarm;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Job 11: the cycle, fertile and pill reminders. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Set per test from the date storeLmp returns; at() clones it, so no test changes it.
     */
    private final Calendar lmp = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
        prefs.userLogin(new User("3", "Dee", "dee@example.com"));
        lmp.setTime(TestSupport.storeLmp(13, "28", "5"));
    }

    /**
     * Builds a fresh HomeActivity on each call, so values seen after reopening do not come from
     * the previous activity's views.
     */
    private static HomeActivity openReminders() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.nav_reminder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder", activity.getSupportActionBar().getTitle());
        return activity;
    }

    /** Picks the days and the time in the panel's dialogs, taps update and returns the alarm. */
    private static ShadowAlarmManager.ScheduledAlarm set(HomeActivity activity, int header, int daysField, int days,
                                                          int timeField, int hour, int minute, int update, String confirmation) {
        activity.findViewById(header).performClick();
        activity.findViewById(daysField).performClick();
        // The day picker is read as the latest dialog, so each field must be tapped just before
        // its dialog is used.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(days);
        picker.findViewById(R.id.set_value).performClick();
        activity.findViewById(timeField).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the time dialog's positive button lets its result reach the field before
        // update is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(update).performClick();

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(confirmation, ((TextView) done.findViewById(R.id.dialog_title)).getText().toString());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly one alarm must exist, as each test sets a single reminder.
        assertEquals(1, alarms.size());
        // The subtitle must equal Date.toString of the trigger, so its format follows the default
        // locale and time zone.
        assertEquals(new java.util.Date(alarms.get(0).getTriggerAtMs()).toString(), ((TextView) done.findViewById(R.id.dialog_subtitle)).getText().toString());
        return alarms.get(0);
    }

    /**
     * Example: at(26, 21, 5) is 26 days after the stored LMP date at 21:05, keeping the LMP's
     * seconds and milliseconds.
     */
    private Calendar at(int dayOffset, int hour, int minute) {
        Calendar expected = (Calendar) lmp.clone();
        expected.add(Calendar.DATE, dayOffset);
        expected.set(Calendar.HOUR_OF_DAY, hour);
        expected.set(Calendar.MINUTE, minute);
        return expected;
    }

    private static String receiverOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void cycleReminderFiresDaysBeforeTheNextPeriod() {
        ShadowAlarmManager.ScheduledAlarm alarm = set(openReminders(), R.id.layoutCycle, R.id.cycle_days_layout, 2,
                R.id.cycle_time_layout, 21, 5, R.id.update_cycle_reminder, "Cycle reminder has been set successfully!");
        // With a 28-day cycle and 2 days before, the trigger is day 26 after the LMP at 21:05.
        assertEquals(at(28 - 2, 21, 5).getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(PeriodBrodcastAlarm.class.getName(), receiverOf(alarm));

        HomeActivity again = openReminders();
        assertEquals("2", text(again, R.id.cycle_days_before));
        // The time is stored without zero padding, so 21:05 reads "21:5".
        assertEquals("21:5", text(again, R.id.cycle_days_time));
        assertEquals("2 days before on 21:5 Hrs", text(again, R.id.cycle_reminder_session));
    }

    @Test
    public void fertileReminderFiresDaysBeforeTheFertileDay() {
        ShadowAlarmManager.ScheduledAlarm alarm = set(openReminders(), R.id.layoutFertility, R.id.fertile_days_layout, 3,
                R.id.fertile_time_layout, 8, 30, R.id.update_fertile_reminder, "Fertile reminder has been set successfully!");
        // The fertile day is counted as 16 days before the next period, day 12 of a 28-day cycle;
        // 3 days before it gives day 9 at 08:30.
        assertEquals(at(28 - 16 - 3, 8, 30).getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(FertilityBrodcastAlarm.class.getName(), receiverOf(alarm));
        assertEquals("3 days before on 8:30 Hrs", text(openReminders(), R.id.fertile_reminder_session));
    }

    @Test
    public void updateBeforeTheDaysAreChosenAsksForThemAndSetsNoAlarm() {
        HomeActivity activity = openReminders();
        for (int update : new int[]{R.id.update_cycle_reminder, R.id.update_fertile_reminder, R.id.update_pill_reminder}) {
            activity.findViewById(update).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Please choose the days and the time", TestSupport.snackbarText(activity));
        }
        // After all three refusals nothing is scheduled and no cycle reminder is stored.
        assertEquals(0, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertFalse(SharedPrefmanager.getInstance(activity).isCycleReminderSaved());
    }

    @Test
    public void pillReminderRepeatsDailyFromTodayAtTheTime() {
        ShadowAlarmManager.ScheduledAlarm alarm = set(openReminders(), R.id.layoutPill, R.id.pill_days_layout, 10,
                R.id.pill_time_layout, 7, 15, R.id.update_pill_reminder, "Pill reminder has been set successfully!");
        // Unlike the other reminders, the pill alarm does not depend on the LMP: it starts today
        // at 07:15:00.000 and repeats every INTERVAL_DAY.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 7);
        today.set(Calendar.MINUTE, 15);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(PillBrodcastAlarm.class.getName(), receiverOf(alarm));
        assertEquals("10 days continue repeating on 7:15 Hrs", text(openReminders(), R.id.pill_reminder_session));
    }
}
