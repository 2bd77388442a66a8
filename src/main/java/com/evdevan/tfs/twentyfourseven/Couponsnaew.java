/*
 * Shows the offers of one category as a swipeable pager of card pages, built from the JSON array
 * passed in the "CouponPage" argument and opened at page "POS". The "Title" argument picks the
 * category. A refresh in the host's toolbar fetches every category from the server, takes this
 * category's array and replaces this fragment with a new instance that holds the new array and the
 * current page. While the pager scrolls, the shown page's shareable flag, coupon id and campaign
 * id are copied into fields. The toolbar share button and the share dialog read those fields. The
 * dialog takes a number, typed or picked from contacts, and sends it with the coupon to the
 * server, whose result code decides what follows.
 */
package com.evdevan.tfs.twentyfourseven;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Couponsnaew extends Fragment {
    /**
     * Static, so other classes and the next instance reach the same pager; each onCreateView
     * points it at the newly inflated view.
     */
    public static ViewPager pager;
    static CirclePageIndicator indicator;
    /**
     * Index of the page last reported by showPager or onPageScrolled; the refresh listener passes
     * it on so the new instance reopens on the same page.
     */
    public static int position_no;
    FragmentStatePagerAdapter adapter;
    TextView records;
    Bundle bundle;
    SessionManager sessionManager;
    AppControler appControler;
    AsyncHttpClient client;
    Constant constant;
    /**
     * Models built by showPager in array order and handed to every PageFragment, so page index i
     * shows list element i.
     */
    List<CoupansModel> list;
    RelativeLayout layout;
    /**
     * Stays null until "CouponPage" parses; getCoupons later swaps in the freshly fetched array
     * for this category.
     */
    JSONArray jsonArray_text = null;
    public static ProgressBar progress;
    /**
     * "1" to "4" from the title; any other title leaves it empty, and onSuccess then keeps the
     * current array instead of picking one.
     */
    String type = "";
    String sharable;
    /**
     * True only while the current page's "Shareable" text equals "true", ignoring case; the share
     * button and the dialog's send button both check it.
     */
    Boolean canShare = false;
    /**
     * Every number picked from contacts while this instance lives, duplicates included; it feeds
     * the autocomplete in the share dialog.
     */
    List<String> list_contact;
    /**
     * Input of the open share dialog; shareCare assigns it, and retrieveContactNumber writes the
     * picked number into it, so it is null until a dialog has been opened.
     */
    AutoCompleteTextView msn;
    /**
     * Request code 0 is used for both the contacts and the storage permission requests.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    GeometricProgressView progressView;
    int pos;
    /**
     * Together with campaign_id, set in onPageScrolled from the page in view and used to build the
     * share URL.
     */
    int coupon_id;
    int campaign_id;
    /**
     * Code for the contact picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private Uri uriContact;
    private String contactID;
    int countCoupon =0;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // FLAG_SECURE makes the window content secure, so it is kept out of screenshots and
        // non-secure displays.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        View view = inflater.inflate(R.layout.activity_couponsnaew, container, false);

        // Asks only while the system gives no rationale to show; once the user has denied the
        // permission and a rationale is due, no request is made here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The host toolbar's views and flags are static fields on TabActivity, so this screen
        // changes them directly.
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        TabActivity.new_count = 0;
        sessionManager = new SessionManager(getActivity());
        appControler = new AppControler(getActivity());
        client = new AsyncHttpClient();
        constant = new Constant(getActivity());
        // A replacement made by a refresh can be created while the spinner is still up; this puts
        // the refresh button back in its place.
        if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
            TabActivity.progress_bar.setVisibility(View.GONE);
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }
        if (TabActivity.refresh.getVisibility() == View.INVISIBLE) {
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }
        records = (TextView) view.findViewById(R.id.records);
        layout = (RelativeLayout) view.findViewById(R.id.main_view);

        try {
            pager = (ViewPager) view.findViewById(R.id.pager1);
        } catch (Exception e) {
            pager = (ViewPager) view.findViewById(R.id.pager1);
        }


        // Locks the drawer closed, so it cannot be swiped open on this screen.
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        list = new ArrayList<CoupansModel>();
        bundle = getArguments();
        list_contact = new ArrayList<>();
        progressView = (GeometricProgressView) view.findViewById(R.id.progressView);
        progressView.setType(GeometricProgressView.TYPE.TRIANGLE);
        progressView.setNumberOfAngles(30);
        progressView.setColor(Color.parseColor("#7a9f1e"));
        progressView.setDuration(1000);


        // "Title" must be present, or equalsIgnoreCase runs on null; for example "Activities"
        // gives type "3", which onSuccess maps to the "Offers" array.
        if (bundle.getString("Title").equalsIgnoreCase("Coupons")) {
            type = "1";
        } else if (bundle.getString("Title").equalsIgnoreCase("Loyalty")) {
            type = "2";

        } else if (bundle.getString("Title").equalsIgnoreCase("Activities")) {
            type = "3";

        } else if (bundle.getString("Title").equalsIgnoreCase("Rewards")) {
            type = "4";

        }

        try {
            // pos is read only after the array parses; if parsing fails it stays 0.
            jsonArray_text = new JSONArray(bundle.getString("CouponPage"));
            System.out.println("jsonArraySize"+jsonArray_text.length());
            pos = bundle.getInt("POS", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // These listeners sit on static host views, so each new instance replaces the previous
        // instance's handlers.
        TabActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field, not a captured value, so the page in view at click time is the
                // one reopened.
                getCoupons(position_no);

            }
        });

        TabActivity.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts TabActivity with everything above it cleared, without a transition
                // animation; the back button below does the same.
                Intent mainIntent = new Intent(getActivity(), TabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                getActivity().overridePendingTransition(0, 0);
            }
        });


        TabActivity.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canShare follows the page in view, as updated in onPageScrolled.
                if (canShare == true) {
                    shareCare();
                } else {
                    Toast.makeText(getActivity(), "This Coupon is not sharable!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), TabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        // Builds the pages from the argument array; a refresh never reaches here directly but
        // arrives as a new instance.
        showPager(jsonArray_text, pos);
        return view;
    }

    /**
     * The parameter shadows the static field and is captured by onSuccess for the replacement's
     * "POS".
     */
    public void getCoupons(final int position_no) {
        String time = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", time);
        // Signature is the MD5 hex of the date string, the user id and the salt joined in that
        // order, and it is sent next to the same date string.
        String sign = constant.getMD5Hex(time + sessionManager.getUserId() + constant.salt);
        client.addHeader("X-Liquid-Signature", sign);

        System.out.println("BaseUrlcoupons" + constant.baseUrl + "coupons" + "/" + sessionManager.getUserId() + "/" + "true");
        System.out.println("Signaturecoupons" + sign + "pin" + time + sessionManager.getUserId());

        // Gives up after 30 seconds, which ends in onFailure.
        client.setTimeout(30000);
        // Fetches all categories at once: baseUrl + "coupons/" + userId + "/true".
        client.get(getActivity(), constant.baseUrl + "coupons" + "/" + sessionManager.getUserId() + "/" + "true", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Swaps the refresh button for the spinner while the request runs.
                if (TabActivity.progress_bar.getVisibility() == View.GONE) {
                    TabActivity.progress_bar.setVisibility(View.VISIBLE);
                    TabActivity.refresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("Succsess-->" + response);
                super.onSuccess(statusCode, response);
                try {
                    JSONObject jsonobject = new JSONObject(response);

                    if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
                        TabActivity.progress_bar.setVisibility(View.GONE);
                        TabActivity.refresh.setVisibility(View.VISIBLE);
                    }


                    // All four arrays must exist; if any is missing, getJSONArray throws and the
                    // catch leaves the current pages unchanged.
                    JSONArray jsonArray_coupon = jsonobject.getJSONArray("Coupons");

                    JSONArray jsonArray_offer = jsonobject.getJSONArray("Offers");
                    JSONArray jsonArray_reward = jsonobject.getJSONArray("Rewards");
                    JSONArray jsonArray_loyalty = jsonobject.getJSONArray("Loyalty");
                    // Type "3" takes "Offers", so the title and the response key differ for that
                    // category.
                    if (type.equalsIgnoreCase("1")) {
                        jsonArray_text=jsonArray_coupon;

                    } else if (type.equalsIgnoreCase("2")) {
                        jsonArray_text = jsonArray_loyalty;

                    } else if (type.equalsIgnoreCase("3")) {
                        jsonArray_text = jsonArray_offer;

                    } else if (type.equalsIgnoreCase("4")) {
                        jsonArray_text = jsonArray_reward;
                    }

                    // Sets the static TabActivity.reloadCouponImages flag to true before the
                    // replacement is built.
                    TabActivity.reloadCouponImages = true;

                    try {

                        // The new instance rebuilds everything from these arguments: the same
                        // title, the fetched array and the page that was showing.
                        Bundle args = new Bundle();
                        args.putString("Title", bundle.getString("Title"));
                        args.putString("CouponPage", jsonArray_text.toString());
                        args.putInt("POS", position_no);
                        args.putString("value", "1");
                        Fragment fragment = new Couponsnaew();

                        fragment.setArguments(args);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Each refresh also pushes a back stack entry, so Back steps through
                        // earlier instances.
                        transaction.replace(R.id.content_frame, fragment);

                        transaction.addToBackStack(null);
                        // Allowing state loss lets the commit go through even if the response
                        // arrives after the activity saved its state, where a plain commit would
                        // throw.
                        transaction.commitAllowingStateLoss();

                    } catch (Exception e) {
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // Hides the spinner and shows refresh again so the user can retry.
                TabActivity.progress_bar.setVisibility(View.GONE);
                TabActivity.refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /*
     * This method is used for set the coupon image into the slider
     */
    public void showPager(final JSONArray jsonArray, int pos) {


        // Set before anything else, so a refresh pressed before any scroll still reopens at the
        // requested page.
        position_no = pos;

        // An empty array shows the records text instead of a pager.
        if (jsonArray.length() > 0) {
            try {
                TabActivity.refresh.setVisibility(View.VISIBLE);
                TabActivity.progress_bar.setVisibility(View.GONE);
                records.setVisibility(View.GONE);


                // Every field except the campaign id is optional; a missing one just leaves the
                // model's value unset.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    CoupansModel items = new CoupansModel();
                    if (jsonobject.has("Url")) {
                        items.setUrl(jsonobject.getString("Url"));
                    }
                    if (jsonobject.has("ThumbUrl")) {
                        items.setThumburl(jsonobject.getString("ThumbUrl"));
                    }
                    if (jsonobject.has("BackUrl")) {
                        items.setBack_url(jsonobject.getString("BackUrl"));
                    }
                    if (jsonobject.has("Description")) {
                        items.setDescription(jsonobject.getString("Description"));
                    }
                    if (jsonobject.has("ProductCategory")) {
                        items.setProductcat(jsonobject.getString("ProductCategory"));
                    }
                    if (jsonobject.has("Shareable")) {
                        items.setShareable(jsonobject.getString("Shareable"));
                    }
                    if (jsonobject.has("BackgroundColour")) {
                        items.setBackgrondcolor(jsonobject.getString("BackgroundColour"));
                    }
                    if (jsonobject.has("TopCouponImageUrl")) {
                        items.setTopcouponimage(jsonobject.getString("TopCouponImageUrl"));
                    }
                    if (jsonobject.has("TopCouponText")) {
                        items.setTopcoupontext(jsonobject.getString("TopCouponText"));
                    }
                    if (jsonobject.has("BarcodeUrl")) {
                        items.setBarcodeurl(jsonobject.getString("BarcodeUrl"));
                    }
                    if (jsonobject.has("BottomCouponText")) {
                        items.setBottomcoupontext(jsonobject.getString("BottomCouponText"));
                    }
                    // ScheduleId wins over CampaignId: {"ScheduleId":3,"CampaignId":7} gives 3 and
                    // {"CampaignId":7} gives 7. With neither key, getInt throws, the loop stops
                    // and later entries are left out.
                    if (jsonobject.has("ScheduleId")) {
                        items.setCampaignid(jsonobject.getInt("ScheduleId"));
                    } else {
                        items.setCampaignid(jsonobject.getInt("CampaignId"));
                    }
                    if (jsonobject.has("CouponId")) {
                        items.setCouponid(jsonobject.getInt("CouponId"));
                    }
                    if (jsonobject.has("Type")) {
                        items.setType(jsonobject.getString("Type"));
                    }
                    if (jsonobject.has("Version")) {
                        items.setVersion(jsonobject.getString("Version"));
                    }
                    if (jsonobject.has("AmountLeft")) {
                        items.setAmountLeft(jsonobject.getString("AmountLeft"));
                    }
                    if (jsonobject.has("OverlayUrl")) {
                        items.setOverlayUrl(jsonobject.getString("OverlayUrl"));
                    }
                    if (jsonobject.has("ExpiryDate")) {
                        items.setExpirydate(jsonobject.getString("ExpiryDate"));
                    }

                    // list is created fresh in onCreateView, so it holds only this instance's
                    // entries.
                    list.add(items);


                }

                System.out.println("jsonArraySize"+list.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the activity's fragment manager rather than a child manager; pages are keyed by
            // index.
            adapter = new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
                // the models read, which an entry without ScheduleId or CampaignId cuts short
                int count = list.size();

                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Fragment getItem(int position) {
                    System.out.println("position_no-->" + position+"--->"+position_no);

                    try {
                        // Every page gets the whole list and the pager and picks its own entry by
                        // position; an exception yields a null page.
                        return PageFragment.newInstance(position, list, getActivity(), pager);

                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop and recreate every page whenever the data
                    // set changes.
                    return POSITION_NONE;
                }

            };

            try{
                if (pager != null) {
                    pager.setAdapter(adapter);
                    indicator.setViewPager(pager);
                    // The second call moves the indicator and the pager to position_no, opening
                    // the pager on the requested page.
                    indicator.setViewPager(pager, position_no);
                }
            }catch (Exception e){}

            // Added even when the try above failed; pager must not be null here.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the leftmost visible page, so during a swipe the fields describe
                    // the page being left until the new page becomes leftmost.
                    position_no = position;
                    System.out.println("state3--" + position);

                    CoupansModel list_model = list.get(position_no);

                    sharable = list_model.getShareable();
                    // getShareable must not be null; "TRUE" also counts because case is ignored.
                    if (sharable.equalsIgnoreCase("true")) {
                        TabActivity.share.setVisibility(View.VISIBLE);
                        canShare = true;
                    } else {
                        canShare = false;
                        TabActivity.share.setVisibility(View.INVISIBLE);
                    }

                    // These ids go into the share request for the page now in view.
                    coupon_id = list_model.getCouponid();
                    campaign_id = list_model.getCampaignid();

                }

                @Override
                public void onPageSelected(int position) {
                    System.out.println("state2--" + position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    System.out.println("state1--" + state);


                }
            });
        } else {
            records.setVisibility(View.VISIBLE);
        }

    }


    /**
     * couponID comes from the argument, but the campaign id comes from the campaign_id field of
     * the page last scrolled to.
     */
    public void ShareFriendCoupons(final int couponID, final String message) {

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        String time = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", time);
        // Signed like getCoupons, with the coupon id added before the salt: for coupon 42, MD5 of
        // date + userId + "42" + salt.
        String sign = constant.getMD5Hex(time + sessionManager.getUserId() + String.valueOf(couponID)+constant.salt);
        client.addHeader("X-Liquid-Signature", sign);

        System.out.println("SHAREANDCARE" + constant.baseUrl + couponID + "coupon" + "/" + sessionManager.getUserId() + String.valueOf(campaign_id) + String.valueOf(couponID)+message);
        System.out.println("Signaturecoupons" + sign + "pin" + time + sessionManager.getUserId() + String.valueOf(campaign_id) + String.valueOf(couponID));


        client.setTimeout(30000);
        // Path is baseUrl + "/coupon/" + userId + "/" + campaign + "/" + coupon + "/" + message,
        // where the message is URI-encoded so a leading "+" or spaces stay in one segment.
        client.get(getActivity(), constant.baseUrl +  "/"+ "coupon" + "/" + sessionManager.getUserId() + "/" + String.valueOf(campaign_id) + "/" + String.valueOf(couponID)+ "/" + Uri.encode(message), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                // Uses this screen's own spinner, not the toolbar spinner that getCoupons uses.
                if (progressView.getVisibility() == View.GONE) {
                    progressView.setVisibility(View.VISIBLE);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("Succsess-->" + response);
                super.onSuccess(statusCode, response);

                // Hidden before parsing, so a malformed response still stops the spinner.
                if (progressView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.GONE);
                }

                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // "SharedByApp" and "CouldNotShare" only show a toast; the other two known
                    // codes open the system share chooser with the server's "Message" as text; any
                    // other code does nothing.
                    if (jsonobject.getString("ResultCode").equalsIgnoreCase("SharedByApp")) {
                        Toast.makeText(getActivity(), jsonobject.getString("ResultMessage"), Toast.LENGTH_SHORT).show();

                    } else if(jsonobject.getString("ResultCode").equalsIgnoreCase("SharedOnSms")){
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareBody = "Subject Here";
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                        // The chooser shares "Message" as plain text; the subject is a fixed
                        // string.
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, jsonobject.getString("Message"));
                        startActivity(Intent.createChooser(intent, "Share Image Link"));
                        Toast.makeText(getActivity(), jsonobject.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                    } else if (jsonobject.getString("ResultCode").equalsIgnoreCase("SharedByUrl")) {

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareBody = "Subject Here";
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, jsonobject.getString("Message"));
                        startActivity(Intent.createChooser(intent, "Share Image Link"));
                        Toast.makeText(getActivity(), jsonobject.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                    } else if(jsonobject.getString("ResultCode").equalsIgnoreCase("CouldNotShare")) {
                        Toast.makeText(getActivity(),"Could not share as user is not registered.", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // Shows the error text only when a connection is reported.
                System.out.println("Params----Vak" + arg0.toString());
                // offline, isInternetOn shows the no-connection alert itself
                if (isInternetOn()) {
                    Toast.makeText(getActivity(), arg0.getMessage() + arg1, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }



    // Alert dilog show method
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Built without an explicit dismiss; pressing OK closes the dialog and nothing else
        // happens.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // true shows the success icon, false the fail icon.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    // For checking network connection
    public final boolean isInternetOn() {

        // Mobile or Wi-Fi being CONNECTED or CONNECTING counts as online.
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED || ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING ||
                ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
            return true;

        } else if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
            // The alert appears only when one of the two reports DISCONNECTED; any other state
            // returns false silently.
            showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
            return false;
        }
        return false;
    }

    /**
     * Appends the three arrays in argument order; sizes 2, 0 and 3 give a 5-element array holding
     * the first two, then the third array's three.
     */
    private JSONArray concatArray(JSONArray jsonArray_1, JSONArray JsonArray_2, JSONArray JsonArray_3)
            throws JSONException {
        JSONArray result = new JSONArray();
        if (jsonArray_1.length() > 0) {
            for (int i = 0; i < jsonArray_1.length(); i++) {

                result.put(jsonArray_1.get(i));
            }
        }

        if (JsonArray_2.length() > 0) {
            for (int i = 0; i < JsonArray_2.length(); i++) {

                result.put(JsonArray_2.get(i));
            }
        }
        if (JsonArray_3.length() > 0) {
            for (int i = 0; i < JsonArray_3.length(); i++) {
                result.put(JsonArray_3.get(i));
            }
        }


        return result;
    }

    // Opens the contact picker to choose a mobile number
    private void openContect() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact's URI arrives in onActivityResult under request code 1.
        startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, is ignored.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == Activity.RESULT_OK) {
            Log.d("RESULT", "Response: " + data.toString());
            uriContact = data.getData();
            retrieveContactNumber();
        }
    }

    // This method is used for get the mobile number of the picked contact
    private void retrieveContactNumber() {

        String contactNumber = null;


        // getting contacts ID
        Cursor cursorID = getActivity().getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        // If the cursor is empty, contactID keeps its value from an earlier pick.
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.d("RESULT", "Contact ID: " + contactID);

        // the phone numbers need the contacts permission: asked for here, the contact is picked again once granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            return;
        }

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);

        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Kept in its raw form for the autocomplete, not in the cleaned form written to the
            // input.
            list_contact.add(contactNumber);

        }
        cursorPhone.close();
        if (contactNumber != null) {
            // Strip the country code or the leading zero, keep digits only
            if (contactNumber.contains("+")) {
                // without the country code in the dialog, whatever its length
                String code = ((EditText) msn.getRootView().findViewById(R.id.button_text)).getText().toString().replaceAll("\\D+", "");
                // The digits of the dialog's code field are cut from the front: "+91 98765 43210"
                // with code "+91" gives "919876543210", then "9876543210". A code field without
                // digits leaves all digits.
                msn.setText(contactNumber.replaceAll("\\D+", "").replaceFirst("^" + code, ""));
            } else if (contactNumber.startsWith("0")) {
                // "0 98765 43210" loses its first character, then its non-digits, giving
                // "9876543210".
                msn.setText(contactNumber.substring(1).replaceAll("\\D+", ""));
            } else {
                msn.setText(contactNumber.replaceAll("\\D+", ""));
            }
        } else {
            Toast.makeText(getActivity(), "Your contact not have a valid mobile number!", Toast.LENGTH_SHORT).show();
        }


        Log.d("RESULT", "Contact Phone Number: " + contactNumber);

        ArrayAdapter adapter = new
                ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, list_contact);
        // Each pick rebuilds the adapter over list_contact, so the dropdown offers every number
        // picked so far.
        msn.setAdapter(adapter);
    }

    //This alertdialog is used for shre your liquid coupon
    public void shareCare() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the dialog takes the layout as its whole view.
        View Viewlayout = factory.inflate(R.layout.share_care, null);
        final AlertDialog alertD = new AlertDialog.Builder(getActivity()).create();
        // Stored in the field so a contact picked later fills this dialog's input.
        msn = (AutoCompleteTextView) Viewlayout.findViewById(R.id.userInput);

        final EditText button_text = (EditText) Viewlayout.findViewById(R.id.button_text);


        Button cancel = (Button) Viewlayout.findViewById(R.id.cancel);
        ImageView contact = (ImageView) Viewlayout.findViewById(R.id.contact);
        Button send = (Button) Viewlayout.findViewById(R.id.send);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShare == true) {
                    // The text sent is the code field followed by the number: "+91" and
                    // "9876543210" give "+919876543210".
                    if (!msn.getText().toString().equalsIgnoreCase("")) {
                        ShareFriendCoupons(coupon_id, button_text.getText() + msn.getText().toString());
                        System.out.println("MSN " + button_text.getText() + msn.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the dialog closes, so it does not stay up
                        // over the pager.
                        imm.hideSoftInputFromWindow(msn.getWindowToken(), 0);
                        alertD.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Please enter mobile number!", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    // Checked again at send time, then the dialog closes without a request.
                    Toast.makeText(getActivity(), "This Coupon is not sharable!", Toast.LENGTH_SHORT).show();
                    alertD.dismiss();
                }

            }
        });


        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result reaches this dialog's input through the msn field.
                openContect();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertD.dismiss();
            }
        });
        // The view must be set before show() for the dialog to display it.
        alertD.setView(Viewlayout);

        alertD.show();
    }


}
