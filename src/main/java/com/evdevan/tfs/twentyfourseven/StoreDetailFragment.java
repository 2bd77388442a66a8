/*
 * Shows the details of one store from the fragment arguments: name, address, open or closed state,
 * weekly hours, phone text, distance, an average rating fetched from the server, and a map marker
 * at the store position. onCreateView reads the bundle, fills the views, starts the rating request
 * and asks the child map fragment for its map. onMapReady runs later and uses the latitude and
 * longitude that onCreateView parsed. The fragment also takes over the shared back button in
 * TabActivity so that it returns to Store with the same bundle. The arrow opens and closes the
 * hours panel through scrollFull and scrollDown.
 */
package com.evdevan.tfs.twentyfourseven;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the map's ready, marker-click, drag, long-click and click listener. Only
 * onMapReady does any work.
 */
public class StoreDetailFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener {


    public StoreDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Kept as a field so the back button handler can pass these same arguments on to Store.
     */
    Bundle bundle;
    ImageView imageButton, refresh;

    TextView txt_1, txt_2, txt_6, mon, tues, wed, fri, sun, thus, sat, state, note, note_titel, kmd, txt_7, txt_8, txt_11, add, km, tuesday, currents, avg_rates, rate_no, no_rate;
    ImageView arrow, img_2;
    String name, logoes;
    String tell;
    AppControler appControler;
    /**
     * ProductCategory is part of both the signature input and the request path in
     * getAverageRaiting, so the two always carry the same value.
     */
    String tag_name, short_name, shopid, current, ProductCategory = "SHOPEXPERIENCE";
    SessionManager sessionManager;
    String open, address;

    ScrollView scrollView;
    /**
     * Set in onCreateView before getMapAsync is called, and read later in onMapReady.
     */
    double latitude, longitude;
    GoogleMap googleMap;
    /**
     * Holds one entry per day. Index 0 is shown in mon and index 6 in sun.
     */
    String strArr[];
    LinearLayout layout, ok, click_box;
    AsyncHttpClient client;
    Constant constant;
    TextView call_us;

    RatingBar avg_rate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_store_detail, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The drawer layout and back button are static views owned by TabActivity, so these
        // changes last after this fragment is gone.
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        TabActivity.new_count = 0;
        sessionManager = new SessionManager(getActivity());
        client = new AsyncHttpClient();
        constant = new Constant(getActivity());
        avg_rate = (RatingBar) rootView.findViewById(R.id.ratingBar);
        no_rate = (TextView) rootView.findViewById(R.id.no_rate);
        // In a RatingBar's layer drawable, layer 2 is the filled-star progress layer, so only the
        // filled stars get the fixed color.
        LayerDrawable stars = (LayerDrawable) avg_rate.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#ED1C24"), PorterDuff.Mode.SRC_ATOP);
        imageButton = (ImageView) rootView.findViewById(R.id.imageView1);
        refresh = (ImageView) rootView.findViewById(R.id.rfresh);
        refresh.setVisibility(View.GONE);
        // imageView1 is looked up a second time here and shows the back icon inside this layout.
        imageButton = (ImageView) rootView.findViewById(R.id.imageView1);
        imageButton.setImageResource(R.drawable.back_ic);
        arrow = (ImageView) rootView.findViewById(R.id.arrow);
        img_2 = (ImageView) rootView.findViewById(R.id.img_2);

        bundle = this.getArguments();

        appControler = new AppControler(getActivity());

        txt_1 = (TextView) rootView.findViewById(R.id.name);

        mon = (TextView) rootView.findViewById(R.id.txt_8);
        tues = (TextView) rootView.findViewById(R.id.time_tues);
        wed = (TextView) rootView.findViewById(R.id.time_wed);
        thus = (TextView) rootView.findViewById(R.id.time_thur);
        fri = (TextView) rootView.findViewById(R.id.time_fri);
        sat = (TextView) rootView.findViewById(R.id.time_sat);
        sun = (TextView) rootView.findViewById(R.id.time_sun);


        state = (TextView) rootView.findViewById(R.id.state);
        note = (TextView) rootView.findViewById(R.id.note);

