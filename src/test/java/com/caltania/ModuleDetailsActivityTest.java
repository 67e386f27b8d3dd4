/*
 * Robolectric tests of the module details screen, which reads a module by name from the local
 * database, loads its reviews from the server and offers install, update, uninstall and posting a
 * review. Each test seeds the database through storeModule and the server's review, file or
 * download maps, then opens the screen with a name extra. It waits until the reviews header has
 * text, which marks that loading is done, and then reads views, toasts, started intents, dialogs
 * and the server's recorded state.
 */
package com.caltania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltania.authentication.LoginActivity;
import com.caltania.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModuleDetailsActivityTest extends AppTest {

    /**
     * setup() drives the activity to resumed, but the reviews header is filled only after the
     * reviews arrive, so the helper pumps the looper until it has text.
     */
    private ModuleDetailsActivity open(Intent intent) throws InterruptedException {
        ModuleDetailsActivity activity = Robolectric.buildActivity(ModuleDetailsActivity.class, intent).setup().get();
        await(() -> text(activity, R.id.txt_reviews).length() > 0);
        return activity;
    }

    private ModuleDetailsActivity open(String name) throws InterruptedException {
        return open(new Intent(app, ModuleDetailsActivity.class).putExtra("name", name));
    }

    private static String text(ModuleDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the list's adapter instead of reading a child view, so it works even
     * when the list has not been laid out.
     */
    private static View row(ModuleDetailsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.reviewList);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsStoredModuleWithItsReviews() throws Exception {
        storeModule(7, "Clock Tweak", "https://store.example/files/clock.apk", "com.example.clock");
        // Reviews are keyed by the module id as a string, and each entry is an author and text
        // pair.
        server.reviews.put("7", new ArrayList<>(Arrays.asList(new String[]{"alice", "Works"}, new String[]{"bob", "Nice"})));
        // Signing in as the first review's author makes that row read You.
        PreferencesUtil.storeUsername(app, "alice");

        ModuleDetailsActivity activity = open("Clock Tweak");

        assertEquals("Clock Tweak", activity.getSupportActionBar().getTitle());
        assertEquals("Clock Tweak", text(activity, R.id.txt_title));
        assertEquals("Hooks the clock", text(activity, R.id.txt_description));
        // The changelog and the type, size, version and package columns are joined into one block,
        // one per line.
        assertEquals("Fixed the hour\nType: Tweak\nSize: 1 MB\nVersion: 2.1\nPackage: com.example.clock", text(activity, R.id.txt_new));
        // The stored downloads string of 12345 is expected to be shown with a thousands separator.
        assertEquals("Downloads: 12,345", text(activity, R.id.txt_module_download));
        assertEquals("Install", text(activity, R.id.cardInstall));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_uninstall).getVisibility());
        // The header counts two reviews, and the review form is expected to be hidden here, where
        // the signed-in user already has a review.
        assertEquals("REVIEWS (2)", text(activity, R.id.txt_reviews));
        assertEquals("You", ((TextView) row(activity, 0).findViewById(R.id.text_message_name)).getText().toString());
        assertEquals("bob", ((TextView) row(activity, 1).findViewById(R.id.text_message_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reviewLayout).getVisibility());
    }

    @Test
    public void withoutIntentReturnsToMainScreen() {
        ActivityController<ModuleDetailsActivity> controller = Robolectric.buildActivity(ModuleDetailsActivity.class);
        // A null intent leaves no module name, so the screen is expected to show a toast, start
        // the main screen and finish.
        controller.get().setIntent(null);
        ModuleDetailsActivity activity = controller.setup().get();

        assertEquals("Failed to get module details. Try again later!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moduleWithoutReviewsSaysSo() throws Exception {
        storeModule(8, "Quiet", "https://store.example/files/quiet.apk", "com.example.quiet");
        PreferencesUtil.storeUsername(app, "alice");

        ModuleDetailsActivity activity = open("Quiet");

        // With no reviews the list still holds one placeholder row, whose avatar is hidden, and
        // the review form stays visible.
        assertEquals("NO REVIEWS, YET!", text(activity, R.id.txt_reviews));
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.image_message_profile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reviewLayout).getVisibility());
    }

    @Test
    public void installedModuleOffersUpdateAndUninstall() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.clock";
        // Registering the package with the shadow package manager makes the module count as
        // installed, so the button reads Update and the uninstall option appears.
        shadowOf(app.getPackageManager()).installPackage(info);
        storeModule(7, "Clock Tweak", "https://store.example/files/clock.apk", "com.example.clock");
        ModuleDetailsActivity activity = open("Clock Tweak");
        assertEquals("Update", text(activity, R.id.cardInstall));

        View uninstall = activity.findViewById(R.id.layout_uninstall);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        uninstall.performClick();
        // Clicking uninstall opens a dialog, whose confirm button fires ACTION_DELETE for the
        // package URI and whose cancel button dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.clock", delete.getDataString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installDownloadsModuleAndOpensInstaller() throws Exception {
        byte[] apk = "module bytes".getBytes();
        // The bytes are placed as clock.apk in the server's directory, which matches the last path
        // segment of the stored link.
        Files.write(new File(serverFiles, "clock.apk").toPath(), apk);
        storeModule(7, "Clock Tweak", "https://store.example/files/clock.apk", "com.example.clock");
        ModuleDetailsActivity activity = open("Clock Tweak");
        // Storage permission is granted before the click, because without it the screen asks for
        // the permission instead of downloading, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.cardInstall).performClick();
        // The test waits for both the done toast and the server's download count for id 7.
        await(() -> "Download Done".equals(ShadowToast.getTextOfLatestToast()) && server.downloads.containsKey("7"));

        // The module name "Clock Tweak" becomes the file name clocktweak.apk, lower-cased with the
        // space removed, under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "CaltaNia/modules/clocktweak.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer receives a content URI from the app's file provider, not a file path.
        assertEquals("com.caltania.fileprovider", install.getData().getAuthority());
        // The server counted exactly one download for the module.
        assertEquals(1, (int) server.downloads.get("7"));
    }

    @Test
    public void installWithoutPermissionAsksForIt() throws Exception {
        storeModule(7, "Clock Tweak", "https://store.example/files/clock.apk", "com.example.clock");
        ModuleDetailsActivity activity = open("Clock Tweak");

        activity.findViewById(R.id.cardInstall).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // No file is written while the permission is missing.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CaltaNia/modules/clocktweak.apk").exists());
    }

    @Test
    public void signedInReviewIsPostedAndShownAsYours() throws Exception {
        storeModule(9, "Battery", "https://store.example/files/battery.apk", "com.example.battery");
        PreferencesUtil.storeUsername(app, "alice");
        ModuleDetailsActivity activity = open("Battery");

        ((TextView) activity.findViewById(R.id.edt_review)).setText("Saves power");
        ((ViewGroup) activity.findViewById(R.id.reviewLayout)).getChildAt(1).performClick();
        // Clicking the form's second child sends the review, and the screen is expected to finish
        // after a successful post.
        await(() -> activity.isFinishing());

        assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
        // The server recorded the signed-in name and the typed text as the first review of module
        // 9.
        assertArrayEquals(new String[]{"alice", "Saves power"}, server.reviews.get("9").get(0));
        // Reopening from the started intent shows the new review, labelled You.
        ModuleDetailsActivity restarted = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("REVIEWS (1)", text(restarted, R.id.txt_reviews));
        assertEquals("You", ((TextView) row(restarted, 0).findViewById(R.id.text_message_name)).getText().toString());
    }

    @Test
    public void reviewFailureOnWifiOnlyDeviceIsShown() throws Exception {
        wifiOnly();
        storeModule(9, "Battery", "https://store.example/files/battery.apk", "com.example.battery");
        PreferencesUtil.storeUsername(app, "alice");
        ModuleDetailsActivity activity = open("Battery");
        // The server is stopped only after the screen has loaded, so only the review request
        // fails.
        server.stop();

        ((TextView) activity.findViewById(R.id.edt_review)).setText("Saves power");
        // The view argument is not needed, so null is passed.
        activity.addReview(null);
        await(() -> "Failed to add review. Please try again later!".equals(ShadowToast.getTextOfLatestToast()));

        // On failure the latest dialog must be dismissed and the screen must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviewNeedsTextAndSignIn() throws Exception {
        storeModule(9, "Battery", "https://store.example/files/battery.apk", "com.example.battery");
        ModuleDetailsActivity activity = open("Battery");

        // The checks run in order: an empty text is rejected before sign-in is looked at.
        activity.addReview(null);
        assertEquals("You need to add a comment", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.edt_review)).setText("Saves power");
        activity.addReview(null);
        assertEquals("You need to sign-in to review", ShadowToast.getTextOfLatestToast());
        // Without a stored user the login screen is started with redirect=main, and the server
        // never receives the review.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("main", login.getStringExtra("redirect"));
        assertNull(server.reviews.get("9"));
    }
}
