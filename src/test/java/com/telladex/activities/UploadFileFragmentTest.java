/*
 * Uploads files through UploadFileFragment hosted in a signed-in MainActivity, then checks the
 * stored object, its metadata, the progress dialog and the back stack. Each test first points
 * s3.stub.root at a temporary folder and signs in alice. openUpload then adds the fragment with a
 * bundle and idles the main looper, so the fragment's view exists before the test touches it.
 * Failures are read from the latest AlertDialog rather than from a toast.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.dialog;
import static com.telladex.AppTestSupport.metadataOf;
import static com.telladex.AppTestSupport.signedInMain;
import static com.telladex.AppTestSupport.uploads;
import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.telladex.R;
import com.telladex.utils.TransferUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UploadFileFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File bucket;
    private MainActivity main;

    @Before
    public void signInAndOpenMain() throws Exception {
        System.setProperty("s3.stub.root", folder.newFolder("s3").getPath());
        // The bucket folder is resolved from the property just set, so it follows the temporary
        // folder.
        bucket = new File(System.getProperty("s3.stub.root"), "video-upload-samplebucket");
        main = signedInMain("alice", "Secret123", "alice@example.com");
    }

    /** Opens the upload screen for a file as MainActivity does after a capture or pick. */
    private UploadFileFragment openUpload(File file) {
        Bundle bundle = new Bundle();
        bundle.putString("fileType", "Image");
        bundle.putString("filepath", file.getAbsolutePath());
        UploadFileFragment fragment = new UploadFileFragment();
        main.addFragment(fragment, true, true, bundle);
        // Without idling, the fragment transaction may not have run yet, and getView could still
        // be null.
        shadowOf(main.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void uploadStoresFileWithMetadataAndReturnsToMain() throws Exception {
        File photo = folder.newFile("IMG_1.jpg");
        Files.write(photo.toPath(), new byte[20000]);
        UploadFileFragment fragment = openUpload(photo);
        TextView description = fragment.getView().findViewById(R.id.edtDescription);
        // The hint names the file type passed in the bundle, here Image.
        assertEquals("<optional> Image <description>", description.getHint().toString());

        description.setText("my shot");
        fragment.getView().findViewById(R.id.btnUpload).performClick();
        waitFor(() -> "Upload Complete".equals(ShadowToast.getTextOfLatestToast()));

        File[] objects = uploads(bucket, "IMG_1", ".jpg");
        assertEquals(1, objects.length);
        File object = objects[0];
        assertEquals(20000, object.length());
        Properties metadata = metadataOf(object);
        assertEquals("my shot", metadata.getProperty("x-amz-meta-description"));
        assertEquals("alice", metadata.getProperty("x-amz-meta-author"));
        // Author, user id and email come from the signed-in session, and the id matches the
        // credentials provider's identity id.
        assertEquals(TransferUtil.getCredProvider(main).getIdentityId(), metadata.getProperty("x-amz-meta-user-id"));
        assertEquals("alice@example.com", metadata.getProperty("x-amz-meta-email"));
        assertEquals("other", metadata.getProperty("x-amz-meta-category"));
        assertEquals("private", metadata.getProperty("x-amz-acl"));
        // The last dialog shown is the progress dialog. Its progress equals the 20000-byte file
        // size, so progress is counted in bytes, and it must be dismissed once the upload is done.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(20000, progress.getProgress());
        assertFalse(progress.isShowing());
        // An empty back stack means the fragment was popped and MainActivity is showing again.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** A name without an extension in a folder with a dot; a second upload keeps the first. */
    @Test
    public void fileWithoutExtensionUploadsEachTimeUnderItsOwnKey() throws Exception {
        File clip = new File(folder.newFolder("my.files"), "clip");
        Files.write(clip.toPath(), new byte[10]);
        for (int n = 1; n <= 2; n++) {
            // Copies n into an effectively final local for the lambda. n toasts are expected after
            // n uploads because the count accumulates within the test.
            int toasts = n;
            openUpload(clip).getView().findViewById(R.id.btnUpload).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Upload Complete", ShadowToast.getTextOfLatestToast());
            // After the second upload both objects exist, so repeating the upload of an
            // extensionless file does not overwrite the first.
            assertEquals(n, uploads(bucket, "clip", "").length);
        }
    }

    @Test
    public void unreadableFileShowsFailureAndStoresNothing() throws Exception {
        UploadFileFragment fragment = openUpload(new File(folder.getRoot(), "missing.jpg"));
        fragment.getView().findViewById(R.id.btnUpload).performClick();
        // The failure arrives asynchronously as a support AlertDialog, so the test waits for that
        // instead of a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertTrue(dialog().startsWith("Upload is not successful: Error: "));
        // The key the test derives from this file name must not exist in the bucket folder.
        assertFalse(new File(bucket, "sampleclient/mobile-pending/missing_android.jpg").exists());
    }
}
