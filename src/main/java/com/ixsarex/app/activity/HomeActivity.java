/*
 * Home dashboard shown after login. It builds the toolbar and navigation drawer, then fetches the
 * user's profile and balance from the backend with Volley and fills both the main card and the
 * drawer header. It also listens to the Firebase Realtime Database "ads" node and stores the first
 * two values through AdsPrefManager. Buttons and drawer items open other screens or external
 * links, and the captcha button first asks the backend for a token before opening CaptchaMain.
 * initToolBar must run before the header views are looked up, and the views must be bound before
 * dataUpdateDash is called, because both request callbacks write into them.
 */
package com.ixsarex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.ixsarex.app.CallBacks;
import com.ixsarex.app.LoginActivity;
import com.ixsarex.app.R;
import com.ixsarex.app.activity.cap.CaptchaMain;
import com.ixsarex.app.app.AccountStatus;
import com.ixsarex.app.app.CheckUpdate;
import com.ixsarex.app.app.ErrorCustom;
import com.ixsarex.app.app.GeoLocationTask;
import com.ixsarex.app.app.Maintenance;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.AdsPrefManager;
import com.ixsarex.app.utils.GetModel;
import com.ixsarex.app.utils.RequestHandler;
import com.ixsarex.app.utils.SharedPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private NavigationView navigationView;
    private TextView tvUserName, tvUserBalance;
    private TextView tvNavName, tvNavEmail, tvNavRegDate, tvNavInvalid;
    private ProgressBar proLoad;
    /**
     * Ad values from the "ads" node, wrapped in GetModel and kept in child order; the list is
     * cleared and rebuilt on every change event.
     */
    ArrayList<GetModel> links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // finish() only schedules the close, so for a logged-out user the rest of onCreate still
        // runs after LoginActivity is started.
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Must run before the header lookup below, since initToolBar is what assigns
        // navigationView.
        initToolBar();

        // The drawer's first header view holds the nav_* text views that callHomeDatas fills with
        // name, email, registration date and invalid clicks.
        View header = navigationView.getHeaderView(0);
        tvNavName = header.findViewById(R.id.nav_name);
        tvNavEmail = header.findViewById(R.id.nav_email);
        tvNavRegDate = header.findViewById(R.id.nav_reg_date);
        tvNavInvalid = header.findViewById(R.id.nav_invalid);

        // Maintenance, CheckUpdate, AccountStatus and GeoLocationTask are created only for what
        // their constructors do; no reference to any of them is kept.
        new Maintenance(this);
        new CheckUpdate(this);


        new AccountStatus(this);
        new GeoLocationTask(this);
        // Lets in-app messaging campaigns keyed to the event name "HomeActivity" show on this
        // screen.
        FirebaseInAppMessaging.getInstance().triggerEvent("HomeActivity");


        tvUserName = findViewById(R.id.tv_user_name);
        tvUserBalance = findViewById(R.id.tv_user_balance);

        // Made visible when either backend request starts, and hidden again on success, on a parse
        // exception and on a network error.
        proLoad = findViewById(R.id.proHomeTop);

        findViewById(R.id.btn_home_balance_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataUpdateDash();
            }
        });
        // Initial load once every view it writes to is bound; the reload button goes through the
        // same path.
        dataUpdateDash();


        findViewById(R.id.toolbar_img_notice).setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, ActivityNotice.class));
        });
        findViewById(R.id.developerLicense).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/")));
        });

        findViewById(R.id.btnHomeShareEarn).setOnClickListener(v -> {
            // The shared text joins the share_and_earn string, a store link built from this app's
            // package name, and the stored mobile number as the refer code.
            String upLink = "\n App Link:https://play.google.com/store/apps/details?id=" + getPackageName();
            String refCode = "\n Join our team used this Refer Code: " + SharedPrefManager.getInstance(this).getMobile();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.share_and_earn));
            sendIntent.putExtra(Intent.EXTRA_TEXT
                    , getResources().getString(R.string.share_and_earn) + upLink + refCode);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });



        /*Below For Ads checking*/
        links = new ArrayList<>();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ads = database.getReference("ads");
        // The listener runs once with the current data and again on every later change to "ads",
        // so the stored ad values follow the database.
        ads.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The array is sized from the child count and filled in snapshot iteration order,
                // so link[i] lines up with the i-th child.
                String[] link = new String[(int) snapshot.getChildrenCount()];

                int index = 0;
                for (DataSnapshot dataSnapshot :
                        snapshot.getChildren()) {
                    link[index] = dataSnapshot.getValue(String.class);
                    index++;
                }

                // Start from the current ad list on every change
                links.clear();
                for (int i = 0; i < link.length; i++) {
                    links.add(new GetModel(link[i]));

                    Log.d("AdsLink", link[i]);
                }

                // Position matters: the first child is stored as the banner value and the second
                // as the interstitial value; further children are only logged, and a missing one is not stored.
                if (link.length > 0) {
                    AdsPrefManager.getInstance(HomeActivity.this).storeAd_ban(links.get(0).getFData());
                }
                if (link.length > 1) {
                    AdsPrefManager.getInstance(HomeActivity.this).storeAd_int(links.get(1).getFData());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });



        /*Click events*/


        findViewById(R.id.btnHomeTelegram).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constants.TELEGRAM_CHANNEL))));

        // The captcha screen is not opened directly; startCaptcha first needs a token from the
        // backend.
        findViewById(R.id.btnHomeCaptcha).setOnClickListener(v -> startCaptcha());

        findViewById(R.id.btnHomeFacebook).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constants.FACEBOOK_LINK))));

        findViewById(R.id.btnHomePaymentHistory).setOnClickListener(v ->
                startActivity(new Intent(HomeActivity.this, PaymentHistory.class)));

        findViewById(R.id.btnHomeWithdraw).setOnClickListener(v ->
                startActivity(new Intent(HomeActivity.this, TopUp.class)));

        findViewById(R.id.btnHomeRefer).setOnClickListener(v ->
                startActivity(new Intent(HomeActivity.this, MyTeam.class)));
        findViewById(R.id.btnHomeWorkHistory).setOnClickListener(v ->
                startActivity(new Intent(HomeActivity.this, WorkHistory.class)));
    }

    /**
     * Sends a GET to user_data.php with the stored username hash appended directly after the
     * script name. It expects JSON with a boolean "error". When that is false, it reads the first
     * element of "datas". When it is true, it shows "message" in a toast. Any missing key, or an
     * empty "datas" array where getJSONObject(0) throws, lands in the JSONException branch and
     * opens ErrorCustom.
     */
    private void callHomeDatas() {
        proLoad.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, "https://backend.example/app/api/v1/user_data.php"
                + SharedPrefManager.getInstance(this).getUsernameHash()
                , response -> {
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (!jsonObj.getBoolean("error")) {
                    JSONArray datas = jsonObj.getJSONArray("datas");
                    JSONObject obj = datas.getJSONObject(0);
                    tvUserName.setText(obj.getString("fname"));
                    tvUserBalance.setText(obj.getString("point"));
                    tvNavEmail.setText(obj.getString("email"));
                    tvNavName.setText(obj.getString("fname"));
                    tvNavRegDate.setText("From " + obj.getString("reg_date"));
                    tvNavInvalid.setText("Invalid " + obj.getString("invalid_click"));
                    // org.json returns JSON null as the text "null", so a missing token arrives
                    // either as "null" or as an empty string; both cases push the locally held FCM
                    // token to the backend for this user.
                    String fcm = obj.getString("fcm");
                    if (fcm.equals("null") || fcm.isEmpty()) {
                        String usernameHash = SharedPrefManager.getInstance(this).getUsernameHash();
                        CallBacks.getInstance(this)
                                .updateFCMPID(CallBacks.getInstance(this).getFCMPID(), usernameHash);

                    }

                } else {

                    Toast.makeText(HomeActivity.this, jsonObj.getString("message"),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new ErrorCustom(HomeActivity.this, true, false, "Something Went Wrong!" + e);
            }
            // Placed after the try/catch so the spinner is hidden on both the success branch and
            // the exception branch.
            proLoad.setVisibility(View.GONE);

        }, error -> {
            proLoad.setVisibility(View.GONE);
            new ErrorCustom(HomeActivity.this, true,
                    false, "Something Went Wrong!" + error);
        });
        // 20000 ms initial timeout with Volley's default retry count and backoff; startCaptcha
        // does not set a policy, so its request keeps the default.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestHandler.getInstance(HomeActivity.this).addToRequestQueue(request);
    }

    /**
     * Asks cap-start.php, with the username hash appended, whether a captcha round may start. When
     * "error" is false, the integer "token" is passed to CaptchaMain as the "TOKEN" extra.
     * Otherwise the backend's "message" is shown in a cancelable warning dialog. A token that
     * getInt cannot convert throws a JSONException, which ends in a toast instead.
     */
    private void startCaptcha() {
        proLoad.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, "https://backend.example/app/api/v1/cap-start.php" +
                SharedPrefManager.getInstance(this).getUsernameHash(), response -> {
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (!jsonObj.getBoolean("error")) {
                    startActivity(new Intent(HomeActivity.this, CaptchaMain.class)
                            .putExtra("TOKEN", jsonObj.getInt("token")));
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText(" ");
                    pDialog.setContentText(jsonObj.getString("message"));

                    pDialog.setCancelable(true);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "Exception" + e.getMessage(), Toast.LENGTH_LONG).show();

                Log.d("VollyError", e.getMessage());
            }
            proLoad.setVisibility(View.GONE);

        }, error -> {
            proLoad.setVisibility(View.GONE);
            new ErrorCustom(HomeActivity.this, true, false, "Something Went Wrong!" + error);
        });
        RequestHandler.getInstance(HomeActivity.this).addToRequestQueue(request);
    }

    /**
     * Single entry point for refreshing the dashboard, used by onCreate and the reload button; it
     * only delegates to callHomeDatas.
     */
    private void dataUpdateDash() {
        callHomeDatas();
    }

    /**
     * Cancelable warning dialog with the fixed text "Coming Soon"; its confirm button only
     * dismisses it.
     */
    void comingSoon() {
        SweetAlertDialog pDialog = new SweetAlertDialog(HomeActivity.this,
                SweetAlertDialog.WARNING_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(" ");
        pDialog.setContentText("Coming Soon");

        pDialog.setCancelable(true);
        pDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation());
        pDialog.show();
    }

    /**
     * Back never simply leaves this screen. "Yes" finishes every activity in the task and then
     * ends the process with System.exit(0). "Rate Us" hands off to CallBacks, and dismissing the
     * dialog keeps the user here.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit App")
                .setMessage("Are you sure you want to exit app?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    HomeActivity.this.finishAffinity();
                    System.exit(0);
                }).setNegativeButton("Rate Us", (dialogInterface, i) ->
                CallBacks.getInstance(HomeActivity.this).rateUs())
                .show();
    }


    /**
     * Installs the toolbar as the action bar with its title hidden, assigns navigationView, and
     * wires drawer item clicks and the drawer toggle.
     */
    void initToolBar() {
        Toolbar myToolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        navigationView = findViewById(R.id.navigation_view);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // Each item starts a screen, opens a link or calls rateUs, while nav_home only closes the
        // drawer. The drawer is closed after any item, and returning true marks the tapped item as
        // selected.
        NavigationView.OnNavigationItemSelectedListener listener = menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.nav_home:
                    drawerLayout.closeDrawers();

                    break;
                case R.id.nav_refer:
                    startActivity(new Intent(HomeActivity.this, MyTeam.class));
                    break;
                case R.id.nav_phistory:
                    startActivity(new Intent(HomeActivity.this, PaymentHistory.class));
                    break;

                case R.id.nav_facebook:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.FACEBOOK_LINK)));
                    break;

                case R.id.nav_terms:
                    // Terms are shown in About as a bundled asset page, passing the title as
                    // "NAME" and the asset address as "URL".
                    startActivity(new Intent(HomeActivity.this, About.class)
                            .putExtra("NAME", "Term & Condition")
                            .putExtra("URL", "file:///android_asset/terms.html"));

                    break;
                case R.id.nav_telegram:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.TELEGRAM_GROUP)));
                    break;

                case R.id.nav_telegram_channel:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.TELEGRAM_CHANNEL)));
                    break;

                case R.id.nav_play_history:
                    startActivity(new Intent(HomeActivity.this, WorkHistory.class));
                    break;

                case R.id.nav_rate:
                    CallBacks.getInstance(HomeActivity.this).rateUs();
                    break;

            }

            drawerLayout.closeDrawers();

            return true;
        };
        navigationView.setNavigationItemSelectedListener(listener);
        ActionBarDrawerToggle actionBarDrawerToggle = new
                ActionBarDrawerToggle(this, drawerLayout, myToolbar,
                R.string.drawer_open, R.string.drawer_close) {
                    // Both overrides only call super, so the toggle behaves exactly like a plain
                    // ActionBarDrawerToggle.
                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }
                };

        // Registering the toggle as the drawer listener lets the toolbar icon follow the drawer's
        // open and close, and syncState aligns the icon with the drawer's current state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }


}
