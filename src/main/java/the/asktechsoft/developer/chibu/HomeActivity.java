/*
 * Shows one fragment at a time in R.id.frame_layout and swaps it from the options menu, putting
 * HomeFragment there on a first start. Every switch goes through loadFragment. It replaces the
 * current fragment without adding to the back stack, so Back leaves the activity instead of
 * stepping through earlier screens. Only the home switch sets the action bar title here; the other
 * fragments call the public setActionBarTitle themselves.
 */
package the.asktechsoft.developer.chibu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import the.asktechsoft.developer.chibu.fragments.CalendarFragment;
import the.asktechsoft.developer.chibu.fragments.FeedbackFragment;
import the.asktechsoft.developer.chibu.fragments.HomeFragment;
import the.asktechsoft.developer.chibu.fragments.ProfileFragment;
import the.asktechsoft.developer.chibu.fragments.ReminderFragment;
import the.asktechsoft.developer.chibu.fragments.SettingsFragment;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;

/**
 * Hosts the app's fragments in R.id.frame_layout, HomeFragment first; the options menu switches
 * between them and logs out.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // After a configuration change the fragment manager restores the fragment that was
        // showing, so a new HomeFragment is added only on a fresh start. Without this check a
        // rotation would throw away the current screen.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment(), "Home");
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each choice builds a new fragment instance; nothing is reused between switches. The
        // logout item hands off to SharedPrefmanager, and this method loads no fragment for it.
        switch (item.getItemId()) {
            case R.id.nav_home:
                loadFragment(new HomeFragment(), "Home");
                return true;
            case R.id.nav_calendar:
                loadFragment(new CalendarFragment(), null);
                return true;
            case R.id.nav_reminder:
                loadFragment(new ReminderFragment(), null);
                return true;
            case R.id.nav_profile:
                loadFragment(new ProfileFragment(), null);
                return true;
            case R.id.nav_settings:
                loadFragment(new SettingsFragment(), null);
                return true;
            case R.id.nav_feedback:
                loadFragment(new FeedbackFragment(), null);
                return true;
            case R.id.nav_logout:
                SharedPrefmanager.getInstance(this).logout();
                return true;
        }
        // Ids not handled above fall to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The other fragments set their own title when they resume; HomeFragment's is given here.
     */
    private void loadFragment(Fragment fragment, String title) {
        // commit() runs the replace later on the main thread, so the title below is set before the
        // new fragment is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        if (title != null) {
            setActionBarTitle(title);
        }
    }
}
