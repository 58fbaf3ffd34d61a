/*
 * Shows a cycle calendar built from the stored last-period date, cycle length and bleeding length,
 * in one of three tracking modes also kept in SharedPrefmanager. onCreateView parses the stored
 * values and derives the next period, fertile and PMS-start dates. It then switches on the stored
 * mode and calls one builder method. Each builder walks three consecutive cycles day by day from
 * the last-period date, appends one CycleDetails per day to the shared days list, and decorates
 * the bands its mode highlights. It then looks up today's entry to fill the cycle-day and chance
 * texts. Picking another mode saves it and calls refresh(), which swaps in a new instance so
 * onCreateView runs again from scratch.
 */
package the.asktechsoft.developer.chibu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.modal.CycleDetails;
import the.asktechsoft.developer.chibu.modal.LmpDetails;
import the.asktechsoft.developer.chibu.utilities.EventDecorator;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

/**
 * Fields are filled by onCreateView and read by the three builders, so a builder can only run
 * after onCreateView has looked up the views and created days and dates.
 */
public class CalendarFragment extends Fragment {

    MaterialCalendarView calendarView;
    TextView cycleDay, cycleDayOrdiance, pregnancyStatus, comingFertile, nextPeriods, sessionSection, sectionPms;
    EditText extraDescription;
    LinearLayout selectOptions;
    TextView todayDate;

    /**
     * Day 1 of the first generated cycle, and the origin from which the next period, fertile and
     * PMS dates are counted.
     */
    Date lmpDate;
    /**
     * Cycle length in days: the next period is lmpDate plus this value, and the builders count
     * their band boundaries back from it.
     */
    int lmpCycle;
    /**
     * Bleeding days at the start of each cycle; they are marked as bleeding in the first cycle and
     * as expected in the two projected ones.
     */
    int bleedingDays;
    /**
     * Pattern MMM/dd/yyyy in Locale.US: an English three-letter month, a two-digit day and a
     * four-digit year, separated by slashes, whatever the device locale; the stored date must be
     * in this form to parse, and every displayed date uses it.
     */
    SimpleDateFormat formatter;
    TextView changeMark, lastPeriodsStatus;
    /**
     * Kept as a field because periods mode writes it into the pregnancy view after the builder has
     * run.
     */
    Date pmsStart;
    /**
     * One entry per generated day across all three cycles, in date order; scanned afterwards for
     * today's entry.
     */
    ArrayList<CycleDetails> days;
    HashMap<CycleDetails, Date> dates;
    LmpDetails lmpDetails;

