/*
 * Runs a rating screen inside TabActivity: on open it fetches the user's rating state, shows
 * progress toward five ratings with smiley icons, and while a rating is open counts down to its
 * deadline once a second. Control runs from onCreateView through the empty RenderView task to
 * newCheckForFeedBack, whose GET response is drawn by CheckForFeedBack and then decides whether
 * the rating bar is unlocked. Submitting goes through postFeedBack, which posts the chosen stars
 * as JSON with a signature header and fetches the state again on success. The screen takes over
 * TabActivity's static logo, back button, refresh icon and progress bar, and the static backloge
 * is shared by every instance of this fragment. The countdown timer and its time fields are reset
 * before each fetch and cancelled when the view is destroyed, and pending requests are cancelled
 * on pause.
 */
package com.evdevan.tfs.twentyfourseven;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Fragment {
    AppControler appControler;
    TextView title_new, title1, title2, status, bottum_text, shop_name, time, new_bottum_text;
    RatingBar ratingBar;
    ImageView imageView,imageView1,imageView2,imageView3,imageView4;
    Button submit_btn;
    private String title;
    private int page;
    /**
     * ProductCategory is both the last segment of the RatingState path and part of that request's
     * signature, so the two must change together; ratings stays null until the user picks stars.
     */
    String ProductCategory = "SHOPEXPERIENCE",ratings,shop_id,rating_id;
    AsyncHttpClient client;
    Constant constant;
    MyProgressDialog pd;
    SessionManager sessionManager;
    /**
     * rating_no is the count shown as progress, cut to 0..5 in CheckForFeedBack; mCurCheckPosition
     * is only saved and restored, nothing else here reads it.
     */
    int rating_no,mCurCheckPosition;
    ProgressBar progressBar;
    ImageView image;
    /**
     * Static, so the last Backlog string from either request outlives this fragment and gates
     * submitting in every instance; null until the first response arrives.
     */
    public static String backloge;
    Handler mClockHandler;
    CountDownTimer newtimer;
    /**
     * Hours, minutes and seconds left before the TimeToLive deadline, recomputed on every
     * countdown tick and zeroed whenever the timer is dropped.
     */
    int seconds1 = 0, minutes1 = 0, hours1 = 0;
    Boolean aBoolean = false;
    /**
     * date holds the parsed deadline and date1 the current time re-parsed in the same format, so
     * both carry the same millisecond precision when subtracted.
     */
    Date date = null, date1 = null;
    /**
     * JSON body of the RateProduct post, rebuilt on each submit.
     */
    StringEntity entity;
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_feedback, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        client = new AsyncHttpClient();
        sessionManager = new SessionManager(getActivity());
        appControler = new AppControler(getActivity());
        constant = new Constant(getActivity());
        // If another screen left the shared spinner running, swap it back to the refresh icon so
        // this screen starts idle.
        if(	TabActivity.progress_bar.getVisibility() == View.VISIBLE)
        {
            TabActivity.progress_bar.setVisibility(View.GONE);
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }
        if(TabActivity.share.getVisibility()==View.VISIBLE)
        {
            TabActivity.share.setVisibility(View.INVISIBLE);
        }
        if(TabActivity.refresh.getVisibility() == View.INVISIBLE)
        {
            TabActivity.refresh.setVisibility(View.VISIBLE);
        }
        image = TabActivity.refresh;
        progressBar = TabActivity.progress_bar;
        ratingBar  = (RatingBar)view.findViewById(R.id.ratingBar);
        submit_btn  = (Button)view.findViewById(R.id.submit);
        shop_name = (TextView)view.findViewById(R.id.shop_name);
        title1 = (TextView)view.findViewById(R.id.title1);
        title2 = (TextView)view.findViewById(R.id.title2);
        bottum_text = (TextView)view.findViewById(R.id.bottum_text);
        status = (TextView)view.findViewById(R.id.status);
        time = (TextView)view.findViewById(R.id.time);
        imageView = (ImageView)view.findViewById(R.id.img);
        imageView1 = (ImageView)view.findViewById(R.id.img1);
        imageView2 = (ImageView)view.findViewById(R.id.img2);
        imageView3 = (ImageView)view.findViewById(R.id.img3);
        imageView4 = (ImageView)view.findViewById(R.id.img4);
        title_new = (TextView)view.findViewById(R.id.title_new);
        title_new.setTypeface(appControler.getGeoLite());
        submit_btn.setTypeface(appControler.getGeogrotesqueStencil());
        status.setTypeface(appControler.getGeogrotesqueStencil());
        bottum_text.setTypeface(appControler.getGeoLite());
        shop_name.setTypeface(appControler.getGeogrotesqueStencil());
        new_bottum_text = (TextView)view.findViewById(R.id.new_bottum_text);
        new_bottum_text.setTypeface(appControler.getGeoLite());
        // Layer 2 of the rating bar's layered drawable is tinted below; the bar starts as a
        // read-only indicator and is unlocked only when a fetch reports a non-zero backlog.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        ratingBar.setIsIndicator(true);
        pd = new MyProgressDialog(getActivity());
        stars.getDrawable(2).setColorFilter(Color.parseColor("#E20025"), PorterDuff.Mode.SRC_ATOP);// for filled stars

        // RenderView does no background work; its onPostExecute calls newCheckForFeedBack on the
        // main thread once the task completes.
        new RenderView().execute();

        TabActivity.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0,0);
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so 3.5 stars is sent as "3"; a reset to 0 also
                // lands here as "0".
                ratings = String.valueOf((int) rating);
                System.out.println("ratings"+ratings);
                // Any change of stars gives the button grey text and the bordered background.
                submit_btn.setTextColor(Color.parseColor("#c5c5c5"));
                submit_btn.setBackgroundResource(R.drawable.border);
            }
        });


        // offline, the alert shows as the screen opens; a tap checks again
        isInternetOn();
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four conditions must hold: the backlog must be a positive integer string, a
                // star count must be chosen, and isInternetOn is tested last, so its offline alert
                // only shows when everything else is ready.
                if (backloge != null && Integer.parseInt(backloge) > 0 && ratings != null && isInternetOn()) {
                    // The post runs asynchronously; the reset steps below run right away, before
                    // any response.
                    postFeedBack();
                    TabActivity.feed_count1 = 0;
                    ratingBar.setRating(0.0f);
                    // the reset above reads as a rating of 0: a new one must be chosen
                    ratings = null;
                    submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
                    submit_btn.setBackgroundResource(R.drawable.gradient_darkblue);
                    // Detaching and reattaching recreates the view, which runs onCreateView again
                    // and starts a fresh state fetch.
                    getFragmentManager().beginTransaction().detach(Feedback.this).attach(Feedback.this).commit();
                }

            }
        });
        TabActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh drops the running countdown and its fields first, so the old timer stops
                // writing to the time label before the new state arrives.
                if(isInternetOn()) {
                    time.setText("");
                    if(newtimer!=null) {
                        newtimer.cancel();
                        newtimer.onFinish();
                    }
                    newtimer = null;
                    seconds1 = 0;
                    minutes1 = 0;
                    hours1 = 0;
                    newCheckForFeedBack();
                }
            }
        });

        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),TabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(0,0);
            }
        });
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels every request the client started for this activity, interrupting them, so no
        // response handler runs against a paused screen.
        client.cancelRequests(getActivity(), true);
        System.out.println("Remove--->Remove");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the once-a-second ticks that write into this view's text fields after those views
        // are destroyed.
        if (newtimer != null) {
            newtimer.cancel();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "curChoice"; onActivityCreated reads it back, falling back to 4 when the
        // key is missing.
        outState.putInt("curChoice", mCurCheckPosition);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 4);
        }
    }

    /**
     * Draws one RatingState response; each key is optional, and a missing key leaves the earlier
     * field value and text in place, while a JSONException skips every later step.
     */
    public void CheckForFeedBack(final JSONObject jsonObject) {
        try {
            if(jsonObject.has("ShopId")) {
                shop_id = jsonObject.getString("ShopId");
            }
            if(jsonObject.has("RatingId")) {
                rating_id = jsonObject.getString("RatingId");
            }
            if(jsonObject.has("NoRatings")) {
                   // The total is shown before it is reduced; only counts above 5 wrap, so 7
                   // becomes 2 ("2 out of 5", "3 more times"), 10 becomes 0, and exactly 5 stays 5
                   // with 0 more to go.
                   rating_no = jsonObject.getInt("NoRatings");
                      new_bottum_text.setText(" Total number of ratings: "+rating_no);
                if(rating_no > 5)
                {
                    rating_no = rating_no % 5;
                }
                status.setText(" Status: "+rating_no+" out of 5 Ratings");
                bottum_text.setText("You need to rate "+(5 - rating_no)+ " more times");
            }
            if(jsonObject.has("TimeToLive"))
            {
                mClockHandler = new Handler();
                // A countdown of 1,000,000,000 ms, about 11.6 days, used only as a one-second
                // clock; its own remaining time is ignored.
                newtimer = new CountDownTimer(1000000000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Each tick posts a task a second later that recomputes the remaining time
                        // from TimeToLive, so the label shows the real distance to the deadline
                        // rather than the timer's count.
                        mClockHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String dateInString = null;
                                try {
                                    // seven digits of a second: the first three are its milliseconds
                                    dateInString = jsonObject.getString("TimeToLive").replaceFirst("(\\.\\d{3})\\d+", "$1");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(String.valueOf(TimeZone.getDefault())));
                                try {
                                    date = simpleDateFormat.parse(dateInString);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // output is only printed.
                                String output = simpleDateFormat.format(date);
                                System.out.println("XYZ ==============>"+output);
                                // Now is formatted and parsed back with the same formatter so it
                                // is read the same way the deadline was.
                                String dateInString1 =  simpleDateFormat.format(Calendar.getInstance().getTime());

                                try {
                                    date1 = simpleDateFormat.parse(dateInString1);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }

                                long diff = date.getTime() - date1.getTime();
                                // Worked example: diff 3,723,000 ms is 3,723 s, giving 3 seconds,
                                // 2 minutes, 1 hour and the label 01:02:03; hours wrap at 24, so
                                // 90,000,000 ms (25 h) shows as 01:00:00.
                                seconds1 =(int) (diff / 1000) % 60 ;
                                minutes1 = (int) ((diff / (1000*60)) % 60);
                                hours1   = (int) ((diff / (1000*60*60)) % 24);


                                System.out.println("Today is "+seconds1+"----"+minutes1+"-----"+hours1);
                                // Each part under 10 gets a leading zero so the label always reads
                                // as HH:MM:SS.
                                time.setText("Opportunity to rate ends in " +((hours1 < 10) ? ("0" + hours1) : hours1)+ ":"
                                        +((minutes1 < 10) ? ("0" + minutes1) : minutes1)
                                        + ":" + ((seconds1 < 10) ? ("0" + seconds1) : seconds1));
                                try {
                                    // The shop name is rewritten on every tick, so it follows the
                                    // response this timer was built from.
                                    if(jsonObject.has("ShopName")) {
                                        title2.setText(" "+jsonObject.getString("ShopName"));
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }, 1000);
                    }

                    public void onFinish() {

                    }

                }.start();
                // The thank-you heading replaces the default title only when the response carries
                // both TimeToLive and ShopName.
                if(jsonObject.has("ShopName")) {
                    title_new.setVisibility(View.GONE);
                    title1.setVisibility(View.VISIBLE);
                    title2.setVisibility(View.VISIBLE);
                    title1.setText("Thank you for visit at");
                }
            }
            // The first rating_no icons show the smileys image and the rest the smiley image, so 3
            // fills three of five; any value outside 0..5 leaves the icons as they were.
            if(rating_no == 0)
            {
                imageView.setImageResource(R.mipmap.smiley);
                imageView1.setImageResource(R.mipmap.smiley);
                imageView2.setImageResource(R.mipmap.smiley);
                imageView3.setImageResource(R.mipmap.smiley);
                imageView4.setImageResource(R.mipmap.smiley);
            }
            else if(rating_no == 1)
            {
                imageView.setImageResource(R.mipmap.smileys);
                imageView1.setImageResource(R.mipmap.smiley);
                imageView2.setImageResource(R.mipmap.smiley);
                imageView3.setImageResource(R.mipmap.smiley);
                imageView4.setImageResource(R.mipmap.smiley);
            }
            else if(rating_no == 2)
            {
                imageView.setImageResource(R.mipmap.smileys);
                imageView1.setImageResource(R.mipmap.smileys);
                imageView2.setImageResource(R.mipmap.smiley);
                imageView3.setImageResource(R.mipmap.smiley);
                imageView4.setImageResource(R.mipmap.smiley);
            }
            else if(rating_no == 3)
            {
                imageView.setImageResource(R.mipmap.smileys);
                imageView1.setImageResource(R.mipmap.smileys);
                imageView2.setImageResource(R.mipmap.smileys);
                imageView3.setImageResource(R.mipmap.smiley);
                imageView4.setImageResource(R.mipmap.smiley);
            }
            else if(rating_no == 4)
            {
                imageView.setImageResource(R.mipmap.smileys);
                imageView1.setImageResource(R.mipmap.smileys);
                imageView2.setImageResource(R.mipmap.smileys);
                imageView3.setImageResource(R.mipmap.smileys);
                imageView4.setImageResource(R.mipmap.smiley);
            }
            else if(rating_no == 5)
            {
                imageView.setImageResource(R.mipmap.smileys);
                imageView1.setImageResource(R.mipmap.smileys);
                imageView2.setImageResource(R.mipmap.smileys);
                imageView3.setImageResource(R.mipmap.smileys);
                imageView4.setImageResource(R.mipmap.smileys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the chosen stars for the current rating; rating_id and shop_id come from the last
     * CheckForFeedBack, and params is built only for the log line, the request body being the JSON
     * entity.
     */
    public void postFeedBack() {
        RequestParams params = new RequestParams();
        params.put("userid", sessionManager.getUserId());
        params.put("appid", "12345");
        params.put("ratingid", rating_id);
        params.put("rating", ratings);
        params.put("shopid", shop_id);
        System.out.println(constant.baseUrl+"action=RateProduct&"+params);
        try {
            // the default factory checks the server's certificate and host name
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
        }
        // If building the JSON fails, the catch is empty and the partly filled object is still
        // sent.
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("UserID", sessionManager.getUserId());
            jsonParams.put("AppId", "12345");
            jsonParams.put("RatingId", rating_id);
            jsonParams.put("Rating", ratings);
            jsonParams.put("ShopId", shop_id);

        } catch (JSONException e) {

        }
        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The date sent in X-Liquid-DATE is the same string fed first into the signature, so both
        // must come from this one call.
        String currentDate = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");

        client.addHeader("X-Liquid-DATE", currentDate);
        // The MD5 signature covers the same values as the body, in a fixed order, followed by
        // constant.salt; changing a body field means changing this string too.
        String signature = constant.getMD5Hex(currentDate+sessionManager.getUserId()+"12345"+rating_id+ratings+shop_id+constant.salt);
        client.addHeader("X-Liquid-Signature", signature);
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        System.out.println("BaseUrl"+constant.baseUrl+"RateProduct"+jsonParams);
        System.out.println("Signature"+signature+"pin"+currentDate+sessionManager.getUserId()+"12345"+rating_id+ratings+shop_id);
        try {
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
        }

        // Setting timeout in milliseconds
        client.setTimeout(30000);
        // The post goes to baseUrl plus "RateProduct" with the JSON entity and a 30 s timeout.
        client.post(getActivity().getApplicationContext(), constant.baseUrl+"RateProduct", entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject obj = new JSONObject(content);
                            System.out.println("Params" + obj);
                            // A missing Backlog key throws here, so neither the thank-you toast
                            // nor the follow-up fetch happens.
                            backloge = obj.getString("Backlog");
                            Toast.makeText(getActivity(), "Thank you for submit your ratings.", Toast.LENGTH_LONG).show();
                            // The follow-up fetch redraws the progress and re-locks or unlocks the
                            // bar from the new backlog.
                            newCheckForFeedBack();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Only a toast; the stars were already cleared by the click handler, so
                        // the user must pick them again.
                        Toast.makeText(getActivity(), "Your rating could not be submitted. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onFinish() {
                        Log.e("FINISH_LOG", "login finished");
                    }
                });

    }

    /**
     * Fetches RatingState for the signed-in user and ProductCategory; the signature covers the
     * date, user id, category and salt, and the response drives both CheckForFeedBack and the lock
     * state below.
     */
    public void newCheckForFeedBack() {

        try {
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
        }

        String currentDate = constant.getCurrentDate();
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json");

        client.addHeader("X-Liquid-DATE", currentDate);
        String signature = constant.getMD5Hex(currentDate+sessionManager.getUserId()+ProductCategory+ constant.salt);
        client.addHeader("X-Liquid-Signature", signature);
        System.out.println("BaseUrl"+constant.baseUrl+"RatingState/"+sessionManager.getUserId()+"/"+ProductCategory);
        System.out.println("Signature"+signature+"pin"+currentDate+sessionManager.getUserId()+ProductCategory);

        // Setting timeout in milliseconds
        client.setTimeout(30000);
        client.get(getActivity(), constant.baseUrl+"RatingState/"+sessionManager.getUserId()+"/"+ProductCategory, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // Stops any running countdown before the response creates a new one, so
                        // two timers never write to the same label.
                        if(newtimer!=null) {
                            newtimer.cancel();
                            newtimer.onFinish();
                            newtimer = null;
                            seconds1 = 0;
                            minutes1 = 0;
                            hours1 = 0;
                        }
                        // Shows the shared spinner in place of the refresh icon while the request
                        // is in flight.
                        if(TabActivity.progress_bar.getVisibility() == View.GONE) {
                            TabActivity.progress_bar.setVisibility(View.VISIBLE);
                            TabActivity.refresh.setVisibility(View.GONE);
                        }
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject obj = new JSONObject(content);
                            // Drawn first, then stored in the session as text; the reads below use
                            // getInt and getString, which throw on a missing key, unlike the has
                            // checks inside CheckForFeedBack.
                            CheckForFeedBack(obj);
                            sessionManager.setFeedback(obj.toString());

                            if(	TabActivity.progress_bar.getVisibility() == View.VISIBLE)
                            {
                                TabActivity.progress_bar.setVisibility(View.GONE);
                                TabActivity.refresh.setVisibility(View.VISIBLE);
                            }

                            System.out.println("feedData"+obj);
                            // This overwrites the count CheckForFeedBack reduced with the raw
                            // total; it stays that way until the next response is drawn.
                            rating_no = obj.getInt("NoRatings");
                            rating_id=obj.getString("RatingId");
                            backloge = obj.getString("Backlog");

                            // A "0" backlog means nothing is open to rate: the intro text shows,
                            // the countdown hides and the bar stays read-only; any other value
                            // unlocks the bar and shows the countdown.
                            if (backloge.equalsIgnoreCase("0")) {
                                title_new.setVisibility(View.VISIBLE);
                                title1.setVisibility(View.GONE);
                                title2.setVisibility(View.GONE);
                                submit_btn.setBackgroundResource(R.drawable.border);
                                title_new.setText("From time to time we will ask you to rate your \nshopping experience.After 5 ratings we will reward\nyou with a surprise in your coupon section.");
                                time.setVisibility(View.GONE);
                                ratingBar.setIsIndicator(true);
                            } else {
                                submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
                                submit_btn.setBackgroundResource(R.drawable.gradient_darkblue);
                                time.setVisibility(View.VISIBLE);
                                ratingBar.setIsIndicator(false);
                            }
                            System.out.println("backloge_value"+backloge);
                                // Only logs the backlog again when it is not "0".
                                if (!obj.getString("Backlog").equalsIgnoreCase("0"))
                                {
                                    System.out.println("feedData111"+obj.getString("Backlog"));
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // progressBar and image hold TabActivity's spinner and refresh icon, so
                        // this restores the idle state after a failed fetch.
                        progressBar.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onFinish() {
                        Log.e("FINISH_LOG", "login finished");
                    }
                });

    }

    /**
     * Its background step returns at once; it only defers the first fetch to onPostExecute on the
     * main thread.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            newCheckForFeedBack();
        }
    }

    @SuppressWarnings("deprecation")
    public final boolean isInternetOn() {
        boolean isInternetOn = false, getMobileNW = false, getWifiNW = false, getMobileNWCNTNG = false, getWifiNWCNTNG = false, getMobileNWDCNTNG = false, getWifiNWDCNTNG = false;
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        getMobileNW = ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED;
        getMobileNWCNTNG = ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING;
        getMobileNWDCNTNG = ConnectionDetector.state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED;

        getWifiNW = ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED;
        getWifiNWCNTNG = ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING;
        getWifiNWDCNTNG = ConnectionDetector.state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED;
        if (getMobileNW || getMobileNWCNTNG || getWifiNW || getWifiNWCNTNG) {
            isInternetOn = true;
        } else if (getMobileNWDCNTNG || getWifiNWDCNTNG) {

            isInternetOn = false;
            showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return isInternetOn;
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // status picks the icon: true shows the success drawable, false the fail one, and every
        // call here passes false.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
// Setting Dialog Title
        alertDialog.setTitle(title);

// Setting Dialog Message
        alertDialog.setMessage(message);
// Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

// Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // Empty handler; the dialog simply closes when OK is tapped.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

// Showing Alert Message
        alertDialog.show();

    }

}
