/*
 * Exercises signup from form to signed-in session: SignupActivity validates and stores the fields,
 * SignupOTPActivity sends an SMS code or, when the SIM holds the typed number, registers at once,
 * and a successful customerRegistration saves the login keys and opens MainActivity. Most tests
 * give the SIM another number to force the code path.
 */
package com.landerio.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import com.landerio.luckydraw.activity.MainActivity;
import com.landerio.luckydraw.activity.SignupActivity;
import com.landerio.luckydraw.activity.SignupOTPActivity;
import com.landerio.luckydraw.helper.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class SignupTest extends AppTest {

    private SignupOTPActivity signUp(String referCode) {
        SignupActivity signup = launch();
        signup.emailEdt.setText("asha@example.com");
        signup.passwordEdt.setText("secret");
        signup.mobileEdt.setText(MOBILE);
        signup.referCodeEdt.setText(referCode);
        signup.signupTxt.performClick();
        // Valid fields open the OTP screen with no server call; next checks it is that activity.
        return next(SignupOTPActivity.class);
    }

    /** Registered on the server and signed in: MainActivity opens with the customer's keys kept. */
    private Map<String, String> assertRegistered() throws InterruptedException {
        // Registration answers asynchronously, so this waits for MainActivity's intent before
        // reading state.
        waitForNextActivity();
        // One row means the server started empty and the app sent a single registration.
        assertEquals(1, server.customers.size());
        Map<String, String> customer = server.customers.get(0);
        assertEquals(MOBILE, customer.get("mobile"));
        // Sent with its plus sign, while the OTP hint shows it without.
        assertEquals("+91", customer.get("country_code"));
        Preferences preferences = Preferences.getInstance(app);
        assertEquals("1", preferences.getString("KEY_IS_AUTO_LOGIN"));
        assertEquals(customer.get("id"), preferences.getString("KEY_USER_ID"));
        // Expected to be the email's part before the @.
        assertEquals("asha", preferences.getString("KEY_USER_NAME"));
        next(MainActivity.class);
        return customer;
    }

    @Test
    public void formErrorsKeepTheUserOnTheForm() {
        SignupActivity signup = launch();
        signup.signupTxt.performClick();
        assertEquals(app.getString(R.string.validation_enter_email), signup.emailEdt.getError().toString());
        signup.emailEdt.setText("asha@example.com");
        signup.signupTxt.performClick();
        assertEquals(app.getString(R.string.validation_enter_password), signup.passwordEdt.getError().toString());
        signup.passwordEdt.setText("secret");
        signup.signupTxt.performClick();
        assertEquals(app.getString(R.string.validation_enter_mobile), signup.mobileEdt.getError().toString());
        for (String mobile : new String[]{"12345", "1234567890123456"}) {
            signup.mobileEdt.setText(mobile);
            signup.signupTxt.performClick();
            assertEquals(app.getString(R.string.validation_valid_mobile), signup.mobileEdt.getError().toString());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightCodeRegistersWithoutReferCode() throws Exception {
        grantPhone("in", "+911111111111");
        SignupOTPActivity otp = signUp("");
        // The hint is the prompt, a space, the country code without plus, then the ten digits.
        assertEquals(app.getString(R.string.please_enter_otp_sent_phone) + " 91" + MOBILE, otp.hintTxt.getText().toString());
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        Map<String, String> customer = assertRegistered();
        // A blank refer code leaves no refer_code key on the server side, not an empty value.
        assertNull(customer.get("refer_code"));
        assertNotNull(customer.get("fcm_token"));
    }

    @Test
    public void rightCodeRegistersWithReferCode() throws Exception {
        grantPhone("in", "+911111111111");
        SignupOTPActivity otp = signUp("FRIEND7");
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        assertEquals("FRIEND7", assertRegistered().get("refer_code"));
    }

    @Test
    public void wrongAndEmptyCodesGiveTheirToasts() {
        grantPhone("in", "+911111111111");
        SignupOTPActivity otp = signUp("");
        // Empty and wrong entries give distinct toasts, and neither opens a screen.
        enterCode(otp.otpView, otp.submitTxt, "");
        assertEquals(app.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        enterCode(otp.otpView, otp.submitTxt, wrongCode());
        assertEquals(app.getString(R.string.invalid_otp_entered), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // A customer with the same mobile makes the server refuse; its msg text becomes the toast
        // and auto-login stays unset.
        server.customers.add(Map.of("mobile", MOBILE, "email", "ravi@example.com", "id", "1"));
        grantPhone("in", "+911111111111");
        SignupOTPActivity otp = signUp("");
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is registered already", ShadowToast.getTextOfLatestToast());
        // An unset key reads as an empty string, so no login was saved.
        assertEquals("", Preferences.getInstance(app).getString("KEY_IS_AUTO_LOGIN"));
    }

    @Test
    public void simWithTheMobileRegistersWithoutCode() throws Exception {
        // The SIM number equals +91 plus the typed mobile, so registration happens during setup
        // and no SMS is logged.
        grantPhone("in", "+91" + MOBILE);
        signUp("");
        assertRegistered();
        assertTrue(sentCodes().isEmpty());
    }

    @Test
    public void simIsCheckedOncePermissionIsGranted() throws Exception {
        // Without permissions the screen first asks for them and neither sends a code nor
        // registers.
        SignupOTPActivity otp = signUp("");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(sentCodes().isEmpty());
        grantPhone("in", "+91" + MOBILE);
        // The SIM is set before the reply, so the permission callback finds a matching number and
        // registers.
        otp.onRequestPermissionsResult(100, SignupOTPActivity.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertRegistered();
    }

    @Test
    public void withOnePermissionMissingTheCodeIsSent() {
        // READ_PHONE_NUMBERS is granted but phone-state access is denied by the subscription
        // service; one denial in the reply is enough to fall back to a code.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setReadPhoneStatePermission(false);
        SignupOTPActivity otp = signUp("");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        otp.onRequestPermissionsResult(100, SignupOTPActivity.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, sentCodes().size());
    }

    @Test
    public void withoutASimListTheCodeIsSent() {
        // A null SIM list gives nothing to match, so a code goes out.
        grantPhoneWithoutSimList();
        signUp("");
        assertEquals(1, sentCodes().size());
    }

    @Test
    public void resendAfterCountdownSendsANewCode() throws Exception {
        grantPhone("in", "+911111111111");
        SignupOTPActivity otp = signUp("");
        // Hidden while the countdown runs; after 61 seconds it shows with the re_send text.
        assertEquals(View.GONE, otp.reEnterTxt.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.reEnterTxt.getVisibility());
        assertEquals(app.getString(R.string.re_send), ((TextView) otp.reEnterTxt).getText().toString());

        otp.reEnterTxt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sentCodes().size());
        // After a resend the timer is visible again.
        assertEquals(View.VISIBLE, otp.timerTxt.getVisibility());
        enterCode(otp.otpView, otp.submitTxt, lastCode());
        assertRegistered();
    }
}
