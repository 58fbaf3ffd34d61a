/*
 * Lets the user set three reminders: one before the next period, one before the fertile day, and a
 * repeating pill reminder. Each reminder has a collapsible panel with a days picker, a time picker
 * and an update button. onCreateView binds every view and fills the fields from reminders saved in
 * SharedPrefmanager. It also works out the next menstruation and the fertile day from the stored
 * last-period date and cycle length, then attaches all listeners. The picker dialogs only write
 * text into the fields; each update button reads that text back, parses it, schedules its alarm
 * through Utilities, saves the two strings and shows a confirmation dialog.
 */
package the.asktechsoft.developer.chibu.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.modal.LmpDetails;
import the.asktechsoft.developer.chibu.modal.Reminder;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

/**
 * Must be hosted by HomeActivity, since onCreateView and onResume both cast getActivity() to it to
 * reach the action bar and title.
 */
public class ReminderFragment extends Fragment{

    /**
     * Root of the inflated layout, kept as a field so the click handlers can reach the panels
     * through ReminderFragment.this.view, because their own view parameter hides this name.
     */
    View view;

    /**
     * Cycle panel: the two layouts open the pickers, the two text views hold the chosen days and
     * time as plain text, and the button schedules and saves from that text.
     */
    LinearLayout cycleDaysLayout, cycleTimeLayout;
    /**
     * The session views show a one-line summary of the saved reminder; they are filled only here
     * at creation, not after an update.
     */
    TextView cycleBeforeDays, cycleBeforeTime,cycleReminderSession;
    Button updateCycleBtn;

    /**
     * Fertile panel, wired the same way as the cycle panel but counting back from fertileDay
     * instead of nextMenstruation.
     */
    LinearLayout fertileDaysLayout, fertileTimeLayout;
    TextView fertileBeforeDays, fertileBeforeTime,fertileReminderSession;
    Button updatefertileBtn;

    /**
     * Pill panel; here the days text is a repeat length from 1 to 30, not a number of days before
     * an event.
     */
    LinearLayout pillDaysLayout, pillTimeLayout;
    TextView pillRepeatDays, pillRepeatTime,pillReminderSession;
    Button updatePillBtn;

    boolean toggle = false, toggle1 = false;
    /**
     * Reused in turn for the cycle, fertile and pill reminders read from preferences; once
     * onCreateView finishes it holds the pill reminder.
     */
    Reminder reminder;

    LmpDetails lmpDetails;
    /**
     * Set once in onCreateView and read by the update handlers without being recomputed; both stay
     * null when the saved last-period date does not parse.
     */
    Date fertileDay,nextMenstruation;
    SimpleDateFormat formatter;


