// Stand-in for the Cognito Identity Provider SDK's NewPasswordContinuation:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.List;
import java.util.Map;

public interface NewPasswordContinuation extends ChallengeContinuation {
    Map<String, String> getCurrentUserAttributes();

    List<String> getRequiredAttributes();

    void setPassword(String password);

    void setUserAttribute(String name, String value);

    void continueTask();
}
