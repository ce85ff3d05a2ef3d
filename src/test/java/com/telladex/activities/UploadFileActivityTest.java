/*
 * Uploads files through UploadFileActivity, started with fileType and filepath extras, while the
 * s3.stub.root system property points storage at a temporary folder. The test then inspects the
 * stored objects and their metadata properties. The user details in the metadata come from values
 * the test writes into LocalStorage beforehand, with no sign-in. The upload helper waits on the
 * cumulative toast count, so callers pass how many toasts the test should have seen after each
 * upload.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.metadataOf;
import static com.telladex.AppTestSupport.uploads;
import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telladex.R;
import com.telladex.utils.LocalStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UploadFileActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadTakesUserFromLocalStorage() throws Exception {
        // Set before any upload so that objects land under this temporary folder, from which the
        // bucket folder below is resolved.
        System.setProperty("s3.stub.root", folder.newFolder("s3").getPath());
        LocalStorage storage = LocalStorage.getInstance(RuntimeEnvironment.getApplication());
        storage.putString("id", "identity-1");
        storage.putString("email", "bob@example.com");
        storage.putString("user_name", "bob");
        File video = folder.newFile("VID_1.mp4");
        // Writes 3000 zero bytes; the object's length later shows that the whole file was stored.
        Files.write(video.toPath(), new byte[3000]);
        UploadFileActivity activity = upload(video, "a run", 1);

        File bucket = new File(folder.getRoot(), "s3/video-upload-samplebucket");
        File[] objects = uploads(bucket, "VID_1", ".mp4");
        assertEquals(1, objects.length);
        File object = objects[0];
        assertEquals(3000, object.length());
        Properties metadata = metadataOf(object);
        assertEquals("a run", metadata.getProperty("x-amz-meta-description"));
        assertEquals("bob", metadata.getProperty("x-amz-meta-author"));
        assertEquals("identity-1", metadata.getProperty("x-amz-meta-user-id"));
        assertEquals("bob@example.com", metadata.getProperty("x-amz-meta-email"));
        // No title is entered, so it is stored empty, and the category comes out as "other".
        assertEquals("", metadata.getProperty("x-amz-meta-title"));
        assertEquals("other", metadata.getProperty("x-amz-meta-category"));
        assertEquals("private", metadata.getProperty("x-amz-acl"));
        assertTrue(activity.isFinishing());

        // A name without an extension in a folder with a dot, uploaded twice, gives two objects.
        File clip = new File(folder.newFolder("my.files"), "clip");
        Files.write(clip.toPath(), new byte[10]);
        // Toast counts 2 and 3 continue from the first upload's single toast. Two uploads of the
        // same file leave two objects, so each upload gets its own key.
        upload(clip, "", 2);
        upload(clip, "", 3);
        assertEquals(2, uploads(bucket, "clip", "").length);
    }

    /** Opens the upload screen for the file as its extras give it and uploads it. */
    private static UploadFileActivity upload(File file, String description, int toasts) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFileActivity.class)
                .putExtra("fileType", "Video").putExtra("filepath", file.getAbsolutePath());
        UploadFileActivity activity = Robolectric.buildActivity(UploadFileActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.edtDescription)).setText(description);
        activity.findViewById(R.id.btnUpload).performClick();
        // The upload completes asynchronously, so the test polls until the toast count reaches the
        // expected total before reading the latest toast.
        waitFor(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals("Upload Complete", ShadowToast.getTextOfLatestToast());
        return activity;
    }
}
