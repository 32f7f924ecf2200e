/* Stand-in for the reCAPTCHA client, which is not served here; the app only holds it. */
package com.google.android.recaptcha;

public final class RecaptchaTasksClient {

    RecaptchaTasksClient() {
    }
}