        txt_2 = (TextView) rootView.findViewById(R.id.txt_2);
        kmd = (TextView) rootView.findViewById(R.id.kmd);
        txt_6 = (TextView) rootView.findViewById(R.id.txt_6);

        rate_no = (TextView) rootView.findViewById(R.id.rate_no);

        txt_7 = (TextView) rootView.findViewById(R.id.txt_7);
        note_titel = (TextView) rootView.findViewById(R.id.note_titel);
        txt_8 = (TextView) rootView.findViewById(R.id.txt_8);
        txt_11 = (TextView) rootView.findViewById(R.id.txt_11);
        add = (TextView) rootView.findViewById(R.id.add);
        km = (TextView) rootView.findViewById(R.id.km);
        tuesday = (TextView) rootView.findViewById(R.id.tuesday);
        avg_rates = (TextView) rootView.findViewById(R.id.avg_rates);
        currents = (TextView) rootView.findViewById(R.id.currents);

        layout = (LinearLayout) rootView.findViewById(R.id.time_view);
        click_box = (LinearLayout) rootView.findViewById(R.id.click_box);

        scrollView = (ScrollView) rootView.findViewById(R.id.main_scroll);

        call_us = (TextView) rootView.findViewById(R.id.call_us);

        // Every label gets one of the two AppControler typefaces: stencil for the titles and
        // regular for the rest.
        sun.setTypeface(appControler.getGeoRegular());

        sat.setTypeface(appControler.getGeoRegular());

        fri.setTypeface(appControler.getGeoRegular());

        thus.setTypeface(appControler.getGeoRegular());

        txt_11.setTypeface(appControler.getGeoRegular());

        txt_1.setTypeface(appControler.getGeogrotesqueStencil());
        note_titel.setTypeface(appControler.getGeogrotesqueStencil());
        rate_no.setTypeface(appControler.getGeoRegular());
        add.setTypeface(appControler.getGeoRegular());
        km.setTypeface(appControler.getGeoRegular());
        currents.setTypeface(appControler.getGeoRegular());
        call_us.setTypeface(appControler.getGeoRegular());

        txt_6.setTypeface(appControler.getGeogrotesqueStencil());
        txt_2.setTypeface(appControler.getGeoRegular());
        kmd.setTypeface(appControler.getGeoRegular());
        state.setTypeface(appControler.getGeoRegular());
        txt_7.setTypeface(appControler.getGeoRegular());
        txt_8.setTypeface(appControler.getGeoRegular());
        avg_rates.setTypeface(appControler.getGeoRegular());
        tuesday.setTypeface(appControler.getGeoRegular());
        wed.setTypeface(appControler.getGeoRegular());
        note.setTypeface(appControler.getGeoRegular());


        // The bundle must not be null and must carry these keys. The name is also reused later as
        // the marker snippet.
        name = bundle.getString("name");
        txt_1.setText(name);
        address = bundle.getString("address");
        txt_2.setText(address);
        tag_name = bundle.getString("safal");

        short_name = bundle.getString("short_name");
        current = bundle.getString("state");

        shopid = bundle.getString("shopId");
        System.out.println("shop--->" + shopid);

        state.setText(current);
        // Every value other than "Open", in any case, gets the second color. A missing "state" key
        // throws here.
        if (current.equalsIgnoreCase("Open")) {
            state.setTextColor(Color.parseColor("#0F7F12"));
        } else {
            state.setTextColor(Color.parseColor("#FC0D1B"));
        }

        logoes = bundle.getString("logo");

        // Always loads the bundled logomo drawable, both as the image and as the error fallback.
        Picasso.with(getActivity())
                .load(R.drawable.logomo)
                .error(R.drawable.logomo)
                .into(img_2);

        open = bundle.getString("opening");

        // The request runs asynchronously. Its callback later sets avg_rate and no_rate, while the
        // rest of this method fills the other views at once.
        getAverageRaiting();


