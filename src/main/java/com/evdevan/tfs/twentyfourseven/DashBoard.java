/*
 * Builds a dashboard screen from JSON arrays passed in the fragment arguments. Coupons and rewards
 * are merged into one image slider, the first loyalty item fills a single image, and the first
 * offer fills an offer card. Each tap replaces the content frame with Couponsnaew (or Feedback),
 * adds it to the back stack, and passes the matching array and a position in a bundle. The
 * fragment also hides TabActivity's static share and progress views and wires its static refresh
 * button to restart the host activity, using the static new_count so the restart happens only
 * once. With no offer, the card falls back to a feedback or refer prompt.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed arrays are kept in fields because the click listeners made in onCreateView read them
 * later, when a tap happens.
 */
public class DashBoard extends Fragment {

    private SliderLayout coupon_slider;
    private ImageView loyalty_slide;
    ImageView offer_icon;
    Button learn_more;
    TextView offer, offer_one;
    /**
     * Coupons, loyalty items and offers as parsed from the "Coupon", "Loyalty" and "Offer"
     * arguments; each stays null if parsing stops before reaching it.
     */
    JSONArray jsonArray, loyaltyArray, offerArry;
    /**
     * Only written to and read back from saved state under the key "curChoice".
     */
    int mCurCheckPosition;
    int couponCounts;
    private DefaultSliderView textSliderView;
    List<CoupansModel> list;
    AppControler appControler;
    AsyncHttpClient client;
    ProgressDialog pDialog;
    Constant constant;
    int RewardsCount, feedData;
    SessionManager sessionManager;
    /**
     * Coupons followed by rewards, in that order; a slide's index maps back into one of the two
     * source arrays.
     */
    JSONArray MergeArray;
    JSONArray rewards;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.slider_coupon, container, false);
        sessionManager = new SessionManager(getActivity());
        appControler = new AppControler(getActivity());
        PagerIndicator indicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        // These TabActivity views are static, so they must already be set by the host activity
        // before this view is created.
        TabActivity.share.setVisibility(View.GONE);
        TabActivity.progress_bar.setVisibility(View.GONE);
        MergeArray = new JSONArray();



        coupon_slider = (SliderLayout) view.findViewById(R.id.coupin_slider);
        loyalty_slide = (ImageView) view.findViewById(R.id.loyalty_slide);
        offer_icon = (ImageView) view.findViewById(R.id.offer_icon);
        learn_more = (Button) view.findViewById(R.id.learn_more);
        offer = (TextView) view.findViewById(R.id.offer);
        offer_one = (TextView) view.findViewById(R.id.offer_one);

        //code for typeface
        offer_one.setTypeface(appControler.getGeoRegular());
        offer.setTypeface(appControler.getGeogrotesqueStencil());
        learn_more.setTypeface(appControler.getGeoSemiBold());

        // Restarts the host activity by finishing it and starting its own intent again;
        // overridePendingTransition(0,0) removes the animation so the restart looks like an
        // in-place reload.
        TabActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
                getActivity().overridePendingTransition(0,0);
            }
        });

        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("count =" + count);
        // The host activity restarts only once, when the back stack holds this dashboard alone.
        // Setting the static new_count to 1 stops the restarted dashboard from triggering another
        // restart.
        if (count == 1 && TabActivity.new_count == 0) {
            // performClick runs the listener at once, but finish only schedules teardown, so
            // new_count is already 1 when the restarted instance builds this fragment again.
            TabActivity.refresh.performClick();
            TabActivity.new_count = 1;
        }

        loyalty_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loyalty page always opens the whole loyalty array at position 0 with value
                // "0".
                Bundle bundle = new Bundle();
                bundle.putString("Title", "Loyalty");
                bundle.putString("CouponPage", loyaltyArray.toString());
                bundle.putInt("POS", 0);
                bundle.putString("value", "0");
                Fragment frag = new Couponsnaew();
                frag.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, frag);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, at the cost of the transaction being lost if that state is restored.
                fragmentTransaction.commitAllowingStateLoss();

            }
        });

        coupon_slider.setCustomIndicator(indicator);

        // Arguments must hold the four arrays as JSON strings. If any parse throws JSONException,
        // the later assignments, the slider and the loyalty image are all skipped.
        Bundle bundle = getArguments();
        try {
            jsonArray = new JSONArray(bundle.getString("Coupon"));
            loyaltyArray = new JSONArray(bundle.getString("Loyalty"));
            offerArry = new JSONArray(bundle.getString("Offer"));
            rewards = new JSONArray(bundle.getString("REWARDS"));
            // A missing COUNT reads as 0, which later selects the refer-a-friend prompt.
            feedData = bundle.getInt("COUNT", 0);

            // Example: 3 coupons and 2 rewards give 5 slides, with indices 0 to 2 for coupons and
            // 3 to 4 for rewards.
            MergeArray = concatArray(jsonArray, rewards);

            System.out.println("FEEDDDATA  " + feedData);
            if (MergeArray.length() > 0) {
                for (int i = 0; i < MergeArray.length(); i++) {
                    JSONObject jsonObject = MergeArray.getJSONObject(i);

                    textSliderView = new DefaultSliderView(getActivity());
                    // Final copy of the index so the click listener can capture it.
                    final int position = i;
                    String imageurl;
                    // Prefers ThumbUrl and falls back to TopCouponImageUrl; if neither exists,
                    // getString throws, which ends the loop and skips the loyalty image.
                    if (jsonObject.has("ThumbUrl")) {
                        imageurl = jsonObject.getString("ThumbUrl");
                    } else {
                        imageurl = jsonObject.getString("TopCouponImageUrl");
                    }
                    textSliderView.image(imageurl).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                            Bundle bundle = new Bundle();
                            bundle.putString("Title", "Coupons");
                            // positions past the coupons belong to the rewards part of the merged list
                            if (position > jsonArray.length() - 1) {
                                bundle.putString("CouponPage", rewards.toString());
                                // Example: with 3 coupons, slide index 4 opens the rewards array
                                // at POS 1.
                                bundle.putInt("POS", (position - jsonArray.length()));
                            } else {
                                bundle.putString("CouponPage", jsonArray.toString());
                                bundle.putInt("POS", position);
                            }
                            // Pages opened from the slider carry value "1", while the loyalty and
                            // offer pages carry "0".
                            bundle.putString("value", "1");
                            Fragment frag = new Couponsnaew();
                            frag.setArguments(bundle);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, frag);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();


                        }
                    });
                    coupon_slider.addSlider(textSliderView);
                }
            }


            if (loyaltyArray.length() > 0) {
                // Uses the same URL choice as the slider; the default user drawable is shown if
                // loading fails.
                if (loyaltyArray.getJSONObject(0).has("ThumbUrl")) {

                    Picasso.with(getActivity()).load(loyaltyArray.getJSONObject(0).getString("ThumbUrl")).error(R.drawable.userdefalt).into(loyalty_slide);

                } else {
                    Picasso.with(getActivity()).load(loyaltyArray.getJSONObject(0).getString("TopCouponImageUrl")).error(R.drawable.userdefalt).into(loyalty_slide);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The offer card shows only the first offer. With no offers, or none that could be read, it
        // becomes a feedback prompt when COUNT is nonzero, and a refer-a-friend prompt otherwise.
        if (offerArry != null && offerArry.length() > 0) {
            try {
                // Only ThumbUrl is read for offers. If it is missing, the description is not set
                // and offer_one stays visible, but the learn-more button is still wired below.
                Picasso.with(getActivity()).load(offerArry.getJSONObject(0).getString("ThumbUrl")).error(R.drawable.refer).into(offer_icon);
                offer.setText(offerArry.getJSONObject(0).getString("Description"));
                offer_one.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            learn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("Title", "Offers");
                    // The listener reads offerArry when tapped and passes the full array at
                    // position 0.
                    bundle.putString("CouponPage", offerArry.toString());
                    bundle.putInt("POS", 0);
                    bundle.putString("value", "0");
                    Fragment frag = new Couponsnaew();
                    frag.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });

        } else {


            // Any nonzero COUNT argument switches the fallback card to the rating prompt.
            if (feedData != 0) {

                // Loads a local drawable through Picasso, so the same image is set as the error
                // fallback.
                Picasso.with(getActivity()).load(R.drawable.stars).error(R.drawable.stars).into(offer_icon);
                offer.setText("Rate your shopping");
                learn_more.setText("  RATE NOW  ");
                offer_one.setText("experience!");
                learn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Fragment feed = new Feedback();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, feed);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                });
            } else {
                offer.setText("Refer a friend");
                learn_more.setText("  CLICK HERE  ");
                offer_one.setText("and win exciting rewards!");
                learn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), ReferActivity.class);
                        // The refer screen receives the extra "data" set to "0".
                        intent.putExtra("data", "0");
                        startActivity(intent);
                    }
                });
            }
        }
        return view;

    }

    /**
     * Not a lifecycle callback; it logs and dismisses pDialog, which is never assigned in this
     * class.
     */
    public void onFinish() {
        Log.e("FINISH_LOG", "login finished");
        pDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mCurCheckPosition is persisted; the arrays are rebuilt from the arguments each time
        // the view is created.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the saved choice, with 0 as the default when the key is absent.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
    }

    /**
     * Copies every element of arr1 and then of arr2 into a new array, leaving both inputs
     * unchanged. An empty input adds nothing, and two empty inputs give an empty result.
     */
    private JSONArray concatArray(JSONArray arr1, JSONArray arr2) throws JSONException {
        JSONArray result = new JSONArray();
        if (arr1.length() > 0) {
            for (int i = 0; i < arr1.length(); i++) {
                result.put(arr1.get(i));
            }
        }
        if ( arr2.length() > 0) {
            for (int i = 0; i < arr2.length(); i++) {
                result.put(arr2.get(i));
            }
        }
        return result;
    }

    /**
     * Adds no behaviour beyond the superclass call.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
