// Stand-in for Facebook SDK CallbackManager: a small local replacement written from this app's
// callers. It turns the login activity's result (extras "id", "name", "email") into a LoginResult.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            AccessToken token = new AccessToken(data.getStringExtra("id"),
                    data.getStringExtra("name"), data.getStringExtra("email"));
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Login returned no user"));
        }
        return true;
    }
}
