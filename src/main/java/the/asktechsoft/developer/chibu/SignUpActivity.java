/*
 * Checks the name, email and password in that order and shows only the first failure. It then
 * posts all three to URLs.URL_REGISTER through LoginActivity.postAccount, which stores the
 * returned user and moves on to HereToActivity.
 */
package the.asktechsoft.developer.chibu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.Utilities;

/**
 * Creates an account on the server; the reply is handled as a login's.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText name, email, password;
    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        name = (EditText) findViewById(R.id.name_signup);
        email = (EditText) findViewById(R.id.email_signup);
        password = (EditText) findViewById(R.id.password_signup);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
    }

    public void userSignUp(View view) {
        // The name and email are trimmed, so a name of only spaces counts as empty. The password
        // is not trimmed, so spaces count toward its length.
        String nameValue = name.getText().toString().trim();
        String emailValue = email.getText().toString().trim();
        String passwordValue = password.getText().toString();
        if (nameValue.isEmpty()) {
            Utilities.showError(view, "Please enter your name");
        } else if (!Utilities.isValidEmail(emailValue)) {
            Utilities.showError(view, "Please enter a valid email");
        } else if (!Utilities.isValidPassword(passwordValue)) {
            Utilities.showError(view, "Password should be at least 6 characters");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("name", nameValue);
            params.put("email", emailValue);
            params.put("password", passwordValue);
            LoginActivity.postAccount(this, view, simpleProgressBar, URLs.URL_REGISTER, params);
        }
    }
}
