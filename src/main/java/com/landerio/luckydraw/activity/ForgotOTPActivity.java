/*
 * Second step of password recovery: it confirms the user controls the number that ForgotActivity
 * saved under "KEY_MOBILE", then opens ResetActivity. onCreate builds the full number from
 * AppConstant.COUNTRY_CODE without "+" plus the stored number, checks the phone permissions, and
 * starts a 60-second resend countdown. If a SIM's number, with the dialing code removed, equals
 * the stored number, SMS is skipped and ResetActivity opens directly. Otherwise initOTP starts
 * Firebase phone verification, and its callbacks keep the verification id and resend token used by
 * verifyCode and the resend button. Both automatic verification and a typed code end in
 * signInWithPhoneAuthCredential, whose success opens ResetActivity.
 */
package com.landerio.luckydraw.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.landerio.luckydraw.R;
import com.landerio.luckydraw.helper.AppConstant;
import com.landerio.luckydraw.helper.Function;
import com.landerio.luckydraw.helper.Preferences;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ForgotOTPActivity extends Activity {
    /**
     * Takes its tag from SignupOTPActivity's class name.
     */
    private static final String TAG = SignupOTPActivity.class.getName();
    /**
     * code holds the dialing-code digits and phone holds the stored local number. Both are set in
     * onCreate before any method reads them.
     */
    public String phone,code;
    public Pinview otpView;
    public TextView hintTxt,timerTxt,reEnterTxt,submitTxt;
    private FirebaseAuth mAuth;
    private Context context;
    /**
     * Stays null until onCodeSent. verifyCode passes it to getCredential, which fails while it is
     * still null.
     */
    private String phoneVerificationId;
    /**
     * Stays null until the first onCodeSent; resendVerificationCode leaves it off the options when
     * it is null.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private CountDownTimer countDownTimer; // built in android class
    /**
     * Built by setUpVerificationCallbacks; resendVerificationCode creates it if initOTP never ran.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public boolean isPhoneNumberPermitted = false;
    public boolean isPhoneStatePermitted = false;
    private static final int PERMISSION_REQUEST_READ_PHONE_NUMBER = 100;
    public static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE};
    public String countryCode = "";
    /**
     * Holds the last SIM number read in checkPermissions, or "" if none was read. The resend
     * button compares it with phone.
     */
    public String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates in the saved language.
        loadLocal();
        setContentView(R.layout.activity_otp);
        initObject();
        initView();
        initListener();
        // Removes "+" so SIM numbers, which are stripped the same way, can be prefix-matched, and
        // so initOTP can put "+" back exactly once.
        code = AppConstant.COUNTRY_CODE.replace("+","");
        // Must be loaded before checkPermissions, which compares SIM numbers with it.
        phone = Preferences.getInstance(context).getString("KEY_MOBILE");
        hintTxt.setText(getString(R.string.please_enter_otp_sent_phone) + " "+code + phone);
        checkPermissions();
        // The countdown starts even when checkPermissions has already called finish for a SIM
        // match.
        startCountDown();

    }

    private void initObject() {
        mAuth = FirebaseAuth.getInstance();
        context = this;

    }

    private void initView() {
        otpView =  findViewById(R.id.otpView);
        hintTxt =  findViewById(R.id.hintTxt);
        timerTxt =  findViewById(R.id.timerTxt);
        reEnterTxt =  findViewById(R.id.reEnterTxt);
        submitTxt =  findViewById(R.id.submitTxt);
    }

    private void initListener() {
        submitTxt.setOnClickListener(v -> {
            try
            {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // A null focus makes requireNonNull throw; the exception is caught and verifyCode
                // still runs.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            verifyCode();
        });
        reEnterTxt.setOnClickListener(v -> {
            try
            {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // A SIM match found earlier skips SMS again. Otherwise the code is resent using the
            // saved token. The timer restarts in both cases.
            if(phone.equals(phoneNumber)){
                Function.fireIntent(this, ResetActivity.class);
                finish();
            }else{
                resendVerificationCode(resendToken);
                Log.d(TAG, "Response is: OTP 0");
            }
            // Cancels the old timer so two timers never update the same views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Repeats startCountDown's timer: 60 seconds with a tick every second.
            countDownTimer = new CountDownTimer(60000L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 59000 ms gives 0 minutes and 59 seconds, shown as "0:59".
                    // Seconds are not zero-padded, so 5000 ms shows "0:5".
                    long minute = millisUntilFinished / (60 * 1000);
                    long second = (millisUntilFinished % (60 * 1000)) / 1000;
                    String time = minute + ":" + second;
                    timerTxt.setText(MessageFormat.format("{0} {1}", getString(R.string.resend_in), time));

                    timerTxt.setVisibility(View.VISIBLE);
                    reEnterTxt.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    // When time runs out, the timer text hides and the resend option reappears.
                    reEnterTxt.setText(getString(R.string.re_send));
                    reEnterTxt.setVisibility(View.VISIBLE);
                    timerTxt.setVisibility(View.GONE);
                }
            }.start();

        });
    }

    private void checkPermissions() {

        // If either permission is missing, both are requested and onRequestPermissionsResult
        // continues the flow; nothing is sent yet.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissions[0], permissions[1]},
                    PERMISSION_REQUEST_READ_PHONE_NUMBER);
        } else {
            isPhoneNumberPermitted = true;
            isPhoneStatePermitted = true;
            Log.d(TAG, permissions[0] + " Granted");
            SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
            List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            // A null or empty list cannot match a SIM, so the else branch sends the OTP.
            if (subsInfoList != null && subsInfoList.size() != 0) {
                int index = 0;
                for (SubscriptionInfo subscriptionInfo : subsInfoList) {
                    index++;
                    countryCode = subscriptionInfo.getCountryIso();
                    phoneNumber = subscriptionInfo.getNumber().replace("+", "");

                        // For example, with code "91", "919876543210" becomes "9876543210". Only
                        // this one prefix is removed.
                        if (phoneNumber.startsWith(code)) {
                            phoneNumber = phoneNumber.substring(code.length());
                        }
                    Log.d(TAG, "Response countryCode is: " + countryCode);
                    Log.d(TAG, "Response phoneNumber is  " + phoneNumber);
                    // With one SIM, that SIM alone decides between going to reset and sending the
                    // OTP, and the loop stops.
                    if (subsInfoList.size() == 1) {
                        Log.d(TAG, "Response is: No 0" + " " + phone +"  "+phoneNumber);
                        if(phone.equals(phoneNumber)){
                            Function.fireIntent(this, ResetActivity.class);
                            finish();
                        }else{
                            initOTP();
                            Log.d(TAG, "Response is: OTP 0");
                        }
                        break;
                    } else if (subsInfoList.size() == 2) {
                        Log.d(TAG, "Response is: No 1" + " " +phone +"  "+phoneNumber);
                        if (index == 1) {
                            if(phone.equals(phoneNumber)){
                                Function.fireIntent(this, ResetActivity.class);
                                finish();
                                break;
                            }
                        } else if (index == 2) {
                            if(phone.equals(phoneNumber)){
                                Function.fireIntent(this, ResetActivity.class);
                                finish();
                            }else{
                                initOTP();
                                Log.d(TAG, "Response is: OTP 1");
                            }
                            break;
                        }
                    } else {

                        Log.d(TAG, "Response is: OTP 2");
                        initOTP();
                        break;
                    }

                }
            } else {
                Log.d(TAG, "Response is: OTP 3");
                initOTP();
            }




        }
    }

    private void startCountDown() {

        // Cancels any earlier timer first, so only one countdown updates the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(60000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same formatting as the resend timer; for example, 30000 ms shows "0:30".
                long minute = millisUntilFinished / (60 * 1000);
                long second = (millisUntilFinished % (60 * 1000)) / 1000;
                String time = minute + ":" + second;
                timerTxt.setText(MessageFormat.format("{0} {1}", getString(R.string.resend_in), time));

                timerTxt.setVisibility(View.VISIBLE);
                reEnterTxt.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {
                reEnterTxt.setText(getString(R.string.re_send));
                reEnterTxt.setVisibility(View.VISIBLE);
                timerTxt.setVisibility(View.GONE);
            }
        }.start();
    }

    private void initOTP() {
        // Builds the digits-only full number; "+" is added in front when setting the phone number.
        String fullPhone = code+phone;
        // Creates fresh callbacks before each initial send so the builder never receives null.
        setUpVerificationCallbacks();
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber("+" + fullPhone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);

    }

    private void setUpVerificationCallbacks() {
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                // Called when Firebase verifies without a typed code; it signs in directly with
                // the supplied credential.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                // An invalid credential or an exhausted SMS quota clears the PIN, and only the
                // quota case shows a toast. Any other failure type leaves the screen unchanged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.d(TAG, "Invalid credential: "
                            + e.getLocalizedMessage());
                    otpView.setValue("");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.d(TAG, "SMS Quota exceeded.");
                    Toast.makeText(ForgotOTPActivity.this, "SMS Quota exceeded.", Toast.LENGTH_SHORT).show();
                    otpView.setValue("");
                }
            }

            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                // The id lets verifyCode build a credential from the typed code. The token lets a
                // later resend reuse this session.
                phoneVerificationId = verificationId;
                resendToken = token;
            }
        };
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        otpView.setValue("");
                        Function.fireIntent(this, ResetActivity.class);
                        finish();
                    } else {
                        // A failed sign-in shows a message only for an invalid code; any other
                        // failure is silent.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(this, getString(R.string.invalid_otp_entered), Toast.LENGTH_SHORT).show();
                            otpView.setValue("");
                        }
                    }
                });
    }

    /**
     * The parameter shadows the field of the same name; the resend button passes that field in.
     */
    private void resendVerificationCode(PhoneAuthProvider.ForceResendingToken resendToken) {
        String fullPhone = code+phone;
        // The resend button can run before initOTP ever built the callbacks, so they are created
        // here if needed.
        if (verificationCallbacks == null) {
            setUpVerificationCallbacks();
        }
        PhoneAuthOptions.Builder builder = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber("+" + fullPhone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks);
        // Without a token, the builder starts a new verification rather than a forced resend.
        if (resendToken != null) {
            builder.setForceResendingToken(resendToken);
        }
        PhoneAuthProvider.verifyPhoneNumber(builder.build());
    }
    public void verifyCode() {
        // An empty PIN shows a prompt and makes no Firebase call.
        if (otpView.getValue().equals("")) {
            Toast.makeText(context, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
        } else {
            String otpSt = otpView.getValue();
            try {
                // Before onCodeSent runs, phoneVerificationId is null and getCredential throws.
                // The catch only prints the trace, so the user sees no message.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(phoneVerificationId, otpSt);
                signInWithPhoneAuthCredential(credential);
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // Checks the current grant state rather than grantResults. When both are granted, the SIM
        // check runs again; otherwise the OTP is sent.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        } else {
            initOTP();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so ticks no longer touch views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void loadLocal() {
        SharedPreferences pref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been stored.
        String language = pref.getString("MyLanguage", "en");
        setLocale(language);
    }

    /**
     * Sets the default locale and the base resources to the language, then stores it again under
     * "MyLanguage".
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences pref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("MyLanguage", lang);
        editor.apply();
    }

}