    /**
     * Does all set-up in one pass: binds views, restores saved text, computes the two dates,
     * collapses the panels and attaches every listener before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        System.out.print("ReminderFragment onCreateView called");

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_reminder, container, false);
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);


        // Panel headers; clicking one expands its own panel and collapses the other two.
        LinearLayout cycleLayout = (LinearLayout) view.findViewById(R.id.layoutCycle);
        LinearLayout fertilityLayout = (LinearLayout) view.findViewById(R.id.layoutFertility);
        LinearLayout pillLayout = (LinearLayout) view.findViewById(R.id.layoutPill);

        // Arrow icons beside each header. They are locals captured by the anonymous header
        // listeners, so they must stay effectively final.
        ImageView cycleDropdown = (ImageView) view.findViewById(R.id.cycle_dropdown);
        ImageView fertilityDropdown = (ImageView) view.findViewById(R.id.fertility_dropdown);
        ImageView pillDropdown = (ImageView) view.findViewById(R.id.pill_dropdown);


        cycleDaysLayout = (LinearLayout) view.findViewById(R.id.cycle_days_layout);
        cycleTimeLayout = (LinearLayout) view.findViewById(R.id.cycle_time_layout);
        updateCycleBtn = (Button) view.findViewById(R.id.update_cycle_reminder);
        cycleBeforeDays = (TextView) view.findViewById(R.id.cycle_days_before);
        cycleBeforeTime = (TextView) view.findViewById(R.id.cycle_days_time);

        fertileDaysLayout = (LinearLayout) view.findViewById(R.id.fertile_days_layout);
        fertileTimeLayout = (LinearLayout) view.findViewById(R.id.fertile_time_layout);
        updatefertileBtn = (Button) view.findViewById(R.id.update_fertile_reminder);
        fertileBeforeDays = (TextView) view.findViewById(R.id.fertile_days_before);
        fertileBeforeTime = (TextView) view.findViewById(R.id.fertile_days_time);

        pillDaysLayout = (LinearLayout) view.findViewById(R.id.pill_days_layout);
        pillTimeLayout = (LinearLayout) view.findViewById(R.id.pill_time_layout);
        updatePillBtn = (Button) view.findViewById(R.id.update_pill_reminder);
        pillRepeatDays = (TextView) view.findViewById(R.id.pill_days_repeat);
        pillRepeatTime = (TextView) view.findViewById(R.id.pill_time_repeat);


        cycleReminderSession= (TextView) view.findViewById(R.id.cycle_reminder_session);
        fertileReminderSession = (TextView) view.findViewById(R.id.fertile_reminder_session);
        pillReminderSession = (TextView) view.findViewById(R.id.pill_reminder_session);

        //cycle reminder text
        reminder = SharedPrefmanager.getInstance(getContext()).getCycleReminder();
        if (SharedPrefmanager.getInstance(getActivity()).isCycleReminderSaved()){
            cycleBeforeDays.setText(reminder.getDaysBefore());
            cycleBeforeTime.setText(reminder.getRemindTime());
            // With saved days "2" and time "18:30", the summary reads "2 days before on 18:30
            // Hrs".
            cycleReminderSession.setText(reminder.getDaysBefore() + " days before on " + reminder.getRemindTime() +
                    " Hrs" );
        }

        //fertile reminder text
        reminder = SharedPrefmanager.getInstance(getContext()).getFertileReminder();
        if (SharedPrefmanager.getInstance(getActivity()).isFertileReminderSaved()){
            fertileBeforeDays.setText(reminder.getDaysBefore());
            fertileBeforeTime.setText(reminder.getRemindTime());
            fertileReminderSession.setText(reminder.getDaysBefore() + " days before on " + reminder.getRemindTime() +
                    " Hrs" );
        }

        //pill reminder text
        reminder = SharedPrefmanager.getInstance(getContext()).getPillReminder();
        if (SharedPrefmanager.getInstance(getActivity()).ispillReminderSaved()){
            pillRepeatDays.setText(reminder.getDaysBefore());
            pillRepeatTime.setText(reminder.getRemindTime());
            // With saved days "10" and time "18:30", the summary reads "10 days continue repeating
            // on 18:30 Hrs".
            pillReminderSession.setText(reminder.getDaysBefore() + " days continue repeating on "
                    + reminder.getRemindTime() +" Hrs" );
        }

        // The stored cycle must be a whole number of days as text. This parseInt sits outside the
        // try, so only the date parse below is caught.
        lmpDetails = SharedPrefmanager.getInstance(getActivity()).getLmpDetails();
        int cycleLength = Integer.parseInt(lmpDetails.getCycle());

            try {
                // The pattern expects a three-letter month, day and four-digit year separated by
                // slashes; Locale.US keeps the month names English whatever the device language
                // is.
                formatter = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);
                // With a 28-day cycle, the next menstruation falls 28 days after the last-period
                // date, and the fertile day falls 16 days before that, which is 12 days after the
                // last-period date.
                nextMenstruation = Utilities.addDays(formatter.parse(lmpDetails.getLmpDate()), cycleLength);
                fertileDay = Utilities.subDays(nextMenstruation,16);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        // All three panels start collapsed, whatever the layout declares.
        view.findViewById(R.id.panelCycle).setVisibility(View.GONE);
        view.findViewById(R.id.panelFertility).setVisibility(View.GONE);
        view.findViewById(R.id.panelPill).setVisibility(View.GONE);

        // The three header listeners form an accordion: each shows its own panel with a down arrow
        // and hides the other two with right arrows.
        cycleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicking the cycle header while its panel is already open keeps it open; nothing
                // toggles it back to collapsed.
                ReminderFragment.this.view.findViewById(R.id.panelCycle).setVisibility(View.VISIBLE);
                cycleDropdown.setImageResource(R.drawable.ic_arrow_down);

                ReminderFragment.this.view.findViewById(R.id.panelFertility).setVisibility(View.GONE);
                fertilityDropdown.setImageResource(R.drawable.ic_arrow_right);

                ReminderFragment.this.view.findViewById(R.id.panelPill).setVisibility(View.GONE);
                pillDropdown.setImageResource(R.drawable.ic_arrow_right);




            }
        });

        // Builds a fresh dialog on every click. It only writes the chosen number into
        // cycleBeforeDays; nothing is scheduled or saved until the update button is pressed.
        cycleDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog cycleDialog = new Dialog(getActivity());
                cycleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cycleDialog.setContentView(R.layout.number_picker);
                TextView titleView = (TextView) cycleDialog.findViewById(R.id.dialog_title);
                TextView subtitleView = (TextView) cycleDialog.findViewById(R.id.dialog_subtitle);
                final Button button = (Button) cycleDialog.findViewById(R.id.set_value);

                titleView.setText("Remind How Many Days");
                subtitleView.setText("before your Cycle");


                // The picker always opens at 2 within 1 to 5, not at the value already in the
                // field.
                final NumberPicker np = (NumberPicker)cycleDialog.findViewById(R.id.numberPicker1);
                np.setMaxValue(5);
                np.setMinValue(1);
                np.setValue(2);

                // Without wrapping, scrolling stops at 1 and at 5 instead of cycling round.
                np.setWrapSelectorWheel(false);

                // Tapping the picker itself commits the value and closes the dialog, the same as
                // the set button below.
                np.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycleBeforeDays.setText(String.valueOf(np.getValue()));
                        cycleDialog.dismiss();

                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycleBeforeDays.setText(String.valueOf(np.getValue()));
                        cycleDialog.dismiss();

                    }
                });

                 cycleDialog.show();
            }
        });

        cycleTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The time picker opens at the current hour and minute, not at the time already in
                // the field.
                Calendar calander = Calendar.getInstance();
                int hour = calander.get(Calendar.HOUR_OF_DAY);
                int minute = calander.get(Calendar.MINUTE);

                // The final true argument selects the 24-hour view, so hourOfDay runs from 0 to
                // 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Writes the hour and minute without zero padding, so 18:30 stays "18:30"
                        // but 9:05 becomes "9:5"; the update handler reads this text back with the
                        // kk:mm pattern.
                        cycleBeforeTime.setText(hourOfDay + ":" + minute);

                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        // Either every step runs, or a missing number of days or time leaves the alarm
        // unscheduled and the preferences untouched, and asks for them. That holds because both
        // are parsed before anything is scheduled or saved.
        updateCycleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The days field holds a number from the picker or from saved preferences;
                    // while it is empty, parseInt throws and the catch below asks for it.
                    int BeforeDays = Integer.parseInt(cycleBeforeDays.getText().toString());
                    // With a 28-day cycle and 2 days chosen, DateBefore is 26 days after the
                    // last-period date.
                    Date DateBefore = Utilities.subDays(nextMenstruation,BeforeDays);

                    // The parsed Date carries just the hour and minute from the field text;
                    // combineDateTime receives it together with DateBefore to build the alarm
                    // moment.
                    SimpleDateFormat Dformatter = new SimpleDateFormat("kk:mm");
                    Date dateTime = Dformatter.parse(cycleBeforeTime.getText().toString());
                    Date alarmDate = Utilities.combineDateTime(DateBefore, dateTime);
                    // getTime gives the alarm as epoch milliseconds.
                    Utilities.setPeriodAlarm(getActivity(), alarmDate.getTime());

                    // Saves the raw field strings, the same form that onCreateView restores into
                    // these fields, so a later update can reuse them without reopening the
                    // pickers.
                    SharedPrefmanager.getInstance(getActivity()).cycleReminder(cycleBeforeDays.getText().toString(), cycleBeforeTime.getText().toString());


                    // The confirmation dialog is built only after the alarm and the save have both
                    // gone through, using its own layout with a single OK button.
                    final Dialog cycleDialog = new Dialog(getActivity());
                    cycleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    cycleDialog.setContentView(R.layout.reminder_np);
                    TextView titleView = (TextView) cycleDialog.findViewById(R.id.dialog_title);
                    TextView subtitleView = (TextView) cycleDialog.findViewById(R.id.dialog_subtitle);
                    final Button button = (Button) cycleDialog.findViewById(R.id.ok_reminder);

                    titleView.setText("Cycle reminder has been set successfully!");
                    // Date.toString shows the alarm moment in the device's default time zone.
                    subtitleView.setText(alarmDate.toString());

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            cycleDialog.dismiss();
                        }
                    });

                    cycleDialog.show();

                } catch (ParseException | NumberFormatException e) {

                    // This catch also handles a days field that is not a number and a time text
                    // that kk:mm cannot parse.
                    e.printStackTrace();
                    Utilities.showError(view, "Please choose the days and the time");
                }
            }
        });


        // Fertility header: opens the fertility panel and collapses the cycle and pill panels,
        // mirroring the cycle header.
        fertilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderFragment.this.view.findViewById(R.id.panelCycle).setVisibility(View.GONE);
                cycleDropdown.setImageResource(R.drawable.ic_arrow_right);

                ReminderFragment.this.view.findViewById(R.id.panelFertility).setVisibility(View.VISIBLE);
                fertilityDropdown.setImageResource(R.drawable.ic_arrow_down);

                ReminderFragment.this.view.findViewById(R.id.panelPill).setVisibility(View.GONE);
                pillDropdown.setImageResource(R.drawable.ic_arrow_right);


            }
        });
        // Same picker as the cycle days, 1 to 5 starting at 2, but the value goes into
        // fertileBeforeDays.
        fertileDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog fertileDialog = new Dialog(getActivity());
                fertileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fertileDialog.setContentView(R.layout.number_picker);
                TextView titleView = (TextView) fertileDialog.findViewById(R.id.dialog_title);
                TextView subtitleView = (TextView) fertileDialog.findViewById(R.id.dialog_subtitle);
                final Button button = (Button) fertileDialog.findViewById(R.id.set_value);

                titleView.setText("Remind How Many Days");
                subtitleView.setText("before your Cycle");


                final NumberPicker np = (NumberPicker)fertileDialog.findViewById(R.id.numberPicker1);
                np.setMaxValue(5);
                np.setMinValue(1);
                np.setValue(2);

                np.setWrapSelectorWheel(false);

                np.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fertileBeforeDays.setText(String.valueOf(np.getValue()));
                        fertileDialog.dismiss();

                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fertileBeforeDays.setText(String.valueOf(np.getValue()));
                        fertileDialog.dismiss();

                    }
                });

                fertileDialog.show();
            }
        });

        // Same 24-hour time picker as the cycle panel, opening at the current time and writing
        // unpadded text into fertileBeforeTime.
        fertileTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar calander = Calendar.getInstance();
                int hour = calander.get(Calendar.HOUR_OF_DAY);
                int minute = calander.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        fertileBeforeTime.setText(hourOfDay + ":" + minute);

                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        updatefertileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    int BeforeDays = Integer.parseInt(fertileBeforeDays.getText().toString());
                    // With a 28-day cycle the fertile day is 12 days after the last-period date,
                    // so choosing 3 days gives a DateBefore 9 days after it.
                    Date DateBefore = Utilities.subDays(fertileDay,BeforeDays);

                    SimpleDateFormat Dformatter = new SimpleDateFormat("kk:mm");
                    // The kk:mm parse gives only the hour and minute, which combineDateTime
                    // receives together with DateBefore.
                    Date dateTime = Dformatter.parse(fertileBeforeTime.getText().toString());
                    Date alarmDate = Utilities.combineDateTime(DateBefore, dateTime);


                    // The fertile alarm is scheduled before its reminder is saved. As with the
                    // cycle reminder, a missing number of days or time skips both.
                    Utilities.setFertilityAlarm(getContext(), alarmDate.getTime());
                    // Saves the raw field strings, which onCreateView restores into the fertile
                    // fields and summary at the next creation.
                    SharedPrefmanager.getInstance(getActivity()).fertileReminder(fertileBeforeDays.getText().toString(), fertileBeforeTime.getText().toString());


                    final Dialog fertileDialog = new Dialog(getActivity());
                    fertileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    fertileDialog.setContentView(R.layout.reminder_np);
                    TextView titleView = (TextView) fertileDialog.findViewById(R.id.dialog_title);
                    TextView subtitleView = (TextView) fertileDialog.findViewById(R.id.dialog_subtitle);
                    final Button button = (Button) fertileDialog.findViewById(R.id.ok_reminder);

                    titleView.setText("Fertile reminder has been set successfully!");
                    // The subtitle shows the computed alarm moment as Date.toString renders it.
                    subtitleView.setText(alarmDate.toString());

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            fertileDialog.dismiss();
                        }
                    });

                    fertileDialog.show();




                } catch (ParseException | NumberFormatException e) {

                    e.printStackTrace();
                    // The same message as the cycle handler, shown when the days or time text
                    // fails to parse.
                    Utilities.showError(view, "Please choose the days and the time");
                }
            }
        });


        // Pill header: opens the pill panel and collapses the other two.
        pillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReminderFragment.this.view.findViewById(R.id.panelCycle).setVisibility(View.GONE);
                cycleDropdown.setImageResource(R.drawable.ic_arrow_right);

                ReminderFragment.this.view.findViewById(R.id.panelFertility).setVisibility(View.GONE);
                fertilityDropdown.setImageResource(R.drawable.ic_arrow_right);

                ReminderFragment.this.view.findViewById(R.id.panelPill).setVisibility(View.VISIBLE);
                pillDropdown.setImageResource(R.drawable.ic_arrow_down);


            }
        });
        // Duration picker for the pill reminder. Like the other pickers it only writes text;
        // scheduling waits for the update button.
        pillDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pillDialog = new Dialog(getActivity());
                pillDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pillDialog.setContentView(R.layout.number_picker);
                TextView titleView = (TextView) pillDialog.findViewById(R.id.dialog_title);
                TextView subtitleView = (TextView) pillDialog.findViewById(R.id.dialog_subtitle);
                final Button button = (Button) pillDialog.findViewById(R.id.set_value);

                titleView.setText("Duration of Alarm");
                subtitleView.setText(" ");


                final NumberPicker np = (NumberPicker)pillDialog.findViewById(R.id.numberPicker1);
                // The duration runs from 1 to 30 and the picker always opens at 10, not at the
                // field's current value.
                np.setMaxValue(30);
                np.setMinValue(1);
                np.setValue(10);

                np.setWrapSelectorWheel(false);

                np.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pillRepeatDays.setText(String.valueOf(np.getValue()));
                        pillDialog.dismiss();

                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pillRepeatDays.setText(String.valueOf(np.getValue()));
                        pillDialog.dismiss();

                    }
                });

                pillDialog.show();
            }
        });

        // Same 24-hour time picker, writing unpadded hour and minute text into pillRepeatTime.
        pillTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar calander = Calendar.getInstance();
                int hour = calander.get(Calendar.HOUR_OF_DAY);
                int minute = calander.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pillRepeatTime.setText(hourOfDay + ":" + minute);

                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        updatePillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two handlers, this one uses neither nextMenstruation nor
                // fertileDay, so it does not depend on the last-period date having parsed.
                try {
                    // The duration text must parse as an integer, else the catch below asks for
                    // it. It is passed to setPillAlarm as the repeat length, while the start time
                    // comes from the picker.
                    int AlertDuration = Integer.parseInt(pillRepeatDays.getText().toString());

                    // The same kk:mm pattern as the other handlers, applied to the pill time text.
                    SimpleDateFormat Dformatter = new SimpleDateFormat("kk:mm");
                    // Pill alarm starts today at the chosen time
                    Date alarmDate = Utilities.combineDateTime(Utilities.currentDate(),
                            Dformatter.parse(pillRepeatTime.getText().toString()));

                    // Passes the start moment in epoch milliseconds and the duration exactly as
                    // chosen; how the repeats are spread is left to setPillAlarm.
                    Utilities.setPillAlarm(getContext(), alarmDate.getTime(), AlertDuration);
                    // Saved only after setPillAlarm returns, so a parse failure above leaves the
                    // stored pill reminder unchanged.
                    SharedPrefmanager.getInstance(getActivity()).pillReminder(pillRepeatDays.getText().toString(), pillRepeatTime.getText().toString());


                    final Dialog pillDialog = new Dialog(getActivity());
                    pillDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    pillDialog.setContentView(R.layout.reminder_np);
                    TextView titleView = (TextView) pillDialog.findViewById(R.id.dialog_title);
                    TextView subtitleView = (TextView) pillDialog.findViewById(R.id.dialog_subtitle);
                    final Button button = (Button) pillDialog.findViewById(R.id.ok_reminder);

                    titleView.setText("Pill reminder has been set successfully!");
                    // The subtitle shows the start moment, today at the chosen time, not each
                    // repeat.
                    subtitleView.setText(alarmDate.toString());

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            pillDialog.dismiss();
                        }
                    });

                    pillDialog.show();




                } catch (ParseException | NumberFormatException e) {

                    // This catch handles an empty or non-numeric duration, or a time text that
                    // kk:mm cannot parse; nothing has been scheduled or saved by then.
                    e.printStackTrace();
                    Utilities.showError(view, "Please choose the days and the time");
                }
            }
        });


        // The listeners reach panels through this same root view, so it is the one kept in the
        // field.
        return view;
    }


    /**
     * Sets the title on every resume rather than once at creation, so it is applied again whenever
     * the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.print("ReminderFragment onResume called");
        ((HomeActivity) getActivity()).setActionBarTitle("Reminder");
    }

}
