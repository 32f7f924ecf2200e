/*
 * Runs the phone-verification step of sign-up and then registers the customer with the backend.
 * onCreate applies the saved language, wires the views, builds the Firebase phone-auth callbacks,
 * starts a 60-second resend timer and then checks the phone-number permissions. If they are
 * granted and an active SIM reports the same number as the stored mobile, registration is called
 * at once and initOTP is never reached; otherwise initOTP asks Firebase to send a code. A code the
 * user types, or one Firebase verifies by itself, becomes a credential that is signed in, and
 * success leads to one of two registration calls depending on whether a referral code is stored. A
 * successful registration saves the user id and auto-login flag to Preferences and opens
 * MainActivity.
 */
package com.landerio.luckydraw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.landerio.luckydraw.MyApplication;
import com.landerio.luckydraw.R;
import com.landerio.luckydraw.api.ApiCalling;
import com.landerio.luckydraw.helper.AppConstant;
import com.landerio.luckydraw.helper.Function;
import com.landerio.luckydraw.helper.Preferences;
import com.landerio.luckydraw.helper.ProgressBarHelper;
import com.landerio.luckydraw.model.CustomerModel;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared through fields used by several callbacks: verificationCallbacks must be built
 * before any initOTP or resend call, and phoneVerificationId and resendToken are filled only by
 * onCodeSent.
 */
public class SignupOTPActivity extends Activity {
    private static final String TAG = SignupOTPActivity.class.getName();
    public Pinview otpView;
    public TextView hintTxt, timerTxt, reEnterTxt, submitTxt;
    /**
     * code holds the country code without its '+', and phone holds the stored mobile number.
     * countryCode and phoneNumber start empty, so the phone.equals(phoneNumber) test in the resend
     * listener fails until a SIM number has been read.
     */
    public String code, phone, countryCode = "", phoneNumber = "";
    private FirebaseAuth mAuth;
    private Context context;
    private String phoneVerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private CountDownTimer countDownTimer;
    private ApiCalling api;
    private ProgressBarHelper progressBarHelper;
    /**
     * Both permissions are requested together; READ_PHONE_NUMBERS exists only from API 26, which
     * matches the RequiresApi on checkPhonePermissions.
     */
    public static String[] permissions = new String[]{
            android.Manifest.permission.READ_PHONE_NUMBERS,
            android.Manifest.permission.READ_PHONE_STATE};
    public boolean isPhoneNumberPermitted = false, isPhoneStatePermitted = false;
    /**
     * Matched in onRequestPermissionsResult; any other request code reaching that method throws.
     */
    private static final int PERMISSION_REQUEST_READ_PHONE_NUMBER = 100;
    /**
     * androidId is read once in initObject. fcmToken is filled asynchronously in onCreate; both
     * are passed to the registration calls.
     */
    private String androidId, fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the inflated layout and later getString calls use the
        // saved language.
        loadLocal();
        setContentView(R.layout.activity_otp);
        initObject();
        initView();
        initListener();
        // Must come before checkPhonePermissions, because that path can call initOTP, which hands
        // verificationCallbacks to Firebase.
        setUpVerificationCallbacks();

