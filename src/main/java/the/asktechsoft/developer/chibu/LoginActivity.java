/*
 * Entry screen that either forwards a stored login or collects an email and password. onCreate
 * checks SharedPrefmanager before inflating any layout. A logged-in user goes to HomeActivity when
 * an LMP is saved, otherwise to HereToActivity. The form and guest paths each store a User in
 * SharedPrefmanager. userLogin and SignUpActivity both hand their form to the static postAccount,
 * which runs the Volley POST. On success it stores the user and profile and finishes the calling
 * activity.
 */
package the.asktechsoft.developer.chibu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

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

import the.asktechsoft.developer.chibu.modal.User;
import the.asktechsoft.developer.chibu.modal.UserProfileDetail;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

/**
 * The launcher. A stored user goes straight on; anyone else logs in, signs up, asks for a new
 * password or goes on as a guest.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in onCreate only when no user is stored; otherwise they stay null while the activity
     * finishes.
     */
    EditText email, password;
    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefmanager prefmanager = SharedPrefmanager.getInstance(this);
        if (prefmanager.isLoggedIn()) {
            startActivity(new Intent(this, prefmanager.isLmpSaved() ? HomeActivity.class : HereToActivity.class));
            // finish() drops this screen from the back stack, and the return keeps the layout
            // lookups below from running without a layout.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.email_login);
        password = (EditText) findViewById(R.id.password_login);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
    }

    public void userLogin(final View view) {
        // The email is trimmed, but the password is sent exactly as typed, spaces included. Only
        // emptiness is checked here; a wrong password is reported by the server, as in "Invalid
        // password".
        final String emailValue = email.getText().toString().trim();
        final String passwordValue = password.getText().toString();
        if (!Utilities.isValidEmail(emailValue)) {
            Utilities.showError(view, "Please enter a valid email");
        } else if (passwordValue.isEmpty()) {
            Utilities.showError(view, "Please enter your password");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("email", emailValue);
            params.put("password", passwordValue);
            postAccount(this, view, simpleProgressBar, URLs.URL_LOGIN, params);
        }
    }

    /**
     * Posts the form to register or login. The reply's user and profile are stored and
     * HereToActivity opens; an error reply shows the server's message.
     */
    static void postAccount(final AppCompatActivity activity, final View view, final ProgressBar progressBar,
                            String url, final Map<String, String> params) {
        // The bar stays visible until Volley calls one of the two listeners below, and each of
        // them hides it.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The reply is a JSON object whose boolean "error" picks the path; when true,
                    // "message" is shown as it is, for example "This email is already registered".
                    // A reply missing "error" or any user key throws JSONException, which is only
                    // printed, so nothing is stored and the screen stays.
                    if (obj.getBoolean("error")) {
                        Utilities.showError(view, obj.getString("message"));
                        return;
                    }
                    JSONObject userJson = obj.getJSONObject("user");
                    SharedPrefmanager prefmanager = SharedPrefmanager.getInstance(activity);
                    prefmanager.userLogin(new User(userJson.getString("id"), userJson.getString("name"), userJson.getString("email")));
                    prefmanager.userProfile(new UserProfileDetail(userJson.getString("mobile"), userJson.getString("age")));
                    // Unlike the check in onCreate, a fresh login always goes to HereToActivity,
                    // whether or not an LMP was stored before.
                    activity.startActivity(new Intent(activity, HereToActivity.class));
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Log.d("ERROR", "ERROR" + error.toString());
                // Only timeouts and missing connections put a message on screen; other Volley
                // errors, such as a ServerError, are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Utilities.showError(view, "No Internet or Connection is Slow");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyNetworkSingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    public void signUp(View view) {
        // There is no finish here, so Back from sign-up returns to this screen.
        startActivity(new Intent(this, SignUpActivity.class));
    }

    public void forgetPassword(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    /**
     * The guest is stored with id "0", which HereToActivity greets as the guest user.
     */
    public void guestLogin(View view) {
        SharedPrefmanager.getInstance(this).userLogin(new User("0", "Guest user", ""));
        startActivity(new Intent(this, HereToActivity.class));
        finish();
    }
}
