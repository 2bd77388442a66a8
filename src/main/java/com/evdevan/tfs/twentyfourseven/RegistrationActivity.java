/*
 * Takes a PIN typed by the user and posts it to the server's user endpoint, along with the profile
 * values handed in by the launching intent (name, date of birth, mobile number, user id and
 * gender). On an accepted answer it stores the login in SessionManager, registers the device at
 * the device endpoint and opens TabActivity. Both requests are signed the same way: the current
 * date and selected body values are concatenated with the Constant salt, hashed, and sent with
 * that date in X-Liquid headers. The Firebase registration id is read from the ah_firebase
 * preferences at creation and again when a registrationComplete broadcast arrives. It is copied
 * into SessionManager so registerOnServer can send it as DeviceToken.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity {

    Button submit, back_btn;
    EditText  pincode_txt;
    AppControler appControler;
    /**
     * user_id starts as the intent's UserId and is replaced by the UserId the user endpoint
     * returns; version first holds the version code and is then overwritten with the version name
     * in onCreate.
     */
    String user_id, pincode, name, version, verCode;
    String mobile_no, dob, gen;
    String android_id;
    TextView title, titleregistration;
    /**
     * Shared by submitPin and registerOnServer; each call replaces it with its own request body
     * before posting.
     */
    StringEntity entity = null;
    /**
     * Both requests go through this one client, and each call sets its Accept, Content-Type, date
     * and signature headers again before posting.
     */
    AsyncHttpClient client;
    /**
     * manager and sessionManager wrap the same athleteguide preferences file; the login is written
     * through manager and everything else through sessionManager.
     */
    SessionManager manager;
    SessionManager sessionManager;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * Captured once at creation; the failure handler asks cd again instead of reading this value.
     */
    Boolean isInternetPresent;
    /**
     * registerOnServer writes Android and 1.0 as literals in both body and signature, so changing
     * these fields alone does not change what is sent.
     */
    String device_type = "Android";
    String app_version = "1.0";
    PackageInfo pInfo = null;

    MyProgressDialog pd;
    Constant constant;
    private static final String TAG = RegistrationActivity.class.getSimpleName();

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Last id read by displayFirebaseRegId; null while ah_firebase holds no regId.
     */
    String regId;
    AsyncTask<Void, Void, Void> mRegisterTask;

    String androidId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);

        sessionManager = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        constant = new Constant(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        submit = (Button) findViewById(R.id.submit);
        back_btn = (Button) findViewById(R.id.back_btn);
        appControler = new AppControler(getApplicationContext());
        pd = new MyProgressDialog(RegistrationActivity.this);

        // Sent as DeviceId and hashed into the device signature; submitPin reads the same setting
        // again through getAndroidId for UDID.
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        System.out.println("DeviceId--->" + android_id);

        PackageInfo pinfo = null;

        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Overwritten below with versionName, so only verCode keeps the numeric code.
        version = String.valueOf(pinfo.versionCode);

        System.out.println("DeviceId--->"+pinfo.versionName + "-----" +pinfo.versionCode);

        back_btn.setTypeface(appControler.getGeogrotesqueStencil());
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), EnterNumberActivity.class);
                // SINGLE_TOP reuses an EnterNumberActivity already on top instead of stacking
                // another, and finish removes this screen so Back does not return to it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        pincode_txt = (EditText) findViewById(R.id.pincode_txt);

        client = new AsyncHttpClient();
        manager = new SessionManager(getApplicationContext());
        titleregistration = (TextView) findViewById(R.id.titleregistration);
        titleregistration.setTypeface(appControler.getGeogrotesqueStencil());
        pincode_txt.setTypeface(appControler.getGeoRegular());

        Intent i = getIntent();
        // The launching intent must carry extras with DOB, name, Msn, UserId and gender; a missing
        // key yields null, which is then stored and sent as is.
        dob = i.getExtras().getString("DOB");

        name = i.getExtras().getString("name");
        mobile_no = i.getExtras().getString("Msn");
        user_id = i.getExtras().getString("UserId");
        gen = i.getExtras().getString("gender");

        // Mobile number and date of birth are saved before the PIN is checked, so they remain
        // stored even if registration never completes.
        sessionManager.setMobileNum(mobile_no);

        sessionManager.setDateOfBirth(dob);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;
        verCode = String.valueOf(pInfo.versionCode);
        System.out.println("version"+version+"----"+verCode);
        submit.setTypeface(appControler.getGeogrotesqueStencil());


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitPin();
            }
        });



        // One receiver serves both local actions registered in onResume.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Re-reads ah_firebase when the broadcast arrives and copies the id into
                    // SessionManager, replacing any null stored at creation.
                    displayFirebaseRegId();
                    sessionManager.setRegId(regId);

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                    System.out.println("REGID "+ message);


                }
            }
        };
        // Initial read; if no id exists yet, null is passed to setRegId and DeviceToken stays
        // unset until registrationComplete arrives.
        displayFirebaseRegId();

        sessionManager.setRegId(regId);
        System.out.println("TIMECONSUME " + sessionManager.getRegId());


        pincode_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the keyboard runs the same path as tapping submit; other actions return
                // false so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit.performClick();
                    handled = true;
                }
                return handled;
            }
        });


    }

    /**
     * Builds the body from the typed PIN and the intent values and posts it to baseUrl plus user.
     * The signature hashes date, user id, PIN and salt in that order; for example, date D, user 42
     * and PIN 1234 hash the string D + 42 + 1234 + salt.
     */
    public void submitPin() {
        pincode = pincode_txt.getText().toString();
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("UserID", user_id);
            jsonParams.put("PIN", pincode);
            jsonParams.put("Name", name);
            // e-mail is always empty and City and Address are single spaces; none of them enter
            // the signature.
            jsonParams.put("e-mail", "");
            jsonParams.put("DateOfBirth", dob);
            jsonParams.put("Gender", gen);
            jsonParams.put("UDID", getAndroidId());
            jsonParams.put("City", " ");
            jsonParams.put("Address", " ");
        } catch (JSONException e) {
        }
        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The same date string goes into X-Liquid-DATE and the hash, so both must come from this
        // one call.
        String date = constant.getCurrentDate();

        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date);

        String HashSignature = constant.getMD5Hex(date + user_id + pincode + constant.salt);
        client.addHeader("X-Liquid-Signature", HashSignature);
        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        System.out.println("BaseUrl" + constant.baseUrl + "user" + jsonParams);
        System.out.println("Signature" + HashSignature + "pin" + date + user_id + pincode);
        // Timeout in milliseconds, 30 seconds.
        client.setTimeout(30000);
        client.post(getApplicationContext(), constant.baseUrl + "user", entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onStart()
            {
                // Progress dialog shown here is dismissed in onFinish after success or failure.
                pd.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject jsonParams = null;

                try {
                    jsonParams = new JSONObject(content);

                    System.out.println("Paramssss" + jsonParams.toString());

                    // A success status whose body has a ResponseStatus key is treated as a wrong
                    // PIN; only a body without it is read for UserId.
                    if (jsonParams.has("ResponseStatus")) {
                        Toast.makeText(getApplicationContext(), "Please enter your Correct Pin", Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println("Params" + jsonParams.toString());
                        // Without UserId, getString throws and the catch below leaves the user on
                        // this screen with nothing stored.
                        user_id = jsonParams.getString("UserId");
                        // The login is committed before the device call; registerOnServer runs
                        // asynchronously and does not hold up opening TabActivity.
                        manager.createLoginSession(user_id);

                        registerOnServer(user_id);


                        sessionManager.setShow("0");
                        Intent i = new Intent(RegistrationActivity.this,TabActivity.class);
                        i.putExtra("newt","4");
                        i.putExtra("shows","0");
                        // CLEAR_TOP plus finish leaves TabActivity without this screen behind it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {

                super.onFailure(error, content);
                JSONObject jsonObject;

                // content is null when the failure carries no body, and then no message toast is
                // shown.
                if (content != null) {
                    try {
                        jsonObject = new JSONObject(content);

                        if (jsonObject.has("ResponseStatus")) {
                            JSONObject responseStatusObject = jsonObject.getJSONObject("ResponseStatus");

                            if (responseStatusObject.has("ErrorCode")) {
                                // ErrorCode 13 shows the expired-pin toast and any other code
                                // shows a differently worded toast; a ResponseStatus without
                                // ErrorCode or an unparsable body shows none.
                                if (responseStatusObject.getString("ErrorCode").equalsIgnoreCase("13")) {
                                    Toast.makeText(RegistrationActivity.this, "The pin has already expired. Please, try to register again", Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(RegistrationActivity.this, "11111The pin has already expired. Please, try to register again", Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                System.out.println("Error-->" + content);
                // Connectivity is checked at failure time, and the dialog can appear on top of a
                // toast.
                if (!cd.isConnectingToInternet()) {
                    // Internet Connection is not present
                    showAlertDialog(RegistrationActivity.this,
                            "No Internet Connection",
                            "You don't have internet connection.", false);

                }

            }
            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
                if (pd != null || pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Reads ANDROID_ID fresh on each call; it is the same setting stored in android_id.
     */
    public String getAndroidId() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;

    }
    /**
     * Posts the device record to baseUrl plus device. The hash concatenates date, android_id, the
     * user_id field, the stored reg id, mobile_no, enAndroid1.0 and salt, matching Language,
     * DeviceType and AppVersion in the body. Because the body uses the userid argument, the two
     * agree only when callers pass user_id, as submitPin does.
     */
    public void registerOnServer(String userid) {

        pincode = pincode_txt.getText().toString();
        JSONObject jsonParams = null;



        try {

            jsonParams = new JSONObject();
            jsonParams.put("UserID", userid);
            jsonParams.put("DeviceId", android_id);
            // Taken from SessionManager rather than the regId field, so it reflects the latest
            // stored id.
            jsonParams.put("DeviceToken", sessionManager.getRegId());
            jsonParams.put("MSN", mobile_no);
            jsonParams.put("Language", "en");
            jsonParams.put("DeviceType", "Android");
            jsonParams.put("AppVersion", "1.0");
            jsonParams.put("UserAgent", "");


        } catch (JSONException e) {
        }
        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String date = constant.getCurrentDate();

        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date);

        // Java concatenation turns a null reg id or mobile number into the text null inside the
        // hashed string.
        String HashSignature = constant.getMD5Hex(date + android_id + user_id + sessionManager.getRegId() + mobile_no + "enAndroid1.0" + constant.salt);
        client.addHeader("X-Liquid-Signature", HashSignature);
        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        System.out.println("DeviceBaseUrl" + constant.baseUrl + "device" + jsonParams);
        System.out.println("Signature" + HashSignature + "pin" + date + user_id + pincode + sessionManager.getRegId());
        client.setTimeout(30000);
        client.post(getApplicationContext(), constant.baseUrl + "device", entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                System.out.println("ParamsResponce" + statusCode);

            }

            // Failures are only logged; the user sees nothing and the login already stored is
            // kept.
            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println("ParamsError" + content);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                System.out.println("ParamsErrorerror");
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
            }
        });
    }
    /**
     * status chooses the success or fail icon; the OK button only closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Loads regId only; callers store it in SessionManager themselves afterwards.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

    }


    /**
     * The same receiver is registered for two filters, so it gets both actions while the activity
     * is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        // unregisterReceiver removes every filter registered for this receiver, covering both
        // added in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
