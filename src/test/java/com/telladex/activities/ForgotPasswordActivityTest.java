/*
 * Tests the forgot-password flow against the user pool under Robolectric. A confirmed user asks
 * from the sign-in screen, gets a code, fails the empty checks in order, sets a new password with
 * the delivered code, and after that only the new password signs in. An unknown user name gets a
 * failure dialog.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.click;
import static com.telladex.AppTestSupport.confirmedUser;
import static com.telladex.AppTestSupport.deliveredCode;
import static com.telladex.AppTestSupport.dialog;
import static com.telladex.AppTestSupport.next;
import static com.telladex.AppTestSupport.text;
import static com.telladex.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telladex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /**
     * Signs in as the user made by codeSetsNewPassword, with the given password.
     */
    private static void signIn(SignInActivity activity, String password) {
        type(activity, R.id.edtUserName, "erin");
        type(activity, R.id.edtPassword, password);
        click(activity, R.id.tvSignIn);
    }

    @Test
    public void codeSetsNewPassword() throws Exception {
        // The user must exist and be confirmed before the request, or the pool answers as in
        // unknownUserFails.
        confirmedUser("erin", "Secret123", "erin@example.com");
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        type(activity, R.id.edtUserName, "erin");
        // The name typed on the sign-in screen is the one the request is made for.
        click(activity, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = next(activity, ForgotPasswordActivity.class);
        // The text names the destination and the delivery medium that the pool reported.
        assertEquals("Code to set a new password was sent to erin@example.com via EMAIL",
                text(forgot, R.id.tvForgotMessage));
        // The password is checked before the code, so an empty form reports the password first.
        click(forgot, R.id.tvSetPassword);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edtPassword, "Newer456");
        click(forgot, R.id.tvSetPassword);
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast());
        // The code is read from the last delivery log line, so it must be the reset code and not
        // the sign-up code.
        type(forgot, R.id.edtConfirmCode, deliveredCode());
        click(forgot, R.id.tvSetPassword);

        ShadowActivity result = shadowOf(forgot);
        // Robolectric does not return a finished activity's result on its own, so the result is
        // passed back to the sign-in screen by hand.
        shadowOf(activity).receiveResult(forgot.getIntent(), result.getResultCode(), result.getResultIntent());
        // The success dialog has a title and an empty message, which gives the trailing colon and
        // space.
        assertEquals("Password successfully changed: ", dialog());
        // The sign-in screen clears the user name after a reset, so signIn types it again.
        assertEquals("", text(activity, R.id.edtUserName));
        signIn(activity, "Secret123");
        // The old password must now be rejected with the pool's error text.
        assertEquals("Sign in failed: Incorrect username or password.", dialog());
        signIn(activity, "Newer456");
        next(activity, MainActivity.class);
    }

    @Test
    public void unknownUserFails() throws Exception {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        type(activity, R.id.edtUserName, "nobody");
        click(activity, R.id.tvForgotPassword);
        // With no such user, the failure shows on the sign-in screen as a dialog and no new screen
        // opens.
        assertEquals("Forgot password failed: User does not exist.", dialog());
    }
}
