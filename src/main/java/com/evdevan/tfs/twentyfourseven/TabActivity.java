/*
 * Runs the main screen, which has a slide-in navigation list and a content frame where screens are
 * swapped. getCoupons loads four JSON arrays (coupons, loyalty, offers, rewards) when the screen
 * is created and on every resume. It works out how many entries in each are new against counts
 * kept in SessionManager, then rebuilds the drawer rows. Its success handler also starts
 * newCheckForFeedBack, whose reply sets the feedback badge and shows the dashboard through
 * displayView(0). Drawer positions in displayView, the row order built in getCoupons and the badge
 * positions in NavigationAdapter must stay in step.
 */
package com.evdevan.tfs.twentyfourseven;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Vector;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends AppCompatActivity {

    public static ProgressBar progress_bar;
    public static ImageView refresh;
    public static ImageView imageButton;
    /**
     * These public static fields point at the most recently created TabActivity's views and
     * values, and are replaced each time onCreate runs.
     */
    public static boolean reloadCouponImages;
    /**
     * Set to 1 when the dashboard is shown and to 0 by every other drawer entry.
     */
    public static int new_count;
    /**
     * Static copy of feed_count, passed to the dashboard under "COUNT".
     */
    public static int feed_count1;
    static DrawerLayout drawerLayout;
    static Toolbar toolbar;
    protected static final String TAG = "Tab Activity";
    public static ImageView logo;
    public static ImageView share;
    public static TextView mTitleTextView;
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Drawer rows. Their index is the position that displayView and the badge logic in
     * NavigationAdapter switch on, so the order they are added in getCoupons matters.
     */
    public static Vector<NavigationItems> vecNavigation;
    CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    TextView notifiy;
    /**
     * Holds the coupons array once a load succeeds. displayView(0) needs it, together with
     * loyalty, to be non-null before it builds the dashboard.
     */
    JSONArray mergeArray;
    ListView left_drawer;
    RelativeLayout left_layout;
    SessionManager sessionManager;
    String string;
    MyProgressDialog pd;
    Constant constant;
    /**
     * Shared with NavigationAdapter. getView overwrites it for every row it binds, and the item
     * click listener resets it to the tapped row before displayView reads it.
     */
    NavigationAdapter.ViewHolder holder;
    private ActionBarDrawerToggle drawer_toggle;
    ConnectionDetector cd;
    /**
     * Captured once in onCreate. The refresh button asks cd again on every click instead.
     */
    Boolean isInternetPresent;
    /**
     * The four counts below and feed_count are badge numbers for the drawer. They are only
     * reassigned when a load finds more entries than before, so otherwise they keep their last
     * value.
     */
    private int coupon_count;
    private int reward_count = 0;
    private int loyalty_count;
    private int offer_count;
    int count;
    private int feed_count;
    AppControler appControler;
    /**
     * Used both as a URL path segment and as part of the signature for the rating-state request.
     */
    String ProductCategory = "SHOPEXPERIENCE";
    JSONArray offers = null;

    private JSONArray Rewards = null;
    JSONArray couponOfferArray = null;

    /**
     * One client is shared by both requests in this class. Headers are added to it before each
     * call rather than being passed per request.
     */
    public static AsyncHttpClient client;
    StringEntity entity = null;
    JSONArray coupons, loyalty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Getting Location Permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            }
        }

        left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        appControler = new AppControler(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // One-off connectivity snapshot. Later checks go through cd.isConnectingToInternet().
        isInternetPresent = cd.isConnectingToInternet();
        sessionManager = new SessionManager(getApplicationContext());
        constant = new Constant(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setTypeface(appControler.getGeogrotesqueStencil());
        left_drawer = (ListView) findViewById(R.id.left_drawer);
        logo = (ImageView) findViewById(R.id.logo);
        share = (ImageView) findViewById(R.id.share);
        mTitleTextView.setText("COUPONS");
        imageButton = (ImageView) findViewById(R.id.imageView1);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progress_bar = (ProgressBar) findViewById(R.id.progress);
        refresh = (ImageView) findViewById(R.id.rfresh);
        // Called for its dialog: when mobile or wifi reports DISCONNECTED, the user gets an alert.
        // The returned boolean does not stop the rest of onCreate.
        isInternetOn();
        // The client, the progress dialog and vecNavigation must exist before getCoupons below
        // runs, because its request and callbacks use all three.
        client = new AsyncHttpClient();
        pd = new MyProgressDialog(this);
        vecNavigation = new Vector<>();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the row tapped, whose new-items badge displayView hides
                holder = (NavigationAdapter.ViewHolder) view.getTag();
                displayView(position);
                drawerLayout.closeDrawers();
            }
        });
        // First load. onResume also clicks refresh, so a fresh start sends this request and then,
        // if online, a second one from onResume.
        getCoupons();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh connectivity check on each tap. Offline, only a toast is shown and the
                // current data stays.
                if (cd.isConnectingToInternet()) {
                    getCoupons();

                } else {
                    Toast.makeText(TabActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The drawer list is sized to the screen width minus 20 pixels. For example, a
        // 1080-pixel-wide display gives a 1060-pixel list.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width - 20, RelativeLayout.LayoutParams.MATCH_PARENT);
        left_drawer.setLayoutParams(parms);
        setToolbar();
        // The welcome dialog shows only when the stored flag is exactly "0", ignoring case.
        // Storing "1" afterwards keeps it from showing again, and a null flag never shows it.
        if (sessionManager.getShow() != null) {
            if (sessionManager.getShow().equalsIgnoreCase("0")) {
                showWelcomeDialog();
                sessionManager.setShow("1");
            }
        }
        // This image is the only drawer opener, because setToolbar turns off the toggle's own
        // indicator.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }


    /**
     * Maps a drawer position to a screen. Most positions build a fragment, with the loaded arrays
     * passed as JSON strings in a Bundle. Positions 7 and 10 start activities and 12 asks to log
     * out, so those leave fragment null and skip the transaction at the end. A data-backed
     * position whose array is still null does nothing, except 0 and 1, which fall through.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Both operands are evaluated here, and the dashboard is built only when the
                // coupon and loyalty arrays are loaded.
                if (mergeArray != null & loyalty != null) {
                    // Runs queued commits first, so that findFragmentById sees the fragment that
                    // is really showing.
                    getSupportFragmentManager().executePendingTransactions();
                    if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoard) {
                        // the new dashboard takes the place of the one shown, not a place above it
                        getSupportFragmentManager().popBackStack();
                    }
                    // The dashboard receives all four arrays plus feed_count1. In onSuccess,
                    // offers and Rewards are parsed right after loyalty, so they are normally
                    // loaded once loyalty is.
                    Bundle bundle = new Bundle();
                    bundle.putString("Coupon", mergeArray.toString());
                    bundle.putString("Loyalty", loyalty.toString());
                    bundle.putString("Offer", offers.toString());
                    bundle.putString("REWARDS", Rewards.toString());
                    bundle.putInt("COUNT", feed_count1);
                    System.out.println("ALLDTA1111 " + feed_count);
                    fragment = new DashBoard();
                    fragment.setArguments(bundle);
                    new_count = 1;
                    break;
                }
                // falls through to the next entry while the data isn't loaded
            case 1:
                // The badge on the tapped row is hidden as the user opens its list. The stored
                // count in SessionManager was already updated by getCoupons.
                if (coupons != null) {
                    if (holder.notifiy.getVisibility() == View.VISIBLE) {
                        holder.notifiy.setVisibility(View.GONE);
                    }
                    // Couponsnaew is reused for coupons, loyalty, rewards and activities. "Title",
                    // "CouponPage" and "value" tell it which one it shows; here "value" is "0" and
                    // the new-item count goes under "COUNT".
                    Bundle bundle = new Bundle();
                    bundle.putString("Title", "Coupons");
                    bundle.putString("CouponPage", coupons.toString());
                    bundle.putInt("POS", 0);
                    bundle.putString("value", "0");
                    bundle.putInt("COUNT", coupon_count);
                    fragment = new Couponsnaew();
                    fragment.setArguments(bundle);
                    new_count = 0;
                    break;
                }
                // falls through to the next entry while the data isn't loaded
            case 2:
                if (loyalty != null) {
                    if (holder.notifiy.getVisibility() == View.VISIBLE) {
                        holder.notifiy.setVisibility(View.GONE);
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Title", "Loyalty");
                    bundle1.putString("CouponPage", loyalty.toString());
                    bundle1.putInt("POS", 0);
                    bundle1.putString("value", "1");
                    fragment = new Couponsnaew();
                    fragment.setArguments(bundle1);
                    new_count = 0;
                }
                // The break sits outside the if, so with loyalty not loaded this position does
                // nothing instead of falling into rewards.
                break;
            case 3:
                if (Rewards != null) {
                    if (holder.notifiy.getVisibility() == View.VISIBLE) {
                        holder.notifiy.setVisibility(View.GONE);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("Title", "Rewards");
                    bundle.putString("CouponPage", Rewards.toString());
                    bundle.putInt("POS", 0);
                    bundle.putString("value", "2");
                    fragment = new Couponsnaew();
                    fragment.setArguments(bundle);
                    new_count = 0;
                }
                break;
            // Positions 4, 5, 6, 8 and 11 open fragments with no arguments. Position 5 is labelled
            // "News" and opens AboutActivity, and 6 is labelled "My account" and opens MoreView.
            case 4:
                fragment = new Feedback();
                new_count = 0;
                break;
            case 5:
                fragment = new AboutActivity();
                new_count = 0;
                break;
            case 6:
                fragment = new MoreView();
                new_count = 0;
                break;
            case 7:
                Intent refer = new Intent(getApplicationContext(), ReferActivity.class);
                refer.putExtra("data", "0");
                startActivity(refer);
                new_count = 0;
                break;
            case 8:
                fragment = new Store();
                new_count = 0;
                break;
            // The "Activities" row lists the offers array, using the same "value" of "1" as
            // loyalty.
            case 9:
                if (offers != null) {
                    if (holder.notifiy.getVisibility() == View.VISIBLE) {
                        holder.notifiy.setVisibility(View.GONE);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Title", "Activities");
                    bundle2.putString("CouponPage", offers.toString());
                    bundle2.putInt("POS", 0);
                    bundle2.putString("value", "1");
                    fragment = new Couponsnaew();
                    fragment.setArguments(bundle2);
                    new_count = 0;
                }
                break;
            // Opens the terms page as an activity, with a slide-up entry animation, instead of a
            // fragment.
            case 10:
                Intent terms = new Intent(this, TermsAndConditions.class);
                terms.putExtra("pos", 1);
                terms.putExtra("url", "https://apps.example/24seven/apis/get_content?alias=term_conditions");
                startActivity(terms);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.staystill);
                new_count = 0;
                break;
            case 11:
                fragment = new ContactUs();
                new_count = 0;
                break;
            // Logout happens only after the user confirms. "No" just closes the dialog, and no
            // fragment is set.
            case 12:
                new AlertDialog.Builder(this).setIcon(R.mipmap.launcher)
                        .setTitle("Twenty Four Seven")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sessionManager.logoutUser();

                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
            default:
                break;
        }
        // Every screen is added to the back stack, which onBackPressed counts to decide between
        // going back and asking to exit. commitAllowingStateLoss lets the swap go through even
        // after state is saved, which can happen when a network callback calls this while the
        // activity is stopped.
        if (fragment != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }

    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // Elevation 0 removes the action bar's shadow.
        getSupportActionBar().setElevation(0);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);


        // The toggle only tracks open and close events here. Its indicator is disabled below, so
        // the home icon does not open the drawer through it.
        drawer_toggle = new ActionBarDrawerToggle(
                TabActivity.this,                    /* host Activity */
                drawerLayout,           /* DrawerLayout object */
                R.string.drawer_open,   /* "open drawer" description */
                R.string.drawer_close   /* "close drawer" description */
        ) {

            /* Called when a drawer is opened */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks for the options menu to be rebuilt whenever the drawer opens or closes.
                invalidateOptionsMenu();
            }

            /* Called when drawer is closed */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }


        };
        drawer_toggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(drawer_toggle);

        // Posted so that syncState runs after the drawer layout has been laid out and its state
        // restored.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawer_toggle.syncState();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item toggles the drawer the same way imageButton does.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    // Fetches the user's coupons, loyalty cards, offers and rewards
    public void getCoupons() {

        // The same date string goes into the date header and into the signature input, so both
        // describe the same moment.
        String date1 = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date1);
        // The signature is constant.getMD5Hex applied to the date, the user id and constant.salt
        // joined in that order.
        client.addHeader("X-Liquid-Signature", constant.getMD5Hex(date1 + sessionManager.getUserId() + constant.salt));
        System.out.println("BaseUrlcoupons" + constant.baseUrl + "coupons/" + sessionManager.getUserId() + "/true");
        System.out.println("Signaturecoupons" + constant.getMD5Hex(date1 + sessionManager.getUserId() + constant.salt) + "pin" + date1 + sessionManager.getUserId());
        // 30 * 1000 milliseconds gives a 30-second limit for this request.
        client.setTimeout(30 * 1000); // 30 seconds timeout
        // The request URL is baseUrl + "coupons/" + user id + "/true". The handler fills the
        // arrays and badge counts and rebuilds the drawer.
        client.get(getApplicationContext(), constant.baseUrl + "coupons/" + sessionManager.getUserId() + "/true", new AsyncHttpResponseHandler() {

            // Called when Request is Started
            @Override
            public void onStart() {
                // If showing the dialog throws, the error is ignored and the request still goes
                // ahead.
                try {
                    pd.show();
                } catch (Exception e) {
                }
                super.onStart();
            }

            // Called when Request is Successfull
            @Override
            public void onSuccess(int arg0, String response) {
                super.onSuccess(arg0, response);
                try {
                    if (pd != null || pd.isShowing())
                        pd.dismiss();

                } catch (Exception e) {
                }
                try {
                    // Fired before parsing. Its reply arrives in a later callback on this same
                    // thread, so by then the arrays below have been set and its displayView(0) can
                    // build the dashboard.
                    newCheckForFeedBack();
                    JSONObject jsonobj = new JSONObject(response);
                    mergeArray = new JSONArray();
                    coupons = jsonobj.getJSONArray("Coupons");
                    loyalty = jsonobj.getJSONArray("Loyalty");
                    offers = jsonobj.getJSONArray("Offers");
                    Rewards = jsonobj.getJSONArray("Rewards");
                    System.out.println("OPFFEr " + offers);

                    // New item counts: entries beyond the count stored in the session
                    if (sessionManager.getRewards() != null) {
                        if (Rewards.length() > 0) {
                            if (Integer.parseInt(sessionManager.getRewards()) < Rewards.length()) {
                                reward_count = Rewards.length() - Integer.parseInt(sessionManager.getRewards());
                            }
                        }

                    } else if (Rewards.length() > 0) {
                        sessionManager.setRewards(String.valueOf(Rewards.length()));
                        reward_count = Rewards.length();

                    }
                    if (Rewards.length() > 0) {
                        sessionManager.setRewards(String.valueOf(Rewards.length()));
                    }
                    // Same rule as for rewards, applied to coupons. coupon_count feeds the badge
                    // on row 1 and the "COUNT" argument for the coupon list.
                    if (sessionManager.getCoupons() != null) {
                        if (coupons.length() > 0) {
                            if (Integer.parseInt(sessionManager.getCoupons()) < coupons.length()) {
                                coupon_count = coupons.length() - Integer.parseInt(sessionManager.getCoupons());
                            }
                        }

                    } else if (coupons.length() > 0) {
                        sessionManager.setCoupons(String.valueOf(coupons.length()));
                        coupon_count = coupons.length();

                    }
                    if (coupons.length() > 0) {
                        sessionManager.setCoupons(String.valueOf(coupons.length()));
                    }

                    // Same rule for loyalty. The setter here is named setloyalty.
                    if (sessionManager.getLoyalty() != null) {
                        if (loyalty.length() > 0) {
                            if (Integer.parseInt(sessionManager.getLoyalty()) < loyalty.length()) {
                                loyalty_count = loyalty.length() - Integer.parseInt(sessionManager.getLoyalty());
                            }
                        }

                    } else if (loyalty.length() > 0) {
                        sessionManager.setloyalty(String.valueOf(loyalty.length()));
                        loyalty_count = loyalty.length();

                    }
                    if (loyalty.length() > 0) {
                        sessionManager.setloyalty(String.valueOf(loyalty.length()));
                    }

                    // Same rule for offers, whose count badges row 9, "Activities".
                    if (sessionManager.getOffers() != null) {
                        if (offers.length() > 0) {
                            if (Integer.parseInt(sessionManager.getOffers()) < offers.length()) {
                                offer_count = offers.length() - Integer.parseInt(sessionManager.getOffers());
                            }
                        }

                    } else if (offers.length() > 0) {
                        sessionManager.setOffers(String.valueOf(offers.length()));
                        offer_count = offers.length();

                    }
                    if (offers.length() > 0) {
                        sessionManager.setOffers(String.valueOf(offers.length()));
                    }


                    // nc shares vecNavigation with the list's adapter, so clearing through it
                    // empties the rows. Without this, every reload would append another 13
                    // entries.
                    NavigationAdapter nc = new NavigationAdapter();
                    if (nc.getCount() > 0) {
                        nc.clear();
                    }
                    // The order of these adds fixes the positions 0 to 12 used by displayView and
                    // by the badges in getView.
                    vecNavigation.add(new NavigationItems(R.drawable.home_icon, "Home", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.coupon_icon, "Coupons", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.rewards_icon, "Loyalty Cards", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.rreward, "Rewards", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.feedback_icon, "Feedback", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.news_icon, "News", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.profile, "My account", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.refer_friend_icon, "Refer a friend", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.store_locator_ic, "Store Locator", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.akiviter, "Activities", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.term, "Terms & Conditions", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.contact_us_icon, "Contact Us", ""));
                    vecNavigation.add(new NavigationItems(R.drawable.logout_icon, "Logout", ""));
                    // A new adapter is set so the list rebinds and shows the fresh badge counts.
                    left_drawer.setAdapter(new NavigationAdapter());
                    nc.notifyDataSetChanged();

                    // The dashboard receives coupons under its "Coupon" key.
                    mergeArray = coupons;
                    System.out.println("array-->" + coupon_count);
                    System.out.println("array1-->" + loyalty_count);
                    System.out.println("Rewards-->" + reward_count);
                    System.out.println("offers-->" + offer_count);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called when the request fails
            @Override
            public void onFailure(Throwable arg3, String response) {
                // On failure the arrays keep the values from the last successful load, and no
                // dashboard is shown from this path.
                super.onFailure(arg3, response);
                System.out.println("Error-->" + response);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
            }
        });
    }

    @Override
    public void onResume() {
        // Clicking refresh reloads data on every return to this screen when online, or shows the
        // offline toast. The null check covers the static field not being set yet.
        super.onResume();
        try {
            if (refresh != null) {
                refresh.performClick();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the rating state for the user and ProductCategory. Either outcome ends in
     * displayView(0), so every coupon load that gets this far shows the dashboard again. If a
     * dashboard is already on top, displayView pops it first; otherwise the dashboard is pushed
     * over the current screen.
     */
    public void newCheckForFeedBack() {

        String date1 = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-Liquid-DATE", date1);
        // Same signing scheme as getCoupons, but ProductCategory is inserted between the user id
        // and the salt.
        client.addHeader("X-Liquid-Signature", constant.getMD5Hex(date1 + sessionManager.getUserId() + ProductCategory + constant.salt));
        System.out.println("BaseUrl" + constant.baseUrl + "RatingState/" + sessionManager.getUserId() + "/" + ProductCategory);
        System.out.println("Signature" + constant.getMD5Hex(date1 + sessionManager.getUserId() + ProductCategory + constant.salt) + "pin" + date1 + sessionManager.getUserId() + ProductCategory);
        client.setTimeout(30 * 1000); // 30 seconds timeout
        client.get(getApplicationContext(), constant.baseUrl + "RatingState/" + sessionManager.getUserId() + "/" + ProductCategory, new AsyncHttpResponseHandler() {

            // Called when Request is Started
            @Override
            public void onStart() {
                super.onStart();
            }

            // Called when Request is Successfull
            @Override
            public void onSuccess(int arg0, String response) {
                super.onSuccess(arg0, response);
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    // The "Backlog" value arrives as a string and is parsed into the feedback
                    // badge count for row 4. A value that is not an integer throws
                    // NumberFormatException, which this JSONException catch does not handle.
                    feed_count = Integer.parseInt(jsonobj.getString("Backlog"));
                    System.out.println("backloge_value" + feed_count);
                    feed_count1 = feed_count;
                    NavigationAdapter nc = new NavigationAdapter();
                    // Rebinding makes the new feedback badge visible.
                    left_drawer.setAdapter(new NavigationAdapter());
                    nc.notifyDataSetChanged();
                    displayView(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Called when the request fails: the dashboard shows without the rating state
            @Override
            public void onFailure(Throwable arg3, String response) {
                displayView(0);
            }

            @Override
            public void onFinish() {
                Log.e("FINISH_LOG", "login finished");
            }
        });

    }


    /**
     * Builds a single-button alert. status picks the success or fail icon, and OK only closes the
     * dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Returns true if mobile or wifi is connected or connecting. For example, wifi CONNECTED with
     * mobile DISCONNECTED returns true, because the first test wins. Otherwise the no-connection
     * dialog is shown and false returned only if either network reports DISCONNECTED. Any other
     * combination returns false without a dialog.
     */
    public final boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        Context context = getBaseContext();
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED || ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED || ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
            showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Each screen opened through displayView adds one back stack entry. The first dashboard is
        // therefore entry 1, and pressing back there asks before finishing instead of leaving an
        // empty frame.
        count = getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("count =" + count);
        if (count <= 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Binds vecNavigation rows to the drawer list. Taps are handled by position and by the view's
     * tag, so getItem and getItemId return fixed values.
     */
    private class NavigationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vecNavigation.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Empties the shared vector itself, which affects every adapter built over it.
         */
        public void clear() {
            vecNavigation.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and reused through their tag. The holder is stored in the
            // activity's shared holder field, not a local.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.navigation_list_item, parent, false);
                holder = new ViewHolder();
                holder.iv_nav_icon = (ImageView) convertView.findViewById(R.id.iv_nav_icon);
                holder.tv_nav = (TextView) convertView.findViewById(R.id.tv_nav);
                holder.notifiy = (TextView) convertView.findViewById(R.id.notifiy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NavigationItems nItems = vecNavigation.get(position);
            holder.tv_nav.setTypeface(appControler.getGeoLite());
            // Only positions 1, 2, 3, 4 and 9 carry badges, each driven by its matching count
            // field. Any count above zero shows its number, and zero hides the badge.
            if (position == 1) {
                if (coupon_count > 0) {
                    holder.notifiy.setVisibility(View.VISIBLE);
                    holder.notifiy.setText(String.valueOf(coupon_count));
                } else {
                    holder.notifiy.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                if (loyalty_count > 0) {
                    holder.notifiy.setVisibility(View.VISIBLE);
                    holder.notifiy.setText(String.valueOf(loyalty_count));
                } else {
                    holder.notifiy.setVisibility(View.GONE);
                }
            } else if (position == 3) {
                if (reward_count > 0) {
                    holder.notifiy.setVisibility(View.VISIBLE);
                    holder.notifiy.setText(String.valueOf(reward_count));
                } else {
                    holder.notifiy.setVisibility(View.GONE);
                }
            } else if (position == 4) {
                if (feed_count > 0) {
                    holder.notifiy.setVisibility(View.VISIBLE);
                    holder.notifiy.setText(String.valueOf(feed_count));
                } else {
                    holder.notifiy.setVisibility(View.GONE);
                }
            } else if (position == 9) {
                if (offer_count > 0) {
                    holder.notifiy.setVisibility(View.VISIBLE);
                    holder.notifiy.setText(String.valueOf(offer_count));
                } else {
                    holder.notifiy.setVisibility(View.GONE);
                }
            }
            // Icon and label come from the row's NavigationItems entry at the same index.
            holder.iv_nav_icon.setImageResource(nItems.nav_image);
            holder.tv_nav.setText(nItems.nav_text);
            return convertView;
        }

        private class ViewHolder {
            public TextView notifiy;
            public ImageView iv_nav_icon;
            public TextView tv_nav;
        }
    }

    public void showWelcomeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_common_popup, null);
        dialogBuilder.setView(dialogView);

        final TextView tvtitle = (TextView) dialogView.findViewById(R.id.tvTitlePopup);
        // The greeting uses the name stored in SessionManager, placed between "Hi " and a line
        // break before "Welcome.".
        tvtitle.setText("Hi " + sessionManager.getName() + ",\n Welcome.");

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

}
