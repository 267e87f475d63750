package com.evdarex.sliao.ui.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * 通用WEB页面
 */
public class WebActivity extends BaseActivity {
    private static final String EXT_TITLE = "title";
    private static final String EXT_URL = "url";

    private String title;
    private String url;
    private WebView webView;
    private ImageView returnIV;
    private TextView titleTV;


    public static Bundle createBundle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_URL, url);
        bundle.putString(EXT_TITLE, title);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Bundle extensions = getIntent().getExtras();
        // Throws NullPointerException if started without extras; createBundle supplies both keys.
        url = extensions.getString(EXT_URL);
        title = extensions.getString(EXT_TITLE);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        webView = findViewById(R.id.web_view);
        returnIV = findViewById(R.id.iv_return);
        titleTV = findViewById(R.id.tv_title);

        // Back first walks back through the page history and closes the activity only when there
        // is none.
        returnIV.setOnClickListener((ThrottleClickListener) v -> {
            if (handleBack()) {
                return;
            }
            finish();
        });

        final WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // Pages loaded here cannot read local files.
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 240 is hdpi, 160 mdpi, and 120 ldpi. High, xhigh and TV screens zoom out (FAR), ldpi
        // zooms in (CLOSE), and every other density uses MEDIUM.
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }


        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        // With no title passed in, the header follows the title of each loaded page.
        if (title == null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTV.setText(title);
                }
            });
        } else {
            titleTV.setText(title);
        }

        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        if (handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true when it consumed the back action by navigating the WebView back.
     */
    private boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


}
