/*
 * Shows one web page in a WebView under a title picked by the "pos" extra, loading the page given
 * by the "url" extra. A progress dialog is shown while each page loads. The back icon, the system
 * back key and the logo all lead back to TabActivity.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

public class TermsAndConditions extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    ImageView imageButton, refresh, logo;
    TextView mTitleTextView;
    AppControler appControler;
    ProgressBar progress;
    String url;
    SessionManager sessionManager;
    MyProgressDialog pd;
    AsyncHttpClient client;
    /**
     * Set to the WebView's current address each time a page finishes loading.
     */
    String webUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_conditions);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sessionManager = new SessionManager(getApplicationContext());
        client = new AsyncHttpClient();

        webView = (WebView) findViewById(R.id.web);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        progress = (ProgressBar) findViewById(R.id.progress);
        pd = new MyProgressDialog(this);
        logo = (ImageView) findViewById(R.id.logo);

        // UTF-8 is used for pages that declare no charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        final Intent intent = getIntent();

        // The intent must carry extras, or getExtras() returns null and this throws. Values 1 to 4
        // all read the same "url" key and differ only in title. Any other value leaves url null
        // and the title unchanged.
        if (intent.getExtras().getInt("pos") == 1) {
            url = intent.getExtras().getString("url");
            mTitleTextView.setText("Terms & Conditions");
        } else if (intent.getExtras().getInt("pos") == 2) {
            url = intent.getExtras().getString("url");
            mTitleTextView.setText("Privacy Policy");
        } else if (intent.getExtras().getInt("pos") == 3) {
            url = intent.getExtras().getString("url");
            mTitleTextView.setText("Support");
        }  else if (intent.getExtras().getInt("pos") == 4) {
            url = intent.getExtras().getString("url");
            mTitleTextView.setText("Fragen und Antworten");
        }

        imageButton = (ImageView) findViewById(R.id.imageView1);
        refresh = (ImageView) findViewById(R.id.rfresh);
        imageButton.setImageResource(R.drawable.back_ic);

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon goes through onBackPressed below, so it follows the same logged-in
                // rule.
                onBackPressed();
            }
        });

        appControler = new AppControler(getApplicationContext());
        mTitleTextView.setTypeface(appControler.getGeogrotesqueStencil());

        // Reloads the first url, not webUrl, so it returns to the starting page after any
        // navigation.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(url);
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(TermsAndConditions.this, TabActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing TabActivity in the task is brought
                // forward and the activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Setting a WebViewClient keeps link navigation inside this WebView. onPageStarted shows
        // the dialog for every page load, redirects included.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pd != null || pd.isShowing()) {
                    pd.dismiss();
                }
                webUrl = webView.getUrl();
            }

            // Errors are ignored here, so the dialog is dismissed only by onPageFinished.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        System.out.println("xxxx  " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // A logged-in user, meaning a non-null user id, goes to TabActivity with clear-top and the
        // slide-down exit animation, and this activity finishes. Anyone else gets the default back
        // behaviour.
        if (sessionManager.getUserId() != null) {
            final Intent intent = new Intent(TermsAndConditions.this, TabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.staystill, R.anim.slide_out_down);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
