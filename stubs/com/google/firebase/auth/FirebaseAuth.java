/*
 * Stand-in for Firebase Authentication's phone sign-in, which is not served here.
 * A credential signs in only when its code is the one PhoneAuthProvider sent for its verification id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * No FirebaseApp is needed here; Firebase throws unless one is initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String sentCode = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        if (sentCode != null && sentCode.equals(credential.smsCode)) {
            source.setResult(new AuthResult() {
            });
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
        }
        return source.getTask();
    }
}
