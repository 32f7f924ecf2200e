/* Stand-in for Firebase Authentication's result of a sign-in, which is not served here; nothing reads it. */
package com.google.firebase.auth;

public interface AuthResult {
}
