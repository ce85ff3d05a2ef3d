package com.telladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.telladex.activities.MainActivity;
import com.telladex.activities.SignInActivity;
import com.telladex.amzonws.AWSHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/**
 * Shared steps of the app's tests: waiting for background work, reading a delivered code, making
 * a confirmed user in the pool, and a user's moves on the screens.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; AsyncTasks work on their own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The code the pool last delivered, read from its delivery log line as a user reads it. */
    public static String deliveredCode() {
        List<ShadowLog.LogItem> delivered = ShadowLog.getLogsForTag("CognitoUserPool");
        String line = delivered.get(delivered.size() - 1).msg;
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** Signs a user up in the pool and confirms it with the delivered code. */
    public static void confirmedUser(String name, String password, String email) throws Exception {
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        final boolean[] done = new boolean[1];
        AWSHelper.getPool().signUpInBackground(name, password, attributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean confirmed, CognitoUserCodeDeliveryDetails details) {
                user.confirmSignUpInBackground(deliveredCode(), true, new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        throw new AssertionError(exception);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        waitFor(() -> done[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view, then lets ButterKnife's posted re-enable run so the next click counts. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start the next screen, checks its class and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The latest dialog, once the posted callbacks have run, as "title: message". */
    public static String dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    /** Makes a confirmed user, signs in with it on the sign-in screen and opens the main screen. */
    public static MainActivity signedInMain(String name, String password, String email) throws Exception {
        confirmedUser(name, password, email);
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        type(signIn, R.id.edtUserName, name);
        type(signIn, R.id.edtPassword, password);
        click(signIn, R.id.tvSignIn);
        return next(signIn, MainActivity.class);
    }

    /** The uploaded objects of a file, each keyed "<name>_<time>_android<extension>". */
    public static File[] uploads(File bucket, String name, String extension) {
        return new File(bucket, "sampleclient/mobile-pending").listFiles((folder, object) ->
                object.matches(Pattern.quote(name) + "_\\d+_android" + Pattern.quote(extension)));
    }

    /** The metadata the S3 replacement wrote beside a stored object. */
    public static Properties metadataOf(File object) throws IOException {
        Properties metadata = new Properties();
        try (FileInputStream in = new FileInputStream(object.getPath() + ".metadata")) {
            metadata.load(in);
        }
        return metadata;
    }
}
