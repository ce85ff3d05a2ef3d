// Stand-in for the Cognito Identity Provider SDK's AuthenticationDetails:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

/** Only the password is kept: the pool signs in the user the session was asked for. */
public class AuthenticationDetails {
    private final String password;

    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
