/*
 * Runtime permission helpers for an Activity. Each of the three methods checks a fixed set of
 * permissions, collects only those not granted, requests them in one call with its own request
 * code and returns false. It returns true only when every permission in its set is already
 * granted. A false result means a request is pending, so the caller learns the outcome later in
 * onRequestPermissionsResult by matching the request code.
 */
package com.telladex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for marshmallow permission
 */

public class MarshmalloUtils {

    /**
     * Check the app permission.
     *
     * @param context Instance of the Activity.
     * @return boolean The value to depends upon the Permission.
     */
    public static boolean checkAndRequestPermissions(final Activity context) {


        int checkCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int checkReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Holds only the missing permissions. Example: with camera granted and both storage
        // permissions denied, the list holds READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE,
        // which are requested under code 103.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (checkReadStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!listPermissionsNeeded.isEmpty()) {
            // toArray with a sized array gives a String[] holding exactly the missing permissions,
            // which is the form requestPermissions takes.
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), Constants.REQUEST_ID_MULTIPLE_PERMISSIONS);
            // False does not mean denied. The user has not answered yet, so the caller should wait
            // for the result callback.
            return false;
        }
        return true;
    }

    /**
     * Checks the external storage.
     *
     * @param context Instance of the Activity.
     * @return boolean The value depends upon the requested permissions.
     */
    public static boolean checkStorage(final Activity context) {

        // Storage-only version of the same pattern. Camera is not checked, and the request uses
        // REQUEST_ID_STORAGE_PERMISSIONS, 104.
        int checkReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (checkReadStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), Constants.REQUEST_ID_STORAGE_PERMISSIONS);
            return false;
        }
        // An empty list means all are granted, so it returns true and makes no request.
        return true;
    }

    /**
     * Checks the camera, writing and reading permissions.
     *
     * @param context Instance of the Activity.
     * @return boolean The value depends upon the requested permissions.
     */
    public static boolean checkCameraPermission(final Activity context) {

        // Checks the same three permissions as checkAndRequestPermissions and differs only in
        // request code, 105 instead of 103, so a camera flow can handle its own result.
        int checkCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int checkReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (checkReadStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), Constants.REQUEST_ID_CAMERA_PERMISSIONS);
            return false;
        }
        return true;
    }
}
