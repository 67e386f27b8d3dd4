/*
 * Robolectric tests of the ticket screen, which is opened with comment, date, ticket and email
 * extras and whose toMainPage sends the ticket and then returns to the main screen. They check the
 * change-email toggle, the fields the server receives, failure handling and a missing email, the
 * night colours, and that the main screen then shows the stored ticket text.
 */
package com.caltania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MyTicketActivityTest extends AppTest {

    /**
     * A null email stands for a user with no address on file.
     */
    private MyTicketActivity open(String email) {
        Intent intent = new Intent(app, MyTicketActivity.class).putExtra("comment", "The hour is wrong")
                .putExtra("date", "2026-12-01").putExtra("ticket", "T-42").putExtra("email", email);
        return Robolectric.buildActivity(MyTicketActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ticketIsSentAndMainScreenShowsIt() throws Exception {
        MyTicketActivity activity = open("ann@example.org");
        // The header carries the ticket number from the extras.
        assertEquals("Your recent query (T-42)", text(activity, R.id.txtintro));
        assertEquals("ann@example.org", text(activity, R.id.txtEmail));
        View newEmail = activity.findViewById(R.id.edtEmail);
        // The checkbox toggles the new-address field: ticking enables it and unticking disables it
        // again.
        activity.findViewById(R.id.checkChangeEmail).performClick();
        assertTrue(newEmail.isEnabled());
        activity.findViewById(R.id.checkChangeEmail).performClick();
        assertFalse(newEmail.isEnabled());

        activity.toMainPage(null);
        // The send completes after toMainPage returns, so the test waits for the screen to finish.
        await(activity::isFinishing);

        // The server receives the message, the ticket number and the original email as the fields
        // msg, ticket and email.
        assertEquals(Map.of("msg", "The hour is wrong", "ticket", "T-42", "email", "ann@example.org"), server.tickets.get(0));
        Intent main = shadowOf(activity).getNextStartedActivity();
        // A MainActivity built from the started intent shows the query text that was stored during
        // sending.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Your recent query: The hour is wrong", text(mainActivity, R.id.txt_query));
    }

    @Test
    public void tickedChangeEmailSendsTypedAddressOnWifiOnlyDevice() throws Exception {
        wifiOnly();
        MyTicketActivity activity = open("ann@example.org");
        activity.findViewById(R.id.checkChangeEmail).performClick();
        ((TextView) activity.findViewById(R.id.edtEmail)).setText("bob@example.org");

        activity.toMainPage(null);
        await(activity::isFinishing);

        // With the box ticked, the typed address replaces the one from the extras.
        assertEquals("bob@example.org", server.tickets.get(0).get("email"));
    }

    @Test
    public void unreachableServerEndsSendingWithError() throws Exception {
        // With the server stopped before the screen opens, the send fails, the dialog is dismissed
        // and the screen stays open.
        server.stop();
        MyTicketActivity activity = open("ann@example.org");

        activity.toMainPage(null);
        await(() -> "Query submission failed, please try again later!".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ticketWithoutAnyEmailIsNotSent() throws Exception {
        MyTicketActivity activity = open(null);
        // With no email the box starts ticked and locked and the field enabled, so the user has to
        // type an address.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkChangeEmail)).isChecked());
        assertFalse(activity.findViewById(R.id.checkChangeEmail).isEnabled());
        assertTrue(activity.findViewById(R.id.edtEmail).isEnabled());

        activity.toMainPage(null);

        assertEquals("You must enter your email address", ShadowToast.getTextOfLatestToast());
        // The sleep gives any background send time to reach the server before the test checks that
        // none did.
        Thread.sleep(200);
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void nightModeTakesNightLayoutAndBars() {
        // The start hour of 12 equals the hour AppTest sets, so night mode is active as soon as
        // the screen opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("enableNightMode", true).putString("nightModeHour", "12").commit();
        MyTicketActivity activity = open("ann@example.org");
        int night = app.getResources().getColor(R.color.night_mode);
        // Both the status bar and the intro's parent background take the night colour.
        assertEquals(night, activity.getWindow().getStatusBarColor());
        assertEquals(night, ((ColorDrawable) ((View) activity.findViewById(R.id.txtintro).getParent()).getBackground()).getColor());
    }

    @Test
    public void mainScreenOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No ticket is stored in this test, so the query line is empty.
        assertEquals("", text(activity, R.id.txt_query));
        activity.openSettings(null);
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
