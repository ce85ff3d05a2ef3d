// Stand-in for the Cognito Identity Provider SDK's CognitoUserPool:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Codes are "delivered" by logging them; every callback is posted to the main looper. */
public class CognitoUserPool {
    private static final String TAG = "CognitoUserPool";
    private static final Random RANDOM = new Random();

    private final Map<String, Account> users = new ConcurrentHashMap<>();
    volatile String currentUserId;

    /**
     * Every argument is ignored, whereas the SDK uses them to reach the pool.
     */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
            Regions region) {
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /**
     * Unlike the SDK, which stores the last signed-in user on the device, the current user here is
     * lost with this object.
     */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, currentUserId);
    }

    Account find(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public void signUpInBackground(String userId, String password, CognitoUserAttributes userAttributes,
            Map<String, String> validationData, SignUpHandler callback) {
        if (userId == null) {
            fail(callback::onFailure, "Username is required.");
            return;
        }
        Account account = new Account(password,
                userAttributes != null ? userAttributes : new CognitoUserAttributes());
        if (users.putIfAbsent(userId, account) != null) {
            fail(callback::onFailure, "User already exists");
            return;
        }
        CognitoUserCodeDeliveryDetails details = sendCode(userId, account);
        CognitoUser user = getUser(userId);
        // validationData is ignored and the confirmation state is always false, unlike the SDK.
        post(() -> callback.onSuccess(user, false, details));
    }

    /** Gives the account a new random 6-digit code and logs it as its delivery. */
    CognitoUserCodeDeliveryDetails sendCode(String userId, Account account) {
        account.code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        String email = account.attributes.getAttributes().get("email");
        Log.i(TAG, "Code for " + userId + " sent to " + email + " via EMAIL: " + account.code);
        return new CognitoUserCodeDeliveryDetails(email, "EMAIL", "email");
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static void fail(Consumer<Exception> onFailure, String message) {
        post(() -> onFailure.accept(new Exception(message)));
    }

    static final class Account {
        final CognitoUserAttributes attributes;
        String password;
        String code;
        boolean confirmed;

        Account(String password, CognitoUserAttributes attributes) {
            this.password = password;
            this.attributes = attributes;
        }
    }
}
