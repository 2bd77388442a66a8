/*
 * Shows one coupon from a shared list as a swipeable page. newInstance keeps the list, page index,
 * context and pager in static fields and puts only the index in the arguments; onCreateView reads
 * the coupon at that index and loads its front image with Picasso. After the front loads, the
 * amount label, barcode image and top and bottom texts are shown or hidden depending on which
 * fields the coupon has. Tapping flips the page between front and back images with a rotationY
 * animation when a back URL exists, or opens OpenUrl for Survey and Html coupons.
 */
package com.evdevan.tfs.twentyfourseven;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PageFragment extends Fragment {
    /**
     * Bundle key for the page index; newInstance writes it and onCreateView reads it back to
     * choose the coupon from newlist.
     */
    private static final String ARG_PAGE_NUMBER = "25";
    /**
     * Static, so each newInstance call replaces it for every page; it is used for the cache
     * invalidation and for the Intent that opens OpenUrl.
     */
    static Context context;
    /**
     * Static, so it ends up holding the image view of whichever page ran onCreateView last; the
     * instance field imageView keeps this page's own view.
     */
    static ImageView btItem;
    ImageView imageView;
    /**
     * Overwritten by each newInstance call, so it refers only to the most recently created
     * instance.
     */
    public static PageFragment fragment;
    /**
     * Shared by all pages and indexed with each page's own argument, so every stored index must be
     * below its size or get throws IndexOutOfBoundsException.
     */
    static List<CoupansModel> newlist;
    /**
     * Like btItem, this holds the root of the last created page, while the click listener set on
     * it stays attached to that page's own view.
     */
    static RelativeLayout layout;
    FragmentStatePagerAdapter adapter;
    // Tracks whether the front side of the coupon is currently shown
    Boolean frontShowing = true;
    /**
     * Index from the latest newInstance call; each page reads its own index from its arguments
     * instead of this field.
     */
    static int latestPage;
    static String type_text;
    /**
     * Front image URL: the top coupon image when present, otherwise the coupon's getUrl().
     */
    String img_url;
    SessionManager sessionManager;
    AsyncHttpClient client;
    static ViewPager cover_view;
    Constant constant;
    int width, height;
    ImageView image_bar;
    TextView expiry_txt, textView2, bar_no;
    ProgressBar progressBar;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * come from the arguments and the static fields.
     */
    public PageFragment() {

    }

    /**
     * Only the page index goes into the arguments, so a page rebuilt from its arguments still
     * depends on the statics being set; for example newInstance(2, list, ctx, pager) makes a page
     * showing list.get(2) of whatever list is stored last.
     */
    public static Fragment newInstance(int page, List<CoupansModel> list, Context mContext, ViewPager cover) {
        fragment = new PageFragment();
        Bundle args = new Bundle();
        context = mContext;
        cover_view = cover;
        latestPage = page;
        newlist = list;
        args.putInt(ARG_PAGE_NUMBER, page);
        fragment.setArguments(args);


        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        client = new AsyncHttpClient();
        constant = new Constant(getActivity());
        sessionManager = new SessionManager(getActivity());
        layout = (RelativeLayout) view.findViewById(R.id.page);
        btItem = (ImageView) view.findViewById(R.id.image);
        // imageView and btItem are the same view here; the click listener uses imageView so it
        // updates this page even after a later page has reassigned btItem.
        imageView = btItem;
        image_bar = (ImageView) view.findViewById(R.id.image_bar);
        expiry_txt = (TextView) view.findViewById(R.id.expiry_txt);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        bar_no = (TextView) view.findViewById(R.id.bar_no);
        progressBar = (ProgressBar) view.findViewById(R.id.image_load);
        // The spinner starts visible and every load callback hides it on success or error.
        if (progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
        Bundle args = getArguments();

        // Without arguments nothing is loaded and no click listener is set, leaving an empty page
        // with the spinner showing.
        if (args != null) {
            // Declared final so the Picasso callbacks and the click listener can capture it.
            final CoupansModel model = newlist.get(args.getInt(ARG_PAGE_NUMBER));
            if (model.getTopcouponimage() != null) {
                img_url = model.getTopcouponimage();
            } else {
                // With no top image the front falls back to getUrl(), and the amount label is
                // hidden before any load finishes.
                img_url = model.getUrl();
                textView2.setVisibility(View.GONE);
            }

            // When TabActivity.reloadCouponImages is set, this page bypasses Picasso's memory and disk
            // caches and reloads from the network. The flag is cleared right after, so only the
            // first page created after it was set gets the fresh load.
            if (TabActivity.reloadCouponImages) {
                Picasso.with(context).invalidate(img_url);
                Picasso.with(getActivity()).load(img_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.userdefalt).into(btItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only in this reload path, the activity's progress bar is replaced by its
                        // refresh view once the fresh image arrives.
                        if (TabActivity.progress_bar.getVisibility() == View.VISIBLE) {
                            TabActivity.progress_bar.setVisibility(View.GONE);
                                TabActivity.refresh.setVisibility(View.VISIBLE);

                        }

                        System.out.println("NEW1" + image_bar.getVisibility());
                        // The visible spinner acts as a once-only guard: the first success lays
                        // out the labels and hides it, so later callbacks skip the block.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            // Null or text equal to "0" ignoring case hides the amount label; any
                            // other text, such as "5" or even "00", shows it as is.
                            if (model.getAmountLeft() == null || model.getAmountLeft().equalsIgnoreCase("0")) {

                                textView2.setVisibility(View.GONE);
                            } else {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText(model.getAmountLeft());
                            }
                            progressBar.setVisibility(View.GONE);
                            System.out.println("model.getBarcodeurl()" + model.getBarcodeurl());
                            // With a barcode URL the barcode, top and bottom texts are shown;
                            // without one all four labels are hidden, including the amount label
                            // set just above.
                            if (model.getBarcodeurl() != null) {
                                if (image_bar.getVisibility() == View.GONE)
                                    image_bar.setVisibility(View.VISIBLE);
                                // A null or empty top text hides expiry_txt, so "" behaves like
                                // null here.
                                if (model.getTopcoupontext() != null && !model.getTopcoupontext().equalsIgnoreCase("")) {
                                    if (expiry_txt.getVisibility() == View.GONE)
                                        expiry_txt.setVisibility(View.VISIBLE);
                                    expiry_txt.setText(model.getTopcoupontext());
                                } else {
                                    if (expiry_txt.getVisibility() == View.VISIBLE) {
                                        expiry_txt.setVisibility(View.GONE);

                                    }

                                }

                                // Bottom text is checked only for null, so an empty string still
                                // shows bar_no with no text.
                                if (model.getBottomcoupontext() != null) {
                                    if (bar_no.getVisibility() == View.GONE)
                                        bar_no.setVisibility(View.VISIBLE);
                                    bar_no.setText(model.getBottomcoupontext());
                                } else {
                                    bar_no.setVisibility(View.GONE);
                                }
                                // The barcode is loaded without a callback, so the spinner does
                                // not wait for it.
                                Picasso.with(getActivity())
                                        .load(model.getBarcodeurl())
                                        .into(image_bar);

                            } else {
                                image_bar.setVisibility(View.GONE);
                                textView2.setVisibility(View.GONE);
                                bar_no.setVisibility(View.GONE);
                                expiry_txt.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onError() {
                        // On failure the error drawable replaces the image and the spinner is
                        // hidden, but the labels keep their starting state because the layout code
                        // runs only on success.
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }
                });
                // Because the flag is cleared before the callback runs, a reload that fails is not
                // repeated by the next page, which takes the cached path.
                TabActivity.reloadCouponImages = false;
            } else {
                // Puts the default drawable into btItem first; Picasso cancels this request when
                // the next one targets the same view, so the real image or the error drawable
                // replaces it.
                Picasso.with(getActivity()).load(R.drawable.userdefalt).into(btItem);
                Picasso.with(getActivity()).load(img_url).error(R.drawable.userdefalt).into(btItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Here the spinner is hidden before the labels are set, unlike the reload
                        // path, but the effect is the same: only the first success while it is
                        // visible updates them.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                            if (model.getAmountLeft() == null || model.getAmountLeft().equalsIgnoreCase("0")) {

                                textView2.setVisibility(View.GONE);
                            } else {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText(model.getAmountLeft());
                            }
                            if (model.getBarcodeurl() != null) {
                                if (image_bar.getVisibility() == View.GONE)
                                    image_bar.setVisibility(View.VISIBLE);
                                if (model.getTopcoupontext() != null && !model.getTopcoupontext().equalsIgnoreCase("")) {
                                    if (expiry_txt.getVisibility() == View.GONE)
                                        expiry_txt.setVisibility(View.VISIBLE);
                                    expiry_txt.setText(model.getTopcoupontext());
                                } else {
                                    if (expiry_txt.getVisibility() == View.VISIBLE) {
                                        expiry_txt.setVisibility(View.GONE);

                                    }

                                }

                                if (model.getBottomcoupontext() != null) {
                                    if (bar_no.getVisibility() == View.GONE)
                                        bar_no.setVisibility(View.VISIBLE);
                                    bar_no.setText(model.getBottomcoupontext());
                                } else {
                                    bar_no.setVisibility(View.GONE);
                                }
                                Picasso.with(getActivity())
                                        .load(model.getBarcodeurl())
                                        .into(image_bar);

                            } else {
                                image_bar.setVisibility(View.GONE);
                                textView2.setVisibility(View.GONE);
                                bar_no.setVisibility(View.GONE);
                                expiry_txt.setVisibility(View.GONE);
                            }

                            System.out.println("model.getTopcoupontext()--->" + model.getTopcoupontext());
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed load shows the error drawable and leaves every label in its
                        // starting state.
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // The listener sits on the page root, so a tap anywhere on the page flips it or opens
            // the URL screen, and the view passed to onClick is that root.
            layout.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(final View view) {

                    // Flipping needs a back URL; coupons without one open OpenUrl only when their
                    // type is Survey or Html, and other types do nothing on tap.
                    if (model.getBack_url() != null) {

                        // Shown for the image swap and hidden again by whichever Picasso callback
                        // runs for the new image.
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                        // frontShowing is false while the back is displayed, so this branch turns
                        // the page back to the front.
                        if (!frontShowing) {


                            if (model.getAmountLeft() == null || model.getAmountLeft().equalsIgnoreCase("0")) {

                                textView2.setVisibility(View.GONE);
                            } else {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText(model.getAmountLeft());
                            }
                            // Returning goes 180 to 360 and the flip to the back goes 180 to 0;
                            // both end at a whole turn, so the page ends face-on either way.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 180f, 360f);
                            animator.setDuration(300);
                            animator.setRepeatCount(0);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.start();


                            // Unlike the first load, the barcode is shown and reloaded here
                            // without waiting for the front image.
                            if (model.getBarcodeurl() != null) {

                                image_bar.setVisibility(View.VISIBLE);
                                Picasso.with(getActivity())
                                        .load(model.getBarcodeurl())
                                        .into(image_bar);
                                if (model.getTopcoupontext() != null && !model.getTopcoupontext().equalsIgnoreCase("")) {
                                    if (expiry_txt.getVisibility() == View.GONE)
                                        expiry_txt.setVisibility(View.VISIBLE);
                                    expiry_txt.setText(model.getTopcoupontext());
                                } else {
                                    // An empty top text hides expiry_txt just as null does.
                                    expiry_txt.setVisibility(View.GONE);
                                }

                                if (model.getBottomcoupontext() != null) {
                                    if (bar_no.getVisibility() == View.GONE)
                                        bar_no.setVisibility(View.VISIBLE);
                                    bar_no.setText(model.getBottomcoupontext());
                                } else {
                                    bar_no.setVisibility(View.GONE);
                                }


                            } else {
                                // Without a barcode all labels are hidden, including the amount
                                // label set just above.
                                if (textView2.getVisibility() == View.VISIBLE)
                                    textView2.setVisibility(View.GONE);
                                if (image_bar.getVisibility() == View.VISIBLE)
                                    image_bar.setVisibility(View.GONE);
                                if (bar_no.getVisibility() == View.VISIBLE)
                                    bar_no.setVisibility(View.GONE);
                                if (expiry_txt.getVisibility() == View.VISIBLE)
                                    expiry_txt.setVisibility(View.GONE);

                            }
                            // The front shown before the flip: the top image, or getUrl() without one.
                            Picasso.with(getActivity()).load(img_url).error(R.drawable.userdefalt).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // Set once the front request is queued, not when it finishes, so a
                            // quick second tap flips to the back even while the front is still
                            // loading.
                            frontShowing = true;
                        } else {

                            // Every label is hidden first so only the back image shows on this
                            // side.
                            if (textView2.getVisibility() == View.VISIBLE)
                                textView2.setVisibility(View.GONE);
                            if (image_bar.getVisibility() == View.VISIBLE)
                                image_bar.setVisibility(View.GONE);
                            if (bar_no.getVisibility() == View.VISIBLE)
                                bar_no.setVisibility(View.GONE);
                            if (expiry_txt.getVisibility() == View.VISIBLE)
                                expiry_txt.setVisibility(View.GONE);
                            System.out.println("model.getBarcodeurl()" + model.getBack_url() + "-------" + (model.getBack_url() != null));
                            // Always true here since the outer check already required a back URL,
                            // so frontShowing always turns false on this tap.
                            if (model.getBack_url() != null) {
                                // Starts edge-on at 180 degrees and settles at 0, the mirror of
                                // the 180 to 360 turn used when returning.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 180f, 0f);
                                animator.setDuration(300);
                                animator.setRepeatCount(0);
                                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                animator.start();
                                Picasso.with(getActivity()).load(model.getBack_url()).error(R.drawable.userdefalt).into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // The only place the flag becomes false, so the next tap takes the
                                // return branch.
                                frontShowing = false;
                            }

                        }
                    } else if (model.getType().equalsIgnoreCase("Survey") || model.getType().equalsIgnoreCase("Html")) {
                        // Nothing is being loaded by this tap, so any spinner still left from the
                        // page load is hidden before leaving.
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        Intent i = new Intent(context, OpenUrl.class);
                        // The coupon's overlay URL is handed to OpenUrl under the "URL" extra.
                        i.putExtra("URL", model.getOverlayUrl());
                        startActivity(i);
                        // Called straight after startActivity so that slide_up_dialog animates the
                        // new screen in while staystill keeps this one in place.
                        getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.staystill);
                    }
                }
            });
        }
        // The view is returned whether or not arguments were present, so the pager always gets a
        // page.
        return view;
    }
}
