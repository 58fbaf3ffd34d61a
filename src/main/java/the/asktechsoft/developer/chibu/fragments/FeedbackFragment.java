/*
 * Sends the user's typed feedback to the server as a POST with the logged-in user's id, queued
 * through the shared Volley singleton, and shows the server's JSON "message" field as a toast.
 * onCreateView reads the user once. The click handler captures the trimmed text and an application
 * context before building the request. The progress bar is shown on click and hidden by whichever
 * of the two listeners runs.
 */
package the.asktechsoft.developer.chibu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class FeedbackFragment extends Fragment {
    Button feedbackSend;
    EditText feedbackMessage;
    ProgressBar simpleProgressBar;
    /**
     * Set from the stored login in onCreateView and read only by getParams when the request body
     * is built.
     */
    User user = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        user = SharedPrefmanager.getInstance(getActivity()).getLoggedInUser();
        simpleProgressBar = view.findViewById(R.id.simpleProgressBar);
        feedbackMessage = view.findViewById(R.id.feedback_message);
        feedbackSend = view.findViewById(R.id.feedback_send);
        feedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing disables the button while a request is pending, so each click queues its
                // own request.
                simpleProgressBar.setVisibility(View.VISIBLE);

                // Captured at click time, so later edits to the field do not change what this
                // request sends.
                final String feedbackData = feedbackMessage.getText().toString().trim();
                // The reply may come after this screen is left, when getActivity() is null.
                final Context context = getActivity().getApplicationContext();

                // Both listeners hide the progress bar first, so it clears on success, on error
                // and on a reply that is not valid JSON.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_FEEDBACK, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                        try {
                            // A body that is not a JSON object, or has no message, throws
                            // JSONException, which is only printed: no toast appears and the field
                            // keeps its text.
                            JSONObject responseObj = new JSONObject(response);
                            Toast.makeText(context, responseObj.getString("message"), Toast.LENGTH_SHORT).show();
                            // Replacing the fragment with a new instance clears the message field
                            // after a successful send, unless this screen has been left meanwhile.
                            if (isAdded()) {
                                FeedbackFragment fragment = new FeedbackFragment();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_layout, fragment);
                                // commitAllowingStateLoss avoids the exception that commit()
                                // throws when the reply arrives after the activity has saved its
                                // state.
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                        Log.d("ERROR", "ERROR" + error.toString());
                        // Only timeout and no-connection failures are shown to the user, while
                        // this screen is still there to show them. Other failures are only logged.
                        if ((error instanceof TimeoutError || error instanceof NoConnectionError) && isAdded()) {
                            Utilities.showError(view, "No Internet or Connection is Slow");
                        }
                        error.printStackTrace();
                    }
                }) {
                    // Volley calls this when building the POST body and sends id and feedback as
                    // form fields; an empty message is sent as an empty string.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", user.getId());
                        params.put("feedback", feedbackData);
                        return params;
                    }
                };
                // Queued to run in the background; the click returns at once, and the listeners
                // above run when the reply or the error arrives.
                MyNetworkSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }

        });

        return view;
    }

    /**
     * Casts the host to HomeActivity, so any other host activity throws ClassCastException here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setActionBarTitle("Feedback");
    }

}
