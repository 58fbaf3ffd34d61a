/*
 * Collects the date of the last period, the average cycle length and the number of bleeding days,
 * then saves them and schedules reminders. Each of the three text views opens its own picker when
 * tapped and writes the chosen value into its own text. homeActivity, a layout click handler,
 * reads those texts back, so the view text is the only place the form keeps its values. On submit
 * the fields are checked in the order date, cycle, bleeding days, and only the first empty one is
 * reported. When all three are filled, the values go to SharedPrefmanager and
 * Utilities.setMonthlyReminders as strings, HomeActivity opens and this screen finishes.
 */
package the.asktechsoft.developer.chibu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class LmpDetailsActivity extends AppCompatActivity {

    TextView showCalendar;
    DatePickerDialog mDate;
    TextView cycle, bleedingDays;
    Calendar myCalendar = Calendar.getInstance();
    boolean doubleBackToExitPressedOnce = false;
    User user = null;
    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lmp_details);

        showCalendar = (TextView) findViewById(R.id.show_calendar);
        cycle = (TextView) findViewById(R.id.cycle_time);
        bleedingDays = (TextView) findViewById(R.id.bleeding_days);
        user = SharedPrefmanager.getInstance(this).getLoggedInUser();
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);

        showCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today; the Calendar is final so the date callback can
                // overwrite its fields with the chosen day.
                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mdate = new DatePickerDialog(LmpDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // selectedMonth is zero-based, the same as Calendar.MONTH, so it is stored
                        // without any adjustment.
                        mcurrentDate.set(Calendar.YEAR, selectedYear);
                        mcurrentDate.set(Calendar.MONTH, selectedMonth);
                        mcurrentDate.set(Calendar.DAY_OF_MONTH, selectedDay);
                        // No locale is given, so the month abbreviation follows the device
                        // language; this text is passed unchanged to lmpDetails and
                        // setMonthlyReminders.
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "MMM/dd/yyyy");
                        showCalendar.setText(sdf.format(mcurrentDate.getTime()));
                    }
                }, mYear, mMonth, mDay);
                // Capping the picker at the current time makes future days impossible to choose.
                mdate.getDatePicker().setMaxDate(System.currentTimeMillis());
                mdate.show();
            }
        });

        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog cycleDialog = new Dialog(LmpDetailsActivity.this);
                cycleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cycleDialog.setContentView(R.layout.number_picker);
                final TextView tTitle = (TextView) cycleDialog.findViewById(R.id.dialog_title);
                final TextView tSubtitle = (TextView) cycleDialog.findViewById(R.id.dialog_subtitle);
                Button tSetButton = (Button) cycleDialog.findViewById(R.id.set_value);
                tTitle.setText("Average length of your menstrual cycle");
                tSubtitle.setText("Usually between 21-35 days");
                final NumberPicker np = (NumberPicker) cycleDialog.findViewById(R.id.numberPicker1);
                np.setMaxValue(35);
                np.setMinValue(21);
                // The default 28 appears only inside the picker; the cycle field stays empty until
                // Set or a tap on the picker commits a value, so closing the dialog without
                // choosing leaves homeActivity to report the empty field.
                np.setValue(28);
                // With wrapping off, scrolling stops at 21 and 35 instead of cycling from one end
                // to the other.
                np.setWrapSelectorWheel(false);
                // A tap on the picker itself commits the value just as the Set button does.
                np.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cycle.setText(String.valueOf(np.getValue()));
                        cycleDialog.dismiss();
                    }
                });
                tSetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cycle.setText(String.valueOf(np.getValue()));
                        cycleDialog.dismiss();
                    }
                });
                cycleDialog.show();
            }
        });

        bleedingDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog bleedingDialog = new Dialog(LmpDetailsActivity.this);
                bleedingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bleedingDialog.setContentView(R.layout.number_picker);
                final TextView tTitle = (TextView) bleedingDialog.findViewById(R.id.dialog_title);
                final TextView tSubtitle = (TextView) bleedingDialog.findViewById(R.id.dialog_subtitle);
                Button tSetButton = (Button) bleedingDialog.findViewById(R.id.set_value);
                tTitle.setText("The number of bleeding days");
                tSubtitle.setText("Usually between 3-8 days");
                final NumberPicker np = (NumberPicker) bleedingDialog.findViewById(R.id.numberPicker1);
                np.setMaxValue(8);
                np.setMinValue(3);
                // The bleeding picker uses the same pattern with bounds 3 to 8, preselecting 4;
                // for example, choosing 5 and pressing Set writes "5" into the field.
                np.setValue(4);
                np.setWrapSelectorWheel(false);
                np.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bleedingDays.setText(String.valueOf(np.getValue()));
                        bleedingDialog.dismiss();
                    }
                });
                tSetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bleedingDays.setText(String.valueOf(np.getValue()));
                        bleedingDialog.dismiss();
                    }
                });
                bleedingDialog.show();
            }
        });
    }

    public void homeActivity(View view) {
        String date = showCalendar.getText().toString();
        String cycleValue = cycle.getText().toString();
        String bleedingDaysValue = bleedingDays.getText().toString();

        // matches("") is true only for an empty string, the same test the other two fields make
        // with equals.
        if (date.matches("")) {
            Utilities.showError(view, "Please enter the date of your last month period");
        } else if (cycleValue.equals("")) {
            Utilities.showError(view, "Please enter the cycle");
        } else if (bleedingDaysValue.equals("")) {
            Utilities.showError(view, "Please enter the bleeding days");
        } else {
            SharedPrefmanager.getInstance(this).lmpDetails(date, cycleValue, bleedingDaysValue);
            // The reminders receive the same three strings that were just saved, including the
            // date in the picker's MMM/dd/yyyy text.
            Utilities.setMonthlyReminders(this, date, cycleValue, bleedingDaysValue);
            Intent intent = new Intent(LmpDetailsActivity.this, HomeActivity.class);
            startActivity(intent);
            // The progress bar is shown after HomeActivity has been started and just before this
            // screen finishes.
            simpleProgressBar.setVisibility(View.VISIBLE);
            finish();
        }
    }

    public void whyLmp(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Why LMP ?");
        builder.setMessage(getResources().getString(R.string.why_lmp));
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Formats myCalendar with the same pattern as the date callback but with Locale.US, so the
     * month is always English; for example, day 5 of March gives "Mar/05/" followed by the
     * four-digit year.
     */
    private void updateLabel() {
        String myFormat = "MMM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        showCalendar.setText(sdf.format(myCalendar.getTime()));
    }
}
