/*
 * Shows the sign-in screen: it checks for a newer app release, fills in remembered credentials and
 * authenticates the user against the FMS service. onCreate reads the installed version, starts the
 * asynchronous update check and restores username and password from the private preferences file
 * when an earlier login saved them with rememberMe. The sign-in button checks that both fields are
 * filled and calls authenticateUser, which encrypts both values and posts them. On a "success"
 * status it writes the user id, flags and menu permissions to the same preferences and opens
 * DashboardDrawerActivity. NotificationNewActivity later reads the stored clientID key.
 */
package com.welvavex.fmsliteholcim.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.MobileAppVersion;
import com.welvavex.fmsliteholcim.entity.MobileMenuMaster;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.User;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AnimatedAppCompatActivity {

    private Button buttonLogin;
    private EditText et_username, et_password;
    private CheckBox cb_remember_me;

    /**
     * Created only inside the success callback, so it is null until a login succeeds.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences sharedPreferences;
    private ProgressDialog progressBar;
    private LinearLayout activity_pre_login;
    private Context context;
    /**
     * Stays 0 when the package lookup fails, and every update check is skipped while it is 0.
     */
    private int myVersionCode = 0;
    private String myVersionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity_pre_login = (LinearLayout) findViewById(R.id.activity_pre_login);

        // The same preferences file name is opened by the notification activities, so keys written
        // here are visible to them.
        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);

        progressBar = new ProgressDialog(this);
        // Not cancellable, so the user cannot dismiss the spinner and tap sign-in again while a
        // request is running.
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        buttonLogin = (Button) findViewById(R.id.btnSignIn);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        cb_remember_me = (CheckBox) findViewById(R.id.cb_remember_me);

        context = LoginActivity.this;

        final TextView appNameVersion = (TextView) findViewById(R.id.tv_app_name_version);

        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            myVersionName = manager.getPackageInfo(packageName, 0).versionName;
            myVersionCode = manager.getPackageInfo(packageName, 0).versionCode;
            appNameVersion.setText("FMS Lite LH v" + myVersionName);
            // The update check runs only after a real version code was read.
            if (myVersionCode != 0) {
                checkVersionUpdates();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the title keeps the layout's text, myVersionName stays "" and no update
            // check starts.
            e.printStackTrace();
        }

        // Fields are restored only after a previous successful login has set isLoggedIn.
        if (sharedPreferences.getBoolean("isLoggedIn", false)) {
            String storedClientID = sharedPreferences.getString("clientID", "");
            String storedUserName = sharedPreferences.getString("username", "");
            String storedPassword = sharedPreferences.getString("password", "");
            Boolean flag = sharedPreferences.getBoolean("rememberMe", false);

            // authenticateUser stores an empty password when the box was unchecked, so only a
            // checked login brings back both fields.
            if (storedClientID != null && storedUserName != null && flag) {
                et_username.setText(storedUserName);
                et_password.setText(storedPassword);
                cb_remember_me.setChecked(true);
            }
        }

        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // handling of the gesture.
        activity_pre_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view);
                return false;
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when checkConnection returns false.
                if (checkConnection() )
                {
                    // Only zero length is rejected, so whitespace-only input is still sent for
                    // authentication.
                    if(et_username.getText().toString().length() == 0 || et_password.getText().toString().length() == 0) {
                        Toast.makeText(LoginActivity.this, "Fields can't be empty!", Toast.LENGTH_SHORT).show();
                    } else {
                        authenticateUser();
                    }
                }
            }
        });

    }


    /**
     * Shows the spinner, puts the encrypted username and password into a User with isEncrypted set
     * to 1, and sends it asynchronously. If encryption throws, the stack trace is printed and the
     * request still goes out with the User as built so far. The spinner is dismissed in both
     * callbacks.
     */
    private void authenticateUser() {

        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        progressBar.show();

        User loginVO = new User();

        try {

            final String cHash_username = EncryptData.encrypt(et_username.getText().toString());

            final String cHash_password = EncryptData.encrypt(et_password.getText().toString());

            loginVO.setUserName(cHash_username);
            loginVO.setPassword(cHash_password);
            loginVO.setIsEncrypted(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);

        final Call<Result> resultCall = apiService.authenticateUser(loginVO);

        Log.d("itl req:", "" + resultCall.request().url());

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and the dialog directly.
        resultCall.enqueue(new Callback<Result>() {

            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                // Dismissed before branching so the spinner clears on both success and rejection.
                progressBar.dismiss();

                Result result = response.body();
                // A null body, such as from a non-2xx response, or any status other than "success"
                // (case ignored) takes the error toast.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {

                    Gson gson = new Gson();
                    // The data is converted to a JSON tree and read back as a User, so the payload
                    // must be a JSON object or getAsJsonObject throws.
                    JsonElement jsonElement = gson.toJsonTree(result.getData());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    User user = gson.fromJson(jsonObject, User.class);

                    Log.d("safetyEvent:",""+user.getIsSafetyEventConfigured());

                    editor = sharedPreferences.edit();
                    editor.putBoolean("isLoggedIn", true);
                    editor.putString("clientID", user.getUserId());
                    // The stored username is the plain entered text, not the encrypted value sent
                    // to the server.
                    editor.putString("username", et_username.getText().toString());
                    // The password is kept only when remember me is checked, which is what
                    // onCreate relies on to restore it.
                    editor.putString("password", cb_remember_me.isChecked() ? et_password.getText().toString() : "");
                    editor.putBoolean("rememberMe", cb_remember_me.isChecked());
                    editor.putString("versionName", myVersionName);
                    editor.putString("safetyEvent", user.getIsSafetyEventConfigured());
                    editor.putString("preexception", user.getIsExceptionRemark());

                    List<MobileMenuMaster> mobileMenuMasters = user.getMobileMenus();
                    // Both flags are reset first so permissions from an earlier user do not
                    // persist, then set by menu id: menus with ids "1" and "3" give createTripFlag
                    // true and displayFlag false.
                    editor.putBoolean("createTripFlag",false);
                    editor.putBoolean("displayFlag",false);

                    // Requires getMobileMenus to return a list; ids other than "1" and "2" are
                    // ignored.
                    for(MobileMenuMaster mobileMenuMaster: mobileMenuMasters)
                    {
                        switch (mobileMenuMaster.getMenuId())
                        {
                            case "1":
                            {
                                editor.putBoolean("createTripFlag",true);
                                break;
                            }
                            case "2":
                            {
                                editor.putBoolean("displayFlag",true);
                                break;
                            }
                        }
                    }

                    // commit writes synchronously, so the preferences are on disk before the
                    // dashboard starts.
                    editor.commit();
                    editor.apply();

                    // Redirect to Root Activity
                    Intent intent = new Intent(LoginActivity.this, DashboardDrawerActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack.
                    finish();

                } else {
                    // Rejected credentials and an empty body show the same message.
                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid Authentication!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressBar.dismiss();
                // Reached on network errors or when the response cannot be converted into a
                // Result.
                Toast.makeText(LoginActivity.this, "Something went wrong. Try again", Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Fetches the version list from the SR portal service and compares the first entry's
     * androidVersion with the installed version code. If the server value is larger, it shows a
     * dialog that cannot be cancelled and offers only UPDATE or EXIT. Both choices finish this
     * activity.
     */
    private void checkVersionUpdates() {

        ApiInterface apiService = ApiClient.getSRPortalServices().create(ApiInterface.class);

        final Call<List<MobileAppVersion>> resultCall = apiService.getVersionUpdate();

        resultCall.enqueue(new Callback<List<MobileAppVersion>>() {

            @Override
            public void onResponse(Call<List<MobileAppVersion>> call, Response<List<MobileAppVersion>> response) {

                response.code();
                List<MobileAppVersion> list = response.body();

                // isFinishing stops a late response from building a dialog on an activity that is
                // closing.
                if (response != null && myVersionCode != 0 && list != null && !list.isEmpty() && !isFinishing()) {
                    // Only the first list element is used, for example server 42 against installed
                    // 41 shows the dialog and 41 against 41 does not.
                    if (list.get(0).getAndroidVersion().intValue() > myVersionCode) {
                        Log.d("app version", "" + list.get(0).getAndroidVersion());
                        Log.d("app name", "" + list.get(0).getApp_Name());
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("This version of FMS Lite LH is old. Click UPDATE to get the latest version.")
                                .setCancelable(false)
                                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                        String url;
                                        try {
                                            // If the Play Store package is installed, the market:
                                            // scheme is used; if the lookup throws, the web store
                                            // URL is used.
                                            getPackageManager().getPackageInfo("com.android.vending", 0);
                                            url = "market://details?id=" + appPackageName;
                                        } catch (Exception e) {
                                            url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                        // Finishing after launching the store keeps the outdated
                                        // version from continuing to the login.
                                        finish();
                                    }
                                })
                                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                        finish();

                                    }
                                });
                        builder.setTitle("Update Available !");
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }

            }

            // Failures are ignored and login continues normally.
            @Override
            public void onFailure(Call<List<MobileAppVersion>> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the activity's window when it is paused
        // during a request.
        if (progressBar != null) {
            progressBar.dismiss();
        }
        hideKeyboard(et_password);
    }

    /**
     * Uses the given view's window token, so any view attached to this window will do.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
