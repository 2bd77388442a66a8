/*
 * Shows a web page full screen in a WebView. onCreate reads the "URL" extra from the starting
 * intent, sets up the title, the close icon and the web view settings, then calls startWebView.
 * startWebView installs a client that keeps link navigation inside the view and shows or hides a
 * loading overlay. The close icon and the back key both go through onBackPressed, which ends this
 * screen and starts TabActivity without a transition animation.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

public class OpenUrl extends Activity {
    WebView webView;
    ImageView imageButton, refresh;
    Toolbar toolbar;
    LinearLayout progressBar;
    ProgressBar progress;
    /**
     * Counts onLoadResource calls for the whole life of the activity and is never reset, so the
     * overlay is shown only on the first resource ever loaded.
     */
    int count = 0;
    SessionManager sessionManager;
    String url;
    AsyncHttpClient client;
    TextView mTitleTextView;
    AppControler appControler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_url);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        sessionManager = new SessionManager(getApplicationContext());
        client = new AsyncHttpClient();



        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText("");
        Intent i = getIntent();

        // Setting the values received from intent
        if (i.getExtras().getString("URL") != null) {
            url = i.getExtras().getString("URL");
            System.out.println("Visible1" + url);
        }
        imageButton = (ImageView) findViewById(R.id.imageView1);
        refresh = (ImageView)findViewById(R.id.rfresh);
        // The rfresh view is drawn as a cross and acts as a close button that behaves exactly like
        // the back key.
        refresh.setImageResource(R.mipmap.cross);
        refresh.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appControler = new AppControler(getApplicationContext());

        mTitleTextView.setTypeface(appControler.getGeogrotesqueStencil());
        webView = (WebView) findViewById(R.id.web);
        progressBar = (LinearLayout) findViewById(R.id.linear2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport plus built-in zoom lets pages lay out at their own declared width and then
        // be pinch-zoomed.
        webView.getSettings().setUseWideViewPort(true);

        // This must run after webView and progressBar are looked up, because the client's
        // callbacks use both.
        startWebView(url);

    }

    private void startWebView(String url) {


        webView.setWebViewClient(new WebViewClient()  {

            // Load the URL
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("Visible1");
                // Loading the URL here and returning true keeps clicked links inside this WebView
                // rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                // Show the progress view on the first loaded resource only
                count++;
                // For example, the first resource makes count 1 and shows the overlay; the second
                // makes it 2 and changes nothing.
                if (count == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the overlay on a load error, since onPageFinished alone would not be
                // relied on to clear it.
                progressBar.setVisibility(View.GONE);
            }

            // ProgressBar will disappear once page is loaded
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

        });

        // Load the initial URL
        webView.loadUrl(url);

    }

    // Detect when the back button is pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();

			// super has already finished this activity; TabActivity is started in its place, and
			// (0, 0) turns off the switch animation.
			startActivity(new Intent(this,TabActivity.class));
			overridePendingTransition(0, 0);

    }
}
