/*
 * Shared constants for preference keys, screen-state codes, request codes and timing values.
 * TellaDexApplication writes the storage path under SP_KEY_STORAGE_PATH.
 */
package com.telladex.utils;

public class Constants {

    public static final String SP_KEY_LOGIN = "is_login";
    public static final String SP_KEY_LOGIN_TYPE = "login_type";
    public static final String SP_KEY_ID = "id";
    public static final String SP_KEY_USER_NAME = "user_name";
    public static final String SP_KEY_FIRST_TIME_LOGIN = "first_time_login";
    public static final String SP_KEY_EMAIL = "email";
    public static final String SP_KEY_SERVER_CONNECTED = "is_server_connected";
    public static final String SP_KEY_STORAGE_PATH = "storage_path";



    public static final int FORGOT_PASSWORD = 3;
    public static final int REGISTER_USER = 1;
    public static final int CONFIRM_REGISTER_USER = 2;
    public static final int USER = 4;
    public static final int MFA = 5;
    public static final int NEW_PASSWORD = 6;

    /**
     * Each MarshmalloUtils check requests with its own code so the permission-result handler can
     * tell them apart, so the three values must stay distinct.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 103;
    public static final int REQUEST_ID_CAMERA_PERMISSIONS = 105;
    public static final int REQUEST_ID_STORAGE_PERMISSIONS = 104;

    public static final int ANIMATION_DURATION = 1000;
    public static final long ANIMATION_OFFSET = 150;

    public static final int FRAGMENT_TRANSACTION_DELAY = 250;
    public static final int SPLASH_TIME = 2000;
    /**
     * These request codes run from 99 to 102, just below the permission codes 103 to 105, so the
     * two ranges do not overlap.
     */
    public static final int CAMERA_CLICK = 99;
    public static final int CAMERA_N_CLICK = 100;
    public static final int PHONE_GALLERY_CLICK = 101;
    public static final int VIDEO_CAPTURE = 102;


}
