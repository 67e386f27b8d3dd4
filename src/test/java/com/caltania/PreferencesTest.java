/*
 * Checks that the "pin" preference shows a placeholder summary until PreferencesUtil stores a
 * query, and then shows that query's text.
 */
package com.caltania;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;

import com.caltania.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PreferencesTest extends AppTest {

    /**
     * Builds a fresh activity on each call, so the second read sees the stored query; it also
     * requires exactly one list footer.
     */
    private Preference pin() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        assertEquals(1, activity.getListView().getFooterViewsCount());
        return activity.findPreference("pin");
    }

    @Test
    public void pinRowShowsStoredQuery() {
        assertEquals("No query sent yet", pin().getSummary());
        PreferencesUtil.storeQuery(app, "T-42", "The hour is wrong");
        assertEquals("The hour is wrong", pin().getSummary());
    }
}
