/*
 * Fragment screen that fetches a JSON news feed and shows the first item as a tappable headline
 * card above a horizontal list of all items. onCreateView builds the view once, resets the toolbar
 * widgets held statically by TabActivity, and starts getAbout when the network check passes.
 * getAbout's handler fills list and list1 and calls displayTopView with the first item. onPause
 * cancels every request tied to the activity, so the refresh button re-attaches the fragment
 * before fetching again. The dialog and spinner shown during a fetch are hidden again by the
 * success, failure and finish callbacks.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Fragment {
    View rootView;
    /**
     * Static, so it holds the activity of whichever instance last built its view; isInternetOn,
     * getAbout and the dialogs all use it as their Context.
     */
    public static Activity activity;
    int mCurCheckPosition;
    /**
     * Both lists get the same NewsModel objects in the same order: list backs the horizontal
     * adapter, and list1 is read at index 0 by the headline card.
     */
    List<NewsModel>list,list1;
    AsyncHttpClient client;
    /**
     * Counts view builds: 0 means onCreateView must inflate and wire everything, while any higher
     * value makes it return the cached rootView unchanged.
     */
    int loadFragmentType=0;
    NewsAdapter newsAdapter;
    ProgressBar progressBar;
    TextView latest_tital,discription,news_time,news_title,top_stories;
    ImageView news_img;
    JSONArray jsonArray;
    RecyclerView listview;
    MyProgressDialog pd;
    LinearLayout card_view;
    AppControler appControler;
    SessionManager sessionManager;
    Constant constant;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Below HONEYCOMB_MR1 the counter is forced back to 0, so on those versions every call
        // rebuilds the view and fetches again.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            loadFragmentType=0;
        }
        // After the first build the counter is 1, so the detach and attach done by refresh reuse
        // the same rootView, with its listeners and adapter, instead of inflating a new one.
        if(loadFragmentType==0) {
            loadFragmentType++;
            rootView = inflater.inflate(R.layout.about, container, false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The toolbar and its buttons belong to TabActivity and are shared by every screen, so
            // each one is set up again here for this screen.
            TabActivity.imageButton.setImageResource(R.drawable.back_ic);

            activity=getActivity();
            list=new ArrayList<NewsModel>();
            list1=new ArrayList<NewsModel>();

            client = new AsyncHttpClient();
            appControler=new AppControler(activity);
            // Keeps the navigation drawer shut and unopenable by swipe while this screen is shown.
            TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // If an earlier screen left the toolbar spinner showing, it is swapped back for the
            // refresh button.
            if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
                TabActivity.progress_bar.setVisibility(View.GONE);
                TabActivity.refresh.setVisibility(View.VISIBLE);
            }
            progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar3);
            listview=(RecyclerView)rootView.findViewById(R.id.listView);
            if(TabActivity.share.getVisibility()==View.VISIBLE){
                TabActivity.share.setVisibility(View.INVISIBLE);
            }
            if(TabActivity.refresh.getVisibility()==View.INVISIBLE){
                TabActivity.refresh.setVisibility(View.VISIBLE);
            }

            sessionManager=new SessionManager(activity);
            constant=new Constant(activity);
            // Fetches only when mobile or Wi-Fi is up or coming up; otherwise isInternetOn may
            // show a dialog, and nothing loads until refresh is tapped.
            if(isInternetOn()){
                getAbout();
            }

            pd=new MyProgressDialog(activity);

            news_img=(ImageView)rootView.findViewById(R.id.news_img);
            news_title=(TextView)rootView.findViewById(R.id.news_title);
            discription=(TextView)rootView.findViewById(R.id.discription);
            news_time=(TextView)rootView.findViewById(R.id.news_time);
            latest_tital=(TextView)rootView.findViewById(R.id.latest_tital);
            top_stories=(TextView)rootView.findViewById(R.id.top_stories);
            card_view=(LinearLayout)rootView.findViewById(R.id.card_view);

            // Each AppControler getter builds a new Typeface from an asset file, so these lines
            // call createFromAsset once each.
            discription.setTypeface(appControler.getGeoLite());
            news_time.setTypeface(appControler.getGeoRegular());
            top_stories.setTypeface(appControler.getGeoRegular());
            latest_tital.setTypeface(appControler.getGeoRegular());
            news_title.setTypeface(appControler.getGeogrotesqueStencil());

            // Opens the full story of the first item. Until a fetch has filled list1, get(0)
            // throws IndexOutOfBoundsException, which is caught, so an early tap does nothing.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("Title", list1.get(0).getTitle());
                        bundle.putString("Time", list1.get(0).getTime());
                        bundle.putString("Dis", list1.get(0).getLongDiscription());
                        bundle.putString("Img", list1.get(0).getImgName());
                        // NewsDetail receives the fields under the keys Title, Time, Dis and Img;
                        // the swap goes on the back stack so Back returns here, and
                        // commitAllowingStateLoss lets it commit even after the activity has saved
                        // its state.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment mFrag = new NewsDetail();
                        mFrag.setArguments(bundle);
                        ft.replace(R.id.content_frame, mFrag);
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();
                    }catch (IndexOutOfBoundsException o){
                        
                    }
                }
            });



            TabActivity.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInternetOn()) {
                        // detaching pauses the screen, which cancels its requests: fetch after it
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.detach(AboutActivity.this).attach(AboutActivity.this).commitNow();
                        getAbout();
                    }
                }
            });

            TabActivity.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing TabActivity to the top and closes
                    // everything above it, and the zero animations make the switch instant.
                    Intent intent = new Intent(activity, TabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TabActivity.drawerLayout.isDrawerOpen(Gravity.START)) {
                        TabActivity.drawerLayout.closeDrawers();
                    } else {
                        TabActivity.drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            // A view keeps only one click listener, so this one, set right after the drawer
            // toggle, is the one that runs.
            TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);

                }
            });
            // Lays the news items out side by side with horizontal scrolling.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listview.setLayoutManager(manager);           

        }
        // Inflate the layout for this fragment
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every request started with this activity as its context; the true flag allows
        // requests already running to be interrupted.
        client.cancelRequests(activity,true);
        System.out.println("Remove--->Remove");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore last state for checked position.
        if (savedInstanceState != null) {
            // Reads the saved curChoice value, falling back to 3 when the bundle lacks that key.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 3);
        }

    }
    /**
     * Requests the feed from the URL in the tfs.news system property, or the built-in default when
     * it is unset; the callbacks below drive the dialog and spinner and hand the parsed items to
     * displayTopView and the adapter.
     */
    public void getAbout(){
        client.addHeader("Content-Type","application/x-www-form-urlencoded");

        client.get(activity,System.getProperty("tfs.news", "https://apps.example/24seven/apis/get_news"), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Any failure while showing the dialog is swallowed, so the request goes ahead
                // without it.
                try {
                    pd.show();
                }catch(Exception e){

                }
                // Swaps the toolbar refresh button for the spinner while the fetch runs; onSuccess
                // and onFinish swap it back.
                if (TabActivity.progress_bar.getVisibility() == View.GONE) {
                    TabActivity.progress_bar.setVisibility(View.VISIBLE);
                    TabActivity.refresh.setVisibility(View.GONE);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if(pd!=null && pd.isShowing()){
                    pd.dismiss();
                }
                try {
                    if(TabActivity.progress_bar.getVisibility() == View.VISIBLE){
                        TabActivity.progress_bar.setVisibility(View.GONE);
                        TabActivity.refresh.setVisibility(View.VISIBLE);
                    }

                    // Clears old items so a refresh replaces the list instead of appending to it;
                    // list1 is cleared together with list because the loop below fills both
                    // together.
                    if(list.size()>0){
                        list.clear();
                        list1.clear();
                    }
                    // The feed items sit under the message key, and the raw array text is also
                    // stored through SessionManager.
                    jsonArray  = response.getJSONArray("message");
                    sessionManager.setAbout(jsonArray.toString());
                    System.out.println("Meolta  "+jsonArray);
                    // An empty array makes getJSONObject(0) throw JSONException here, so the catch
                    // below skips the loop and the adapter update.
                    displayTopView(jsonArray.getJSONObject(0));

                    // An item missing any of the five keys throws JSONException and stops the
                    // loop, leaving the earlier items in the lists but setting no new adapter.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        NewsModel model = new NewsModel();
                            model.setTitle(jsonObject.getString("title"));
                            model.setDiscription(jsonObject.getString("short_description"));
                            model.setImgName(jsonObject.getString("image"));
                            model.setTime(jsonObject.getString("publish_date"));
                            model.setLongDiscription(jsonObject.getString("long_description"));
                            System.out.println("jsonArray" + jsonObject.getString("publish_date"));
                        list.add(model);
                        list1.add(model);
                    }
                    System.out.println("jsonArray"+list);
                    // A new adapter is built on every successful fetch instead of notifying the
                    // old one.
                    newsAdapter=new NewsAdapter(activity,list);
                    listview.setAdapter(newsAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // Only closes the dialog; the spinner is reset in onFinish, which runs after both
            // success and failure.
            @Override
            public void onFailure(Throwable error, String content) {
                if(pd!=null && pd.isShowing()){
                    pd.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pd.dismiss();
                if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
                    TabActivity.progress_bar.setVisibility(View.GONE);
                    TabActivity.refresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the headline card from one feed item. A missing key throws JSONException, which is
     * swallowed, so fields set before it show the new values and the rest keep their old ones.
     */
    public void displayTopView(JSONObject jsonObject){
        try {
            news_title.setText(jsonObject.getString("title"));
            news_time.setText(jsonObject.getString("publish_date"));
            // Picasso loads the image URL asynchronously, scaled to fill news_img and cropped at
            // the centre, and shows userdefalt if loading fails.
            Picasso.with(getActivity())
                    .load(jsonObject.getString("image"))
                    .error(R.drawable.userdefalt)
                    .fit().centerCrop()
                    .into(news_img);

            // The description is wrapped in a body tag and passed through Html.fromHtml twice: the
            // first Spanned is turned into a plain String, which the second call parses again for
            // the TextView.
            String str = String.valueOf(Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#222222; \">" + jsonObject.getString("short_description") + "</body>]]>"));
            discription.setText(Html.fromHtml(str));
            System.out.println("PICASO "+str);

        } catch (JSONException e) {

        }
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting. Otherwise, if either is
     * disconnected, it shows the no-connection dialog and returns false; any other state returns
     * false with no dialog.
     */
    public final boolean isInternetOn() {

        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_MOBILE) ==
                NetworkInfo.State.CONNECTED ||
                ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_MOBILE) ==
                        NetworkInfo.State.CONNECTING ||
                ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_WIFI) ==
                        NetworkInfo.State.CONNECTING ||
                ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_WIFI) ==
                        NetworkInfo.State.CONNECTED ) {
            return true;
        } else if (
                ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_MOBILE) ==
                        NetworkInfo.State.DISCONNECTED ||
                        ConnectionDetector.state(connectivityManager, ConnectivityManager.TYPE_WIFI) ==
                                NetworkInfo.State.DISCONNECTED ) {

            showAlertDialog(activity, "No Internet Connection",
                    "You don't have internet connection.", false);
            return false;
        }
        return false;
    }
    /**
     * status picks the success or fail icon; the OK handler is empty, so tapping it only dismisses
     * the dialog.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

}
