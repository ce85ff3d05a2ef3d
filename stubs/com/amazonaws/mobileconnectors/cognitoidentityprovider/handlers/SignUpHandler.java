// Stand-in for the Cognito Identity Provider SDK's SignUpHandler:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface SignUpHandler {
    void onSuccess(CognitoUser user, boolean signUpConfirmationState,
            CognitoUserCodeDeliveryDetails codeDeliveryDetails);

    void onFailure(Exception exception);
}
