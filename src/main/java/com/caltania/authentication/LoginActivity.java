// Stand-in for the sign-in service, which is not rebuilt here: it takes a username, with no password
// and no server, and keeps it as the signed-in user.
package com.caltania.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caltania.MainActivity;
import com.caltania.R;
import com.caltania.utils.PreferencesUtil;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    public void signIn(View v) {
        String username = ((EditText) findViewById(R.id.edt_username)).getText().toString().trim();
        if (username.isEmpty()) {
            Toast.makeText(this, "Enter your username", Toast.LENGTH_SHORT).show();
            return;
        }
        PreferencesUtil.storeUsername(this, username);
        if ("main".equals(getIntent().getStringExtra("redirect"))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
