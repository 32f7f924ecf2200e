/*
 * Password-recovery screen where the user enters a mobile number. onCreate applies the saved
 * language before inflating the layout, then wires the views and the submit listener. When both
 * phone permissions are already granted, it prefills the number from the first active SIM. Tapping
 * otpTxt hides the keyboard, checks that the number has 6 to 15 characters, and asks the server
 * through api.verifyUserMobile whether the number is registered. On a success flag of 1, the
 * number is saved under "KEY_MOBILE" in Preferences and ForgotOTPActivity opens and reads it from
 * there.
 */
package com.landerio.luckydraw.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hbb20.CountryCodePicker;
import com.landerio.luckydraw.MyApplication;
import com.landerio.luckydraw.R;
import com.landerio.luckydraw.api.ApiCalling;
import com.landerio.luckydraw.helper.Function;
import com.landerio.luckydraw.helper.Preferences;
import com.landerio.luckydraw.helper.ProgressBarHelper;
import com.landerio.luckydraw.model.CustomerModel;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotActivity extends Activity {
    /**
     * Uses SignupActivity's class name, so this screen's log lines appear under that tag.
     */
    private static final String TAG = SignupActivity.class.getName();
    /**
     * Both flags become true together in initPhone, and only when both permissions were already
     * granted at startup.
     */
    public boolean isPhoneNumberPermitted = false;
    public boolean isPhoneStatePermitted = false;
    public String countryCode = "";
    public String phoneNumber = "";
    /**
     * Request code passed with the permission request in initPhone.
     */
    private static final int PERMISSION_REQUEST_READ_PHONE_NUMBER = 100;
    /**
     * initPhone checks index 0 and index 1 as a pair and requests both together.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE};
    private ProgressBarHelper progressBarHelper;
    private Context context;
    private ApiCalling api;
    public EditText mobileEdt;
    public TextView otpTxt;
    public CountryCodePicker countryCodePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout picks up strings for the saved
        // language.
        loadLocal();
        setContentView(R.layout.activity_forgot);
        initObject();
        initView();
        initListener();
        // Runs after initView because it writes into countryCodePicker and mobileEdt.
        initPhone();
    }

    private void initObject() {
        context = this;
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(context, false);

    }

    private void initView() {
        countryCodePicker = findViewById(R.id.cntrno);
        mobileEdt = findViewById(R.id.mobileEdt);
        otpTxt = findViewById(R.id.otpTxt);
    }

    private void initListener() {

        otpTxt.setOnClickListener(v -> {
            try {
                // getCurrentFocus can be null; requireNonNull then throws, the catch below
                // swallows it, and validation still runs.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty input shows one error. Lengths outside 6..15 inclusive show another; for
            // example, 5 characters fails and 10 passes. Only a valid number reaches the server.
            if (mobileEdt.getText().toString().equals("")) {
                mobileEdt.setError(getString(R.string.validation_enter_mobile));
            } else if (mobileEdt.getText().length() < 6 || mobileEdt.getText().length() > 15) {
                mobileEdt.setError(getString(R.string.validation_valid_mobile));
            } else {
                verifyUserMobile();
            }


        });


    }

    private void initPhone() {

        // If either permission is missing, both are requested and no prefill happens on this pass.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissions[0], permissions[1]},
                    PERMISSION_REQUEST_READ_PHONE_NUMBER);
        } else {
            isPhoneNumberPermitted = true;
            isPhoneStatePermitted = true;
            Log.d(TAG, permissions[0] + " Granted");
            SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
            // The list can be null, for example with no active SIM. In that case the method
            // returns and the field stays empty.
            List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            Log.d(TAG, "Response Current list = " + subsInfoList);
            if (subsInfoList == null) {
                return;
            }
            int index = 0;
            // Every subscription overwrites countryCode and phoneNumber, so after the loop they
            // hold the last SIM's values, but only the first SIM (index 1) fills the view.
            for (SubscriptionInfo subscriptionInfo : subsInfoList) {
                index++;
                countryCode = subscriptionInfo.getCountryIso();
                // Removes "+" so the dialing-code prefix can be matched as plain digits below.
                phoneNumber = subscriptionInfo.getNumber().replace("+", "");
                Log.d(TAG, "Response countryCode is: " + countryCode);
                Log.d(TAG, "Response phoneNumber is  " + phoneNumber);
                if (index == 1) {
                    // An empty country ISO leaves the picker on its current country.
                    if (!countryCode.equals("")) {
                        countryCodePicker.setCountryForNameCode(countryCode);
                    }
                    // Replaces the ISO letters with the picker's dialing-code digits, which the
                    // prefix check below needs.
                    countryCode = countryCodePicker.getSelectedCountryCode().trim();
                    // For example, with code "91" and number "919876543210", the field gets
                    // "9876543210". A number without that prefix is shown unchanged.
                    if (phoneNumber.startsWith(countryCode)) {
                        phoneNumber = phoneNumber.substring(countryCode.length());
                        mobileEdt.setText(phoneNumber);
                    } else {
                        mobileEdt.setText(phoneNumber);
                    }

                }

            }

        }
    }

    private void verifyUserMobile() {
        if (Function.checkNetworkConnection(context)) {
            progressBarHelper.showProgressDialog();
            // The first argument is the same fixed literal on every request; only the typed number
            // varies.
            final Call<CustomerModel> call = api.verifyUserMobile("12345678901", mobileEdt.getText().toString());
            call.enqueue(new Callback<CustomerModel>() {
                @Override
                public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                    // The progress dialog is hidden in both onResponse and onFailure, so it never
                    // stays on screen after a reply.
                    progressBarHelper.hideProgressDialog();
                    if (response.isSuccessful()) {
                        CustomerModel customerModel = response.body();
                        if (customerModel != null) {
                            // Reads only the first entry of the result list. A success value of 1
                            // means the server accepted the number; anything else marks the field
                            // for rechecking.
                            if (customerModel.getResult().get(0).getSuccess() == 1) {
                                // ForgotOTPActivity reads this key in its onCreate, so it must be
                                // written before the intent fires.
                                Preferences.getInstance(context).setString("KEY_MOBILE", mobileEdt.getText().toString());
                                Function.fireIntent(context, ForgotOTPActivity.class);
                            } else {
                                mobileEdt.setError(getString(R.string.validation_recheck_mobile));
                            }
                        }
                    }
                }

                // A network failure only hides the dialog; no message is shown.
                @Override
                public void onFailure(Call<CustomerModel> call, Throwable t) {
                    progressBarHelper.hideProgressDialog();
                }
            });

        } else {
            // Without a connection, no request is made and only a toast appears.
            Toast.makeText(context, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }


    public void loadLocal() {
        SharedPreferences pref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been stored.
        String language = pref.getString("MyLanguage", "en");
        setLocale(language);
    }

    /**
     * Sets the JVM default locale, updates the base context's resource configuration, and writes
     * the language back under the same key. As a result, every loadLocal call also rewrites the
     * stored value.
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
