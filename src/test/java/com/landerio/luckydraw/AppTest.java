/*
 * Base for the Robolectric tests: each test gets an ApiServer on BASE_URL's port, opened before
 * and stopped after, plus helpers to launch the signup screen, follow the activity the app
 * started, pump the main looper while server answers arrive, set SIM and permission state, and
 * read the SMS codes logged under the PhoneAuthProvider tag. Tests usually chain launch, a click,
 * waitForNextActivity, then next.
 */
package com.landerio.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;

import com.goodiebag.pinview.Pinview;
import com.landerio.luckydraw.activity.SignupActivity;
import com.landerio.luckydraw.helper.AppConstant;
import com.landerio.luckydraw.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app as it starts, with the API replacement listening where AppConstant points. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MOBILE = "9876543210";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Only the port of BASE_URL is taken, so the server listens exactly where the app's
        // Retrofit client sends requests.
        server = new ApiServer(URI.create(AppConstant.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SignupActivity launch() {
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /** Opens the activity the app started last, after checking which one it is. */
    protected <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main thread's work, as answers from the server arrive, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, roughly ten seconds: answers come back on a network thread
        // and are posted to the main looper, which only runs when idle is called.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void waitForNextActivity() throws InterruptedException {
        // peek leaves the intent queued for the next call that follows.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /** Phone permissions granted, with one SIM. */
    protected void grantPhone(String countryIso, String number) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        // One active subscription with id 1; a number of +91 plus MOBILE matches the typed mobile,
        // while any other number forces an SMS code.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder
                .newBuilder().setId(1).setCountryIso(countryIso).setNumber(number).buildSubscriptionInfo());
    }

    /** Phone permissions granted, on a device that gives no list of SIMs. */
    protected void grantPhoneWithoutSimList() {
        grantPhone("in", "");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
    }

    /** The codes sent by SMS so far; the phone-auth stand-in logs each one. */
    protected static List<ShadowLog.LogItem> sentCodes() {
        return ShadowLog.getLogsForTag("PhoneAuthProvider");
    }

    protected static String lastCode() {
        String message = sentCodes().get(sentCodes().size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    protected static void enterCode(Pinview otpView, View submitTxt, String code) {
        otpView.setValue(code);
        submitTxt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String wrongCode() {
        // Adds one and wraps within six digits, e.g. 999999 becomes 000000 and 000123 becomes
        // 000124, so the result always differs from the real code.
        return String.format("%06d", (Integer.parseInt(lastCode()) + 1) % 1_000_000);
    }
}
