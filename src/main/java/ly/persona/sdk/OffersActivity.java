/*
 * Shows the offer wall in a WebView built in code, with a centred spinner that hides once loading
 * passes half. The page URL is the widget base URL plus query parameters read from the current
 * OfferWallSdk object. Links starting with "market" go to an external app. Back steps through the
 * page history before the screen closes.
 */
package ly.persona.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.log.ApiConstants;
import ly.persona.sdk.log.Logger;
import ly.persona.sdk.http.ApiRequest;
import ly.persona.sdk.http.HttpMethod;

public class OffersActivity extends Activity {

    /**
     * Cleared in onDestroy so progress callbacks that arrive later do not touch the progress bar.
     */
    private boolean active = true;
    ProgressBar progressBar;
    WebView webView;
    /**
     * True when the screen was created in landscape orientation.
     */
    boolean landscape;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller passes a non-Activity context from a
     * background thread.
     */
    static void start(Context context) {
        Intent intent = new Intent(context, OffersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the process was killed, the activity finds no SDK instance to build the
        // URL from, so it closes.
        if (OfferWallSdk.getInstance() == null) {
            Logger.logError("You should initialize sdk first.");
            finish();
            return;
        }
        // Must come before setContentView, which follows; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(params);
        // The web view is added first and the progress bar after it, so the bar draws on top,
        // centred.
        layout.addView(webView);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(progressParams);
        layout.addView(progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean res;
                if(url.startsWith("market")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No store app here: the link stays unopened and the offer wall stays up.
                    }
                    res = true;
                } else {
                    // Every other URL follows the default behaviour and loads in the web view.
                    res = super.shouldOverrideUrlLoading(view, url);
                }
                return res;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressWarnings("all")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A progress of 60 hides the spinner, while 40 leaves it visible.
                if(newProgress > 50 && active){
                    hideProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        active = true;
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showProgress();
        Logger.logInfo("loading offers.");
        // buildUrl reads OfferWallSdk.getInstance(), checked above.
        webView.loadUrl(buildUrl());
    }

    /**
     * No path is passed, so the result is the widget URL, "?", and the encoded parameters, such as
     * "appid=a1&gender=f".
     */
    private String buildUrl() {
        ApiRequest request = new ApiRequest(ApiConstants.widgetUrl, null, HttpMethod.GET);
        request.setParams(buildParams());
        return request.getFullUrl();
    }

    /**
     * Null fields are put into the map, and buildQuery skips them. The order of parameters follows
     * HashMap iteration, not this order of puts.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        OfferWallSdk instance = OfferWallSdk.getInstance();
        params.put("appid", instance.getAppId());
        params.put("userid", instance.getUserId());
        params.put("date_of_birth", instance.getDateOfBirth());
        params.put("gender", instance.getGender());
        params.put("google_aid", instance.getAdvertisingId());
        params.put("locale", instance.getCountry());
        return params;
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
	public void onBackPressed() {
        // Walks back through the page history first, so only a back press on the first page closes
        // the screen.
        if(!webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

	public boolean isActive() {
		return active;
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
}