        // hours that are missing or can't be read stay blank
        strArr = new String[]{"", "", "", "", "", "", ""};
        try {
            // A null "opening" becomes an empty string, which fails to parse, so the seven blank
            // entries stay. Android's org.json returns the text "null" from getString for a JSON
            // null. So ["08:00-20:00", null, ...] gives strArr[1] = "null".
            JSONArray jsonarray = new JSONArray(open == null ? "" : open);
            // The parsed array replaces the seven-entry default. The checks below read indices 0
            // to 6, so the array is expected to hold seven entries.
            strArr = new String[jsonarray.length()];
            for (int i = 0; i < jsonarray.length(); i++) {
                strArr[i] = jsonarray.getString(i);
            }
            System.out.println("distance" + strArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The text "null", from a JSON null or a literal string, is shown as "Closed". Both
        // branches use the same grey, so only the text differs.
        if (strArr[0].equalsIgnoreCase("null")) {
            mon.setText("Closed");
            mon.setTextColor(Color.parseColor("#929292"));
        } else {
            mon.setText(strArr[0]);
            mon.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[1].equalsIgnoreCase("null")) {
            tues.setText("Closed");
            tues.setTextColor(Color.parseColor("#929292"));
        } else {
            tues.setText(strArr[1]);
            tues.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[2].equalsIgnoreCase("null")) {
            wed.setText("Closed");
            wed.setTextColor(Color.parseColor("#929292"));
        } else {
            wed.setText(strArr[2]);
            wed.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[3].equalsIgnoreCase("null")) {
            thus.setText("Closed");
            thus.setTextColor(Color.parseColor("#929292"));
        } else {
            thus.setText(strArr[3]);
            thus.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[4].equalsIgnoreCase("null")) {
            fri.setText("Closed");
            fri.setTextColor(Color.parseColor("#929292"));
        } else {
            fri.setText(strArr[4]);
            fri.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[5].equalsIgnoreCase("null")) {
            sat.setText("Closed");
            sat.setTextColor(Color.parseColor("#929292"));
        } else {
            sat.setText(strArr[5]);
            sat.setTextColor(Color.parseColor("#929292"));
        }

        if (strArr[6].equalsIgnoreCase("null")) {
            sun.setText("Closed");
            sun.setTextColor(Color.parseColor("#929292"));
        } else {
            sun.setText(strArr[6]);
            sun.setTextColor(Color.parseColor("#929292"));
        }

        tell = bundle.getString("tell_no");

        note.setText(bundle.getString("note"));

        System.out.println("Note---" + note);
        System.out.println("tell---" + tell);

        String distence = bundle.getString("distence");

        // The distance text is shown trimmed. A missing "distence" key throws here.
        kmd.setText(distence.trim());

        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the panel is hidden, it is shown, the icon switches to down and the view
                // scrolls. While it is shown, scrollDown both scrolls and hides it after its
                // delay.
                if (layout.getVisibility() == View.GONE) {
                    layout.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.mipmap.down);
                    scrollFull(scrollView);
                } else {
                    scrollDown(scrollView);
                }
            }
        });

        // This replaces the listener on TabActivity's shared button. Tapping it swaps the content
        // frame for Store, with these arguments, on the back stack.
        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Fragment fm = new Store();
                fm.setArguments(bundle);
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm)
                        .addToBackStack(null);
                fragmentTransaction.commit();
                fragmentTransaction.addToBackStack(null);
            }
        });
        txt_11.setText(tell);
        txt_11.setAutoLinkMask(Linkify.WEB_URLS);

        // Both strings must be numeric, or parseDouble throws NumberFormatException. They must be
        // set here because onMapReady reads them later.
        latitude = Double.parseDouble(bundle.getString("lattitude"));
        longitude = Double.parseDouble(bundle.getString("longitude"));

        // The map fragment is declared in the layout. getMapAsync delivers the map to onMapReady
        // on the main thread.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
        return rootView;
    }

    /**
     * Waits 300 ms, which lets the newly shown panel lay out. It then animates scrollY to half the
     * scroll view's height over 300 ms. For example, a height of 1200 scrolls to 600.
     */
    public void scrollFull(final ScrollView scrollView) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                int screenCentre = scrollView.getHeight() / 2;
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", screenCentre);
                objectAnimator.setDuration(300);
                objectAnimator.start();

            }
        };
        scrollView.postDelayed(myRunnable, 300);

    }

    /**
     * Waits 300 ms, then animates scrollY toward minus half the height. A height of 1200 gives
     * -600, which ScrollView clamps to the top. The panel is hidden and the icon set to up only
     * inside the runnable, so they change after the delay.
     */
    public void scrollDown(final ScrollView s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                int screenCentre = -s.getHeight() / 2;
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(s, "scrollY", screenCentre);
                objectAnimator.setDuration(300);
                objectAnimator.start();

                arrow.setImageResource(R.mipmap.up);
                layout.setVisibility(View.GONE);
            }
        };
        s.postDelayed(myRunnable, 300);
    }

    /**
     * Sends a signed GET for this shop's stats. It needs shopid and sessionManager to be set
     * first, which onCreateView does before calling it.
     */
    public void getAverageRaiting() {

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        System.out.println("response--->http://api.example/RetailConnect/store.php?action=StoreStats&userid=" + sessionManager.getUserId() + "&appid=1234&shopid=" + shopid);

        // The same date string goes into the X-Liquid-DATE header and into the signature input, so
        // the two always agree.
        String XLiqudDate = constant.getCurrentDate();
        // add headers
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", XLiqudDate);

        // The input joins, with no separators, the date, user id, 1234, shopid, ProductCategory
        // and constant.salt, in that order. These are the path values plus the date and salt.
        // constant.getMD5Hex turns the input into the X-Liquid-Signature header.
        String inputS = XLiqudDate + "" + sessionManager.getUserId() + "" + "1234" + "" + shopid + "" + ProductCategory + "" + constant.salt;
        String signature = constant.getMD5Hex(inputS);
        client.addHeader("X-Liquid-Signature", signature);

        System.out.println("BaseUrl" + constant.baseUrl + "StoreStats/" + sessionManager.getUserId() + "/1234/" + shopid + "/" + ProductCategory);

        System.out.println("Signature" + signature + "pin" + XLiqudDate + "" + sessionManager.getUserId() + "" + ProductCategory);
        // The timeout is 30000 ms.
        client.setTimeout(30000);
        // The URL has the form baseUrl + "StoreStats/{userid}/1234/{shopid}/{ProductCategory}".
        client.get(getActivity(), constant.baseUrl + "StoreStats/" + sessionManager.getUserId() + "/1234/" + shopid + "/" + ProductCategory, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                JSONObject jsonObj = null;
                System.out.println("shop--->" + response);

                try {
                    jsonObj = new JSONObject(response);
                    // an empty or null average, as for a store without ratings, reads as 0
                    avg_rate.setRating((float) jsonObj.optDouble("AvRating", 0));
                    // The rating is set before this line. So when "TotRatings" is missing, the
                    // JSONException is caught but the stars still show the average.
                    no_rate.setText(jsonObj.getString("TotRatings"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("shop--->" + jsonObj);
            }

            // On failure nothing is shown, and the rating views keep their layout defaults.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    @Override
    public void onMarkerDrag(Marker arg0) {

    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {

    }

    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    @Override
    public void onMapLongClick(LatLng arg0) {

    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    /**
     * Returning false keeps the map's default marker-tap behaviour, which opens the info window
     * and centres the camera on the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A null map skips all setup and only shows the toast below.
        if (map != null) {

            map.setOnMarkerClickListener(this);
            map.setOnMarkerDragListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnMapClickListener(this);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)) // Sets the center of the map to the store location
                    .zoom(11) // Sets the zoom
                    .bearing(90) // Sets the orientation of the camera to east
                    .tilt(30) // Sets the tilt of the camera to 30 degrees
                    .build(); // Creates a CameraPosition from the builder
            // Two zoom animations are requested first. The moveCamera call after them sets the
            // store position at zoom 11, bearing 90 and tilt 30 without animation.
            map.animateCamera(CameraUpdateFactory.zoomIn());
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // The marker drawable must be a BitmapDrawable for this cast. It is scaled to 100 ×
            // 100 px without filtering.
            Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.marker)).getBitmap();
            Bitmap smallMarker = Bitmap.createScaledBitmap(bmp, 100, 100, false);


            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("Location")
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                    .snippet(name));

            // Opens the info window at once, showing "Location" with the store name as the
            // snippet.
            marker.showInfoWindow();

        } else {
            Toast.makeText(getActivity(), "Update Google Play Services or Maps!", Toast.LENGTH_LONG).show();
        }

    }

}
