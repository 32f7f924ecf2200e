/*
 * First screen of registration: when preferences mark the user for auto-login it hands off to
 * MainActivity and ends, otherwise it shows the form, validates the fields in a fixed order and
 * stores them in preferences before opening SignupOTPActivity. No server call happens here; the
 * forgot link opens ForgotActivity.
 */
package com.landerio.luckydraw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.landerio.luckydraw.R;
import com.landerio.luckydraw.helper.Function;
import com.landerio.luckydraw.helper.Preferences;

public class SignupActivity extends Activity {
    private Context context;
    public EditText emailEdt, passwordEdt, mobileEdt, referCodeEdt;
    public TextView signupTxt, forgotTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // getString gives an empty string, not null, for an unset key, so the comparison works on
        // a first launch; only the exact value "1" skips the form.
        if (Preferences.getInstance(context).getString("KEY_IS_AUTO_LOGIN").equals("1")) {
            Function.fireIntent(context, MainActivity.class);
            // finish and return stop setContentView and the listeners from running for a screen
            // that is never shown, and keep it off the back stack.
            finish();
            return;
        }
        setContentView(R.layout.activity_signup);
        initView();
        initListener();
    }

    private void initView() {
        emailEdt = findViewById(R.id.emailEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        mobileEdt = findViewById(R.id.mobileEdt);
        referCodeEdt = findViewById(R.id.referCodeEdt);
        signupTxt = findViewById(R.id.signupTxt);
        forgotTxt = findViewById(R.id.forgotTxt);
    }

    private void initListener() {
        signupTxt.setOnClickListener(v -> {
            // Each tap reports only the first failing field; the length rule counts raw
            // characters, so 5 or 16 characters are refused while 6 through 15 pass.
            if (emailEdt.getText().toString().equals("")) {
                emailEdt.setError(getString(R.string.validation_enter_email));
            } else if (passwordEdt.getText().toString().equals("")) {
                passwordEdt.setError(getString(R.string.validation_enter_password));
            } else if (mobileEdt.getText().toString().equals("")) {
                mobileEdt.setError(getString(R.string.validation_enter_mobile));
            } else if (mobileEdt.getText().length() < 6 || mobileEdt.getText().length() > 15) {
                mobileEdt.setError(getString(R.string.validation_valid_mobile));
            } else {
                Preferences preferences = Preferences.getInstance(context);
                preferences.setString("KEY_EMAIL", emailEdt.getText().toString());
                preferences.setString("KEY_PASSWORD", passwordEdt.getText().toString());
                preferences.setString("KEY_MOBILE", mobileEdt.getText().toString());
                preferences.setString("KEY_REFER_CODE", referCodeEdt.getText().toString());
                Function.fireIntent(context, SignupOTPActivity.class);
            }
        });
        forgotTxt.setOnClickListener(v -> Function.fireIntent(context, ForgotActivity.class));
    }
}