        FirebaseMessaging.getInstance().subscribeToTopic("News");
        // The token arrives later on a listener; if the task fails or has not finished, fcmToken
        // is still null when registration runs.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
                fcmToken = task.getResult();
            }
        });

        // Stripping the '+' lets code be used for the hint text, for trimming the prefix off SIM
        // numbers, and for rebuilding "+" + code + phone in initOTP.
        code = AppConstant.COUNTRY_CODE.replace("+", "");
        phone = Preferences.getInstance(context).getString("KEY_MOBILE");
        hintTxt.setText(getString(R.string.please_enter_otp_sent_phone) + " " + code + phone);
        // The timer hides the resend link for the first 60 seconds, whichever path the permission
        // check then takes.
        startCountDownTimer();
        checkPhonePermissions();
    }

    private void initObject() {
        mAuth = FirebaseAuth.getInstance();
        context = SignupOTPActivity.this;
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(context, false);
        androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    private void initView() {
        otpView = findViewById(R.id.otpView);
        hintTxt = findViewById(R.id.hintTxt);
        timerTxt = findViewById(R.id.timerTxt);
        reEnterTxt = findViewById(R.id.reEnterTxt);
        submitTxt = findViewById(R.id.submitTxt);
    }

    private void initListener() {
        submitTxt.setOnClickListener(v -> {
            try {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // requireNonNull throws when no view has focus; the catch keeps that from stopping
                // verifyCode below.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(this.getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            verifyCode();
        });
        reEnterTxt.setOnClickListener(v -> {
            // When the SIM number matched the stored mobile, "resend" goes straight to
            // registration instead of asking for another SMS.
            if (phone.equals(phoneNumber)) {
                if(Preferences.getInstance(context).getString("KEY_REFER_CODE").equals("")) {
                    customerRegistrationWithoutRefer();
                }else{
                    customerRegistrationWithRefer();
                }
            } else {
                // resendToken is still null if onCodeSent never fired; resendVerificationCode then
                // sends a plain request.
                resendVerificationCode(resendToken);
                Log.d(TAG, "Response is: OTP 0");
            }
            // The old timer is cancelled first so that two timers don't toggle the same views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(60000, 1000) {
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    // For example, 42000 ms left gives minute 0 and second 42, shown as "0:42";
                    // 5000 ms gives "0:5", because seconds are not zero-padded.
                    long minute = (millisUntilFinished / 60000);
                    long second = ((millisUntilFinished % 60000) / 1000);
                    String display = minute + ":" + second;
                    timerTxt.setText(MessageFormat.format("{0} {1}", getString(R.string.resend_in), display));
                    timerTxt.setVisibility(View.VISIBLE);
                    reEnterTxt.setVisibility(View.GONE);
                }

                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    reEnterTxt.setText(getString(R.string.re_send));
                    reEnterTxt.setVisibility(View.VISIBLE);
                    timerTxt.setVisibility(View.GONE);
                }
            }.start();
        });
    }

    /**
     * Same 60-second countdown as the resend listener: timerTxt shows while it runs, and
     * reEnterTxt comes back when it finishes.
     */
    private void startCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Same split as in the resend listener: 42000 ms becomes minute 0 and second 42.
                long minute = (millisUntilFinished / 60000);
                long second = ((millisUntilFinished % 60000) / 1000);
                String display = minute + ":" + second;
                timerTxt.setText(MessageFormat.format("{0} {1}", getString(R.string.resend_in), display));
                timerTxt.setVisibility(View.VISIBLE);
                reEnterTxt.setVisibility(View.GONE);
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                reEnterTxt.setText(getString(R.string.re_send));
                reEnterTxt.setVisibility(View.VISIBLE);
                timerTxt.setVisibility(View.GONE);
            }
        }.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkPhonePermissions() {
        // If either permission is missing, both are requested together and the flow continues in
        // onRequestPermissionsResult; otherwise the SIMs are read right away.
        if ((ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this, new String[]{permissions[0], permissions[1]},
                    PERMISSION_REQUEST_READ_PHONE_NUMBER);
        } else{
            // You can use the API that requires the permission.
            isPhoneNumberPermitted = true;
            isPhoneStatePermitted = true;
            Log.d(TAG, permissions[0] + " Granted");

            // The active subscriptions list one entry for each SIM in use; each entry's number is
            // compared with the stored mobile.
            SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
            List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            // A null or empty list means there is no SIM number to compare, so the code falls
            // through to sending an OTP.
            if (subsInfoList != null && subsInfoList.size() != 0) {
                for (SubscriptionInfo subscriptionInfo : subsInfoList) {
                    try {
                        countryCode = subscriptionInfo.getCountryIso();
                        // For example, with code "44" a SIM number "+44123456" becomes "44123456"
                        // and then "123456", matching how phone is stored without a prefix.
                        phoneNumber = subscriptionInfo.getNumber().replace("+", "");
                        if (phoneNumber.startsWith(code)){
                            phoneNumber = phoneNumber.substring(code.length());
                        }
                        Log.d(TAG, "Response countryCode is: " + countryCode);
                        Log.d(TAG, "Response phoneNumber is  " + phoneNumber);
                        // The first SIM whose number equals the stored mobile counts as proof of
                        // ownership: registration starts and the return skips initOTP.
                        if (phone.equals(phoneNumber)) {
                            if(Preferences.getInstance(context).getString("KEY_REFER_CODE").equals("")) {
                                customerRegistrationWithoutRefer();
                            }else{
                                customerRegistrationWithRefer();
                            }
                            return;
                        }
                    }catch (NullPointerException e){
                        // getNumber can return null, which makes replace throw; the number is
                        // reset to empty and the loop moves on to the next SIM.
                        phoneNumber = "";
                    }
                }

                // No SIM matched, so the number must be confirmed by SMS.
                Log.d(TAG, "Response is: OTP 1");
                initOTP();
            } else {
                Log.d(TAG, "Response is: OTP 2");
                initOTP();
            }
        }
    }

    private void initOTP() {
        // The same number is rebuilt with a leading '+' for Firebase, e.g. code "44" and phone
        // "123456" give "+44123456".
        String fullPhone = code + phone;

        // Firebase waits up to 60 seconds for automatic code retrieval; setActivity ties the
        // verification flow to this activity.
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber("+" + fullPhone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void setUpVerificationCallbacks() {
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // Called when Firebase verifies the number without the user typing the
                        // code, so sign-in goes ahead directly.
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Only invalid-credential and quota errors get a reaction, which is
                        // clearing the pin view and, for quota errors, a toast; other exception
                        // types pass through with no action here.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            Log.d(TAG, "Invalid credential: " + e.getLocalizedMessage());
                            otpView.setValue("");
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            Log.d(TAG, "SMS Quota exceeded.");
                            Toast.makeText(SignupOTPActivity.this, getString(R.string.sms_exceeded), Toast.LENGTH_SHORT).show();
                            otpView.setValue("");
                        }

                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // verifyCode needs this id to build a credential from the typed code, and
                        // the resend path needs the token.
                        phoneVerificationId = verificationId;
                        resendToken = token;
                        // Save verification ID and resending token so we can use them later
                    }
                };
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        // Registering the listener with the activity scopes it to the activity's lifecycle. A
        // successful sign-in clears the pin view and picks a registration call by whether a
        // referral code is stored.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(SignupOTPActivity.this, task -> {
                    if (task.isSuccessful()) {
                        otpView.setValue("");
                        if(Preferences.getInstance(context).getString("KEY_REFER_CODE").equals("")) {
                            customerRegistrationWithoutRefer();
                        }else{
                            customerRegistrationWithRefer();
                        }
                    } else {

                        // Only a wrong code gets a toast; other sign-in failures show nothing.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(SignupOTPActivity.this, getString(R.string.invalid_otp_entered), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void resendVerificationCode(PhoneAuthProvider.ForceResendingToken token) {
        String fullPhone = code + phone;

        PhoneAuthOptions.Builder builder = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber("+" + fullPhone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks);
        // With a token, Firebase treats the request as a forced resend to the same number; without
        // one it starts a new verification.
        if (token != null) {
            builder.setForceResendingToken(token);
        }
        PhoneAuthProvider.verifyPhoneNumber(builder.build());
    }

    public void verifyCode() {
        // An empty pin view gets a prompt and never reaches Firebase.
        if (otpView.getValue().equals("")) {
            Toast.makeText(context, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
        } else {
            String otpSt = otpView.getValue();
            try {
                // getCredential can throw when phoneVerificationId is still null because no code
                // has been sent yet; the catch only prints the trace, and no sign-in is attempted.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(phoneVerificationId, otpSt);
                signInWithPhoneAuthCredential(credential);
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void customerRegistrationWithRefer() {
        // Without a network connection, only a toast is shown and no request is made.
        if (Function.checkNetworkConnection(context)) {
            progressBarHelper.showProgressDialog();
            String email = Preferences.getInstance(context).getString("KEY_EMAIL");
            String[] mailOnly = email.split("@");
            String username = mailOnly[0];
            Call<CustomerModel> call = api.customerRegistrationWithRefer("12345678901",
                    username, email, androidId, username,
                    Preferences.getInstance(context).getString("KEY_PASSWORD"),
                    AppConstant.COUNTRY_CODE,
                    Preferences.getInstance(context).getString("KEY_MOBILE"),
                    Preferences.getInstance(context).getString("KEY_REFER_CODE"), fcmToken);
            call.enqueue(new Callback<CustomerModel>() {
                @Override
                public void onResponse(@NonNull Call<CustomerModel> call, @NonNull Response<CustomerModel> response) {
                    if (response.isSuccessful()) {
                        CustomerModel customerModel = response.body();
                        if (customerModel != null) {
                            List<CustomerModel.Result> results = customerModel.getResult();
                            // The server reports the outcome in the first entry of the result
                            // list; success equal to 1 saves the login data and opens
                            // MainActivity, and any other value shows the server's message.
                            if (results.get(0).getSuccess() == 1) {
                                Preferences.getInstance(context).setString("KEY_IS_AUTO_LOGIN", "1");
                                Preferences.getInstance(context).setString("KEY_USER_ID", results.get(0).getId());
                                Preferences.getInstance(context).setString("KEY_USER_NAME", username);
                                Function.fireIntent(getApplicationContext(), MainActivity.class);
                            } else {
                                // Every non-success branch hides the progress dialog so the user
                                // can try again.
                                progressBarHelper.hideProgressDialog();
                                Function.showToast(context, results.get(0).getMsg());
                            }
                        } else {
                            progressBarHelper.hideProgressDialog();
                        }
                    } else {
                        progressBarHelper.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CustomerModel> call, @NonNull Throwable t) {
                    // On a network or parsing failure the dialog is hidden and no message is
                    // shown.
                    progressBarHelper.hideProgressDialog();
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors customerRegistrationWithRefer, but the API call has no referral-code argument; the
     * response handling is the same.
     */
    private void customerRegistrationWithoutRefer() {
        if (Function.checkNetworkConnection(context)) {
            progressBarHelper.showProgressDialog();
            String email = Preferences.getInstance(context).getString("KEY_EMAIL");
            String[] mailOnly = email.split("@");
            String username = mailOnly[0];
            Call<CustomerModel> call = api.customerRegistrationWithoutRefer("12345678901",
                    username, email, androidId, username,
                    Preferences.getInstance(context).getString("KEY_PASSWORD"),
                    AppConstant.COUNTRY_CODE,
                    Preferences.getInstance(context).getString("KEY_MOBILE"),
                    fcmToken);
            call.enqueue(new Callback<CustomerModel>() {
                @Override
                public void onResponse(@NonNull Call<CustomerModel> call, @NonNull Response<CustomerModel> response) {
                    if (response.isSuccessful()) {
                        CustomerModel customerModel = response.body();
                        if (customerModel != null) {
                            List<CustomerModel.Result> results = customerModel.getResult();
                            // As in the referral variant, success is read from the first result
                            // entry and equals 1.
                            if (results.get(0).getSuccess() == 1) {
                                Preferences.getInstance(context).setString("KEY_IS_AUTO_LOGIN", "1");
                                Preferences.getInstance(context).setString("KEY_USER_ID", results.get(0).getId());
                                Preferences.getInstance(context).setString("KEY_USER_NAME", username);
                                Function.fireIntent(getApplicationContext(), MainActivity.class);
                            } else {
                                progressBarHelper.hideProgressDialog();
                                Function.showToast(context, results.get(0).getMsg());
                            }
                        } else {
                            progressBarHelper.hideProgressDialog();
                        }
                    } else {
                        progressBarHelper.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CustomerModel> call, @NonNull Throwable t) {
                    progressBarHelper.hideProgressDialog();
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-permission request is expected here.
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_PHONE_NUMBER: {
                // This checks the actual granted state again instead of reading grantResults; if
                // either permission is still missing, the code goes straight to SMS verification.
                if ((ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                        || (ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
                    initOTP();
                    return;
                }
                isPhoneNumberPermitted = true;
                isPhoneStatePermitted = true;
                Log.d(TAG, permissions[0] + " Granted");

                SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
                List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();

                // Repeats the SIM-matching logic of checkPhonePermissions, now that the
                // permissions have just been granted.
                if (subsInfoList != null && subsInfoList.size() != 0) {
                    for (SubscriptionInfo subscriptionInfo : subsInfoList) {
                        try {
                            countryCode = subscriptionInfo.getCountryIso();
                            phoneNumber = subscriptionInfo.getNumber().replace("+", "");
                            if (phoneNumber.startsWith(code)) {
                                phoneNumber = phoneNumber.substring(code.length());
                            }
                            Log.d(TAG, "Response countryCode is: " + countryCode);
                            Log.d(TAG, "Response phoneNumber is  " + phoneNumber);
                            if (phone.equals(phoneNumber)) {
                                if(Preferences.getInstance(context).getString("KEY_REFER_CODE").equals("")) {
                                    customerRegistrationWithoutRefer();
                                }else{
                                    customerRegistrationWithRefer();
                                }
                                return;
                            }
                        }catch (NullPointerException e){
                            // A SIM with no readable number is skipped, exactly as in
                            // checkPhonePermissions.
                            phoneNumber = "";
                        }
                    }

                    Log.d(TAG, "Response is: OTP 1");
                    initOTP();
                } else {
                    Log.d(TAG, "Response is: OTP 2");
                    initOTP();
                }
                break;
            }
            default: {
                // Any request code other than PERMISSION_REQUEST_READ_PHONE_NUMBER ends in an
                // IllegalStateException.
                throw new IllegalStateException("Unexpected value: " + requestCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void loadLocal() {
        SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
        // Falls back to English when no language has been saved under "MyLanguage".
        String language = pref.getString("MyLanguage", "en");
        setLocale(language);
    }

    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        // This changes the resources of the base context, which is why loadLocal must run before
        // the layout is inflated.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Writes the applied language back, so the preference always holds a value after the first
        // launch.
        SharedPreferences prefs = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MyLanguage", lang);
        editor.apply();
    }
}
