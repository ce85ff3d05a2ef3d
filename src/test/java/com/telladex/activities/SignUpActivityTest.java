/*
 * Exercises the sign-up screen. signUp fills the four fields and presses the button, and each test
 * then reads the outcome through the next started activity, the latest toast or the latest dialog.
 * The first test also queries the user pool to check the phone number as stored. The second checks
 * the order of the validation checks and a duplicate name.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.click;
import static com.telladex.AppTestSupport.dialog;
import static com.telladex.AppTestSupport.next;
import static com.telladex.AppTestSupport.text;
import static com.telladex.AppTestSupport.type;
import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * Reads only fields[0] to fields[3] (user name, password, email, phone), so callers may pass
     * extra elements, while fewer than four throws ArrayIndexOutOfBoundsException.
     */
    static SignUpActivity signUp(String... fields) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        type(activity, R.id.edtUserName, fields[0]);
        type(activity, R.id.edtPassword, fields[1]);
        type(activity, R.id.edtEmail, fields[2]);
        type(activity, R.id.edtPhone, fields[3]);
        click(activity, R.id.tvSignUp);
        return activity;
    }

    @Test
    public void signUpOpensConfirmWithDelivery() throws Exception {
        SignUpActivity activity = signUp("bob", "Secret123", "bob@example.com", "2025550123");
        SignUpConfirmActivity confirm = next(activity, SignUpConfirmActivity.class);
        assertEquals("A confirmation code was sent to bob@example.com via EMAIL", text(confirm, R.id.tvOne));

        // A one-element array lets the anonymous handler hand its result back to the test, since
        // captured locals must be effectively final.
        Map<?, ?>[] attributes = new Map[1];
        AWSHelper.getPool().getUser("bob").getDetailsInBackground(new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails details) {
                attributes[0] = details.getAttributes().getAttributes();
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        waitFor(() -> attributes[0] != null);
        // The typed 2025550123 is expected back as +12025550123, with the country prefix added.
        assertEquals("+12025550123", attributes[0].get("phone_number"));
    }

    @Test
    public void checksInOrderThenTakenNameFails() throws Exception {
        // Each row fixes the field the previous row failed on, and the fifth element is the
        // expected toast, which signUp ignores. The second row's "short" breaks both password
        // rules but gets the number and uppercase message, so that check runs before the length
        // check.
        String[][] cases = {
                {"bo b", "", "", "", "Space is not allowed in username"},
                {"bob", "short", "", "", "Password should contain a number and an uppercase letter"},
                {"bob", "Short1", "", "", "Password should be minimum 8 characters"},
                {"bob", "Secret123", "bob@", "", "Please enter a valid email"},
                {"bob", "Secret123", "bob@example.com", "", "Please enter phone number"}};
        for (String[] c : cases) {
            signUp(c);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // The first call registers bob, so the second, with a different password, email and phone
        // but the same name, must fail.
        signUp("bob", "Secret123", "bob@example.com", "2025550123");
        signUp("bob", "Secret456", "bob2@example.com", "2025550124");
        assertEquals("Sign up failed: User already exists", dialog());
    }
}
