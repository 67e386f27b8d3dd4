package com.caltania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.caltania.db.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Starts the stand-in server for each test and sets the clock to a day hour. */
public abstract class AppTest {
    protected Application app;
    protected StubServer server;
    protected File serverFiles;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serverFiles = Files.createTempDirectory("files").toFile();
        server = new StubServer(serverFiles);
        setHour(12);
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that the local hour is the given one. */
    protected static void setHour(int hour) {
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Makes the device one with wifi and no mobile radio. */
    protected void wifiOnly() {
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Puts a module into the local database, as the store's catalogue would. */
    protected void storeModule(int id, String name, String link, String packageName) {
        DatabaseHandler db = new DatabaseHandler(app);
        db.getWritableDatabase().execSQL("INSERT INTO modules VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, name, "Hooks the clock", "Tweak", link, "Fixed the hour", "1 MB", "12345", "2.1", packageName});
        db.close();
    }
}