    /**
     * Builds the whole screen in one pass: stored details, derived dates, the calendar for the
     * stored mode and the mode picker. Nothing here is recomputed later, so any change goes
     * through refresh().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        FloatingActionButton fab = view.findViewById(R.id.fab_lmp_share);
        // The message is read from the views at click time, so it carries whatever text the active
        // mode wrote into them, including the relabelled periods-mode values.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                i.putExtra(Intent.EXTRA_TEXT, "Today Date : " + todayDate.getText().toString() + "\n\n" + cycleDay.getText().toString() + " Day of Your Cycle" + "\n\n" + "Fertile Day :" + comingFertile.getText().toString() + "\n\n" + "Next Month Periods :" + nextPeriods.getText().toString() + "\n\n" + "Chances Of Pregnancy :" + pregnancyStatus.getText().toString() + "\n\nNote:-" + extraDescription.getText().toString() + "\n\n" + getString(R.string.sharing_content));
                // The chooser asks the user to pick the target app on each share.
                startActivity(Intent.createChooser(i, "Share Using..!"));
            }
        });

        changeMark = view.findViewById(R.id.change_mark);
        lastPeriodsStatus = view.findViewById(R.id.last_periods_section);
        sectionPms = view.findViewById(R.id.section_pms);
        lmpDetails = SharedPrefmanager.getInstance(getActivity()).getLmpDetails();
        todayDate = view.findViewById(R.id.home_date);
        SimpleDateFormat todayFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        formatter = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);

        String todayDateText = todayFormat.format(new Date());
        todayDate.setText(todayDateText);
        // A stored date that does not match the pattern raises ParseException, which is only
        // printed; everything after the failing parse in this block is then skipped, including the
        // view lookups and the list creation.
        try {
            lmpDate = formatter.parse(lmpDetails.getLmpDate());
            lmpCycle = Integer.parseInt(lmpDetails.getCycle());
            bleedingDays = Integer.parseInt(lmpDetails.getDays());
            calendarView = view.findViewById(R.id.calendarView);
            cycleDay = view.findViewById(R.id.cycle_day_calender);
            cycleDayOrdiance = view.findViewById(R.id.cycle_day_ordiance);
            pregnancyStatus = view.findViewById(R.id.chances_pregnancy);
            comingFertile = view.findViewById(R.id.coming_fertile);
            nextPeriods = view.findViewById(R.id.next_periods);
            extraDescription = view.findViewById(R.id.extra_description);
            selectOptions = view.findViewById(R.id.section_select);
            // Worked example: with a 28-day cycle the next period is lmpDate + 28. The fertile day
            // below is 14 days before it (cycle day 15), and PMS starts 7 days before it (cycle
            // day 22).
            Date nextPeriod = Utilities.addDays(lmpDate, lmpCycle);
            nextPeriods.setText(formatter.format(nextPeriod));

            Date fertility = Utilities.subDays(nextPeriod, 14);
            comingFertile.setText(formatter.format(fertility));

            pmsStart = Utilities.subDays(nextPeriod, 7);

            // Created empty here; the one builder chosen below appends about three cycles of
            // entries.
            days = new ArrayList<>();
            dates = new HashMap<>();


        } catch (ParseException e) {
            e.printStackTrace();
        }
        sessionSection = view.findViewById(R.id.session_section);
        // The stored mode text both labels the section and selects the builder; any value other
        // than the three menu strings falls through to periods mode.
        String chooseOption = SharedPrefmanager.getInstance(getActivity()).getOption();
        sessionSection.setText(chooseOption);
        switch (chooseOption) {
            // Fertility mode leaves the legend label and the section titles as the layout has
            // them.
            case "Track Fertility":
                try {
                    getfertilityCalender(calendarView, lmpDate, bleedingDays, formatter, lmpCycle);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Unsafe mode relabels the legend and marks the same High band as fertility mode, only
            // with the unsafe drawable.
            case "Track Unsafe":
                try {
                    changeMark.setText("Unsafe Days");
                    changeMark.setBackground(getResources().getDrawable(R.drawable.btn_unsafe));
                    getUnsafeCalender(calendarView, lmpDate, bleedingDays, formatter, lmpCycle);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Periods mode repurposes the two summary sections: the fertile slot shows the
            // last-period date, and the pregnancy slot shows the PMS start.
            case "Track Periods":
                try {
                    changeMark.setText("PMS");
                    changeMark.setBackground(getResources().getDrawable(R.drawable.btn_pms));
                    // The builder runs first because it writes today's chance into
                    // pregnancyStatus; the setText calls after it replace that text with the PMS
                    // start date.
                    getPeriodsCalender(calendarView, lmpDate, bleedingDays, formatter, lmpCycle);
                    lastPeriodsStatus.setText("Last Period Day");
                    sectionPms.setText("PMS Start");
                    comingFertile.setText(formatter.format(lmpDate));
                    pregnancyStatus.setText(formatter.format(pmsStart));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Same steps as Track Periods, reached for any stored value that matches no case.
            default:
                try {
                    changeMark.setText("PMS");
                    changeMark.setBackground(getResources().getDrawable(R.drawable.btn_pms));
                    getPeriodsCalender(calendarView, lmpDate, bleedingDays, formatter, lmpCycle);
                    lastPeriodsStatus.setText("Last Period Day");
                    sectionPms.setText("PMS Start");
                    comingFertile.setText(formatter.format(lmpDate));
                    pregnancyStatus.setText(formatter.format(pmsStart));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }

        // The picker only saves the choice and rebuilds the fragment; the current screen is never
        // updated in place.
        selectOptions = view.findViewById(R.id.section_select);
        selectOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), selectOptions);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each item saves a mode string that must match a case label in the switch
                        // above, then rebuilds; any other item returns false, so the menu treats
                        // it as unhandled.
                        switch (item.getItemId()) {
                            case R.id.fertility:
                                SharedPrefmanager.getInstance(getActivity()).hereToOptions("Track Fertility");
                                refresh();
                                return true;
                            case R.id.periods:
                                SharedPrefmanager.getInstance(getActivity()).hereToOptions("Track Periods");
                                refresh();
                                return true;
                            case R.id.unsafe:
                                SharedPrefmanager.getInstance(getActivity()).hereToOptions("Track Unsafe");
                                refresh();
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        return view;
    }

    /**
     * Walks three cycles from lmpDate, numbering days from 1 in each cycle. It decorates the
     * bleeding and expected days, plus the High band with the fertility drawable. For a 28-day
     * cycle with 5 bleeding days the bands are 1-5 Low, 6-12 Medium, 13-17 High, 18-20 Medium and
     * 21-28 Low. The second cycle therefore starts exactly on the next-period date shown on
     * screen.
     */
    public void getfertilityCalender(MaterialCalendarView materialCalendar, Date lmpDate, int bledingDays, SimpleDateFormat formatter, int lmpCycle) throws ParseException {
        // One running date shared by all bands and cycles; each entry advances it by one day, so
        // the band lengths decide where the next cycle starts.
        Date setDate = lmpDate;
        for (int i = 1; i <= 3; i++) {
            int cycleno = 1;
            for (int j = 1; j <= bledingDays; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                // Only the first cycle's bleed is the recorded one; the projected cycles use the
                // expected-period drawable.
                if (i == 1) {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_bleeding)));
                } else {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_expected)));
                }
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            // A bleed longer than lmpCycle - 16 days empties this band and shortens the High band,
            // so each cycle still has exactly lmpCycle entries.
            for (int j = bledingDays + 1; j < lmpCycle - 15; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            // Starting at bledingDays + 1 when the bleed runs past lmpCycle - 15 stops High from
            // reusing day numbers the bleed already took; for example, a 28-day cycle with 14
            // bleeding days gives High days 15-17.
            for (int j = Math.max(lmpCycle - 15, bledingDays + 1); j <= lmpCycle - 11; j++) {
                CycleDetails cycleDetails = new CycleDetails("High", cycleno, setDate);
                days.add(cycleDetails);
                calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_fertility)));
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            // Three Medium days follow the window (lmpCycle - 10 to lmpCycle - 8), and the eight
            // days up to lmpCycle are Low.
            for (int j = lmpCycle - 10; j < lmpCycle - 7; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = lmpCycle - 7; j <= lmpCycle; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
        }
        // The scan stops at the first entry equal to Utilities.currentDate() and shows its chance,
        // its day number and the ordinal form of that number. If today falls outside the three
        // cycles, no entry matches and these views keep their layout text.
        for (CycleDetails obj : days) {
            System.out.println(obj.getChnacesPregnancy() + " " + obj.getCycleNumber() + " " + obj.getDate());
            Log.d("CHECKING+", obj.getDate() + "=" + Utilities.currentDate());
            if (obj.getDate().equals(Utilities.currentDate())) {
                System.out.println("Hello" + obj.getChnacesPregnancy() + " " + obj.getCycleNumber());
                pregnancyStatus.setText(obj.getChnacesPregnancy());
                cycleDay.setText(Integer.toString(obj.getCycleNumber()));
                cycleDayOrdiance.setText(Utilities.addOrdinal(Integer.toString(obj.getCycleNumber())));
                break;
            }
        }
    }

    /**
     * Same three-cycle walk as the fertility builder, except that High is not decorated and the
     * tail is split differently: Medium runs from lmpCycle - 10 to lmpCycle - 7, and the last
     * seven days are Low and marked PMS. For a 28-day cycle the PMS marks cover days 22-28,
     * starting at lmpDate + 21, which is the pmsStart date from onCreateView.
     */
    public void getPeriodsCalender(MaterialCalendarView materialCalendar, Date lmpDate, int bledingDays, SimpleDateFormat formatter, int lmpCycle) throws ParseException {
        Date setDate = lmpDate;
        for (int i = 1; i <= 3; i++) {
            int cycleno = 1;
            for (int j = 1; j <= bledingDays; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                if (i > 1) {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_expected)));
                } else {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_bleeding)));
                }
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = bledingDays + 1; j < lmpCycle - 15; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = Math.max(lmpCycle - 15, bledingDays + 1); j <= lmpCycle - 11; j++) {
                CycleDetails cycleDetails = new CycleDetails("High", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = lmpCycle - 10; j < lmpCycle - 6; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            // Seven days, from lmpCycle - 6 through lmpCycle, so the PMS marks begin on the same
            // date as pmsStart.
            for (int j = lmpCycle - 6; j <= lmpCycle; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_pms)));
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
        }
        // The caller later overwrites pregnancyStatus with the PMS start, so only the two
        // cycle-day views keep what this scan sets.
        for (CycleDetails obj : days) {
            System.out.println(obj.getChnacesPregnancy() + " " + obj.getCycleNumber() + " " + obj.getDate());
            Log.d("CHECKING+", obj.getDate() + "=" + Utilities.currentDate());
            if (obj.getDate().equals(Utilities.currentDate())) {
                pregnancyStatus.setText(obj.getChnacesPregnancy());
                cycleDay.setText(Integer.toString(obj.getCycleNumber()));
                cycleDayOrdiance.setText(Utilities.addOrdinal(Integer.toString(obj.getCycleNumber())));
                break;
            }
        }
    }

    /**
     * Same bands as the fertility builder, including the closing 3 Medium and 8 Low days; the High
     * band is drawn with the unsafe drawable, so the marked unsafe days are the days that
     * fertility mode highlights.
     */
    public void getUnsafeCalender(MaterialCalendarView materialCalendar, Date lmpDate, int bledingDays, SimpleDateFormat formatter, int lmpCycle) throws ParseException {
        Date setDate = lmpDate;
        for (int i = 1; i <= 3; i++) {
            int cycleno = 1;
            for (int j = 1; j <= bledingDays; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                if (i > 1) {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_expected)));
                } else {
                    calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_bleeding)));
                }
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = bledingDays + 1; j < lmpCycle - 15; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = Math.max(lmpCycle - 15, bledingDays + 1); j <= lmpCycle - 11; j++) {
                CycleDetails cycleDetails = new CycleDetails("High", cycleno, setDate);
                days.add(cycleDetails);
                calendarView.addDecorators(new EventDecorator(calendarView, setDate, getResources().getDrawable(R.drawable.btn_unsafe)));
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = lmpCycle - 10; j < lmpCycle - 7; j++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
            for (int j = lmpCycle - 7; j <= lmpCycle; j++) {
                CycleDetails cycleDetails = new CycleDetails("Low", cycleno, setDate);
                days.add(cycleDetails);
                dates.put(days.get(j - 1), setDate);
                setDate = Utilities.addDays(setDate, 1);
                cycleno++;
            }
        }
        for (CycleDetails obj : days) {
            System.out.println(obj.getChnacesPregnancy() + " " + obj.getCycleNumber() + " " + obj.getDate());
            Log.d("CHECKING+", obj.getDate() + "=" + Utilities.currentDate());
            if (obj.getDate().equals(Utilities.currentDate())) {
                System.out.println("Hello" + obj.getChnacesPregnancy() + " " + obj.getCycleNumber());
                pregnancyStatus.setText(obj.getChnacesPregnancy());
                cycleDay.setText(Integer.toString(obj.getCycleNumber()));
                cycleDayOrdiance.setText(Utilities.addOrdinal(Integer.toString(obj.getCycleNumber())));
                break;
            }
        }
    }

    /**
     * Replaces this fragment in frame_layout with a new instance. Its onCreateView rereads the
     * mode that was just saved and builds a new calendar with an empty days list.
     */
    public void refresh() {

        CalendarFragment fragment = new CalendarFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Casts the host to HomeActivity, so any other host activity throws ClassCastException here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setActionBarTitle("What's today");

    }
}
