/*
 * Fragment that lists stores, each tagged with its distance from the device, and lets the user
 * filter the list by typing. On creation it reads the device position from GPSTracker. It then
 * fills the shared list from a stored JSON string in SessionManager or, if there is none, from a
 * signed GET request to the Stores endpoint. Both paths build StoreModel objects the same way,
 * compute distances with the spherical law of cosines, sort nearest first when a location is
 * available and hand the list to a new CustomListAdapter. The search box stays disabled until one
 * of those paths finishes, and the refresh button in TabActivity repeats the location read and the
 * request.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store extends Fragment {
    private EditText search_box;
    SessionManager sessionManager;
    String text;
    CustomListAdapter adapter;
    AsyncHttpClient client;
    ConnectionDetector cd;
    Boolean isInternetPresent;
    Constant constant;
    MyProgressDialog pd;
    /**
     * Device position as text, written in onCreateView and on refresh before any load reads it;
     * "0.0" in both marks that no fix was available.
     */
    String latitude1 = "0", longitude1 = "0";
    /**
     * Coordinates of the store being parsed, used as scratch values by both loaders.
     */
    protected String latitude, longitude;
    ListView listView;
    List<StoreModel> list;
    private String title;
    private int page;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves only the text form that String.valueOf gives for the list; nothing in this class
        // reads the "MyString" key back.
        savedInstanceState.putString("MyString", String.valueOf(list));
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Builds the view and sets up the shared TabActivity controls: it hides share, shows refresh
     * and locks the drawer closed. The first load starts before this method returns, so list and
     * listView are assigned above the calls to getAllStore and getStores that need them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_store, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        search_box = (EditText) view.findViewById(R.id.search_box);
        // The box stays locked until a load completes; getAllStore and onSuccess turn enabling and
        // focus back on after the adapter is set.
        search_box.setEnabled(false);
        search_box.setFocusable(false);
        search_box.setFocusableInTouchMode(false);
        TabActivity.new_count = 0;
        GPSTracker gps = new GPSTracker(getActivity());
        // Without a location fix the settings prompt is shown and both coordinates become the
        // string "0.0". The loaders read that as no position and give every store the label "0.0
        // Km" instead of a computed distance.
        if (!gps.canGetLocation()) {

            gps.showSettingsAlert();
            latitude1 = "0.0";
            longitude1 = "0.0";
        } else {
            latitude1 = String.valueOf(gps.getLatitude());
            longitude1 = String.valueOf(gps.getLongitude());
        }
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        sessionManager = new SessionManager(getActivity());
        client = new AsyncHttpClient();
        sessionManager = new SessionManager(getActivity());
        constant = new Constant(getActivity());
        pd = new MyProgressDialog(getActivity());
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        TabActivity.share.setVisibility(View.GONE);
        TabActivity.refresh.setVisibility(View.VISIBLE);
        // Refresh reads the position again, so a fix gained since creation is used. The request
        // and the clearing of the filter text happen only when isInternetOn reports a link;
        // otherwise isInternetOn may show its own dialog.
        TabActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSTracker gps = new GPSTracker(getActivity());
                if (!gps.canGetLocation()) {

                    gps.showSettingsAlert();
                    latitude1 = "0.0";
                    longitude1 = "0.0";
                } else {
                    latitude1 = String.valueOf(gps.getLatitude());
                    longitude1 = String.valueOf(gps.getLongitude());
                }
                if (isInternetOn()) {
                    getStores();
                    search_box.setText("");
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.list);
        list = new ArrayList<StoreModel>();
        // A stored JSON string takes precedence over the network, so when one is present no
        // request is made on creation and only refresh calls getStores.
        if (sessionManager.getLatLog() != null) {
            getAllStore(sessionManager.getLatLog());
        } else {
            getStores();
        }

