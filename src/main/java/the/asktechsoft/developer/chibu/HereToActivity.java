/*
 * Greets the stored user and asks which of three goals the app should track before it moves on to
 * the last-period form. onCreate loads the logged-in user from SharedPrefmanager and shows a
 * welcome message. For the guest account it also schedules a signup prompt on a Handler, which
 * onDestroy cancels. Each of the three tiles highlights itself, resets the other two, and stores
 * its own label through hereToOptions. lmpDetails, a layout click handler, opens
 * LmpDetailsActivity only after SharedPrefmanager reports that an option was saved.
 */
package the.asktechsoft.developer.chibu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class HereToActivity extends AppCompatActivity {

    LinearLayout periods, fertility, unsafe;
    TextView periodsTv, fertilityTv, unsafeTv;
    /**
     * Read once in onCreate; only its id and name are used.
     */
    User user = null;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Created with the activity on the main thread, so posted work runs on the UI thread; it is a
     * field so onDestroy can cancel what is still pending.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_here_to);

        Log.d("%%%", "here to Activity");
        periods = (LinearLayout) findViewById(R.id.check_periods);
        fertility = (LinearLayout) findViewById(R.id.check_fertility);
        unsafe = (LinearLayout) findViewById(R.id.check_unsafe);
        periodsTv = (TextView) findViewById(R.id.txt_periods);
        fertilityTv = (TextView) findViewById(R.id.txt_fertility);
        unsafeTv = (TextView) findViewById(R.id.txt_unsafe);

        user = SharedPrefmanager.getInstance(this).getLoggedInUser();

        // An id of "0" marks the guest account; getLoggedInUser must return a user with a non-null
        // id here.
        if (user.getId().equals("0")) {
            // The root view serves only as the anchor on which Utilities.showError displays the
            // greeting.
            final View view = findViewById(android.R.id.content).getRootView();
            Utilities.showError(view, "Welcome, Guest user", R.drawable.chibu_white_icon_small);
            // The signup prompt is posted 2000 ms later so the welcome message shows first;
            // onDestroy drops it if the guest has moved on by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HereToActivity.this);
                    builder.setTitle("");
                    builder.setMessage("Signup For Better Experience");
                    // Skip has an empty handler; the dialog closes itself when either button is
                    // pressed.
                    builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("Signup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The signup screen opens on top without finishing this one, so Back
                            // returns to the goal choice.
                            Intent i = new Intent(HereToActivity.this, SignUpActivity.class);
                            startActivity(i);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }, 2000);

        } else {
            final View view = findViewById(android.R.id.content).getRootView();
            Utilities.showError(view, "Welcome, " + user.getName(), R.drawable.chibu_white_icon_small);
        }

        periods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three listeners repeat one pattern: the tapped tile gets logoColor with
                // white text and the other two get white with orchidPink. Adding a tile means
                // updating every listener.
                periods.setBackgroundColor(getResources().getColor(R.color.logoColor));
                periodsTv.setTextColor(Color.WHITE);
                fertility.setBackgroundColor(getResources().getColor(R.color.white));
                fertilityTv.setTextColor(getResources().getColor(R.color.orchidPink));
                unsafe.setBackgroundColor(getResources().getColor(R.color.white));
                unsafeTv.setTextColor(getResources().getColor(R.color.orchidPink));
                // The stored label is exactly "Track Periods", "Track Fertility" or "Track
                // Unsafe"; a later tap overwrites the earlier choice.
                SharedPrefmanager.getInstance(getApplicationContext()).hereToOptions("Track Periods");
            }
        });

        fertility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periods.setBackgroundColor(getResources().getColor(R.color.white));
                periodsTv.setTextColor(getResources().getColor(R.color.orchidPink));
                fertility.setBackgroundColor(getResources().getColor(R.color.logoColor));
                fertilityTv.setTextColor(Color.WHITE);
                unsafe.setBackgroundColor(getResources().getColor(R.color.white));
                unsafeTv.setTextColor(getResources().getColor(R.color.orchidPink));
                SharedPrefmanager.getInstance(getApplicationContext()).hereToOptions("Track Fertility");
            }
        });

        unsafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periods.setBackgroundColor(getResources().getColor(R.color.white));
                periodsTv.setTextColor(getResources().getColor(R.color.orchidPink));
                fertility.setBackgroundColor(getResources().getColor(R.color.white));
                fertilityTv.setTextColor(getResources().getColor(R.color.orchidPink));
                unsafe.setBackgroundColor(getResources().getColor(R.color.logoColor));
                unsafeTv.setTextColor(Color.WHITE);
                SharedPrefmanager.getInstance(getApplicationContext()).hereToOptions("Track Unsafe");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the delayed signup dialog cannot try to
        // show on an activity that has already been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void lmpDetails(View v) {
        // The check reads the saved preference, not the tile colours, so a goal saved through
        // hereToOptions is what counts.
        if (SharedPrefmanager.getInstance(this).isOptionSelected()) {
            Intent i = new Intent(HereToActivity.this, LmpDetailsActivity.class);
            startActivity(i);
            // Finishing here means Back from the LMP screen does not return to the goal choice.
            finish();
        } else {
            Utilities.showError(v,"Please select...why you are here ?");
        }
    }
}
