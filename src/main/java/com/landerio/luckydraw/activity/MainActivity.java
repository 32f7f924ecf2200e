/*
 * Shows the welcome screen, filling the welcome_user string with the name saved under
 * KEY_USER_NAME; when no name was saved, Preferences yields an empty string, so the greeting still
 * renders.
 */
package com.landerio.luckydraw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.landerio.luckydraw.R;
import com.landerio.luckydraw.helper.Preferences;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView welcomeTxt = findViewById(R.id.welcomeTxt);
        welcomeTxt.setText(getString(R.string.welcome_user, Preferences.getInstance(this).getString("KEY_USER_NAME")));
    }
}
