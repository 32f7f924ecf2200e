/*
 * Stand-in for Firebase Authentication's phone verification, which is not served here.
 * No SMS goes out: each code sent is random and written to the log, where a tester reads it.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ends each verification only in onCodeSent or onVerificationFailed, posted to the main looper;
 * this stub never calls onVerificationCompleted, unlike Firebase, which calls it when it verifies
 * the number without the user typing the code.
 */
public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();
    /* The code sent for each verification id. */
    static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+\\d+")) {
            mainThread.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("Not a phone number: " + options.phoneNumber)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        sentCodes.put(verificationId, code);
        Log.i(TAG, "Code sent to " + options.phoneNumber + ": " + code);
        mainThread.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null) {
            throw new IllegalArgumentException("No code was sent, so there is no verification id");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }

    public static class ForceResendingToken {
    }
}
