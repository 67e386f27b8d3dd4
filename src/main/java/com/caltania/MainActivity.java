/*
 * Launcher screen: it sets up the toolbar as the action bar, shows the text of the last sent
 * ticket when one is stored, and starts the settings screen from a click handler.
 */
package com.caltania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltania.utils.PreferencesUtil;

/**
 * The launcher: shows the ticket last sent and opens the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("Xposed Store");
        setSupportActionBar(toolbar);

        // storedText stays null until a ticket has been sent, so the line keeps its layout text,
        // which the tests expect to be empty.
        String query = PreferencesUtil.storedText(this);
        if (query != null) {
            ((TextView) findViewById(R.id.txt_query)).setText("Your recent query: " + query);
        }
    }

    /**
     * The view argument is never read, so callers such as tests may pass null.
     */
    public void openSettings(View v) {
        startActivity(new Intent(this, Preferences.class));
    }
}
