/*
 * Checks what TellaDexApplication sets up at start: a storage folder recorded under storage_path
 * in LocalStorage, and a launch intent that opens SignInActivity. The second test repeats start-up
 * with external storage reported as unavailable, which leads to the other folder choice.
 */
package com.telladex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.telladex.R;
import com.telladex.activities.SignInActivity;
import com.telladex.utils.LocalStorage;
import com.telladex.utils.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TellaDexApplicationTest {

    @Test
    public void startCreatesStorageFolderAndShowsSignIn() {
        TellaDexApplication app = (TellaDexApplication) RuntimeEnvironment.getApplication();
        File storage = new File(LocalStorage.getInstance(app).getString("storage_path", ""));
        assertTrue(storage.isDirectory());
        // The folder is SpeedSkillsHockey inside the app's external files directory, and it must
        // already exist as a directory.
        assertEquals(new File(app.getExternalFilesDir(null), "SpeedSkillsHockey"), storage);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
        // The launcher's activity must build and show both the user name field and the sign-in
        // button.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        assertTrue(signIn.findViewById(R.id.edtUserName).isShown());
        assertTrue(signIn.findViewById(R.id.tvSignIn).isShown());
    }

    /** Without the primary volume, the folder lies in the external storage directory. */
    @Test
    public void startWithThePrimaryVolumeUnavailableUsesTheFallbackFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        TellaDexApplication app = (TellaDexApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates the application before the test body runs, so onCreate is called
        // again after the storage state changes, which makes the path be computed anew.
        app.onCreate();
        assertEquals(new File(StaticUtils.FOLDER_PATH, "SpeedSkillsHockey").getPath(),
                LocalStorage.getInstance(app).getString("storage_path", ""));
    }
}
