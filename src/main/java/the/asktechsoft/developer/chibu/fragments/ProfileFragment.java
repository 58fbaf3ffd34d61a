/*
 * Shows the signed-in user's name and email with an editable mobile number and age, and sends a
 * changed mobile and age to the profile endpoint. onCreateView loads the stored user and profile,
 * fills the fields and sets a click handler that validates the input, shows a progress bar and
 * posts id, mobile and age as form fields. On a successful reply the echoed mobile and age are
 * saved as the new stored profile, and both listeners hide the progress bar again. onResume casts
 * its host to HomeActivity to set the title, so the fragment must be hosted there.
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
import android.widget.ProgressBar;
import android.widget.TextView;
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
import the.asktechsoft.developer.chibu.modal.UserProfileDetail;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class ProfileFragment extends Fragment {

    View view;
    EditText emailProfile, mobile;
    TextView age;
    EditText name;
    Button updateDetails;
    ProgressBar simpleProgressBar;
    /**
     * Loaded in onCreateView and read later by the request's getParams for the user id.
     */
    User user = null;
    UserProfileDetail userProfile = null;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        name = view.findViewById(R.id.name_profile);
        mobile = view.findViewById(R.id.mobile_profile);
        age = view.findViewById(R.id.dob_profile);
        emailProfile = view.findViewById(R.id.email_profile);
        updateDetails = view.findViewById(R.id.update_profile_details);
        simpleProgressBar = view.findViewById(R.id.simpleProgressBar);

        // A logged-in user and a saved profile must already be stored, as both are dereferenced
        // below without a null check.
        user = SharedPrefmanager.getInstance(getActivity()).getLoggedInUser();
        userProfile = SharedPrefmanager.getInstance(getActivity()).getUserProfile();
        // Name and email come from the stored user and are not part of the update request; mobile
        // and age come from the stored profile.
        name.setText(user.getName());
        mobile.setText(userProfile.getMobile());
        age.setText(userProfile.getAge());
        emailProfile.setText(user.getEmail());

        updateDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read once per click and captured as finals, so edits made while a
                // request is pending do not change what it sends.
                final String userPhone = mobile.getText().toString();
                final String userAge = age.getText().toString();

                // Only both fields empty returns silently; an empty age alone is still rejected
                // with a toast by the age check below.
                if (userPhone.isEmpty() && userAge.isEmpty()) {
                    return;
                }

                // The phone is checked before the age, so when both are wrong only the phone
                // message appears.
                if (!Utilities.validCellPhone(userPhone)){
                    Toast.makeText(getActivity(), "Please Enter The Correct Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Empty is checked first so parseInt never gets an empty string; only the upper
                // bound of 100 is enforced. A number that parseInt cannot read is as wrong.
                boolean badAge;
                try {
                    badAge = userAge.isEmpty() || Integer.parseInt(userAge) > 100;
                } catch (NumberFormatException e) {
                    badAge = true;
                }
                if(badAge){
                    Toast.makeText(getActivity(), "Please Enter The Correct Age", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The bar is hidden again in both the response and the error listener, so it stays
                // up for the life of the request.
                simpleProgressBar.setVisibility(View.VISIBLE);
                // The reply may come after this screen is left, when getActivity() is null.
                final Context context = getActivity().getApplicationContext();

                // Volley delivers both listeners on the main thread, which lets them change the
                // progress bar and show toasts directly.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_PROFILE_DETAIL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        simpleProgressBar.setVisibility(View.INVISIBLE);

                        // The reply must carry a boolean "error" and a "message", which is shown.
                        // When "error" is false, the echoed "user" mobile and age replace the
                        // stored profile; otherwise the stored profile is unchanged.
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();

                            //if no error in response
                            if (!obj.getBoolean("error")) {
                                //getting the user from the response
                                JSONObject userJson = obj.getJSONObject("user");

                                //creating the profile details object
                                UserProfileDetail userProfileDetail = new UserProfileDetail(
                                        userJson.getString("mobile"),
                                        userJson.getString("age")
                                );

                                //storing the profile details in shared preferences
                                SharedPrefmanager.getInstance(context).userProfile(userProfileDetail);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Could not read the server's reply", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hiding the bar here as well keeps it from staying up after a failed
                        // request; the failure itself is only logged.
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                        Log.d("ERROR", "ERROR" + error.toString());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        }
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", user.getId());
                        params.put("mobile", userPhone);
                        params.put("age", userAge);
                        return params;
                    }
                };
                MyNetworkSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // The cast below throws a ClassCastException if the host activity is not a HomeActivity.
        super.onResume();
        ((HomeActivity) getActivity()).setActionBarTitle("Profile");
    }
}
