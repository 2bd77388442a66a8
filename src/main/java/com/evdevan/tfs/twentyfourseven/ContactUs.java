/*
 * Shows a contact screen as a fragment inside TabActivity and reconfigures that activity's static
 * toolbar widgets on each onCreateView: the drawer is locked shut, share and refresh are hidden,
 * and the image button becomes a back control. It also sets up a feedback-email link, three social
 * icons and two back controls. The email's subject and body are pre-filled from the OS release and
 * from values held by SessionManager. Each social icon tries its native app first and falls back
 * to a web page, and the back controls return to TabActivity. A single int is saved and restored
 * across instance-state changes.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

public class ContactUs extends Fragment {

    TextView contact_us,contact_name,contact_text,followOn,contact_num,contctcts;
    ImageView facebook,twitter,instagram;
    Constant constant;
    public static String url;
    AppControler appControler;
    /**
     * mCurCheckPosition is carried through the saved-state bundle under "curChoice"; version holds
     * SDK_INT for the log line below.
     */
    int mCurCheckPosition,version;
    AsyncHttpClient client;
    public ImageView share;
    String versionRelease,mobileno,dateof,reg_id,device_id,versionName;
    public static PackageManager pm;
    SessionManager sessionManager;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        appControler=new AppControler(getActivity());
        client=new AsyncHttpClient();
        constant=new Constant(getActivity());
        // Locking the drawer closed stops the side menu from being swiped open while this screen
        // shows; nothing in this class unlocks it.
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A showing spinner is swapped for refresh, but the refresh check below then sees VISIBLE
        // and makes it INVISIBLE, so refresh ends hidden either way; a GONE refresh stays GONE.
        if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
            TabActivity.progress_bar.setVisibility(View.GONE);
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }
        sessionManager=new SessionManager(getActivity());

        if (TabActivity.share.getVisibility() == View.VISIBLE) {
            TabActivity.share.setVisibility(View.INVISIBLE);
        }
        if (TabActivity.refresh.getVisibility() == View.VISIBLE) {
            TabActivity.refresh.setVisibility(View.INVISIBLE);
        }

        contact_us=(TextView)view.findViewById(R.id.contact_us);
        facebook=(ImageView)view.findViewById(R.id.facebook);
        twitter=(ImageView)view.findViewById(R.id.twitter);
        instagram=(ImageView)view.findViewById(R.id.instagram);
        contact_name=(TextView)view.findViewById(R.id.contact_name);
        contact_text=(TextView)view.findViewById(R.id.contact_text);
        followOn=(TextView)view.findViewById(R.id.followOn);
        contact_num=(TextView)view.findViewById(R.id.contact_num);
        contctcts=(TextView)view.findViewById(R.id.contctcts);

        contact_name.setTypeface(appControler.getGeoLite());
        contact_num.setTypeface(appControler.getGeoLite());
        contctcts.setTypeface(appControler.getGeogrotesqueStencil());
        contact_text.setTypeface(appControler.getGeogrotesqueStencil());
        contact_us.setTypeface(appControler.getGeogrotesqueStencil());
        followOn.setTypeface(appControler.getGeogrotesqueStencil());

        // These SessionManager values and the ANDROID_ID are read once here and captured by the
        // email listener, so later changes in the session do not reach the email.
        reg_id= sessionManager.getRegId();
        mobileno= sessionManager.getMobileNum();
        dateof= sessionManager.getDateOfBirth();
        device_id=getDeviceId();
        System.out.println("GOOGLE ID "+device_id);

        version = android.os.Build.VERSION.SDK_INT;
        versionRelease = Build.VERSION.RELEASE;
        // The app version in the email subject is this literal, not one read from the package
        // info.
        versionName = "1.12.2";
        System.out.println("androidOS "+version+versionRelease);

        contctcts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI limits the targets to email apps, and
                // createChooser shows a picker every time instead of using a saved default.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "24 FOUR SEVEN -  Android Version "+ versionRelease + ",App Version " + versionName );
                intent.putExtra(
                        Intent.EXTRA_TEXT, "Device ID:  " + device_id+ "\nMobile No: " + mobileno + "\nDate OF Birth:  " + dateof);
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        //back button
        TabActivity.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both back controls behave the same: CLEAR_TOP brings an existing TabActivity to
                // the front and finishes activities above it, and overridePendingTransition(0, 0)
                // suppresses the switch animation.
                Intent intent = new Intent(getActivity(), TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The app URI throws ActivityNotFoundException when no installed app handles its
                // scheme; the catch, written for any Exception, then opens the page in a browser.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/examplestore/")));

                }
            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/examplestore/");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // setPackage restricts the intent to that single app, so if it is not installed
                // startActivity throws and the catch opens the same profile with no package
                // restriction.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/examplestore/")));
                }
            }
        });


        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same app-then-web fallback as the other icons, keyed on the app's custom URI
                // scheme.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?screen_name=examplestore"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/examplestore")));
                }

            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is null on first creation, so mCurCheckPosition keeps its default 0
        // then; otherwise it takes the value written by onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);

        }

    }

    /**
     * Reads ANDROID_ID from secure settings; getActivity() must be non-null, which holds while
     * onCreateView runs.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

    }

}
