package the.asktechsoft.developer.chibu.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.TestSupport;
import the.asktechsoft.developer.chibu.modal.CycleDetails;
import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** The chance-of-pregnancy bands that HomeFragment and CalendarFragment build from the LMP. */
@RunWith(RobolectricTestRunner.class)
public class CycleBandsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User("3", "Dee", "dee@example.com"));
    }

    private static HomeActivity home(int daysAgo, int cycle, int bleeding, String option) {
        TestSupport.storeLmp(daysAgo, "" + cycle, "" + bleeding);
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).hereToOptions(option);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static CalendarFragment calendar(HomeActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.nav_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        return (CalendarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Runs of equal chance, e.g. "Low5 Medium7"; cycle numbers must count up from 1 in each cycle, where a run ends. */
    private static String bands(List<CycleDetails> days) {
        StringBuilder out = new StringBuilder();
        String last = null;
        int run = 0;
        int expectedNumber = 1;
        for (CycleDetails day : days) {
            boolean newCycle = day.getCycleNumber() == 1;
            if (newCycle) {
                expectedNumber = 1;
            }
            assertEquals(expectedNumber++, day.getCycleNumber());
            if (last != null && (newCycle || !day.getChnacesPregnancy().equals(last))) {
                out.append(last).append(run).append(' ');
                run = 0;
            }
            last = day.getChnacesPregnancy();
            run++;
        }
        return out.append(last).append(run).toString();
    }

    private static HomeFragment homeFragment(HomeActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void homeBuildsOneCycleOfFiveBands() {
        HomeActivity activity = home(20, 28, 5, "Track Fertility");
        assertEquals("Low5 Medium7 High5 Medium3 Low8", bands(homeFragment(activity).days));
        assertEquals("Low", ((TextView) activity.findViewById(R.id.chances_pregnancy)).getText().toString());
        assertEquals("st ", ((TextView) activity.findViewById(R.id.ordiance)).getText().toString());
    }

    @Test
    public void aLongBleedEmptiesTheFirstMediumBandAndShortensTheHighOne() {
        HomeActivity activity = home(9, 21, 8, "Track Fertility");
        assertEquals("Low8 High2 Medium3 Low8", bands(homeFragment(activity).days));
        assertEquals("10", ((TextView) activity.findViewById(R.id.cycle_number)).getText().toString());
        assertEquals("High", ((TextView) activity.findViewById(R.id.chances_pregnancy)).getText().toString());
    }

    @Test
    public void calendarBuildsThreeCyclesWithTheBandsOfEachOption() {
        String cycle = "Low5 Medium7 High5 Medium3 Low8";
        assertEquals(cycle + " " + cycle + " " + cycle, bands(calendar(home(2, 28, 5, "Track Fertility")).days));
        assertEquals(cycle + " " + cycle + " " + cycle, bands(calendar(home(2, 28, 5, "Track Unsafe")).days));
        String periods = "Low5 Medium7 High5 Medium4 Low7";
        assertEquals(periods + " " + periods + " " + periods, bands(calendar(home(2, 28, 5, "Track Periods")).days));
        String longBleed = "Low8 High2 Medium3 Low8";
        assertEquals(longBleed + " " + longBleed + " " + longBleed, bands(calendar(home(2, 21, 8, "Track Fertility")).days));
        assertEquals(longBleed + " " + longBleed + " " + longBleed, bands(calendar(home(2, 21, 8, "Track Unsafe")).days));
        String longBleedPeriods = "Low8 High2 Medium4 Low7";
        assertEquals(longBleedPeriods + " " + longBleedPeriods + " " + longBleedPeriods, bands(calendar(home(2, 21, 8, "Track Periods")).days));
    }
}
