/*
 * Shows the signed-in user's profile and lets the user edit and save it. onCreateView inflates the
 * layout, adjusts the toolbar widgets shared through TabActivity, styles the fields and starts
 * RenderView, whose onPostExecute calls getProfile to GET the user record and fill the fields.
 * Edit unlocks the email, city, address and postcode fields and shows Save. Save calls
 * updateProfile, which PUTs the field values and, on success, calls getProfile again to reload
 * them. Both requests use one AsyncHttpClient, signed with the current date and an MD5 hash of
 * date, user id and salt, and onPause cancels whatever is still pending.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreView extends Fragment {
    /**
     * dateof and mobileno are filled only from the GET response in getProfile, copied back out of
     * the date-of-birth and mobile TextViews.
     */
    String device_id, reg_id, dateof, mobileno;
    TextView myprofile, name, name1, name2, city, add, pin, email, name_text,name_text1,name_text2;
    EditText email_id, city_name, address_view, pincode_view;
    AppControler ac;
    Button save, edit_profile;
    Drawable img;
    Boolean isInternetPresent;
    ConnectionDetector cd;
    /**
     * Rebuilt by every updateProfile call and passed as the PUT body.
     */
    StringEntity entity = null;
    public ImageView share;
    /**
     * One client is shared by getProfile, updateProfile and onPause, so its headers and
     * cancellation apply to both requests.
     */
    AsyncHttpClient client;
    SessionManager sf;
    Constant constant;
    LinearLayout total_view;
    int mCurCheckPosition;

    /**
     * Must run before any request, because it creates ac, client, constant, cd and sf, which the
     * request methods and their callbacks read.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Locks the navigation drawer closed while this screen is shown.
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        ac = new AppControler(getActivity());
        client = new AsyncHttpClient();
        constant = new Constant(getActivity());
        cd = new ConnectionDetector(getActivity());
        // If a load was in progress, the progress bar is swapped for refresh here, and the check
        // further down then hides refresh again. The net result is that neither is visible on this
        // screen.
        if(TabActivity.progress_bar.getVisibility() == View.VISIBLE){
            TabActivity.progress_bar.setVisibility(View.GONE);
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }


        sf = new SessionManager(getActivity());
        if (TabActivity.share.getVisibility() == View.VISIBLE) {
            TabActivity.share.setVisibility(View.INVISIBLE);
        }
        if (TabActivity.refresh.getVisibility() == View.VISIBLE) {
            TabActivity.refresh.setVisibility(View.INVISIBLE);
        }
        // Connectivity is sampled once, here, and the failure handlers only read this value to
        // choose between the no-internet dialog and a toast.
        isInternetPresent = cd.isConnectingToInternet();

        img=getContext().getResources().getDrawable( R.drawable.ic_edit);
        // setCompoundDrawables draws using the drawable's own bounds, so the edit icon needs them
        // set, here to 60 by 60 pixels, before the Edit button attaches it.
        img.setBounds( 0, 0, 60, 60 );
        email = (TextView) v.findViewById(R.id.email);
        city = (TextView) v.findViewById(R.id.city);
        add = (TextView) v.findViewById(R.id.add);
        pin = (TextView) v.findViewById(R.id.pin);
        name = (TextView) v.findViewById(R.id.name1);
        name1 = (TextView) v.findViewById(R.id.name2);
        myprofile=(TextView) v.findViewById(R.id.myprofile);
        myprofile.setTypeface(ac.getGeogrotesqueStencil());
        name2 = (TextView) v.findViewById(R.id.name3);
        name_text = (TextView) v.findViewById(R.id.name_text1);
        total_view = (LinearLayout)v.findViewById(R.id.total_view);
        email_id = (EditText) v.findViewById(R.id.email_id);
        city_name = (EditText) v.findViewById(R.id.city_name);
        address_view = (EditText) v.findViewById(R.id.address_view);
        pincode_view = (EditText) v.findViewById(R.id.pincode_view);
        name_text1 = (TextView) v.findViewById(R.id.name_text2);
        name_text2 = (TextView) v.findViewById(R.id.name_text3);

        save = (Button) v.findViewById(R.id.save);
        edit_profile = (Button)v.findViewById(R.id.edit_profile);
        name.setTypeface(ac.getGeoLite());
        name1.setTypeface(ac.getGeoLite());
        name2.setTypeface(ac.getGeoLite());
        name_text.setTypeface(ac.getGeogrotesqueStencil());
        name_text1.setTypeface(ac.getGeogrotesqueStencil());
        name_text2.setTypeface(ac.getGeogrotesqueStencil());
        email.setTypeface(ac.getGeoLite());
        city.setTypeface(ac.getGeoLite());
        add.setTypeface(ac.getGeoLite());
        pin.setTypeface(ac.getGeoLite());
        email_id.setTypeface(ac.getGeogrotesqueStencil());
        city_name.setTypeface(ac.getGeogrotesqueStencil());
        address_view.setTypeface(ac.getGeogrotesqueStencil());
        pincode_view.setTypeface(ac.getGeogrotesqueStencil());

        reg_id = sf.getRegId();
        device_id = getDeviceId();
        System.out.println("GOOGLE ID " + device_id);
        // Touching the name makes it typeable and shows Save. Returning false lets the touch
        // continue to the view's normal handling.
        name_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                name_text.setCursorVisible(true);
                name_text.setFocusableInTouchMode(true);
                name_text.setInputType(InputType.TYPE_CLASS_TEXT);
                name_text.requestFocus();
                name_text.setCursorVisible(true);
                save.setVisibility(View.VISIBLE);

                return false;
            }
        });

        // updateProfile reads the field texts first, and only then are the fields locked again,
        // their edit icons removed and Edit shown.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the fields are locked before any response
                // arrives.
                updateProfile();
                name_text.setCursorVisible(false);
                name_text.setFocusableInTouchMode(false);
                name_text.requestFocus();
                name_text.setCursorVisible(false);
                save.setVisibility(View.GONE);
                email_id.setCursorVisible(false);
                email_id.setFocusableInTouchMode(false);
                email_id.requestFocus();
                email_id.setCursorVisible(false);
                city_name.setCursorVisible(false);
                city_name.setFocusableInTouchMode(false);
                city_name.requestFocus();
                city_name.setCursorVisible(false);
                address_view.setCursorVisible(false);
                address_view.setFocusableInTouchMode(false);
                address_view.requestFocus();
                address_view.setCursorVisible(false);
                pincode_view.setCursorVisible(false);
                pincode_view.setFocusableInTouchMode(false);
                pincode_view.requestFocus();
                pincode_view.setCursorVisible(false);
                edit_profile.setVisibility(View.VISIBLE);
                email_id.setCompoundDrawables(null,null,null, null);
                city_name.setCompoundDrawables(null,null,null, null);
                pincode_view.setCompoundDrawables(null,null,null, null);
                address_view.setCompoundDrawables(null,null,null, null);
                name_text.setCompoundDrawables(null,null,null, null);


            }
        });
        // Reveals total_view, swaps Edit for Save, and makes the four EditTexts typeable with the
        // edit icon on their right. The name field gets the icon but stays locked until it is
        // touched.
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_view.setVisibility(View.VISIBLE);
                edit_profile.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                email_id.setCursorVisible(true);
                email_id.setFocusableInTouchMode(true);
                email_id.requestFocus();
                email_id.setCursorVisible(true);
                city_name.setCursorVisible(true);
                city_name.setFocusableInTouchMode(true);
                city_name.requestFocus();
                city_name.setCursorVisible(true);
                address_view.setCursorVisible(true);
                address_view.setFocusableInTouchMode(true);
                address_view.requestFocus();
                address_view.setCursorVisible(true);
                pincode_view.setCursorVisible(true);
                pincode_view.setFocusableInTouchMode(true);
                pincode_view.requestFocus();
                pincode_view.setCursorVisible(true);
                email_id.setCompoundDrawables(null,null,img, null);
                city_name.setCompoundDrawables(null,null,img, null);
                pincode_view.setCompoundDrawables(null,null,img, null);
                address_view.setCompoundDrawables(null,null,img, null);
                name_text.setCompoundDrawables(null,null,img, null);

            }
        });
        // The logo and the back button both restart TabActivity with FLAG_ACTIVITY_CLEAR_TOP,
        // which drops activities above it, and pass 0,0 to suppress the transition animation.
        TabActivity.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);

            }
        });
        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(getActivity(), TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);

            }
        });


        // The profile load starts from RenderView's onPostExecute on the UI thread, after the task
        // has been queued.
        new RenderView().execute();

        return v;
    }

    /**
     * Loads the user record by GET from baseUrl + "user/" + user id and copies the returned fields
     * into the views.
     */
    public void getProfile() {


        String date = constant.getCurrentDate();

        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date);
        // The signature is the MD5 hex of the date string, the user id and constant.salt joined in
        // that order, and it travels with the date header. Both must come from the same
        // getCurrentDate call.
        String Signature = constant.getMD5Hex(date + sf.getUserId() + constant.salt);
        client.addHeader("X-Liquid-Signature", Signature);
        System.out.println("BaseUrlcoupons" + constant.baseUrl + "user/"+ sf.getUserId());
        System.out.println("Signaturecoupons" + Signature + "pin" + date + sf.getUserId());
        // The timeout is 30000 ms, which is 30 seconds.
        client.setTimeout(30000);
        client.get(getActivity(), constant.baseUrl + "user/"+ sf.getUserId(), new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int arg0, String arg1)
            {
                System.out.println("Succsess-->" + arg1);
                super.onSuccess(arg0, arg1);
                try {
                    JSONObject jsonObject = new JSONObject(arg1);
                    System.out.println("Params" + jsonObject.toString());
                    // Each field is written only when its key is in the response, so missing keys
                    // leave the current text as it is.
                    if (jsonObject.has("Email")) {
                        email_id.setText(jsonObject.getString("Email"));
                        System.out.println("EMAIL M  " + email_id );
                    }
                    if (jsonObject.has("Address")) {
                        address_view.setText(jsonObject.getString("Address"));
                    }
                    if (jsonObject.has("PostCode")) {
                        pincode_view.setText(jsonObject.getString("PostCode"));
                    }
                    if (jsonObject.has("City")) {
                        city_name.setText(jsonObject.getString("City"));
                        System.out.println("CITY  " +city_name );

                    }
                    if (jsonObject.has("Name")) {
                        name_text.setText(jsonObject.getString("Name"));
                    }
                    if (jsonObject.has("Msn")) {
                        name_text1.setText(jsonObject.getString("Msn"));
                        mobileno = name_text1.getText().toString();
                        System.out.println("MOBILE NUM  " + mobileno );
                    }
                        // DateOfBirth is read without a has() check. If the key is absent,
                        // getString throws, control jumps to the catch, and dateof is left
                        // unchanged.
                        name_text2.setText(jsonObject.getString("DateOfBirth"));

                    dateof = name_text2.getText().toString();

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // The connectivity flag from onCreateView decides the message. When it was
                // offline, a dialog with the fail icon is shown; otherwise a toast.
                if (!isInternetPresent) {
                    // Internet Connection is not present
                    showAlertDialog(getActivity(), "No Internet Connection",
                            "You don't have internet connection.", false);
                } else {
                    Toast.makeText(getActivity(),"Your Profile could not be loaded.",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
                // Completed the request (either success or failure)


            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every request tied to this activity context, with interruption allowed, so no
        // response callback touches the views after the screen is left.
        client.cancelRequests(getActivity(), true);
        System.out.println("Remove--->Remove");
    }




    /**
     * Sends UserID, Name, Email, City, Address and PostCode from the current field texts as a JSON
     * body with PUT to baseUrl + "user".
     */
    public void updateProfile() {

        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("UserID", sf.getUserId());
            jsonParams.put("Name", name_text.getText().toString());
            jsonParams.put("Email", email_id.getText().toString());
            jsonParams.put("City", city_name.getText().toString());
            jsonParams.put("Address", address_view.getText().toString());
            jsonParams.put("PostCode", pincode_view.getText().toString());
        } catch (JSONException e1) {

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
        // Same signature scheme as getProfile: the MD5 of date, user id and salt, sent alongside
        // the date header.
        String Signature = constant.getMD5Hex(date + sf.getUserId() + constant.salt);
        client.addHeader("X-Liquid-Signature", Signature);
        // Marks the body itself as JSON, in addition to the content type passed to put.
        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        System.out.println("BaseUrl" + constant.baseUrl + "user" + jsonParams);
        System.out.println("Signature" + Signature + "pin" + date + sf.getUserId());

        client.setTimeout(30000);
        client.put(getActivity(), constant.baseUrl + "user", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                save.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Your Profile has been Updated.",Toast.LENGTH_SHORT).show();
                // Reloads the profile after a successful update, so the fields show what the
                // server stored.
                getProfile();

            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                System.out.println("Params" + arg1);

                if (!isInternetPresent) {
                    // Internet Connection is not present
                    showAlertDialog(getActivity(), "No Internet Connection",
                            "You don't have internet connection.", false);
                } else {
                    Toast.makeText(getActivity(),"Your Profile could not be updated. Please try again.",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
                // Completed the request (either success or failure)
            }
        });
    }


    /**
     * Shows a one-button dialog. status picks the success or fail icon, and every caller here
     * passes false.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {


        AlertDialog alertDialog = new AlertDialog.Builder(context).create();


        alertDialog.setTitle(title);


        alertDialog.setMessage(message);


        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // The listener does nothing; pressing OK only dismisses the dialog, which AlertDialog
        // buttons do by default.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        alertDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mCurCheckPosition under "curChoice", and onActivityCreated reads it back under
        // the same key with a default of 0.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string from the activity's content resolver.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Its background step does no work and returns null at once, so its effect is to run
     * getProfile on the UI thread in onPostExecute.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // code runs in UI thread, no params
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // code runs in UI thread, no params
            super.onPostExecute(result);
            getProfile();

        }
    }
}
