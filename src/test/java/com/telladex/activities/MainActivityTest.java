/*
 * Exercises the main screen under Robolectric. It covers the drawer's width, toggling, home,
 * training link and logout. It covers photo and video capture through FileProvider files,
 * including on a card folder and across screen recreation, and a capture that cannot make its
 * file. It covers fragment replacement, gallery picks with missing paths, permission answers, and
 * the double-press Back exit. Helpers grant permissions, make actions resolvable, step the
 * drawer's animation and answer permission requests through the platform's result extras. A
 * @Before and an @After keep tests apart: the first clears FileProvider's root cache and the
 * second drains the main looper.
 */
package com.telladex.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.telladex.AppTestSupport.click;
import static com.telladex.AppTestSupport.next;
import static com.telladex.AppTestSupport.signedInMain;
import static com.telladex.AppTestSupport.type;
import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;
import com.telladex.utils.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Extra keys the platform uses in permission request intents and their results; answer reads
     * the names and writes the results under them.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the application recorded at start, read once for each test instance, or "" if
     * none was recorded.
     */
    private final String storage = LocalStorage.getInstance(app).getString("storage_path", "");
    /**
     * A temporary folder used as a removable card volume; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /** FileProvider keeps the roots it first found; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of roots. Clearing it makes the next URI
        // lookup read roots again, including a changed storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** ButterKnife ignores clicks until the looper runs after the last one. */
    @After
    public void idle() {
        // Without this, a click at the end of one test could leave ButterKnife's guard set for the
        // next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> grantedScreen() {
        // All three permissions are granted before the screen is built, so it makes no permission
        // request on start.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity grantedMain() {
        return grantedScreen().get();
    }

    /** Lets another app answer the intent's action (and data). */
    private void handles(Intent intent) {
        // Without a matching ResolveInfo, no activity in the test environment handles the action,
        // so the screen cannot find an app to start.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "other.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Lets a second pass; Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static void settle(MainActivity main) {
        // Idling for a second lets time-based posts run. computeScroll then steps the drawer's
        // settling by hand, and the final idle delivers the resulting callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getDrawerInstance().computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean drawerOpen(MainActivity main) {
        // Settles first, so the state read is the one after the slide ends.
        settle(main);
        return main.getDrawerInstance().isDrawerOpen(GravityCompat.START);
    }

    private static void assertUpload(MainActivity main, String type, String path) {
        // The upload screen is expected as the fragment in the container, with the type and path
        // passed as its arguments.
        Fragment upload = main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertTrue(upload instanceof UploadFileFragment);
        assertEquals(type, upload.getArguments().getString("fileType"));
        assertEquals(path, upload.getArguments().getString("filepath"));
    }

    private static boolean signedOut() throws Exception {
        Boolean[] failed = new Boolean[1];
        // Fetching details fails once the current user has no valid session, so a failure means
        // signed out.
        AWSHelper.getPool().getCurrentUser().getDetailsInBackground(new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails details) {
                failed[0] = false;
            }

            @Override
            public void onFailure(Exception exception) {
                failed[0] = true;
            }
        });
        // Boolean rather than boolean, so null means no callback has answered yet.
        waitFor(() -> failed[0] != null);
        return failed[0];
    }

    @Test
    public void drawerOpensAndRunsHomeTrainingAndLogout() throws Exception {
        MainActivity main = signedInMain("carol", "Secret123", "carol@example.com");
        ListView menu = main.findViewById(R.id.lvLeftMenu);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The drawer is two thirds of the screen width, within one pixel; a 1080-pixel screen
        // gives 720.
        assertEquals(width * 2 / 3f, main.findViewById(R.id.navView).getWidth(), 1);

        main.findViewById(R.id.ivMenu).performClick();
        assertTrue(drawerOpen(main));
        main.findViewById(R.id.ivMenu).performClick();
        assertFalse(drawerOpen(main));
        main.findViewById(R.id.ivMenu).performClick();
        assertTrue(drawerOpen(main));
        // Item 0 is home; choosing it closes the drawer.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertFalse(drawerOpen(main));

        Uri training = Uri.parse("https://www.app-training.example/training");
        handles(new Intent(Intent.ACTION_VIEW, training));
        // Item 1 opens the training page, so the started intent carries that URI.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(training, shadowOf(main).getNextStartedActivity().getData());

        // Checked before logout, so the later true result shows logout signed the user out.
        assertFalse(signedOut());
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_you_sure_want_to_exit_from_app),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the logout's posted work run before the checks.
        idle();
        assertTrue(signedOut());
        assertNull(LocalStorage.getInstance(main).getString("login_type", null));
        // Logout clears stored values but keeps the storage folder.
        assertEquals(storage, LocalStorage.getInstance(main).getString("storage_path", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * button starts capture with action, type is the fragment argument, and folder is where the
     * file must be. recreate rebuilds the screen before the result arrives.
     */
    private void captureOpensUpload(int button, String action, String type, String folder, boolean recreate) throws Exception {
        handles(new Intent(action));
        ActivityController<MainActivity> screen = grantedScreen();
        MainActivity main = screen.get();
        main.findViewById(button).performClick();
        // The camera app is started for a result, with a FileProvider URI for the file to fill.
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telladex.provider", output.getAuthority());
        // The URI's last segment is the file's name in the folder. The file already exists before
        // the camera starts.
        File file = new File(folder, output.getLastPathSegment());
        assertTrue(file.isFile());
        // Writes one byte, so the file holds content, as it would after a real capture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        if (recreate) { // as the system may do while the camera app is open
            main = screen.recreate().get();
        }
        // The result carries no data, so the path must come from what the screen kept, across
        // recreation when recreate is set.
        shadowOf(main).receiveResult(capture.intent, RESULT_OK, null);
        settle(main);
        assertUpload(main, type, file.getPath());
    }

    @Test
    public void takePictureOpensUploadWithImage() throws Exception {
        captureOpensUpload(R.id.btnTakePicture, MediaStore.ACTION_IMAGE_CAPTURE, "Image", storage, false);
    }

    /** A phone with a removable card: the application puts the storage folder on the card. */
    @Test
    public void takePictureOnASecondVolumeOpensUploadWithItsFile() throws Exception {
        // Storing this folder makes the screen create the capture file on the card, and
        // forgetFileProviderRoots lets the provider see it.
        String folder = card.newFolder("storage", "1234-5678", "SpeedSkillsHockey").getPath();
        LocalStorage.getInstance(app).putString("storage_path", folder);
        captureOpensUpload(R.id.btnTakePicture, MediaStore.ACTION_IMAGE_CAPTURE, "Image", folder, false);
    }

    @Test
    public void recordVideoOpensUploadWithVideo() throws Exception {
        captureOpensUpload(R.id.btnRecordVideo, MediaStore.ACTION_VIDEO_CAPTURE, "Video", storage, false);
    }

    @Test
    public void captureResultAfterTheScreenIsRecreatedOpensUpload() throws Exception {
        // Runs both capture kinds in one test, each with its own recreated screen.
        captureOpensUpload(R.id.btnTakePicture, MediaStore.ACTION_IMAGE_CAPTURE, "Image", storage, true);
        captureOpensUpload(R.id.btnRecordVideo, MediaStore.ACTION_VIDEO_CAPTURE, "Video", storage, true);
    }

    /** With no folder to make the photo file in, no camera is started. */
    @Test
    public void takePictureWithoutItsFolderStartsNoCamera() {
        // The folder does not exist, so creating the photo file fails and yields no file.
        LocalStorage.getInstance(app).putString("storage_path", new File(card.getRoot(), "gone").getPath());
        handles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        MainActivity main = grantedMain();
        main.findViewById(R.id.btnTakePicture).performClick();
        // No file means no start for a result at all.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** The Bundle form of replaceFragment shows the fragment in the screen's container. */
    @Test
    public void replaceFragmentWithArgumentsShowsItInTheContainer() {
        MainActivity main = grantedMain();
        Bundle data = new Bundle();
        data.putString("fileType", "Image");
        data.putString("filepath", storage);
        // The bundle given here must become the fragment's arguments, checked by assertUpload.
        main.replaceFragment(new UploadFileFragment(), true, true, false, data);
        settle(main);
        assertUpload(main, "Image", storage);
    }

    @Test
    public void galleryPickOpensUploadWithTypeFromUriOrToastsWithoutPath() throws Exception {
        // A real file, so the last pick has an existing path to pass on.
        File video = new File(storage, "clip.mp4");
        assertTrue(video.createNewFile());
        // The path segment "video" is what the expected type "Video" must come from.
        Uri picked = Uri.parse("content://com.example.gallery/video/7");
        String[] path = {null};
        boolean[] rows = {false};
        MainActivity main = grantedMain();
        // rows[0] switches between an empty cursor and one row. getString throws when there is no
        // row, as a real cursor does.
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() { // the DATA column
            @Override
            public boolean moveToFirst() {
                return rows[0];
            }

            @Override
            public String getString(int column) {
                if (!rows[0]) {
                    throw new CursorIndexOutOfBoundsException(-1, 0);
                }
                return path[0];
            }

            @Override
            public void close() {
            }
        });
        main.findViewById(R.id.btnSelctMedia).performClick();
        // The pick intent is kept so each result below is delivered for the same request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        // No result data, a URI without a cursor, an empty cursor, then a row with no path or "".
        Intent[] results = {null, new Intent().setData(Uri.parse("content://com.example.gallery/image/8")),
                new Intent().setData(picked), new Intent().setData(picked), new Intent().setData(picked)};
        String[] paths = {null, null, null, null, ""};
        for (int i = 0; i < results.length; i++) {
            // Only the cases with index 3 and 4 have a row: i = 3 gives a null path and i = 4
            // gives "". The first three cases have no data, an unknown URI and an empty cursor.
            rows[0] = i > 2;
            path[0] = paths[i];
            shadowOf(main).receiveResult(pick, RESULT_OK, results[i]);
            settle(main);
            // Every failed case shows the same toast and leaves the container empty.
            assertEquals("[mediaFile] was [null] for [requestCode] ", ShadowToast.getTextOfLatestToast());
            assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flContainer));
        }
        // Once the row holds the real file's path, the pick opens the upload screen.
        path[0] = video.getPath();
        shadowOf(main).receiveResult(pick, RESULT_OK, new Intent().setData(picked));
        settle(main);
        assertUpload(main, "Video", video.getPath());
    }

    /** Answers the screen's oldest open permission request as the system does; gives its code. */
    private static int answer(MainActivity main, int result) {
        // The request is started through posted work, so the looper runs before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(ask.intent, RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        return ask.requestCode;
    }

    @Test
    public void permissionResultsResumeTheChosenActionOrToast() {
        // No permissions are granted here, so the screen asks on start and again before each
        // action.
        handles(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        handles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        answer(main, PERMISSION_DENIED); // the request made on start
        // Each entry holds a button, the request code it asks with, and the action started once
        // granted; video and pick share 104, the photo uses 105.
        Object[][] actions = {
                {R.id.btnRecordVideo, 104, MediaStore.ACTION_VIDEO_CAPTURE},
                {R.id.btnSelctMedia, 104, Intent.ACTION_PICK},
                {R.id.btnTakePicture, 105, MediaStore.ACTION_IMAGE_CAPTURE}};
        for (Object[] action : actions) {
            main.findViewById((int) action[0]).performClick();
            // The code proves which request was answered. The started action proves the choice
            // resumed after the grant.
            assertEquals(action[1], answer(main, PERMISSION_GRANTED));
            assertEquals(action[2], shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        }

        // Without a rationale to show, a denial points the user to the settings.
        main.findViewById(R.id.btnRecordVideo).performClick();
        answer(main, PERMISSION_DENIED);
        assertEquals(main.getString(R.string.go_setting_enable_permission), ShadowToast.getTextOfLatestToast());
        // With a rationale due, the toast asks the user to grant instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        main.findViewById(R.id.btnTakePicture).performClick();
        answer(main, PERMISSION_DENIED);
        assertEquals(main.getString(R.string.please_grant_permissions), ShadowToast.getTextOfLatestToast());
        // A denied action starts nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesDrawerThenLeavesOnASecondPressWithinTwoSeconds() {
        MainActivity main = grantedMain();
        main.findViewById(R.id.ivMenu).performClick();
        assertTrue(drawerOpen(main));
        // With the drawer open, Back only closes it and shows no toast.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first Back with the drawer closed shows the exit hint.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds passes the two-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press within the window finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
