/*
 * Runs the app under Robolectric as a user would start it: opens ApiServer on BASE_URL's port,
 * resolves the launcher activity from the manifest, builds it through the real application, and
 * prints the application class, the shown activity and every visible text. The finally block stops
 * the server even if startup throws.
 */
package com.landerio.luckydraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.luckydraw.helper.AppConstant;
import com.landerio.luckydraw.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * Starts the app, as the README's start command: the API replacement, then the manifest's MAIN/LAUNCHER
 * activity through the real application; prints which activity is shown and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(URI.create(AppConstant.BASE_URL).getPort());
        try {
            Context application = RuntimeEnvironment.getApplication();
            // Following the launch intent rather than naming a class means the printout tracks
            // whatever the manifest declares.
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Application: " + application.getClass().getName());
            System.out.println("Shown: " + shown.getClass().getName());
            print(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Depth-first walk: a visible text view prints its text, or its hint in brackets when the
        // text is empty; any other view group recurses into its children, and remaining views
        // print nothing.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            System.out.println(textView.getText().length() > 0 ? "  " + textView.getText() : "  [" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
