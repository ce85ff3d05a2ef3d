package com.telladex.activities;

import static com.telladex.AppTestSupport.confirmedUser;
import static com.telladex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telladex.R;
import com.telladex.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signInOpensMainWithUserName() throws Exception {
        confirmedUser("alice", "Secret123", "alice@example.com");
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        ((TextView) activity.findViewById(R.id.edtUserName)).setText("alice");
        ((TextView) activity.findViewById(R.id.edtPassword)).setText("Secret123");
        activity.findViewById(R.id.tvSignIn).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("alice", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        LocalStorage storage = LocalStorage.getInstance(activity);
        assertEquals("alice@example.com", storage.getString("email", null));
        assertEquals("normal", storage.getString("login_type", null));
    }
}
