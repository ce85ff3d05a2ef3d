// Stand-in for the Cognito Identity Provider SDK's ForgotPasswordContinuation:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface ForgotPasswordContinuation {
    CognitoUserCodeDeliveryDetails getParameters();

    void setPassword(String password);

    void setVerificationCode(String verificationCode);

    void continueTask();
}
