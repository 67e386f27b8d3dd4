/*
 * Checks LoginActivity.signIn end to end. An empty field only shows a toast, stores nothing and
 * keeps the activity open. A typed name is stored as the signed-in user, and because the intent
 * carries redirect=main, the main screen is started before the activity finishes.
 */
package com.caltania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.caltania.authentication.LoginActivity;
import com.caltania.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void signInKeepsTypedNameAndRedirects() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("redirect", "main");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The field is empty at start, so the trimmed text is empty and signIn returns before
        // storing or finishing.
        activity.signIn(null);
        assertNull(PreferencesUtil.username(app));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_username)).setText("carol");
        activity.signIn(null);
        assertEquals("carol", PreferencesUtil.username(app));
        // The main screen starts only because of the redirect extra, and without it signIn would
        // just finish.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
