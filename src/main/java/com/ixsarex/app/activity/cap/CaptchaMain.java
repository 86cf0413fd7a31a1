package com.ixsarex.app.activity.cap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixsarex.app.LoginActivity;
import com.ixsarex.app.R;
import com.ixsarex.app.app.AccountStatus;
import com.ixsarex.app.app.ErrorCustom;
import com.ixsarex.app.app.GeoLocationTask;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.AdsPrefManager;
import com.ixsarex.app.utils.RequestHandler;
import com.ixsarex.app.utils.SharedPrefManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaMain extends AppCompatActivity {
    private TextView tvRandomCode, tvCapPos;
    private Random random;
    private EditText etCaptchaSubmit;
    private Button btnSubmitCaptcha, btnRetryCaptcha, btnClaim, btnReload;
    private LinearLayout btnList;
    private ProgressBar proLoad;
    private InterstitialAd mInterstitialAd;
    private int randomNumber;
    private int cap_pos;
    private CountDownTimer timer;
    ProgressDialog progressDialog;
    private int token;
    private int target = 20, clickCount = 0;
    private int imp_time = 4000;
    boolean allOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }




        token = getIntent().getIntExtra("TOKEN", 0);
        cap_pos = SharedPrefManager.getInstance(this).getCapPos();
        if (token == 0) {
            finish();
        }
        new AccountStatus(this);
        MobileAds.initialize(this, Constants.ADMOB_APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsPrefManager.getInstance(this).getIntOne());
        tvRandomCode = findViewById(R.id.tvRandomCode);
        etCaptchaSubmit = findViewById(R.id.etCaptchaSubmit);
        btnSubmitCaptcha = findViewById(R.id.btnSubmitCaptcha);
        btnRetryCaptcha = findViewById(R.id.btnRetryCaptcha);
        btnReload = findViewById(R.id.btnReload);
        proLoad = findViewById(R.id.proLoad);
        tvCapPos = findViewById(R.id.tvCapPos);
        final TextView tvCapTarget = findViewById(R.id.tvCapTarget);
        tvCapPos.setText(String.valueOf(cap_pos));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Wait- Loading Resource");
        if (!this.allOk) {
            progressDialog.show();
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("task");
        myRef.child("target").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                target = dataSnapshot.getValue(Integer.class);
                allOk = true;
                tvCapTarget.setText(" /" + CaptchaMain.this.target);
                checkClaim();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                allOk = false;
            }
        });
        myRef.child("imp_time").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                imp_time = dataSnapshot.getValue(Integer.class);
                timer = new CountDownTimer(imp_time, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(getApplicationContext(), "Wait " + millisUntilFinished / 1000, Toast.LENGTH_SHORT).show();
                        btnSubmitCaptcha.setEnabled(false);
                    }

                    public void onFinish() {
                        Toast.makeText(CaptchaMain.this, "Captcha Submit Success", Toast.LENGTH_LONG).show();
                        loadCaptcha();
                        capSuc();
                        checkClaim();
                    }
                };
                allOk = true;
                if (allOk) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                allOk = false;
            }
        });
        btnClaim = findViewById(R.id.btnCapClaim);
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(CaptchaMain.this, CaptchaClaim.class)
                        .putExtra("TOKEN", CaptchaMain.this.token));
            }
        });

        btnList = findViewById(R.id.lytButtonList);
        btnRetryCaptcha.setEnabled(false);
        btnSubmitCaptcha.setEnabled(true);

        random = new Random();
        randomNumber = random.nextInt(9000) + 1000;
        tvRandomCode.setText(String.valueOf(randomNumber));

        btnSubmitCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeSubmit = etCaptchaSubmit.getText().toString().trim();
                if (!codeSubmit.isEmpty()) {
                    if (Integer.valueOf(codeSubmit) == randomNumber) {
                        proLoad.setVisibility(View.VISIBLE);
                        Log.d("5656", "Call The Ads");
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        btnRetryCaptcha.setEnabled(false);
                        btnRetryCaptcha.setVisibility(View.GONE);
                        btnSubmitCaptcha.setEnabled(false);
                        btnSubmitCaptcha.setVisibility(View.GONE);
                    } else {
                        setError("Captcha Not Matched! -Retry");
                        etCaptchaSubmit.setHint("Captcha Not Matched!");
                        btnRetryCaptcha.setEnabled(true);
                        btnRetryCaptcha.setVisibility(View.VISIBLE);
                        btnSubmitCaptcha.setVisibility(View.GONE);
                        btnSubmitCaptcha.setEnabled(false);
                        btnReload.setVisibility(View.GONE);
                        btnReload.setEnabled(false);
                    }
                } else {
                    setError("Captcha Is Empty!");
                }
            }
        });

        btnRetryCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (timer != null) {
                    timer.cancel();
                }

            }

            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {

                    Toast.makeText(CaptchaMain.this, "No Ads Found For Display", Toast.LENGTH_LONG).show();
                    setError("No Ads Found For Display");

                    btnRetryCaptcha.setVisibility(View.GONE);
                    btnRetryCaptcha.setEnabled(false);
                    btnSubmitCaptcha.setVisibility(View.GONE);
                    btnSubmitCaptcha.setEnabled(false);
                    btnReload.setVisibility(View.VISIBLE);
                    btnReload.setEnabled(true);

                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(CaptchaMain.this, "Ads Failed To Load!", Toast.LENGTH_LONG).show();
                setError("Ads Failed To Load!");

                btnRetryCaptcha.setVisibility(View.GONE);
                btnRetryCaptcha.setEnabled(false);
                btnSubmitCaptcha.setVisibility(View.GONE);
                btnSubmitCaptcha.setEnabled(false);
                btnReload.setVisibility(View.VISIBLE);
                btnReload.setEnabled(true);
                proLoad.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                proLoad.setVisibility(View.GONE);
                if (timer != null) {
                    timer.start();
                }

            }

            @Override
            public void onAdLeftApplication() {
                invalidClickHappen();
                CaptchaMain.this.clickCount ++;
                if (CaptchaMain.this.clickCount >= 2){
                    finishAffinity();
                    RequestHandler.getInstance(CaptchaMain.this).exitAfterLastRequest();
                }

            }
        });
        checkClaim();
    }

    void checkClaim() {
        if (cap_pos >= this.target) {
            btnClaim.setVisibility(View.VISIBLE);
            btnClaim.setEnabled(true);
            btnList.setVisibility(View.GONE);
        } else if (cap_pos < this.target) {
            btnClaim.setVisibility(View.GONE);
            btnClaim.setEnabled(false);
            btnList.setVisibility(View.VISIBLE);
        }
    }

    void capSuc() {
        ++cap_pos;
        tvCapPos.setText(String.valueOf(cap_pos));
        SharedPrefManager.getInstance(this).updateCapPos(cap_pos);
    }

    void loadCaptcha() {
        int range = (100000 - 10000) + 1;
        randomNumber = random.nextInt(range) + 10000;
        tvRandomCode.setText(String.valueOf(randomNumber));
        btnRetryCaptcha.setVisibility(View.GONE);
        btnRetryCaptcha.setEnabled(false);
        btnSubmitCaptcha.setVisibility(View.VISIBLE);
        btnSubmitCaptcha.setEnabled(true);
        btnReload.setVisibility(View.GONE);
        btnReload.setEnabled(false);
        etCaptchaSubmit.setText(" ");
    }

    void setError(String error) {

        Log.d("5656", error);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(CaptchaMain.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(CaptchaMain.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Invalid- Error" + error.getMessage(), Toast.LENGTH_LONG).show();
                new ErrorCustom(CaptchaMain.this, true, false, "Something Went Wrong!" + error);

            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the timer only exists once the impression time has arrived from the database
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GeoLocationTask(this);
    }
}
