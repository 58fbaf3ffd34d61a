/*
 * Robolectric tests of the calendar screen, reached through HomeActivity's menu, for the
 * fertility, periods and unsafe tracking options. setUp logs a user in and stores an LMP with
 * TestSupport.storeLmp(13, "28", "5"). It keeps the returned date so expected texts can be built
 * as lmp plus a day offset. Marks are checked by reading the decorators attached to the
 * MaterialCalendarView and the drawable each EventDecorator carries. A day's mark is therefore a
 * drawable resource id, or 0 for no mark.
 */
package the.asktechsoft.developer.chibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.EventDecorator;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/** Job 10: the calendar of three cycles for each tracking option. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * The expected date texts and the parse in mark both use this pattern, so the day strings and
     * CalendarDay lookups line up.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);
    private Date lmp;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication());
        prefs.userLogin(new User("3", "Dee", "dee@example.com"));
        lmp = TestSupport.storeLmp(13, "28", "5");
    }

    private void openCalendar(String option) {
        // The option is stored before the activity is built, so the calendar screen opens with it.
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).hereToOptions(option);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.nav_calendar);
        // loadFragment commits asynchronously; idling the main looper runs that transaction, so
        // the calendar fragment exists before the title is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("What's today", activity.getSupportActionBar().getTitle());
    }

    private String text(int id) {
        return TestSupport.text(activity, id);
    }

    /**
     * Adds offset days to the stored LMP and formats the result the way the screen prints dates.
     */
    private String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lmp);
        calendar.add(Calendar.DATE, offset);
        return format.format(calendar.getTime());
    }

    /** The drawable resources that mark the day lmp + offset. */
    @SuppressWarnings("unchecked")
    private int mark(int offset) throws Exception {
        // dayViewDecorators and drawable are private fields of MaterialCalendarView and
        // EventDecorator; renaming either one breaks this lookup.
        Field decoratorsField = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        decoratorsField.setAccessible(true);
        Field drawableField = EventDecorator.class.getDeclaredField("drawable");
        drawableField.setAccessible(true);
        CalendarDay day = CalendarDay.from(format.parse(day(offset)));
        int mark = 0;
        // When several decorators accept the day, the loop keeps the last one's drawable; when
        // none does, the result is 0.
        for (DayViewDecorator decorator : (List<DayViewDecorator>) decoratorsField.get(activity.findViewById(R.id.calendarView))) {
            if (decorator.shouldDecorate(day)) {
                mark = shadowOf((Drawable) drawableField.get(decorator)).getCreatedFromResId();
            }
        }
        return mark;
    }

    @Test
    public void fertilityMarksThreeCyclesAndSharesTodaysSummary() throws Exception {
        openCalendar("Track Fertility");
        assertEquals("Track Fertility", text(R.id.session_section));
        // With this stored LMP the screen is expected to show cycle day 14, the fertile day at lmp
        // + 14 and the next period at lmp + 28.
        assertEquals("14", text(R.id.cycle_day_calender));
        assertEquals("th ", text(R.id.cycle_day_ordiance));
        assertEquals("High", text(R.id.chances_pregnancy));
        assertEquals(day(28), text(R.id.next_periods));
        assertEquals(day(14), text(R.id.coming_fertile));
        assertEquals(R.drawable.btn_bleeding, mark(0));
        // Offset 5 carries no mark, so the bleeding marks stop before it.
        assertEquals(0, mark(5));
        assertEquals(R.drawable.btn_fertility, mark(12));
        assertEquals(R.drawable.btn_expected, mark(28));
        // Offset 72 (2 * 28 + 16) is still marked fertile in the third cycle, while offset 84 (3 *
        // 28) has no mark, so only three cycles are drawn.
        assertEquals(R.drawable.btn_fertility, mark(2 * 28 + 16));
        assertEquals(0, mark(3 * 28));

        activity.findViewById(R.id.fab_lmp_share).performClick();
        // The share button starts a chooser, and the actual share intent is inside its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String summary = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(summary, summary.contains("14 Day of Your Cycle\n\nFertile Day :" + day(14)));
        assertTrue(summary, summary.contains("Next Month Periods :" + day(28) + "\n\nChances Of Pregnancy :High"));
    }

    @Test
    public void thePopupMenuSwitchesToPeriodsWhichMarksPmsAndRelabels() throws Exception {
        openCalendar("Track Fertility");
        activity.findViewById(R.id.section_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu opens as its own window, taken here as the last view the window manager
        // holds. findList finds its ListView, and item 1, the second entry, is clicked.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView items = findList(windows.get(windows.size() - 1));
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Track Periods", SharedPrefmanager.getInstance(activity).getOption());
        assertEquals("Track Periods", text(R.id.session_section));
        assertEquals("PMS", text(R.id.change_mark));
        assertEquals("Last Period Day", text(R.id.last_periods_section));
        assertEquals("PMS Start", text(R.id.section_pms));
        assertEquals(day(0), text(R.id.coming_fertile));
        assertEquals(day(21), text(R.id.chances_pregnancy));
        assertEquals("14", text(R.id.cycle_day_calender));
        // In periods mode the fertility marks are gone; offsets 21 to 27 carry the PMS mark and
        // offset 20 does not.
        assertEquals(0, mark(12));
        assertEquals(0, mark(20));
        assertEquals(R.drawable.btn_pms, mark(21));
        assertEquals(R.drawable.btn_pms, mark(27));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void unsafeMarksTheHighDays() throws Exception {
        openCalendar("Track Unsafe");
        assertEquals("Unsafe Days", text(R.id.change_mark));
        assertEquals("Fertile Day", text(R.id.last_periods_section));
        assertEquals("High", text(R.id.chances_pregnancy));
        assertEquals(R.drawable.btn_unsafe, mark(12));
        assertEquals(R.drawable.btn_unsafe, mark(28 + 16));
        // Offset 60 (2 * 28 + 4) falls in the third cycle's expected period and keeps that mark in
        // unsafe mode.
        assertEquals(R.drawable.btn_expected, mark(2 * 28 + 4));
    }
}
