/*
 * Tests the confirmation screen, reached either right after sign-up or from the sign-in screen's
 * confirm-account link. The confirm helper types a code, checks the resulting dialog text exactly
 * and presses the dialog's neutral button, after which the tests expect sign-in to start. Codes
 * come from deliveredCode in the shared helpers.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.click;
import static com.telladex.AppTestSupport.deliveredCode;
import static com.telladex.AppTestSupport.dialog;
import static com.telladex.AppTestSupport.next;
import static com.telladex.AppTestSupport.text;
import static com.telladex.AppTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.telladex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpConfirmActivityTest {

    /** Confirms with the code, checks the dialog and presses its OK. */
    private static void confirm(SignUpConfirmActivity activity, String code, String dialog) {
        type(activity, R.id.edtConfirmCode, code);
        click(activity, R.id.tvConfirm);
        assertEquals(dialog, dialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void confirmReturnsToSignInThatSignsIn() throws Exception {
        SignUpActivity signUp = SignUpActivityTest.signUp("dave", "Secret123", "dave@example.com", "2025550123");
        SignUpConfirmActivity activity = next(signUp, SignUpConfirmActivity.class);
        confirm(activity, deliveredCode(), "Success: dave has been confirmed");
        // Confirmation must start SignInActivity, and that sign-in must in turn start
        // MainActivity.
        next(next(activity, SignInActivity.class), MainActivity.class);
    }

    @Test
    public void fromSignInWrongCodeResendAndConfirm() throws Exception {
        SignUpActivityTest.signUp("dave", "Secret123", "dave@example.com", "2025550123");
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        click(signIn, R.id.tvConfirmAccount);
        SignUpConfirmActivity activity = next(signIn, SignUpConfirmActivity.class);
        type(activity, R.id.edtUserName, "dave");
        // Appending 0 makes the code wrong. After the failure dialog the screen is expected to
        // clear both fields, so the concatenation is empty.
        confirm(activity, deliveredCode() + "0", "Confirmation failed: Invalid verification code provided, please try again.");
        assertEquals("", text(activity, R.id.edtUserName) + text(activity, R.id.edtConfirmCode));

        // The user name is typed again because the failure cleared it. The expected resend text
        // keeps its double space, since the match is exact.
        type(activity, R.id.edtUserName, "dave");
        click(activity, R.id.tvResendCode);
        assertEquals("Confirmation code sent:  Code sent to dave@example.com via EMAIL.", dialog());
        confirm(activity, deliveredCode(), "Success: dave has been confirmed");
        // The sign-in screen opened after confirmation must arrive with the user name already
        // filled in.
        assertEquals("dave", text(next(activity, SignInActivity.class), R.id.edtUserName));
    }
}
