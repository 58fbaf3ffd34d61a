package the.asktechsoft.developer.chibu.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import the.asktechsoft.developer.chibu.LmpDetailsActivity;
import the.asktechsoft.developer.chibu.TestSupport;

/** The rules in Utilities that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void monthlyRemindersAreSkippedForADateThatDoesNotParse() throws Exception {
        TestSupport.freshApp();
        LmpDetailsActivity activity = Robolectric.buildActivity(LmpDetailsActivity.class).setup().get();
        Utilities.setMonthlyReminders(activity, "2026-01-01", "28", "5");
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void combineDateTimeTakesTheDayFromOneAndTheTimeFromTheOther() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Date combined = Utilities.combineDateTime(format.parse("2026-03-09 23:59:00.000"), format.parse("1970-01-01 07:05:30.250"));
        assertEquals("2026-03-09 07:05:30.250", format.format(combined));
    }

    @Test
    public void addOrdinalGivesTheSuffixOnly() {
        assertEquals("st ", Utilities.addOrdinal("1"));
        assertEquals("nd ", Utilities.addOrdinal("22"));
        assertEquals("rd ", Utilities.addOrdinal("103"));
        assertEquals("th ", Utilities.addOrdinal("14"));
        assertEquals("th ", Utilities.addOrdinal("11"));
        assertEquals("th ", Utilities.addOrdinal("112"));
    }

    @Test
    public void isValidEmailWantsALocalPartAnAtAndADomainWithATopLevel() {
        assertTrue(Utilities.isValidEmail("ann+chibu.lee@mail.example.com"));
        assertFalse(Utilities.isValidEmail("ann@example"));
        assertFalse(Utilities.isValidEmail("ann.example.com"));
        assertFalse(Utilities.isValidEmail("ann@example.c0m"));
    }

    @Test
    public void validCellPhoneWantsTenToThirteenDigitsAndAnOptionalPlus() {
        assertTrue(Utilities.validCellPhone("9876543210"));
        assertTrue(Utilities.validCellPhone("+9198765432101"));
        assertFalse(Utilities.validCellPhone("987654321"));
        assertFalse(Utilities.validCellPhone("98765432101234"));
        assertFalse(Utilities.validCellPhone("98765-43210"));
    }
}
