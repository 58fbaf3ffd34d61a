/*
 * A DayViewDecorator for a single date. The Date is reduced to a CalendarDay once, and the
 * calendar view applies the drawable to each day that shouldDecorate accepts.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/**
 * Marks one day of the calendar with the given drawable as its background.
 */
public class EventDecorator implements DayViewDecorator {
    private final CalendarDay day;
    /**
     * CalendarTest reads this field by its name through reflection, so renaming it breaks that
     * test.
     */
    private final Drawable drawable;

    public EventDecorator(MaterialCalendarView calendarView, Date date, Drawable drawable) {
        this.day = CalendarDay.from(date);
        this.drawable = drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // CalendarDay compares only year, month and day, so the time of day in the original Date
        // never matters.
        return this.day.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
