/*
 * Holds the app's one Cognito user pool in static fields, built by init from fixed pool settings,
 * along with the current user name, session, device and first sign-in attributes. Screens write
 * this state through the setters and read it back through the getters. getPool returns null until
 * init has run. formatException cuts service errors down to the text a person needs.
 */
package com.telladex.amzonws;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Cognito user pool and the signed-in user's state for the whole app.
 */
public class AWSHelper {

    private static final String USER_POOL_ID = "us-east-1_telladex";
    private static final String CLIENT_ID = "telladex-android-client";
    private static final String CLIENT_SECRET = null;
    /**
     * TransferUtil also uses this region for the identity pool, so both services are reached in
     * the same region.
     */
    public static final Regions COGNITO_POOL_REGIONs = Regions.US_EAST_1;

    /**
     * Null until init runs; after that getPool returns this same instance to every caller.
     */
    private static CognitoUserPool userPool;
    private static String user;
    private static CognitoUserSession currSession;
    private static CognitoDevice thisDevice;

    /**
     * Starts as an empty map, so the getter returns an empty map rather than null before any first
     * sign-in attributes are set.
     */
    private static Map<String, String> firstTimeLogInUserAttributes = new HashMap<>();
    private static List<String> firstTimeLogInRequiredAttributes;
    private static String firstTimeLogInNewPassword;

    /**
     * Creates the user pool; the application calls this once at start.
     */
    public static void init(Context context) {
        userPool = new CognitoUserPool(context, USER_POOL_ID, CLIENT_ID, CLIENT_SECRET, COGNITO_POOL_REGIONs);
    }

    public static CognitoUserPool getPool() {
        return userPool;
    }

    public static void setUser(String newUser) {
        user = newUser;
    }

    public static String getCurrUser() {
        return user;
    }

    public static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }

    public static void newDevice(CognitoDevice device) {
        thisDevice = device;
    }

    /**
     * @return the exception's message without the service's request details, for a dialog
     */
    public static String formatException(Exception exception) {
        // Some exceptions carry no message. For those the class's short name is shown instead, for
        // example NullPointerException.
        String message = exception.getMessage();
        if (message == null) {
            return exception.getClass().getSimpleName();
        }
        // For example, "Incorrect username or password. (Service: ...)" becomes "Incorrect
        // username or password.". A message that starts with the marker (index 0) or lacks it (-1)
        // is returned whole.
        int details = message.indexOf(" (Service");
        return details > 0 ? message.substring(0, details) : message;
    }

    /**
     * Keeps the attributes a first sign-in must show and the ones it must ask for.
     */
    public static void setUserAttributeForDisplayFirstLogIn(Map<String, String> currAttributes, List<String> requiredAttributes) {
        // The attribute map is copied, so later changes to the caller's map do not reach it. The
        // required list is kept as given.
        firstTimeLogInUserAttributes = new HashMap<>(currAttributes);
        firstTimeLogInRequiredAttributes = requiredAttributes;
    }

    public static String getPasswordForFirstTimeLogin() {
        return firstTimeLogInNewPassword;
    }

    public static Map<String, String> getUserAttributesForFirstTimeLogin() {
        return firstTimeLogInUserAttributes;
    }
}
