/*
 * Shows one news item from the fragment's arguments: time, title, HTML description and an optional
 * image loaded with Picasso. It also rebinds the shared TabActivity back button to return to
 * AboutActivity with the same arguments.
 */
package com.evdevan.tfs.twentyfourseven;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NewsDetail extends Fragment {

    String video_url="";
    ImageView refresh;
    ProgressBar progressBar;
    Bundle bundle;
    String string;
    AppControler appControler;
    /**
     * Arguments must carry the keys "video", "Time", "Title", "Dis" and "Img". Time, Title and Dis
     * are skipped when they equal the text "null" in any case, and Img is skipped when it is
     * empty.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_detail, container, false);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        TabActivity.imageButton.setImageResource(R.drawable.back_ic);
        appControler = new AppControler(getActivity());
        bundle = getArguments();

        ImageView img = (ImageView) rootView.findViewById(R.id.news_img);
        TextView time = (TextView) rootView.findViewById(R.id.news_time);
        TextView news_title = (TextView) rootView.findViewById(R.id.news_title);
        TextView discription = (TextView) rootView.findViewById(R.id.discription);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);


        news_title.setTypeface(appControler.getGeogrotesqueStencil());
        time.setTypeface(appControler.getGeoRegular());


          video_url = bundle.getString("video");

        if (!bundle.getString("Time").equalsIgnoreCase("null")) {
            time.setText(bundle.getString("Time"));
        }
        if (!bundle.getString("Title").equalsIgnoreCase("null")) {
            news_title.setText(bundle.getString("Title"));
        }

        if (!bundle.getString("Dis").equalsIgnoreCase("null")) {
            // The description is wrapped in a styled body, parsed once, turned back into a String,
            // and parsed again for display. Links in it are coloured.
            Spanned web = Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#222222; \">"+ bundle.getString("Dis")+ "</body>]]>");
              String html_data = String.valueOf(web);
            discription.setText(Html.fromHtml(html_data));
            discription.setLinkTextColor(Color.parseColor("#41BFEB"));
            discription.setTypeface(appControler.getGeoLite());
        }

        if(bundle.getString("Img").equalsIgnoreCase("")){
                img.setVisibility(View.GONE);
        }else{
            img.setVisibility(View.VISIBLE);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The image gets the full screen width and three sevenths of the height. Integer
            // division runs first, so a 1920-pixel height gives 1920/7 = 274, then 274*3 = 822.
            height=(height/7)*3;

            Picasso.with(getActivity())
                    .load(bundle.getString("Img"))
                    .resize(width,height)
                    .error(R.drawable.userdefalt)
                    .into(img, new Callback() {

                        // The progress bar is hidden on both success and error, so it never stays
                        // up once Picasso finishes. A failed load shows the userdefalt
                        // placeholder.
                        @Override
                        public void onSuccess() {
                            if(progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            if(progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }


                    });

        }
        // The back button replaces content_frame with AboutActivity, passes it this bundle, and
        // adds the step to the back stack. commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        TabActivity.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity fragment = new AboutActivity();
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
        return rootView;
    }

}
