/*
 * Drives the sign-in screen under Robolectric against a user that the shared helpers register and
 * confirm first. One test follows a successful sign-in into MainActivity and checks what it shows
 * and what it writes to LocalStorage. The other walks the validation toasts in order and then
 * tries a wrong password.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.click;
import static com.telladex.AppTestSupport.confirmedUser;
import static com.telladex.AppTestSupport.dialog;
import static com.telladex.AppTestSupport.signedInMain;
import static com.telladex.AppTestSupport.text;
import static com.telladex.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telladex.R;
import com.telladex.utils.LocalStorage;
import com.telladex.utils.TransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signInOpensMainWithUserName() throws Exception {
        MainActivity main = signedInMain("alice", "Secret123", "alice@example.com");
        assertEquals("alice", text(main, R.id.tvUserName));
        LocalStorage storage = LocalStorage.getInstance(main);
        assertEquals("alice", storage.getString("user_name", null));
        assertEquals("alice@example.com", storage.getString("email", null));
        // The stored id must equal the identity id reported by the credentials provider for the
        // same context.
        assertEquals(TransferUtil.getCredProvider(main).getIdentityId(), storage.getString("id", null));
        assertEquals("normal", storage.getString("login_type", null));
    }

    @Test
    public void emptyFieldsToastAndWrongPasswordFails() throws Exception {
        confirmedUser("alice", "Secret123", "alice@example.com");
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        // With both fields empty, only the username message appears, so the username is checked
        // before the password.
        click(activity, R.id.tvSignIn);
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edtUserName, "alice");
        click(activity, R.id.tvSignIn);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        // Secret124 differs from the registered Secret123 only in its last digit. The failure
        // comes back as a dialog, and no activity is started.
        type(activity, R.id.edtPassword, "Secret124");
        click(activity, R.id.tvSignIn);
        assertEquals("Sign in failed: Incorrect username or password.", dialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
