/*
 * Shows a support ticket passed in through the launching intent and lets the user send it to a
 * server along with a reply address. onCreate picks the day or night layout, fills the ticket
 * text, date and number from intent extras, and decides whether the intent's address or a typed
 * one will be used. toMainPage reads those views back, checks connectivity with isInternetOn and
 * hands the values to insertTicket. insertTicket posts them with Volley and, on a "success" reply,
 * saves the query locally and returns to MainActivity.
 */
package com.caltania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

import java.util.HashMap;
import java.util.Map;

public class MyTicketActivity extends AppCompatActivity  {

    /**
     * txtEmail holds the address from the intent and stays empty when none was passed, and
     * toMainPage relies on that to decide whether to fall back on newEmail.
     */
    private TextView txtIntro, txt_comment, txt_date, txtNumber, email, txtEmail;
    private CheckBox changeEmail;
    private EditText newEmail;

    XposedUtils xposedUtils = new XposedUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night layout is used only when the preference is on and the current hour is at or
        // after the configured night hour or at or before 6. With a night hour of 20, hour 22 and
        // hour 5 both pick night, while hour 12 picks day.
        if(PreferencesUtil.getDefaultBooleanPreference(this, "enableNightMode") && (Integer.parseInt(xposedUtils.getHour()) >= xposedUtils.getNightModeHour(this) || Integer.parseInt(xposedUtils.getHour()) <= 6) ){
            setContentView(R.layout.activity_my_ticket_night_mode);
            // The bar colour setters need API 21, so older devices keep their default bar colours.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setNavigationBarColor(getResources().getColor(R.color.night_mode));
                getWindow().setStatusBarColor(getResources().getColor(R.color.night_mode));
            }
        }else setContentView(R.layout.activity_my_ticket);

        //Toolbar initialization
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("My Ticket");
        setSupportActionBar(toolbar);

        // These lookups must come after setContentView, and both layouts must share these ids or
        // findViewById returns null.
        txt_comment = findViewById(R.id.txt_comment);
        txt_date = findViewById(R.id.txt_date);
        email = findViewById(R.id.email);
        changeEmail = findViewById(R.id.checkChangeEmail);
        newEmail = findViewById(R.id.edtEmail);
        txtEmail = findViewById(R.id.txtEmail);
        txtIntro = findViewById(R.id.txtintro);
        txtNumber = findViewById(R.id.txtNumber);

        //Initialize the admob api
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Ticking the box unlocks newEmail for a replacement address, and unticking locks it again
        // without clearing its text.
        changeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changeEmail.isChecked()) {
                    newEmail.setEnabled(true);
                }else{
                    newEmail.setEnabled(false);
                }
            }
        });

        if(getIntent() != null) {
            String comment = getIntent().getStringExtra("comment");
            String date = getIntent().getStringExtra("date");
            String emailVal = getIntent().getStringExtra("email");
            String number = getIntent().getStringExtra("ticket");

            txt_comment.setText(comment);
            txt_date.setText(date);
            txtNumber.setText(number);
            // A missing "ticket" extra is null, so this line would read "Your recent query
            // (null)".
            txtIntro.setText("Your recent query (" + number + ")");

            if(emailVal != null){
                email.setText("A reply will be sent to this email address " + emailVal + ". If you would like to change this email insert your email below");
                txtEmail.setText(emailVal);
            }else{
                email.setText("Please enter an email the response should be sent to below");
                // With no address from the intent, the box is forced on and locked so the user
                // must type one, and txtEmail stays empty.
                changeEmail.setChecked(true);
                changeEmail.setEnabled(false);
                newEmail.setEnabled(true);
            }
        }
    }

    /**
     * Sends the ticket with the email shown from the intent, or with the typed address when none
     * was passed in or the change-email box is ticked.
     */
    public void toMainPage(View v){

        // Trace: with intent address "a@x" and the box unticked, "a@x" is sent. With the box
        // ticked, newEmail's text is used even if blank, and a blank value then stops at the empty
        // check below.
        String emailVal = txtEmail.getText().toString();
        String number = txtNumber.getText().toString();

        if(emailVal.isEmpty() || changeEmail.isChecked()){
            emailVal = newEmail.getText().toString();
        }

        if(emailVal.isEmpty()){
            Toast.makeText(MyTicketActivity.this, "You must enter your email address", Toast.LENGTH_SHORT).show();
            return;
        }

        // The check runs before insertTicket, so no progress dialog or request is created while
        // offline.
        if (isInternetOn()){
            insertTicket(emailVal, txt_comment.getText().toString(), number);
        }else{
            Toast.makeText(MyTicketActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connected or connecting on the mobile or the wifi network counts as online, and every other
     * combination returns false.
     */
    public final boolean isInternetOn(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A device without a mobile or wifi radio has no info for that type.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Missing info counts as DISCONNECTED, so the comparisons never touch null. A wifi-only
        // tablet with wifi CONNECTED gets mobile DISCONNECTED and wifi CONNECTED, and the first
        // branch returns true.
        NetworkInfo.State mobileState = mobile != null ? mobile.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifiState = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
        if((mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING)||
                /*Condition for check wifi on or off*/
                (wifiState ==  NetworkInfo.State.CONNECTING ||
                        wifiState == NetworkInfo.State.CONNECTED)){
            //we are connected to a network
            Log.e("IsNetworkOn","true");
            return true;
        }else
        if((mobileState==NetworkInfo.State.DISCONNECTED||
                /*For wifi check from here*/
                wifiState == NetworkInfo.State.DISCONNECTED)){
            Log.e("IsNetworkOn","false");
            return false;
        }
        return false;
    }

    /**
     * Volley runs the request on its own thread and calls both listeners back on the main thread,
     * so the toasts and activity calls inside them are allowed.
     */
    private void insertTicket(final String email, final String query, final String number) {

        // The dialog is dismissed in onResponse, for both success and failure replies, and in
        // onErrorResponse when no reply comes.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Sending...");
        loading.show();

        String insertUrl = "https://tickets.example/dl/insertTicket.php";

        StringRequest request = new StringRequest(Request.Method.POST, insertUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // Only a body equal to "success", ignoring case and surrounding whitespace, counts
                // as sent. Any other text is logged and shown as a failure.
                if (response.trim().equalsIgnoreCase("success")) {
                    Toast.makeText(MyTicketActivity.this, "Query submitted successfully. Redirecting...", Toast.LENGTH_SHORT).show();
                    // The query is saved under its ticket number only after the server accepts it,
                    // and finish() removes this screen so Back from MainActivity does not return
                    // here.
                    PreferencesUtil.storeQuery(MyTicketActivity.this, number, query);
                    startActivity(new Intent(MyTicketActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(MyTicketActivity.this, "Query submission failed, please try again later!", Toast.LENGTH_LONG).show();

                    Log.e("My Ticket: ", "Response: " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, lost connections and HTTP statuses outside 200
                // to 299.
                loading.dismiss();
                Toast.makeText(MyTicketActivity.this, "Query submission failed, please try again later!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("msg", query);
                params.put("ticket", number);
                params.put("email", email);

                return params;
            }
        };

        // A new queue, with its own worker threads, is created on every send.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
