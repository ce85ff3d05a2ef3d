/*
 * Drives the sign-in screen's Facebook button under Robolectric by answering the login activity it
 * starts with a chosen result. An OK result with id, name and email must open the main screen
 * showing the name, store the login type and profile, and hold a login token until the logout menu
 * entry clears it and returns to sign-in. A cancelled result must start nothing and leave the
 * sign-in screen open.
 */
package com.telladex.activities;

import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.telladex.R;
import com.telladex.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    /** Taps the Facebook button and answers the started login with the given result. */
    private SignInActivity answerLogin(int resultCode, Intent data) {
        // setupActivity takes the screen through resume, so the button's click binding is in place
        // before the click.
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        activity.findViewById(R.id.tvFbSignIn).performClick();
        // The button starts the login activity. Its intent is taken here so the result can be sent
        // back for it.
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Delivers the result to the screen's onActivityResult, as the finished login activity
        // would.
        shadowOf(activity).receiveResult(login, resultCode, data);
        return activity;
    }

    /** The token the login stand-in keeps until logOut; read as it has no accessor. */
    private static Object currentToken() throws Exception {
        // Reflection reads the private field by name, so renaming it in LoginManager breaks this
        // helper.
        Field token = LoginManager.class.getDeclaredField("currentAccessToken");
        token.setAccessible(true);
        return token.get(LoginManager.getInstance());
    }

    @Test
    public void facebookSignInOpensMainAndLogoutSignsOut() throws Exception {
        // The extras act as the login's profile answer: id, display name and email.
        SignInActivity activity = answerLogin(Activity.RESULT_OK, new Intent()
                .putExtra("id", "fb42").putExtra("name", "Bob Fb").putExtra("email", "bob@example.com"));

        // The next screen starts only after background work, so the looper is run until a start is
        // recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Bob Fb", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        LocalStorage storage = LocalStorage.getInstance(main);
        // The stored keys are plain strings here. They must match the key names the app writes
        // into LocalStorage.
        assertEquals("FB", storage.getString("login_type", null));
        assertEquals("bob@example.com", storage.getString("email", null));
        assertEquals("fb42", storage.getString("id", null));
        assertEquals("Bob Fb", storage.getString("user_name", null));
        // A token must still be held after sign-in, or the later null check would prove nothing.
        assertNotNull(currentToken());

        ListView menu = main.findViewById(R.id.lvLeftMenu);
        // Position 2 of the drawer menu is logout, which asks for confirmation before acting.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout returns to sign-in only after its work is done, so the test waits for that start
        // before checking the token.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertNull(currentToken());
        assertEquals(SignInActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledLoginOpensNothing() throws Exception {
        SignInActivity activity = answerLogin(Activity.RESULT_CANCELED, null);
        // The condition is already true, so this runs the main looper once and lets any posted
        // work finish before the checks.
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A cancelled login must leave the user on the sign-in screen.
        assertFalse(activity.isFinishing());
    }
}
