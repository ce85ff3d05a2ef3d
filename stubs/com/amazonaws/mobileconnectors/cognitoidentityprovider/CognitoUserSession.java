// Stand-in for the Cognito Identity Provider SDK's CognitoUserSession:
// a plain in-memory user pool written from this app's callers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserSession {
}
