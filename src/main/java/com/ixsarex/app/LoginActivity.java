/*
 * Posts the typed mobile and password as form fields to login.php. A JSON reply whose "error" is
 * false stores the returned username hash and mobile as the session and replaces this screen with
 * HomeActivity. A reply whose "error" is true shows the server's message in a toast.
 */
package com.ixsarex.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ixsarex.app.activity.HomeActivity;
import com.ixsarex.app.app.ErrorCustom;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.RequestHandler;
import com.ixsarex.app.utils.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs the user in with mobile and password and keeps the session. */
public class LoginActivity extends AppCompatActivity {
    private EditText etMobile, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the mobile is trimmed; the password is sent exactly as typed, spaces included.
        final String mobile = etMobile.getText().toString().trim();
        final String password = etPassword.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.API + "login.php", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    SharedPrefManager.getInstance(this).userLogin(obj.getString("username_hash"), obj.getString("mobile"));
                    // Finishing before starting Home keeps this screen off the back stack, so Back
                    // from Home does not return to the login form.
                    finish();
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks one of the keys read above, is only logged;
                // the user sees no message.
                e.printStackTrace();
            }
        }, error -> new ErrorCustom(this, true, false, "Something Went Wrong!" + error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, and it reads the values captured when
                // the request was made, so later edits to the fields do not change a queued
                // request.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
