// Stand-in for the Cognito Identity Provider SDK's MultiFactorAuthenticationContinuation:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
