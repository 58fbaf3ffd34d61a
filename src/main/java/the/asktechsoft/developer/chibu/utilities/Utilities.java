/*
 * Gathers stateless helpers used across the app: input checks for email, password and phone text,
 * date arithmetic on Date values, alarm scheduling through AlarmManager, ordinal suffixes and
 * error snackbars. setMonthlyReminders ties several of them together. It parses the saved period
 * date, derives the next period and fertility dates with addDays and subDays, and hands their
 * times to the monthly alarm setters. Each alarm setter uses its own request code, so the five
 * alarms never replace one another, while scheduling the same alarm again replaces it.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import the.asktechsoft.developer.chibu.LmpDetailsActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.reciever.FertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.MonthlyFertilityBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.MonthlyPeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PeriodBrodcastAlarm;
import the.asktechsoft.developer.chibu.reciever.PillBrodcastAlarm;

public class Utilities {

    public static boolean isValidEmail(String email) {
        // Needs a local part, an @, a domain and a final dot label of at least two letters, so an
        // address whose last label is one letter fails. The pattern is compiled on every call.
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    public static boolean isValidPassword(String password) {
        // Only length is checked: six or more characters pass, and null fails.
        if (password != null && password.length() > 5) {
            return true;
        }
        return false;
    }

    /**
     * Adds calendar days in the default time zone and keeps the time of day across daylight-saving
     * changes; a negative count moves backward.
     */
    public static Date addDays(Date date, int days)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Same as addDays with the sign flipped, so subDays(d, 17) equals addDays(d, -17).
     */
    public static Date subDays(Date date, int days)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, -days);
        return cal.getTime();
    }

    public static Date currentDate() throws ParseException {
        // Formatting without a time and parsing back yields today at local midnight. Both steps
        // use the default locale for month names, so the round trip matches.
        DateFormat df = new SimpleDateFormat("MMM/dd/yyyy");
        return df.parse(df.format(new Date()));
    }

    public static boolean validCellPhone(String number){
        // Allows an optional leading plus, then 10 to 13 digits and nothing else; spaces, dashes
        // or only 9 digits fail.
        return Pattern.compile("^[+]?[0-9]{10,13}$").matcher(number).matches();
    }


    /**
     * Takes the year, month and day from date and the hour through millisecond from time, both
     * read in the default time zone.
     */
    public static Date combineDateTime(Date date, Date time)
    {
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTime(date);
        Calendar calendarB = Calendar.getInstance();
        calendarB.setTime(time);

        calendarA.set(Calendar.HOUR_OF_DAY, calendarB.get(Calendar.HOUR_OF_DAY));
        calendarA.set(Calendar.MINUTE, calendarB.get(Calendar.MINUTE));
        calendarA.set(Calendar.SECOND, calendarB.get(Calendar.SECOND));
        calendarA.set(Calendar.MILLISECOND, calendarB.get(Calendar.MILLISECOND));
        return calendarA.getTime();
    }

    public static void setPeriodAlarm(Context context, long mLong){
        Log.d("%%%","Time In LONG="+mLong);
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 1 keeps this alarm apart from the others. FLAG_CANCEL_CURRENT cancels an
        // earlier intent with that code, so a new call replaces the pending alarm. RTC_WAKEUP
        // reads mLong as wall-clock milliseconds and wakes the device.
        PendingIntent intent=PendingIntent.getBroadcast(context,1,new Intent(context, PeriodBrodcastAlarm.class),PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,mLong,intent);
    }

    public static void setFertilityAlarm(Context context, long mLong){
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 2; otherwise this works like the period alarm.
        PendingIntent intent=PendingIntent.getBroadcast(context,2,new Intent(context, FertilityBrodcastAlarm.class),PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,mLong,intent);
    }

    public static void setPillAlarm(Context context, long mLong,int days){
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent=PendingIntent.getBroadcast(context,3,new Intent(context, PillBrodcastAlarm.class),PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeats about once a day starting at mLong; the inexact form lets the system shift each
        // firing to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,mLong,AlarmManager.INTERVAL_DAY,intent);
    }

    /**
     * lmpDate is a date text such as "Jan/01/2020". With the period starting on day 1 and a 28-day
     * cycle, the period alarm falls on day 28 and the fertility alarm on day 12 (29 − 17). Both
     * fire at local midnight. A bad date is only logged, but a non-numeric cycle throws.
     */
    public static void setMonthlyReminders( LmpDetailsActivity context,String lmpDate,String cycleDays,String bleedingDays){
        // Locale.US keeps English month abbreviations parsing whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);
        try {
            Date startDate = sdf.parse(lmpDate);
            // Parsed before any alarm is set, so a non-numeric cycle leaves both alarms untouched.
            int cycle=Integer.parseInt(cycleDays);
            Date nextPeriodDate=Utilities.addDays(startDate,cycle-1);
            Date fertilityDate=Utilities.subDays(Utilities.addDays(startDate,cycle),17);
            Utilities.setMonthlyPeriodAlarm(context,nextPeriodDate.getTime());
            Utilities.setMonthlyFertilityAlarm(context,fertilityDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void setMonthlyPeriodAlarm(Context context, long mLong){
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request codes 4 and 5 keep the monthly alarms apart from the one-off ones, so both kinds
        // can be pending at once.
        PendingIntent intent=PendingIntent.getBroadcast(context,4,new Intent(context, MonthlyPeriodBrodcastAlarm.class),PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,mLong,intent);
    }

    public static void setMonthlyFertilityAlarm(Context context, long mLong){
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent=PendingIntent.getBroadcast(context,5,new Intent(context, MonthlyFertilityBrodcastAlarm.class),PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,mLong,intent);

    }

    /**
     * Returns only the suffix plus a trailing space, not the number. For example, "22" gives "nd
     * ", "113" gives "th " through the 11 to 13 rule, and "101" gives "st ". Non-numeric text
     * throws NumberFormatException.
     */
    public static String addOrdinal(String n) {
        final String[] suffixes = new String[] {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (Integer.parseInt(n) % 100) {
            case 11:
            case 12:
            case 13:
                return "th ";
            default:
                return suffixes[Integer.parseInt(n) % 10] + " ";
        }
    }

    /**
     * Shows a long snackbar with an error icon placed after the message text and 24 pixels of
     * padding between them.
     */
    public static void showError( View fragmentView, String mError){
        Snackbar snackbar = Snackbar.make(fragmentView, mError, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error,0);
        textView.setCompoundDrawablePadding(24);
        snackbar.show();
    }

    /**
     * Works like the method above, but uses a drawable resource chosen by the caller as the icon.
     */
    public static void showError( View fragmentView, String mError, int icon){
        Snackbar snackbar = Snackbar.make(fragmentView, mError, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon,0);
        textView.setCompoundDrawablePadding(24);
        snackbar.show();
    }




}
