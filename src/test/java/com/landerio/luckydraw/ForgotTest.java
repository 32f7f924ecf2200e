/*
 * Drives the forgot-password flow against the local ApiServer: ForgotActivity validates the
 * mobile, asks the server whether it is registered, saves it and opens ForgotOTPActivity, which
 * sends an SMS code or, when the SIM holds the same number, goes straight to ResetActivity. Tests
 * cover validation, unknown numbers, no network, SIM prefill, right and wrong codes, resend after
 * the countdown, and the permission paths.
 */
package com.landerio.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landerio.luckydraw.activity.ForgotActivity;
import com.landerio.luckydraw.activity.ForgotOTPActivity;
import com.landerio.luckydraw.activity.ResetActivity;
import com.landerio.luckydraw.helper.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class ForgotTest extends AppTest {

    private ForgotActivity forgot() {
        launch().forgotTxt.performClick();
        return next(ForgotActivity.class);
    }

    private void register() {
        // A customer row the server looks up by mobile; without it the verify call reports the
        // number as unknown.
        server.customers.add(Map.of("mobile", MOBILE, "email", "asha@example.com", "id", "1"));
    }

    /** A registered mobile, sent on to the OTP screen, which sends a code. */
    private ForgotOTPActivity otpScreen() throws InterruptedException {
        // A SIM number different from MOBILE, so the screen cannot skip verification and must send
        // a code.
        grantPhone("in", "+911111111111");
        return otpScreen(1);
    }

    /** A registered mobile, sent on to the OTP screen, which has sent that many codes. */
    private ForgotOTPActivity otpScreen(int codes) throws InterruptedException {
        register();
        ForgotActivity forgot = forgot();
        // Drops any earlier start so the intent awaited below can only come from the OTP click.
        shadowOf(app).clearNextStartedActivities();
        forgot.mobileEdt.setText(MOBILE);
        forgot.otpTxt.performClick();
        waitForNextActivity();
        // The mobile is saved before the OTP screen opens; ResetActivity later reads it from the
        // same key.
        assertEquals(MOBILE, Preferences.getInstance(app).getString("KEY_MOBILE"));
        ForgotOTPActivity otp = next(ForgotOTPActivity.class);
        // With permissions granted the code is sent while the OTP screen is set up; a count of 0
        // means it is still awaiting permissions.
        assertEquals(codes, sentCodes().size());
        return otp;
    }

    private void assertResetOpens() {
        ResetActivity reset = next(ResetActivity.class);
        assertEquals("Reset the password of " + MOBILE,
                ((TextView) reset.findViewById(R.id.resetTxt)).getText().toString());
    }

    @Test
    public void emptyShortAndLongMobilesAreRefused() {
        ForgotActivity forgot = forgot();
        shadowOf(app).clearNextStartedActivities();
        forgot.otpTxt.performClick();
        assertEquals(app.getString(R.string.validation_enter_mobile), forgot.mobileEdt.getError().toString());
        // 5 digits is one below the minimum and 16 one above the maximum of the 6 to 15 accepted.
        for (String mobile : new String[]{"12345", "1234567890123456"}) {
            forgot.mobileEdt.setText(mobile);
            forgot.otpTxt.performClick();
            assertEquals(app.getString(R.string.validation_valid_mobile), forgot.mobileEdt.getError().toString());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownMobileIsToldToRecheck() throws Exception {
        ForgotActivity forgot = forgot();
        forgot.mobileEdt.setText(MOBILE);
        forgot.otpTxt.performClick();
        // The verify answer arrives asynchronously, so the test waits until the error appears.
        waitFor(() -> forgot.mobileEdt.getError() != null);
        assertEquals(app.getString(R.string.validation_recheck_mobile), forgot.mobileEdt.getError().toString());
    }

    @Test
    public void noNetworkGetsTheToast() {
        register();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ForgotActivity forgot = forgot();
        forgot.mobileEdt.setText(MOBILE);
        forgot.otpTxt.performClick();
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simPrefillsCountryAndMobile() {
        grantPhone("gb", "+447700900123");
        ForgotActivity forgot = forgot();
        // A gb SIM selects country code 44, and the mobile field receives the SIM number with its
        // +44 prefix removed.
        assertEquals("44", forgot.countryCodePicker.getSelectedCountryCode());
        assertEquals("+44", forgot.countryCodePicker.getText().toString());
        assertEquals("7700900123", forgot.mobileEdt.getText().toString());
    }

    @Test
    public void registeredMobileGetsACodeAndTheRightCodeResets() throws Exception {
        ForgotOTPActivity otp = otpScreen();
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        assertTrue(otp.isFinishing());
        assertResetOpens();
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        ForgotOTPActivity otp = otpScreen();
        enterCode(otp.otpView, otp.submitTxt, wrongCode());
        assertEquals(app.getString(R.string.invalid_otp_entered), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resendAfterCountdownSendsANewCode() throws Exception {
        ForgotOTPActivity otp = otpScreen();
        // 61 seconds of looper time outlast the countdown, after which the resend link shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.reEnterTxt.getVisibility());
        otp.reEnterTxt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sentCodes().size());
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        assertResetOpens();
    }

    @Test
    public void withoutASimListTheCodeIsSent() throws Exception {
        grantPhoneWithoutSimList();
        otpScreen(1);
    }

    @Test
    public void codeIsSentOncePermissionIsRefused() throws Exception {
        // Without grantPhone the screen starts the system permission request and sends nothing
        // yet.
        ForgotOTPActivity otp = otpScreen(0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Replies with request code 100 and the activity's own permission array; denying both
        // still sends exactly one code.
        otp.onRequestPermissionsResult(100, ForgotOTPActivity.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, sentCodes().size());
    }

    @Test
    public void simWithTheMobileSkipsTheCode() throws Exception {
        register();
        // A SIM number equal to +91 plus the registered mobile lets the flow open reset with no
        // SMS sent.
        grantPhone("in", "+91" + MOBILE);
        ForgotActivity forgot = forgot();
        assertEquals(MOBILE, forgot.mobileEdt.getText().toString());
        forgot.otpTxt.performClick();
        waitForNextActivity();
        next(ForgotOTPActivity.class);
        assertResetOpens();
        assertTrue(sentCodes().isEmpty());
    }
}
