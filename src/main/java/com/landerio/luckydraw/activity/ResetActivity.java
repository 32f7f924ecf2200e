/*
 * Shows the reset screen, filling the reset_password_for string with the mobile saved under
 * KEY_MOBILE, which the forgot flow stores before this screen opens; an unset key gives an empty
 * string.
 */
package com.landerio.luckydraw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.landerio.luckydraw.R;
import com.landerio.luckydraw.helper.Preferences;

public class ResetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        TextView resetTxt = findViewById(R.id.resetTxt);
        resetTxt.setText(getString(R.string.reset_password_for, Preferences.getInstance(this).getString("KEY_MOBILE")));
    }
}
