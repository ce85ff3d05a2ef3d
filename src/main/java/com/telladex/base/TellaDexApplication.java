/*
 * Loads multidex, then at process start sets up shared preferences, a Mint session, AWSHelper and
 * the window dimensions, and resolves a storage directory. The resolved path is stored under
 * SP_KEY_STORAGE_PATH so other code can read it from LocalStorage.
 */
package com.telladex.base;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.splunk.mint.Mint;
import com.telladex.amzonws.AWSHelper;
import com.telladex.utils.Constants;
import com.telladex.utils.LocalStorage;
import com.telladex.utils.LogUtils;
import com.telladex.utils.StaticUtils;

import java.io.File;
import java.util.List;

public class TellaDexApplication extends MultiDexApplication {

    private static final String TAG = TellaDexApplication.class.getName();
    private LocalStorage localStorage;

    public static String selFrag;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super so classes in secondary dex files can load before onCreate
        // uses them.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Obtains the shared preferences.
        localStorage = LocalStorage.getInstance(this);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        AWSHelper.init(this);

        //Get the window dimensions.
        StaticUtils.setWindowDimensions(this);
        String storagePath = getStoragePath();
        LogUtils.e(TAG, "storagePath: " + storagePath);
        // This write goes through localStorage, so it depends on the getInstance call at the top
        // of onCreate.
        localStorage.putString(Constants.SP_KEY_STORAGE_PATH, storagePath);
    }

    /**
     * Resolves the app storage directory, creating it if missing.
     * @return absolute path of the storage directory
     */
    private String getStoragePath() {

        String dirPath;
        // Before KitKat, the first mount from StaticUtils.getExternalMounts is used, with
        // FOLDER_PATH when that list is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            List<String> paths =StaticUtils.getExternalMounts();
            for (int i = 0; i < paths.size(); i++) {
                Log.e("paths", paths.get(i));
            }
            if (paths.size() >= 1) {
                dirPath = paths.get(0);
            } else {
                dirPath = StaticUtils.FOLDER_PATH;
            }
        } else {
            File[] fs = getExternalFilesDirs(null);
            // The first entry is null too while the primary volume is unmounted or busy; the
            // fallback is used then.
            if (fs.length >= 1 && fs[0] != null) {
                dirPath = fs[0].getAbsolutePath();
                // getExternalFilesDirs lists the primary volume first, and a non-null second entry
                // is preferred. Example: {P, S} gives S, {P, null} or {P} gives P, and a null
                // first entry gives FOLDER_PATH.
                if (fs.length >= 2) {
                    if (fs[1] != null) {
                        dirPath = fs[1].getAbsolutePath();
                    } else {
                        dirPath = fs[0].getAbsolutePath();
                    }
                }
            } else {
                dirPath = StaticUtils.FOLDER_PATH;
            }
        }

        // The SpeedSkillsHockey folder goes under the chosen base directory and is created if it
        // is missing.
        File dir = new File(dirPath, File.separator + "SpeedSkillsHockey");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

}
