/*
 * Asks the server to start a password reset for an email address. sendMailForForget is a layout
 * click handler. It refuses an empty field and otherwise shows the progress bar and queues a
 * Volley POST on the shared MyNetworkSingleton queue. Both callbacks hide the bar again. A success
 * reply must be JSON with a "message" field, which is toasted before LoginActivity opens; failures
 * are reported against the tapped view.
 */
package the.asktechsoft.developer.chibu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class ForgetPasswordActivity extends AppCompatActivity {

    EditText forgetEmail;
    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        forgetEmail = (EditText) findViewById(R.id.email_forget);
    }

    /**
     * view is final because the error callback uses it as the anchor for its message, after this
     * method has returned.
     */
    public void sendMailForForget(final View view) {
        final String email = forgetEmail.getText().toString();
        // Only a completely empty field is refused; a field of spaces, or a malformed address, is
        // still sent.
        if (email.equals("")) {
            forgetEmail.setError("Email Can't be empty");
        } else {
            simpleProgressBar.setVisibility(View.VISIBLE);
            StringRequest objectRequest = new StringRequest(Request.Method.POST, URLs.URL_FORGOT_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    try {
                        // If the reply is not JSON or lacks "message", the JSONException is only
                        // logged: no toast appears and the screen stays open with the bar hidden.
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    Log.d("ERROR", "ERROR" + error.toString());
                    // Timeouts and lost connections get their own message; any other failure a
                    // general one.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Utilities.showError(view, "No Internet or Connection is Slow");
                    } else {
                        Utilities.showError(view, "Something went wrong, please try again");
                    }
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("email", email);
                    return map;
                }
            };
            MyNetworkSingleton.getInstance(ForgetPasswordActivity.this).addToRequestQueue(objectRequest);
        }
    }
}
