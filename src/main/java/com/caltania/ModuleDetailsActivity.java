/*
 * Shows one module's details, lets the user install or uninstall it, and lists its reviews and
 * accepts new ones. getInfo reads the module row named by the launching intent's "name" extra from
 * the local database and fills the screen. It also writes the name, link, id and package into text
 * views, and installAPK and the uninstall dialog later read those views, so getInfo has to run
 * first. Installing runs DownloadApkFromServer to save the APK under external storage and open the
 * system installer, then posts a download count to the server. GetReviews fetches reviews on a
 * background thread into shared fields that its UI-thread step then shows, and postReview restarts
 * the activity after a successful post so the list reloads.
 */
package com.caltania;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.caltania.adapters.PostCommentAdapter;
import com.caltania.authentication.LoginActivity;
import com.caltania.db.DatabaseHandler;
import com.caltania.handlers.HttpHandler;
import com.caltania.models.PostCommentModel;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleDetailsActivity extends AppCompatActivity {
    /**
     * txtName, txtLink, txtid and txtPackage carry the module data from getInfo to installAPK and
     * uninstallPopUp.
     */
    private TextView txt_title, txt_desc, txt_download, txt_new, txtName, txtLink, txtid, txtPackage, txt_reviews;
    private RelativeLayout rel_uninstall;
    private XposedUtils xposedUtils = new XposedUtils();
    private String TAG = ModuleDetailsActivity.class.getSimpleName();
    /**
     * moduleId stays 0 when no database row is found, and both the review fetch and addReview are
     * skipped for 0. isUserCommented and totalReviews are written by GetReviews in the background
     * and read in its onPostExecute.
     */
    private int moduleId = 0, isUserCommented = 0, totalReviews = 0;
    private static PostCommentAdapter postCommentAdapter;
    private ArrayList<PostCommentModel> dataModels;
    DatabaseHandler databaseHandler;
    private ListView lv;
    private TextView cardInstall, editReview;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout reviewLayout;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);

        // The night layout is used when the preference is on and the hour is at or past the
        // night-mode hour, or at or before 6. For example, with a night hour of 20, hour 23 and
        // hour 5 both pick it, but hour 12 does not.
        if (PreferencesUtil.getDefaultBooleanPreference(ModuleDetailsActivity.this, "enableNightMode") && (Integer.parseInt(xposedUtils.getHour()) >= xposedUtils.getNightModeHour(ModuleDetailsActivity.this) || Integer.parseInt(xposedUtils.getHour()) <= 6)) {
            setContentView(R.layout.activity_modules_details_night_mode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.night_mode));
                getWindow().setStatusBarColor(getResources().getColor(R.color.night_mode));
            }
        } else {
            setContentView(R.layout.activity_module_details);
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        if (getIntent() != null) {
            // The title is the same "name" extra that getInfo later uses as the database lookup
            // key.
            toolbar.setTitle(getIntent().getStringExtra("name"));
        } else {
            toolbar.setTitle("Xposed Store");
        }
        setSupportActionBar(toolbar);


        ImageView imageUser = findViewById(R.id.imguser);

        txt_title = findViewById(R.id.txt_title);
        txt_desc = findViewById(R.id.txt_description);
        txt_download = findViewById(R.id.txt_module_download);
        txt_new = findViewById(R.id.txt_new);

        txtName = findViewById(R.id.txtName);
        txtLink = findViewById(R.id.txtlink);
        txtid = findViewById(R.id.txtid);
        txtPackage = findViewById(R.id.txtPackage);

        rel_uninstall = findViewById(R.id.layout_uninstall);

        cardInstall = findViewById(R.id.cardInstall);

        slidingLayout = findViewById(R.id.sliding_layout);
        lv = findViewById(R.id.reviewList);

        editReview = findViewById(R.id.edt_review);

        reviewLayout = findViewById(R.id.reviewLayout);

        txt_reviews = findViewById(R.id.txt_reviews);

        slidingLayout.setPanelSlideListener(onSlideListener());

        databaseHandler = new DatabaseHandler(this);

        dataModels = new ArrayList<>();

        // interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Loading a new ad each time one is closed keeps another one ready for the next display.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        if (getIntent() != null) {
            // getInfo needs the views and databaseHandler from above, so it has to run after they
            // are set.
            getInfo();
        } else {
            Toast.makeText(ModuleDetailsActivity.this, "Failed to get module details. Try again later!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ModuleDetailsActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Every callback is empty, so sliding, expanding or hiding the review panel triggers nothing
     * in this activity.
     */
    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View view) {
            }

            @Override
            public void onPanelExpanded(View view) {
            }

            @Override
            public void onPanelAnchored(View view) {
            }

            @Override
            public void onPanelHidden(View view) {
            }
        };
    }

    /**
     * The file name is the module name with all spaces removed and lowercased, plus ".apk". For
     * example, "Foo Bar" becomes "foobar.apk". If permission is missing, isPermissionGranted only
     * starts the request, so the user has to tap again after granting.
     */
    public void installAPK(View view) {
        String appName = txtName.getText().toString().replaceAll(" ", "");
        if (isPermissionGranted()) {
            if (!appName.isEmpty() && !txtLink.getText().toString().isEmpty() && !txtid.getText().toString().isEmpty()) {
                if (isInternetOn()) {
                    // The download runs asynchronously, so the count update on the next line is
                    // sent right away, whether or not the download later succeeds.
                    new DownloadApkFromServer().execute(txtLink.getText().toString(), appName.toLowerCase() + ".apk");

                    updateAppDownload(txtid.getText().toString());
                } else {
                    Toast.makeText(ModuleDetailsActivity.this, "No internet connection!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ModuleDetailsActivity.this, "Failed to retrieve app data. Try again later!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created in onPreExecute and dismissed in onPostExecute of DownloadApkFromServer, so only one
     * download dialog is tracked at a time.
     */
    private ProgressDialog download_bar;

    /**
     * Takes the APK URL and the target file name, streams the file to disk with progress, opens
     * the installer, and returns true only if no exception was thrown along the way.
     */
    class DownloadApkFromServer extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            download_bar = new ProgressDialog(ModuleDetailsActivity.this);
            download_bar.setCancelable(false);
            download_bar.setMessage("Downloading...");
            // The dialog starts as indeterminate and stays that way if the server sends no content
            // length, because no progress is published in that case.
            download_bar.setIndeterminate(true);
            download_bar.setCanceledOnTouchOutside(false);
            download_bar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            download_bar.setIndeterminate(false);
            download_bar.setMax(100);
            download_bar.setProgress(values[0]);
            String msg = "";
            // A value of 100 means all bytes have been written and the installer is about to open,
            // so the message changes instead of showing 100%.
            if (values[0] > 99) {
                msg = "Finishing... ";
            } else {
                msg = "Downloading... " + values[0] + "%";
            }
            download_bar.setMessage(msg);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            download_bar.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "Download Done", Toast.LENGTH_SHORT).show();
            } else {
                // Any exception in doInBackground leads here, including one thrown while starting
                // the installer after the file was already saved, so the file may exist in the
                // folder named.
                Toast.makeText(getApplicationContext(), "Failed to install: Please check /CaltaNia/modules/ folder in file explorer and install manually!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;

            try {
                URL url = new URL(params[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoInput(true);
                c.connect();

                String PATH = Environment.getExternalStorageDirectory() + "/CaltaNia/modules/";
                File file = new File(PATH);
                // mkdirs creates the full folder path if it is missing, and has no effect when the
                // folder already exists.
                file.mkdirs();
                File outputFile = new File(file, params[1]);
                // Any earlier file with the same name is removed first, so a new download replaces
                // it.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                int total = 0;
                int size = c.getContentLength();
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    // Multiplying by a long avoids int overflow for large files. For example, with
                    // size 50,000 and total 25,000, the progress is 25,000 * 100 / 50,000 = 50.
                    // Without the long, a total over about 21 MB times 100 would exceed the int
                    // range.
                    if (size > 0) publishProgress((int) (total * 100L / size));
                }
                fos.close();
                is.close();

                // Called only after both streams are closed, so the installer receives the
                // complete file.
                openNewVersion(PATH, params[1]);

                flag = true;
            } catch (Exception e) {
                Log.e(TAG, "Update Error: " + e.getMessage());
                flag = false;
            }
            return flag;
        }

        void openNewVersion(String path, String name) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(ModuleDetailsActivity.this, "com.caltania.fileprovider", new File(path + name));
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(apkUri);
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path + name)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database handler opened in onCreate.
        databaseHandler.close();
    }

    /**
     * Sends the module id by POST so the server can raise its download count. The result is only
     * logged, and errors are ignored. Each call creates a new Volley request queue.
     */
    private void updateAppDownload(String appID) {
        final String id = appID;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://store.example/xposed-store/scripts/updateAppDownload.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().equalsIgnoreCase("success")) {
                            Log.w("Update Response", "Success");
                        } else {
                            Log.w("Response: ", "Response: " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);

                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(ModuleDetailsActivity.this);
        queue.add(stringRequest);
    }

    /**
     * Click handler that only opens the confirmation dialog, and the uninstall itself happens
     * there.
     */
    public void unintallApp(View view) {
        uninstallPopUp();
    }

    /**
     * Returns true only when the mobile or Wi-Fi network is CONNECTED or CONNECTING. In every
     * other case, including the inner branch where both report a state other than DISCONNECTED,
     * the result is false.
     */
    public final boolean isInternetOn() {
        boolean connected = false;

            // we got connection status of wifi and phone network
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // a device without a mobile or wifi radio has no info for that type
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing network type counts as DISCONNECTED, so the checks below never dereference a
        // null NetworkInfo.
        NetworkInfo.State mobileState = mobile != null ? mobile.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifiState = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
            if ((mobileState != NetworkInfo.State.CONNECTED) && (mobileState != NetworkInfo.State.CONNECTING)
                    && (wifiState != NetworkInfo.State.CONNECTING) && (wifiState != NetworkInfo.State.CONNECTED)) {
                if ((mobileState != NetworkInfo.State.DISCONNECTED) && (wifiState != NetworkInfo.State.DISCONNECTED)) {
                    return false;
                }
            } else
                connected = true;
        if (connected) {
            Log.e("IsNetworkOn", "true");
            return true;
        }
            Log.e("IsNetworkOn", "false");
            return false;
    }

    /**
     * Builds a dialog from the uninstall_popup layout. The uninstall button asks the system to
     * remove the package shown in txtPackage, and cancel only closes the dialog.
     */
    public void uninstallPopUp() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModuleDetailsActivity.this);
        final View popUpView = getLayoutInflater().inflate(R.layout.uninstall_popup, null);
        dialogBuilder.setView(popUpView);
        final AlertDialog dialog = dialogBuilder.create();

        Button mBottomUninstallApp = popUpView.findViewById(R.id.btn_uninstall);
        Button mBottomCancel = popUpView.findViewById(R.id.btn_cancel);

        mBottomUninstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                // The "package:" scheme tells ACTION_DELETE which installed package to remove, and
                // the system shows its own confirmation.
                intent.setData(Uri.parse("package:" + txtPackage.getText().toString()));
                startActivity(intent);
            }
        });

        mBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Looks up the module by the "name" extra. If there is no row, every view stays empty and
     * moduleId stays 0, so reviews are not fetched.
     */
    public void getInfo() {
        String name = getIntent().getStringExtra("name");
        Cursor c = databaseHandler.fetchModuleDetails(name);

        if (c != null) {
            if (c.moveToFirst()) {
                // Columns are read by position: 0 is the id, and 2 through 9 are description,
                // type, link, changelog, size, downloads, version and package. Column 1 is not
                // read, because the name comes from the extra.
                int id = c.getInt(0);
                String md = c.getString(2);
                String mt = c.getString(3);
                String mlink = c.getString(4);
                String mchange = c.getString(5);
                String msize = c.getString(6);
                String mdownload = c.getString(7);
                String mversion = c.getString(8);
                String mpackage = c.getString(9);

                moduleId = id;

                // The download count column must hold an integer string, or parseInt throws and
                // onCreate fails.
                String download = xposedUtils.thousandSeparator(Integer.parseInt(mdownload));

                txt_title.setText(name);
                txt_desc.setText(md);
                txt_new.setText(mchange + "\nType: " + mt + "\nSize: " + msize + "\nVersion: " + mversion + "\nPackage: " + mpackage);
                txt_download.setText("Downloads: " + download);
                txtName.setText(name);
                txtLink.setText(mlink);
                txtid.setText(String.valueOf(id));
                txtPackage.setText(mpackage);

                // When the module is already installed, the button reads "Update". The uninstall
                // option is shown only for packages other than this app's own, com.caltania.
                if (isPackageExist(mpackage)) {
                    if (mpackage.equals("com.caltania")) {
                        cardInstall.setText("Update");
                    } else {
                        rel_uninstall.setVisibility(View.VISIBLE);
                        cardInstall.setText("Update");
                    }
                }
            }
            c.close();
        }

        if (moduleId != 0) {
            new GetReviews().execute("https://store.example/xposed-store/scripts/xposed_community_api.php?action=reviews&id=" + moduleId);
        }
        // A user with no stored username cannot post, so the review input is hidden.
        if (PreferencesUtil.username(getApplicationContext()) == null) {
            reviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asking the PackageManager for package info works as an installed check, since it throws
     * NameNotFoundException when the package is absent.
     */
    public boolean isPackageExist(String targetPackage) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when write access to external storage is granted. Otherwise it starts a
     * permission request with code 1 and returns false right away, without waiting for the user's
     * answer.
     */
    boolean isPermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Permission is granted");
            return true;
        }
        Log.e(TAG, "Permission is revoked");
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults.length == permissions.length) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        }
                    }
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    // post comment
    public void addReview(View view) {
        // Entry point for the post-review button. An empty comment, a user who is not signed in,
        // no network, or an unknown module (moduleId 0) each stop the post with a message.
        String strComment = editReview.getText().toString();

        if (strComment.isEmpty()) {
            Toast.makeText(getApplicationContext(), "You need to add a comment", Toast.LENGTH_SHORT).show();
        } else {
            if (PreferencesUtil.username(getApplicationContext()) == null) {
                Toast.makeText(getApplicationContext(), "You need to sign-in to review", Toast.LENGTH_SHORT).show();
                // The "redirect" extra set to "main" goes to LoginActivity for use after sign-in.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("redirect", "main");
                startActivity(intent);
            } else {
                if (isInternetOn() && moduleId != 0) {
                    postReview(strComment, String.valueOf(moduleId));
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the signed-in username, module id and comment with action "addreview". The progress
     * dialog is dismissed on both success and error.
     */
    private void postReview(final String comment, final String id) {

        final ProgressDialog progressDialog = new ProgressDialog(ModuleDetailsActivity.this);
        progressDialog.setMessage("adding review...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://store.example/xposed-store/scripts/xposed_community_api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        if (response.trim().equalsIgnoreCase("success")) {
                            Toast.makeText(ModuleDetailsActivity.this, "Posted!", Toast.LENGTH_SHORT).show();
                            // Finishing and restarting with the same intent reloads the module and
                            // its reviews. The new review then makes isUserCommented greater than
                            // 0, which hides the review input.
                            finish();
                            startActivity(getIntent());
                        } else {
                            Toast.makeText(ModuleDetailsActivity.this, "Failed to add review. Please try again later!", Toast.LENGTH_LONG).show();
                            Log.e("Module Activity: ", "Response: " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ModuleDetailsActivity.this, "Failed to add review. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u", PreferencesUtil.username(getApplicationContext()));
                params.put("id", id);
                params.put("c", comment);
                params.put("action", "addreview");

                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(ModuleDetailsActivity.this);
        queue.add(stringRequest);
    }

    //reviews
    public class GetReviews extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Reviews:", "fetching reviews...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // create the adapter
            postCommentAdapter = new PostCommentAdapter(dataModels, getApplicationContext());
            lv.setAdapter(postCommentAdapter);

            // The review box is hidden once any review from the signed-in username is found, which
            // limits each user to one review through this screen.
            if (isUserCommented > 0) {
                reviewLayout.setVisibility(View.GONE);
            }

            if (totalReviews > 0 && txt_reviews != null) {
                txt_reviews.setText("REVIEWS (" + totalReviews + ")");
            } else {
                txt_reviews.setText("NO REVIEWS, YET!");
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(params[0]);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray reviews = jsonObj.getJSONArray("reviews");
                    // With zero reviews, totalReviews stays 0, so the heading reads "NO REVIEWS,
                    // YET!", and one placeholder row with an empty username and "No Reviews" is
                    // listed.
                    totalReviews = reviews.length();
                    if (reviews.length() == 0) {
                        dataModels.add(new PostCommentModel("", "No Reviews"));
                    } else {
                        // The list is cleared only when real reviews arrived, so earlier entries
                        // are replaced rather than added to.
                        dataModels.clear();
                        // looping through all reviews
                        for (int i = 0; i < reviews.length(); i++) {
                            JSONObject review = reviews.getJSONObject(i);

                            String username = review.getString("username");
                            String comment = review.getString("comment");

                            dataModels.add(new PostCommentModel(username, comment));
                            // The match ignores case. When no username is stored,
                            // equalsIgnoreCase(null) is false, so nothing is counted.
                            if (username.equalsIgnoreCase(PreferencesUtil.username(getApplicationContext()))) {
                                isUserCommented++;
                            }
                        }
                    }
                } catch (final JSONException e) {
                    // A parsing error is only logged, and reviews added before the bad entry stay
                    // in dataModels and are shown.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "Json parsing error: " + e.getMessage());
                        }
                    });
                }
            } else {
                // A null result from HttpHandler is only logged. onPostExecute still runs and
                // shows the empty list and "NO REVIEWS, YET!".
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Couldn't get json from server.");
                    }
                });
            }
            return null;
        }
    }
}
