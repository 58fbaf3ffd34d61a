/*
 * Builds the settings screen, where two collapsible panels, password and language, share a single
 * open slot, so tapping one header opens its panel and closes the other while swapping the arrow
 * icons. The update button checks the three password fields on the device first. If they pass, it
 * posts the logged-in user's id, current password and new password through the shared Volley
 * queue. The JSON "error" flag in the reply picks which toast shows the server's message. The user
 * is read from SharedPrefmanager when the view is built and used later in getParams, and onResume
 * sets the host's action bar title.
 */
package the.asktechsoft.developer.chibu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import the.asktechsoft.developer.chibu.HomeActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class SettingsFragment extends Fragment {
    EditText currentPassword;
    EditText newPassword;
    EditText reNewPassword;
    Button updatePassword;
    ProgressBar simpleProgressBar;
    /**
     * Kept as a field so the click listeners can look panels up through it after onCreateView has
     * returned.
     */
    View view;
    /**
     * Stays null until onCreateView loads the logged-in user, and getParams reads it when the
     * request is built, so the view must exist before any update is sent.
     */
    User user = null;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        final LinearLayout layoutPassword = (LinearLayout) view.findViewById(R.id.layoutPassword);
        final LinearLayout layoutLanguage = (LinearLayout) view.findViewById(R.id.layoutLanguage);
        final ImageButton settingsDropdown = (ImageButton) view.findViewById(R.id.settings_dropdown);
        final ImageButton languageDropdown = (ImageButton) view.findViewById(R.id.language_dropdown);
        currentPassword = (EditText) view.findViewById(R.id.current_password);
        newPassword = (EditText) view.findViewById(R.id.new_password);
        reNewPassword = (EditText) view.findViewById(R.id.re_new_password);
        updatePassword = (Button) view.findViewById(R.id.update_password);
        simpleProgressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
        user = SharedPrefmanager.getInstance(getActivity()).getLoggedInUser();
        final View panelPassword = view.findViewById(R.id.panelPassword);
        final View panelLanguage = view.findViewById(R.id.panelLanguage);
        // Both panels start hidden, so the screen opens with only the two headers showing.
        panelPassword.setVisibility(View.GONE);
        panelLanguage.setVisibility(View.GONE);

        // Tapping a header that is already open keeps it open rather than toggling it, so exactly
        // one panel is visible after any header tap.
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.panelPassword).setVisibility(View.VISIBLE);
                settingsDropdown.setImageResource(R.drawable.ic_arrow_down);
                view.findViewById(R.id.panelLanguage).setVisibility(View.GONE);
                languageDropdown.setImageResource(R.drawable.ic_arrow_right);
            }
        });

        layoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.panelPassword).setVisibility(View.GONE);
                settingsDropdown.setImageResource(R.drawable.ic_arrow_right);
                view.findViewById(R.id.panelLanguage).setVisibility(View.VISIBLE);
                languageDropdown.setImageResource(R.drawable.ic_arrow_down);
            }
        });
        updatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String currentPasswordStr = currentPassword.getText().toString();
                final String newPasswordStr = newPassword.getText().toString();
                final String reNewPasswordStr = reNewPassword.getText().toString();

                // If all three fields are empty, the tap is ignored with no toast, but one filled
                // field is enough to run the checks below.
                if (currentPasswordStr.isEmpty() && newPasswordStr.isEmpty() && reNewPasswordStr.isEmpty()) {
                    return;
                }

                // Checks run in this order and stop at the first failure, so the user sees only
                // one toast per tap.
                if (currentPasswordStr.isEmpty()) {
                    Toast.makeText(getActivity(), "Error!! current password can't be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the new password goes through Utilities.isValidPassword, and the repeated
                // entry is only compared with it afterwards.
                if (!Utilities.isValidPassword(newPasswordStr)) {
                    Toast.makeText(getActivity(), "Error!! Password Should Be Greater Than 6 Characters & cannot be NUll", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison is exact and untrimmed, so "abc1234" and "abc1234 " (with a
                // trailing space) count as different.
                if (!newPasswordStr.equals(reNewPasswordStr)) {
                    Toast.makeText(getActivity(), "Error!! Passwords Are not same", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The field values were captured as final strings above, so later edits do not
                // change what this request sends. The reply may come after this screen is left,
                // when getActivity() is null.
                final Context context = getActivity().getApplicationContext();
                // Volley delivers both listeners on the main thread, which is why they can show
                // toasts directly.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_UPDATE_PASSWORD_SETTINGS,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // If the body is not JSON or lacks "error" or "message",
                                // getBoolean or getString throws, the exception is only printed,
                                // and the user sees no toast.
                                try {
                                    //converting response to json object
                                    JSONObject obj = new JSONObject(response);
                                    //if no error in response
                                    if (!obj.getBoolean("error")) {
                                        Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A true "error" flag shows the server's message with an
                                        // "Error!! " prefix, while a false flag shows it
                                        // unchanged.
                                        Toast.makeText(context, "Error!! " + obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("ERROR", "ERROR" + error.toString());
                                // Only timeouts and lost connections get a toast, and other
                                // failures such as an HTTP error status are only logged.
                                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                                    Toast.makeText(context, " No Internet or Connection is Slow ", Toast.LENGTH_LONG).show();
                                }
                                error.printStackTrace();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", user.getId());
                        params.put("currentPassword", currentPasswordStr);
                        params.put("newPassword", newPasswordStr);
                        return params;
                    }
                };

                // The request is handed to the queue held by MyNetworkSingleton, and nothing is
                // sent until it is added there.
                MyNetworkSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The cast needs the host to be HomeActivity, and any other host throws ClassCastException
        // here.
        super.onResume();
        ((HomeActivity) getActivity())
                .setActionBarTitle("Settings");
    }

}
