package com.telladex.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Creates the time-stamped files that the camera and the video recorder write into.
 */
public class FilesFolders {

    public static File setUpPhotoFile(String folderPath) {
        return createFile(folderPath, "IMG_", ".jpg");
    }

    public static File setUpVideoFile(String folderPath) {
        return createFile(folderPath, "VID_", ".mp4");
    }

    /**
     * @return the new file, or null when it cannot be created in the folder
     */
    private static File createFile(String folderPath, String prefix, String suffix) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folderPath, prefix + timeStamp + suffix);
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            LogUtils.e("FilesFolders", "Unable to create " + file + ": " + e.getMessage());
            return null;
        }
    }
}
