/*
 * Stores the app's per-user state on the device in several private SharedPreferences files, one
 * per topic: the logged-in user, the chosen option, period details, three reminder settings and
 * profile details, plus a welcome file for launch flags. Each save method writes a group of string
 * keys with apply. The matching check method treats one key's presence as proof that the whole
 * group was saved, and a getter returns nulls for a group never saved. getInstance keeps one
 * shared object bound to the first context it receives, and logout clears every file before
 * opening the login screen.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import the.asktechsoft.developer.chibu.LoginActivity;
import the.asktechsoft.developer.chibu.modal.LmpDetails;
import the.asktechsoft.developer.chibu.modal.Reminder;
import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.modal.UserProfileDetail;

public class SharedPrefmanager extends AppCompatActivity {
    /**
     * File for the logged-in user's id, name and email.
     */
    private static final String SHARED_PREF_NAME="sharedchibu";
    public static final String KEY_EMAIL="keyemail";
    public static final String KEY_ID="userId";
    public static final String KEY_NAME="keyname";

    /**
     * File for the single option stored by hereToOptions.
     */
    private static final String SHARED_PREF_NAME_OPTIONS="imhereto";
    public static final String KEY_OPTIONS="keyoptions";

    /**
     * File for the period date, cycle and days values, all stored as strings.
     */
    private static final String SHARED_PREF_LMPDETAILS="lmpdetails";
    public static final String KEY_LMP_DATE="keylmpdate";
    public static final String KEY_LMP_CYCLE="keylmpcycle";
    public static final String KEY_LMP_DAYS="keylmpdays";

    /**
     * Serves as the profile file's name; mobile and age are the keys stored in it.
     */
    public static final String USER_PROFILE_DETAIL="userProfile";
    public static final String KEY_MOBILE="mobile";
    public static final String KEY_AGE="age";

    /**
     * Names a file that logout clears, and is also the key setHomeActivity writes in the welcome
     * file.
     */
    public static final String CLOCK="clock";

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * pref and editor are bound to the welcome file by the constructor and serve only the launch
     * flags; every other method opens its own file.
     */
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    /**
     * Welcome file; logout clears it, so isFirstTimeLaunch reads true again afterwards.
     */
    private static final String PREF_NAME = "chibu-welcome";

    /**
     * Key of the first-launch flag in the welcome file; logout also clears a separate file with
     * this same name.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static SharedPrefmanager mInstance;

    /**
     * Each reminder constant names its own file, and the paired DAYS and TIME constants are the
     * keys inside it.
     */
    public static final String CYCLE_REMINDER = "cyclereminder";
    public static final String CYCLE_DAYS_BEFORE="cycledaysbefore";
    public static final String CYCLE_TIME_BEFORE="cycletimebefore";


    public static final String PILL_REMINDER = "pillreminder";
    public static final String PILL_DAYS_BEFORE="pilldaysbefore";
    public static final String PILL_TIME_BEFORE="pilltimebefore";

    public static final String FERTILE_REMINDER = "fertilereminder";
    public static final String FERTILE_DAYS_BEFORE="fertiledaysbefore";
    public static final String FERTILE_TIME_BEFORE="fertiletimebefore";

    public static final String HOME_ACTIVITY = "homeactivity";

    /**
     * Opens the welcome file and an editor on it once; every flag setter reuses that editor.
     */
    public SharedPrefmanager(Context context){
        this._context=context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Synchronized so two threads cannot both create an instance. Only the first call's context is
     * kept, and later arguments are ignored.
     */
    public static synchronized SharedPrefmanager getInstance(Context context){
        if (mInstance == null) {
            mInstance = new SharedPrefmanager(context);
        }
        return mInstance;
    }
    /**
     * Overwrites id, name and email together; apply updates memory at once and writes to disk in
     * the background.
     */
    public void userLogin(User user){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        // This local editor belongs to the user file and shadows the field, which is bound to the
        // welcome file.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_ID,user.getId());
        editor.putString(KEY_NAME,user.getName());
        editor.putString(KEY_EMAIL,user.getEmail());
        editor.apply();
    }
    /**
     * Logged in means an email is stored; id and name are not checked.
     */
    public boolean isLoggedIn(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(KEY_EMAIL,null)!=null){
            return true;
        }
        return false;

    }
    /**
     * Returns a User even when logged out, with all three values null.
     */
    public User getLoggedInUser(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return new User(
                sharedPreferences.getString(KEY_ID,null),
                sharedPreferences.getString(KEY_NAME,null),
                sharedPreferences.getString(KEY_EMAIL,null)
        );
    }
    /**
     * Replaces any option stored before.
     */
    public void hereToOptions(String options){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME_OPTIONS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_OPTIONS,options);
        editor.apply();
    }
    /**
     * Only an absent key gives false.
     */
    public boolean isOptionSelected(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME_OPTIONS,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(KEY_OPTIONS,null)!=null){
            return true;
        }
        return false;

    }
    public String getOption(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_NAME_OPTIONS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_OPTIONS,null);
    }

    /**
     * The three values are stored as given, without parsing or validation.
     */
    public void lmpDetails(String lmpDate,String lmpCycle,String lmpDays){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_LMPDETAILS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_LMP_DATE,lmpDate);
        editor.putString(KEY_LMP_CYCLE,lmpCycle);
        editor.putString(KEY_LMP_DAYS,lmpDays);
        editor.apply();
    }

    /**
     * Saved is judged by the date alone, so a group with a null date reads as unsaved even if the
     * other two values are set.
     */
    public boolean isLmpSaved(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_LMPDETAILS,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(KEY_LMP_DATE,null)!=null){
            return true;
        }
        return false;
    }
    /**
     * Each missing value comes back as null.
     */
    public LmpDetails getLmpDetails(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(SHARED_PREF_LMPDETAILS,Context.MODE_PRIVATE);
        return new LmpDetails(
                sharedPreferences.getString(KEY_LMP_DATE,null),
                sharedPreferences.getString(KEY_LMP_CYCLE,null),
                sharedPreferences.getString(KEY_LMP_DAYS,null)
        );
    }

    /**
     * The cycle, fertile and pill groups follow one pattern. Save writes days-before and
     * time-before to the group's file, the check tests days-before only, and the getter wraps both
     * in a Reminder, with null for absent keys.
     */
    public void cycleReminder(String daysBefore,String timeBefore){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(CYCLE_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(CYCLE_DAYS_BEFORE,daysBefore);
        editor.putString(CYCLE_TIME_BEFORE,timeBefore);
        editor.apply();
    }
    public boolean isCycleReminderSaved(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(CYCLE_REMINDER,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(CYCLE_DAYS_BEFORE,null)!=null){
            return true;
        }
        return false;
    }
    public Reminder getCycleReminder(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(CYCLE_REMINDER,Context.MODE_PRIVATE);
        return new Reminder(
                sharedPreferences.getString(CYCLE_DAYS_BEFORE,null),
                sharedPreferences.getString(CYCLE_TIME_BEFORE,null)
        );
    }

    public void fertileReminder(String daysBefore,String timeBefore){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(FERTILE_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(FERTILE_DAYS_BEFORE,daysBefore);
        editor.putString(FERTILE_TIME_BEFORE,timeBefore);
        editor.apply();
    }
    public boolean isFertileReminderSaved(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(FERTILE_REMINDER,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(FERTILE_DAYS_BEFORE,null)!=null){
            return true;
        }
        return false;
    }
    public Reminder getFertileReminder(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(FERTILE_REMINDER,Context.MODE_PRIVATE);
        return new Reminder(
                sharedPreferences.getString(FERTILE_DAYS_BEFORE,null),
                sharedPreferences.getString(FERTILE_TIME_BEFORE,null)
        );
    }

    public void pillReminder(String daysBefore,String timeBefore){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(PILL_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PILL_DAYS_BEFORE,daysBefore);
        editor.putString(PILL_TIME_BEFORE,timeBefore);
        editor.apply();
    }
    public boolean ispillReminderSaved(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(PILL_REMINDER,Context.MODE_PRIVATE);
        if (sharedPreferences.getString(PILL_DAYS_BEFORE,null)!=null){
            return true;
        }
        return false;
    }
    public Reminder getPillReminder(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(PILL_REMINDER,Context.MODE_PRIVATE);
        return new Reminder(
                sharedPreferences.getString(PILL_DAYS_BEFORE,null),
                sharedPreferences.getString(PILL_TIME_BEFORE,null)
        );
    }

    /**
     * Copies mobile and age from the detail object; a null object throws before anything is
     * written.
     */
    public void userProfile(UserProfileDetail userProfileDetail){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(USER_PROFILE_DETAIL,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_MOBILE,userProfileDetail.getMobile());
        editor.putString(KEY_AGE,userProfileDetail.getAge());
        editor.apply();
    }
    /**
     * An unsaved profile yields a detail object with both fields null.
     */
    public UserProfileDetail getUserProfile(){
        SharedPreferences sharedPreferences=_context.getSharedPreferences(USER_PROFILE_DETAIL,Context.MODE_PRIVATE);
        return new UserProfileDetail(
                sharedPreferences.getString(KEY_MOBILE,null),
                sharedPreferences.getString(KEY_AGE,null)
        );
    }

    /**
     * Clears eleven files: the user, options, period, three reminder, profile and welcome files,
     * plus files named after the first-launch key, the options key and CLOCK.
     */
    public void logout(){
        SharedPreferences sharedPreferences= _context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences firstTimeLaunch = _context.getSharedPreferences( IS_FIRST_TIME_LAUNCH, Context.MODE_PRIVATE);
        SharedPreferences pref = _context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences options = _context.getSharedPreferences( KEY_OPTIONS, Context.MODE_PRIVATE);
        SharedPreferences lmpDetails = _context.getSharedPreferences( SHARED_PREF_LMPDETAILS, Context.MODE_PRIVATE);
        SharedPreferences cycleDetails = _context.getSharedPreferences( CYCLE_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences fertileDetails = _context.getSharedPreferences( FERTILE_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences pillDetails = _context.getSharedPreferences( PILL_REMINDER, Context.MODE_PRIVATE);
        SharedPreferences hereToOptionDetails = _context.getSharedPreferences( SHARED_PREF_NAME_OPTIONS, Context.MODE_PRIVATE);
        SharedPreferences clockTime = _context.getSharedPreferences( CLOCK, Context.MODE_PRIVATE);
        SharedPreferences profileDetails = _context.getSharedPreferences( USER_PROFILE_DETAIL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        SharedPreferences.Editor editor1 = firstTimeLaunch.edit();
        SharedPreferences.Editor editor2 = pref.edit();
        SharedPreferences.Editor editor3 = options.edit();
        SharedPreferences.Editor editor4 = lmpDetails.edit();
        SharedPreferences.Editor editor5 = cycleDetails.edit();
        SharedPreferences.Editor editor6 = fertileDetails.edit();
        SharedPreferences.Editor editor7 = pillDetails.edit();
        SharedPreferences.Editor editor8 = hereToOptionDetails.edit();
        SharedPreferences.Editor editor9 = clockTime.edit();
        SharedPreferences.Editor editor10 = profileDetails.edit();
        // All editors are cleared before any is applied. Each apply finishes in the background, so
        // the cleared data may still be reaching disk when the login screen opens.
        editor.clear();
        editor1.clear();
        editor2.clear();
        editor3.clear();
        editor4.clear();
        editor5.clear();
        editor6.clear();
        editor7.clear();
        editor8.clear();
        editor9.clear();
        editor10.clear();
        editor.apply();
        editor1.apply();
        editor2.apply();
        editor3.apply();
        editor4.apply();
        editor5.apply();
        editor6.apply();
        editor7.apply();
        editor8.apply();
        editor9.apply();
        editor10.apply();

        // CLEAR_TASK together with NEW_TASK discards the existing back stack, so the login screen
        // starts a fresh task and Back cannot return to signed-in screens; NEW_TASK also lets a
        // context that is not an activity start it.
        _context.startActivity(new Intent(_context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP));

        finish();
    }

    /**
     * Stores the flag under the CLOCK key in the welcome file, which is the key homeActivitySaved
     * reads. commit writes synchronously through the shared editor.
     */
    public void setHomeActivity(boolean value) {
        editor.putBoolean(CLOCK, value);
        editor.commit();
    }

    /**
     * False until setHomeActivity(true) runs, and false again after logout.
     */
    public boolean homeActivitySaved() {
        return pref.getBoolean(CLOCK, false);
    }

    /**
     * commit blocks until the flag is written, so it is on disk before the caller moves on.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * An absent flag means first launch, so this is true on a fresh install and after logout
     * clears the welcome file.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