//     this block filters the list as the user types
        search_box.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Lowercases the text with the default locale before passing it to the
                    // adapter. Any exception from filtering, including one from an adapter not yet
                    // built, is swallowed and the list stays as it was.
                    text = search_box.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
                }

            }
        });

        // Both the logo and the back button restart TabActivity with FLAG_ACTIVITY_CLEAR_TOP, so
        // activities above it are finished, and the zero transitions make the switch without
        // animation.
        TabActivity.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        return view;
    }


    /**
     * Orders stores ascending by getDistence1, so the nearest comes first. Only getStores sets
     * that value; entries from getAllStore keep whatever the model holds. The callers catch any
     * exception thrown while sorting, and the list then stays in its input order.
     */
    public class CustomComparator implements Comparator<StoreModel> {
        @Override
        public int compare(StoreModel o1, StoreModel o2) {
            return o1.getDistence1().compareTo(o2.getDistence1());
        }
    }


    /**
     * Parses latlog as a JSON object with a "Stores" array and appends one StoreModel per entry to
     * list. Address, Longitude, OpeningHours, CurrentState, Latitude, Id, ShortName and Name are
     * required. A missing one throws JSONException, which ends the loop, keeps the stores already
     * appended and skips building the adapter, so the search box stays as it was. Telephone, Tag
     * and Note are copied only when present, and a missing Logo becomes an empty string. Unlike
     * the network path, this method does not clear list first and sets no numeric distance.
     */
    public void getAllStore(String latlog) {
        JSONObject params = null;
        try {
            params = new JSONObject(latlog);
            JSONArray stores = params.getJSONArray("Stores");
            for (int i = 0; i < stores.length(); i++) {
                JSONObject store = stores.getJSONObject(i);
                StoreModel storeModel = new StoreModel();
                storeModel.setAddress(store.getString("Address"));
                storeModel.setLongitude(store.getString("Longitude"));
                storeModel.setOpenig_time(store.getString("OpeningHours"));
                if (store.has("Telephone")) {
                    storeModel.setTell_no(store.getString("Telephone"));
                }
                storeModel.setCurrent_state(store.getString("CurrentState"));
                storeModel.setLattitude(store.getString("Latitude"));
                if (store.has("Logo")) {
                    storeModel.setLogo(store.getString("Logo"));

                } else {
                    storeModel.setLogo("");
                }
                storeModel.setId(store.getInt("Id"));
                longitude = store.getString("Longitude");
                latitude = store.getString("Latitude");
                // onCreateView and refresh write exactly "0.0" when no fix exists. A real fix
                // whose two values both print as "0.0" takes this branch too.
                if (latitude1.equalsIgnoreCase("0.0") && longitude1.equalsIgnoreCase("0.0")) {
                    storeModel.setDistence("0.0 Km");
                } else {
                    //calculate distance
                    double dis = distance(Double.parseDouble(latitude.replace(",", "")), Double.parseDouble(longitude.replace(",", "")), Double.parseDouble(latitude1.replace(",", "")),
                            Double.parseDouble(longitude1.replace(",", "")), "K");
                    String distance = dis + " " + "Kilometers\n";
                    System.out.println("distance" + distance);

                    // Commas are stripped from all four coordinate strings before parsing.
                    // Example: a dis of 110.4 gives "110.4 Kilometers\n", which becomes
                    // "110.4Km\n" once the unit is swapped and the spaces are dropped. The
                    // trailing newline stays in the label, while the no-location label "0.0 Km"
                    // keeps its space.
                    storeModel.setDistence(distance.replace("Kilometers", "Km").replaceAll(" ", ""));
                }

                storeModel.setShort_name(store.getString("ShortName"));
                storeModel.setName(store.getString("Name"));

                if (store.has("Tag")) {
                    storeModel.setTag(store.getString("Tag"));
                }
                if (store.has("Note")) {
                    storeModel.setNote(store.getString("Note"));
                }
                list.add(storeModel);
            }
            // Sorting happens only when GPSTracker reports a location; otherwise stores stay in
            // the order the JSON lists them. A new adapter is built on every load instead of
            // updating the old one.
            GPSTracker gps = new GPSTracker(getActivity());
            if (gps.canGetLocation()) {
                try {
                    list = getSortedList(list);
                } catch (Exception e) {
                }
            }
            adapter = new CustomListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
            search_box.setEnabled(true);
            search_box.setFocusable(true);
            search_box.setFocusableInTouchMode(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests the store list for the current user. The signature is the MD5 hex of the current
     * date, the user id and constant.salt joined in that order. The date is read once, so
     * X-Liquid-DATE carries the same value that went into the signature. The call is asynchronous:
     * the handler below fills list and the adapter when the answer arrives, and the request gives
     * up after 30000 ms.
     */
    public void getStores() {
        String date = constant.getCurrentDate();
        String Token = constant.getMD5Hex(date + sessionManager.getUserId() + constant.salt);
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date);
        client.addHeader("X-Liquid-Signature", Token);
        System.out.println("BaseUrlcoupons" + constant.baseUrl + "Stores/" + sessionManager.getUserId());
        client.setTimeout(30000);
        client.get(getActivity(), constant.baseUrl + "Stores/" + sessionManager.getUserId(), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                try {
                    // The dialog is shown inside a try so that a failure to show it does not stop
                    // the request. Hiding refresh keeps the user from starting a second request
                    // until onSuccess or onFailure makes the button visible again.
                    pd.show();
                } catch (Exception e) {
                }
                TabActivity.refresh.setVisibility(View.GONE);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                System.out.println("Succsess-->" + content);
                super.onSuccess(statusCode, content);
                try {
                    JSONObject params = new JSONObject(content);
                    if (pd != null || pd.isShowing()) {
                        pd.dismiss();
                    }
                    TabActivity.refresh.setVisibility(View.VISIBLE);
                    // Clearing before refilling keeps a refresh from adding a second copy of every
                    // store to list, which getAllStore may already have filled.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    System.out.println("Params" + "" + params.toString());
                    JSONArray stores = params.getJSONArray("Stores");
                    System.out.println("Params" + "" + stores);
                    for (int i = 0; i < stores.length(); i++) {
                        JSONObject store = stores.getJSONObject(i);
                        StoreModel storeModel = new StoreModel();
                        // Most fields are copied only when present. Id, Longitude, Latitude,
                        // ShortName and Name are read below without a check, so a store missing
                        // any of them throws JSONException and sends control to the catch block.
                        if (store.has("Address")) {
                            storeModel.setAddress(store.getString("Address"));
                        }
                        if (store.has("Longitude")) {
                            storeModel.setLongitude(store.getString("Longitude"));
                        }
                        if (store.has("OpeningHours")) {
                            storeModel.setOpenig_time(store.getString("OpeningHours"));
                        }
                        if (store.has("Telephone")) {
                            storeModel.setTell_no(store.getString("Telephone"));
                        }
                        if (store.has("CurrentState")) {
                            storeModel.setCurrent_state(store.getString("CurrentState"));
                        }
                        if (store.has("Latitude")) {
                            storeModel.setLattitude(store.getString("Latitude"));
                        }
                        if (store.has("Logo")) {
                            storeModel.setLogo(store.getString("Logo"));

                        } else {
                            storeModel.setLogo("");
                        }

                        storeModel.setId(store.getInt("Id"));

                        longitude = store.getString("Longitude");
                        latitude = store.getString("Latitude");
                        if (latitude1.equalsIgnoreCase("0.0") && longitude1.equalsIgnoreCase("0.0")) {
                            storeModel.setDistence("0.0 Km");
                        } else {
                            //calculate distance
                            double dis = distance(Double.parseDouble(latitude.replace(",", "")), Double.parseDouble(longitude.replace(",", "")), Double.parseDouble(latitude1.replace(",", "")),
                                    Double.parseDouble(longitude1.replace(",", "")), "K");
                            String distance = dis + " " + "Kilometers\n";
                            System.out.println("distance" + distance);

                            // The numeric distance used for sorting is parsed from the same text.
                            // "110.4 Kilometers\n" loses the unit and the spaces to become
                            // "110.4\n", and Double.parseDouble ignores the surrounding
                            // whitespace, giving 110.4. Without a fix this value is not set, and
                            // the sort below runs only when GPSTracker reports a location.
                            storeModel.setDistence1(Double.parseDouble(distance.replace("Kilometers", "").replaceAll(" ", "")));
                            storeModel.setDistence(distance.replace("Kilometers", "Km").replaceAll(" ", ""));
                        }

                        storeModel.setShort_name(store.getString("ShortName"));
                        storeModel.setName(store.getString("Name"));

                        if (store.has("Tag")) {
                            storeModel.setTag(store.getString("Tag"));
                        }
                        if (store.has("Note")) {
                            storeModel.setNote(store.getString("Note"));
                        }
                        list.add(storeModel);

                    }
                    GPSTracker gps = new GPSTracker(getActivity());
                    if (gps.canGetLocation()) {
                        try {
                            list = getSortedList(list);
                        } catch (Exception e) {
                        }
                    }
                    adapter = new CustomListAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                    search_box.setEnabled(true);
                    search_box.setFocusable(true);
                    search_box.setFocusableInTouchMode(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // an answer that can't be read ends as a failure, with the stores read so far
                    onFailure(e, content);
                    // Rebuilding here shows the partial list. The search box is not changed on
                    // this path, so it stays as the last successful load left it.
                    adapter = new CustomListAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                }
            }

            // Runs for failed requests and also from the catch block in onSuccess. It leaves list
            // and the adapter untouched.
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // hide the progress dialog and bring back the refresh button
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                TabActivity.refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
            }
        });
    }

    // distance calculation method
    private double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Spherical law of cosines: this gives the cosine of the central angle between the points,
        // and acos with rad2deg turns it into degrees of arc. Each degree counts as 60 nautical
        // miles, and the factor 1.15 converts that to statute miles, rounded before the unit step.
        // Example: two points one degree of latitude apart on the same meridian give 1 degree,
        // then 69.0 miles, then 110.4 with "K".
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = roundTwoDecimals(dist * 60 * 1.15);
        // Both call sites pass the literal "K", so the factor 1.6 applies. "N" scales the miles by
        // 0.87, and any other unit leaves the value in miles.
        if (unit == "K") {
            dist = dist * 1.6;
        } else if (unit == "N") {
            dist = dist * 0.87;
        }
        // Rounds again after the unit factor, since multiplying a two-decimal value by 1.6 can add
        // decimals; for example, 12.34 * 1.6 = 19.744 becomes 19.74.
        return roundTwoDecimals(dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    // this method rounds the value to two decimal places
    public Double roundTwoDecimals(double d) {
        // Formats with at most two fraction digits and US symbols, so the decimal mark is a point
        // whatever the device locale, then parses the text back. For example, 110.456 becomes
        // "110.46" and 69.0 becomes "69"; rounding follows DecimalFormat's default half-even mode.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(twoDForm.format(d).replace(",", ""));
    }

    //method to sort store list according to distance
    public List<StoreModel> getSortedList(List<StoreModel> sortedList) {
        // Sorts in place and returns the same list object, so callers that reassign list still
        // hold the reference later passed to the adapter.
        Collections.sort(sortedList, new CustomComparator());
        return sortedList;
    }

    //method to show popup
    public void showAlertDialog(Context context, String title,
                                                     String message, Boolean status) {

        // Shows a dialog with one button whose handler does nothing, so OK only closes it; status
        // picks the success or fail icon.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog
                .setIcon((status) ? R.drawable.success : R.drawable.fail);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    // this method checks whether the internet connection works
    public final boolean isInternetOn() {

        // Treats the device as online when mobile or Wi-Fi is connected or connecting. Otherwise
        // the dialog appears only when one of them reports DISCONNECTED; any other combination of
        // states returns false without a message.
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
                || ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
                || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
                || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {

            // if connected with internet

            return true;

        } else if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
                || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

            showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);

            return false;
        }
        return false;
    }

}
