/*
 * Exercises helpers under Robolectric: XposedUtils formatting and HTML detection, DatabaseHandler
 * module lookup, PreferencesUtil storage, and HttpHandler fetching a served file.
 */
package com.caltania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.caltania.db.DatabaseHandler;
import com.caltania.handlers.HttpHandler;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTest {
    private final XposedUtils utils = new XposedUtils();

    @Test
    public void formatsNumbersAndFindsHtml() {
        // 12345 gets a comma every three digits from the right, giving 12,345.
        assertEquals("12,345", utils.thousandSeparator(12345));
        assertTrue(utils.isHtml("see <a href=\"x\">this</a>"));
        // Angle brackets with no tag between them must not count as HTML.
        assertFalse(utils.isHtml("1 < 2 and 3 > 2"));
    }

    @Test
    public void fetchesModuleByName() {
        storeModule(7, "Clock Tweak", "https://store.example/files/clock.apk", "com.example.clock");
        DatabaseHandler db = new DatabaseHandler(app);
        // Lookup matches the whole name, not a prefix: "Clock" finds no row even though "Clock
        // Tweak" exists.
        try (Cursor found = db.fetchModuleDetails("Clock Tweak"); Cursor other = db.fetchModuleDetails("Clock")) {
            assertTrue(found.moveToFirst());
            // Column 0 holds the module id and column 9 the package name given to storeModule.
            assertEquals(7, found.getInt(0));
            assertEquals("com.example.clock", found.getString(9));
            assertFalse(other.moveToFirst());
        }
        db.close();
    }

    @Test
    public void storesQueryAndUsername() {
        // Before anything is stored, both getters give null rather than an empty string.
        assertNull(PreferencesUtil.storedText(app));
        assertNull(PreferencesUtil.username(app));
        PreferencesUtil.storeQuery(app, "T-42", "The hour is wrong");
        PreferencesUtil.storeUsername(app, "alice");
        assertEquals("The hour is wrong", PreferencesUtil.storedText(app));
        assertEquals("alice", PreferencesUtil.username(app));
    }

    @Test
    public void serviceCallReturnsBodyOrNull() throws Exception {
        Files.write(new File(serverFiles, "hello.txt").toPath(), "hello".getBytes());
        HttpHandler http = new HttpHandler();
        assertEquals("hello", http.makeServiceCall("https://store.example/hello.txt"));
        // A name the server has no file for yields null rather than an empty body.
        assertNull(http.makeServiceCall("https://store.example/missing.txt"));
    }
}
