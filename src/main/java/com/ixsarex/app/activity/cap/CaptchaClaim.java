package com.ixsarex.app.activity.cap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixsarex.app.LoginActivity;
import com.ixsarex.app.R;
import com.ixsarex.app.app.AccountStatus;
import com.ixsarex.app.app.CustomHeaderInt;
import com.ixsarex.app.app.GeoLocationTask;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.AdsPrefManager;
import com.ixsarex.app.utils.RequestHandler;
import com.ixsarex.app.utils.SharedPrefManager;
import com.ixsarex.app.utils.TaskService;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaClaim extends AppCompatActivity {

    private InterstitialAd inter;
    private Button btnClaim;
    private ProgressBar progressBar;
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_claim);
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        final int token = getIntent().getIntExtra("TOKEN", 0);
        if (token ==0){
            finish();
        }

        new CustomHeaderInt(this,"Claim Captcha");
        MobileAds.initialize(this, Constants.ADMOB_APP_ID);
        inter = new InterstitialAd(this);
        inter.setAdUnitId(AdsPrefManager.getInstance(this).getIntOne());
        btnClaim = findViewById(R.id.btnClaim);
        progressBar = findViewById(R.id.proLoad);
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inter.loadAd(new AdRequest.Builder().build());
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        inter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                btnClaim.setEnabled(false);
            }

            @Override
            public void onAdLoaded() {
                if (inter.isLoaded()) {
                    inter.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(getApplicationContext(), "No Ads Found! Try Again", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                btnClaim.setEnabled(true);
            }

            @Override
            public void onAdOpened() {
                btnClaim.setEnabled(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {

                clickCount ++;
                if (clickCount >= 3){
                    invalidClickHappen();
                    finishAffinity();
                    RequestHandler.getInstance(CaptchaClaim.this).exitAfterLastRequest();
                }else {
                    Intent intent = new Intent(getBaseContext(), TaskService.class);
                    intent.putExtra("TOKEN", token);
                    startService(intent);
                }

                btnClaim.setEnabled(false);
            }
        });
    }

    public void invalidClickHappen() {
        String url = "https://rewards-backend.example/app/api/v1/invalid-click.php" + SharedPrefManager.getInstance(this).getUsernameHash();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")) {
                                Toast.makeText(CaptchaClaim.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(CaptchaClaim.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(getBaseContext(), TaskService.class);
        stopService(intent);
        new GeoLocationTask(this);
        new AccountStatus(this);
    }
}
