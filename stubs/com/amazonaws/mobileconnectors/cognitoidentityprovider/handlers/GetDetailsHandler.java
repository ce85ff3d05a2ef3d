// Stand-in for the Cognito Identity Provider SDK's GetDetailsHandler:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

public interface GetDetailsHandler {
    void onSuccess(CognitoUserDetails details);

    void onFailure(Exception exception);
}
