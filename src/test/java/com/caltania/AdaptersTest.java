/*
 * Robolectric tests that build list rows straight from the post and comment adapters, then check
 * the text, visibility and background each row sets. Rows come from getView with a fresh ListView
 * as parent, and one test passes an old row back in to check that reused views are reset. The
 * night-mode test changes the settings and the clock through setHour before building each row, so
 * every row reflects the state at that moment.
 */
package com.caltania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltania.adapters.PostAdapter;
import com.caltania.adapters.PostCommentAdapter;
import com.caltania.models.PostCommentModel;
import com.caltania.models.PostsDataModel;
import com.caltania.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class AdaptersTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the first row of a one-post adapter anew on each call, so its background follows the
     * current night setting and hour.
     */
    private View postRow() {
        PostAdapter adapter = new PostAdapter(new ArrayList<>(Arrays.asList(new PostsDataModel("ann", "plain", "today", 0, 1))), app);
        return adapter.getView(0, null, new ListView(app));
    }

    @Test
    public void postRowsShowLabelHtmlAndLikes() {
        PostAdapter adapter = new PostAdapter(new ArrayList<>(Arrays.asList(
                new PostsDataModel("JANE DOE", "<b>New</b> release", "2 days ago", 0, 11),
                new PostsDataModel("ann", "a < b and <3", "today", 3, 12))), app);
        ListView list = new ListView(app);
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);

        // The test expects the upper-case author to come out title-cased with a developer label,
        // and the bold tag to be stripped from the body.
        assertEquals("Jane Doe (Developer)", text(first, R.id.txt_username));
        assertEquals("New release", text(first, R.id.txt_comment));
        assertEquals("2 days ago", text(first, R.id.txt_date));
        // Zero likes is shown as empty text, while three likes is shown as +3.
        assertEquals("", text(first, R.id.txt_likes));
        assertEquals("11", text(first, R.id.txt_postId));
        assertNotNull(((ImageView) first.findViewById(R.id.image_view)).getDrawable());
        assertEquals("ann", text(second, R.id.txt_username));
        // This text stays literal because XposedUtils.isHtml needs a letter or slash right after
        // <, and both "< b" and "<3" fail that check.
        assertEquals("a < b and <3", text(second, R.id.txt_comment));
        assertEquals("+3", text(second, R.id.txt_likes));
    }

    @Test
    public void commentRowsLabelOwnAndDeveloperAndHideEmptyAvatar() {
        // The stored user name differs from the first comment's author only in letter case, and
        // that row is expected to read You.
        PreferencesUtil.storeUsername(app, "Jane Doe");
        PostCommentAdapter adapter = new PostCommentAdapter(new ArrayList<>(Arrays.asList(
                new PostCommentModel("jane doe", "Mine"), new PostCommentModel("", "No Reviews"),
                new PostCommentModel("bob", "Nice"))), app);
        ListView list = new ListView(app);

        View own = adapter.getView(0, null, list);
        assertEquals("You", text(own, R.id.text_message_name));
        assertEquals("Mine", text(own, R.id.text_message_body));
        assertNotNull(own.getAnimation());
        // An empty author marks the placeholder row, whose avatar is hidden but keeps its space
        // (INVISIBLE).
        View row = adapter.getView(1, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.image_message_profile).getVisibility());
        // Passing the previous row as the reused view checks that the avatar is made visible
        // again.
        row = adapter.getView(2, row, list);
        assertEquals("bob", text(row, R.id.text_message_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_message_profile).getVisibility());

        // Once the stored user changes, the same author no longer matches and gets the developer
        // label instead.
        PreferencesUtil.storeUsername(app, "alice");
        assertEquals("Jane Doe (Developer)", text(adapter.getView(0, null, list), R.id.text_message_name));
    }

    @Test
    public void nightLayoutFollowsSettingAndHour() {
        int night = app.getResources().getColor(R.color.night_mode);
        // With default settings night mode is off, so no background is set.
        assertNull(postRow().getBackground());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableNightMode", true).putString("nightModeHour", "13").commit();
        // Night mode is enabled from hour 13, but AppTest has set the clock to 12, so the row is
        // still in day mode.
        assertNull(postRow().getBackground());
        setHour(13);
        // At hour 13 the start is reached, and at 6 the row is still expected to be night, so the
        // night window runs past midnight.
        assertEquals(night, ((ColorDrawable) postRow().getBackground()).getColor());
        setHour(6);
        assertEquals(night, ((ColorDrawable) postRow().getBackground()).getColor());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableNightMode", false).commit();
        // Turning the setting off removes the background at any hour.
        assertNull(postRow().getBackground());
    }
}
