/*
 * Fetches a reCAPTCHA tasks client for the site key when the application process starts and keeps
 * it in a private field. onCreate calls initializeRecaptchaClient, which registers success and
 * failure listeners on the returned Task and passes this Application as their executor. Because
 * execute runs each command inline, the listener that sets the field runs on whatever thread the
 * Task uses to deliver its result. The two other private initializers repeat the same listener
 * flow through getTasksClient and fetchTaskClient.
 */
package com.landerio.luckydraw;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.concurrent.Executor;

public class CustomApplication extends Application implements Executor {


    /**
     * Stays null until a success listener assigns a client. A failed fetch leaves it null, so any
     * reader must handle null.
     */
    private RecaptchaTasksClient recaptchaTasksClient = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate so that getApplicationContext is ready for the fetch.
        initializeRecaptchaClient();
    }

    private void initializeRecaptchaClient() {
        Recaptcha.fetchTaskClient(((Application) getApplicationContext()), /* siteKey= */ "KEY_ID")
                .addOnSuccessListener(
                        /* executor= */ this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                // Overwrites any client stored earlier; the last successful fetch
                                // wins.
                                recaptchaTasksClient = client;
                            }
                        })
                .addOnFailureListener(
                        /* executor= */ this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // client failed to initialize.
                            }
                        });
    }

    /* Runs the Task listeners above, which are handed this application as their executor. */
    @Override
    public void execute(Runnable command) {
        // Runs the command synchronously on the calling thread, with no queue and no thread
        // switch.
        command.run();
    }

    /* Alternate way to initialize */
    private void initializeWithGetTasksClient() {
        // Registers the same listeners as initializeRecaptchaClient, but the client comes from
        // getTasksClient.
        Recaptcha.getTasksClient(((Application) getApplicationContext()), /* siteKey= */ "KEY_ID")
                .addOnSuccessListener(
                        /* executor= */ this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                recaptchaTasksClient = client;
                            }
                        })
                .addOnFailureListener(
                        /* executor= */ this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                // client failed to initialize.
                            }
                        });
    }

    /* Alternate way to initialize */
    private void initializeWithFetchTaskClient() {
        // Matches initializeRecaptchaClient call for call; only the inline parameter label
        // differs.
        Recaptcha.fetchTaskClient(((Application) getApplicationContext()), /* String siteKey= */ "KEY_ID")
                .addOnSuccessListener(
                        /* executor= */ this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                recaptchaTasksClient = client;
                            }
                        })
                .addOnFailureListener(
                        /* executor= */ this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // client failed to initialize.
                            }
                        });
    }


}
