/*
 * Checks how the app starts: the application is MyApplication with its recaptchaTasksClient field
 * already set, the manifest launches SignupActivity, and with auto-login saved SignupActivity
 * finishes at once while MainActivity greets the stored name.
 */
package com.landerio.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.landerio.luckydraw.activity.MainActivity;
import com.landerio.luckydraw.activity.SignupActivity;
import com.landerio.luckydraw.helper.Preferences;

import org.junit.Test;

import java.lang.reflect.Field;

public class StartTest extends AppTest {

    @Test
    public void startOpensTheSignupScreenThroughTheApplication() throws Exception {
        assertTrue(app instanceof MyApplication);
        // The field is private in CustomApplication, so reflection reads it; a non-null value
        // shows the application's startup code ran before the test.
        Field client = CustomApplication.class.getDeclaredField("recaptchaTasksClient");
        client.setAccessible(true);
        assertNotNull(client.get(app));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignupActivity.class.getName(), launch.getComponent().getClassName());
        SignupActivity signup = launch();
        assertFalse(signup.isFinishing());
        assertTrue(signup.signupTxt.isShown());
    }

    @Test
    public void signedUpUserGoesStraightToMain() {
        // SignupActivity reads these values in onCreate, so they must be written before launch.
        Preferences.getInstance(app).setString("KEY_IS_AUTO_LOGIN", "1");
        Preferences.getInstance(app).setString("KEY_USER_NAME", "asha");

        assertTrue(launch().isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals("Welcome, asha", ((TextView) main.findViewById(R.id.welcomeTxt)).getText().toString());
    }
}
