/*
 * Shows one web page in a WebView under a title bar. Callers open it through start, which puts the
 * title and url into the Intent. onCreate reads them back and closes at once if the url is empty;
 * otherwise it inflates the layout, binds the views, configures the WebView and loads the url. The
 * bar shows the caller's title when one was given, else the page's own title once the WebView
 * reports it. onResume and onPause report this screen's start and end to MobclickAgent under the
 * class's simple name.
 */
package com.evvemex.wonder.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BrowserActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.navigation_title)
    TextView mTvNavTitle;


    private String title;
    private String url;

    /**
     * The extra keys "title" and "url" must match the ones onCreate reads back; a null title is
     * allowed and makes the bar fall back to the page title.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @OnClick(R.id.navigation_back)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        // A null or empty url finishes before setContentView, so the views are never bound and
        // configureWebView never runs for that instance.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        log.debug("url=" + url);
        setContentView(R.layout.activity_browser);
        // Binding must follow setContentView because it looks the views up in the inflated layout;
        // mWebView is used right after.
        ButterKnife.bind(this);

        // Settings and clients are applied before loadUrl so the first load already uses them.
        configureWebView();

        // A null title leaves the bar blank until onReceivedTitle fills it from the page.
        mTvNavTitle.setText(title);

        mWebView.loadUrl(url);
    }

    public void configureWebView() {
        final WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        settings.setNeedInitialFocus(false);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // setDisplayZoomControls exists only from API 11; with built-in zoom on and display off,
        // pinch zoom works without the on-screen zoom buttons.
        if (Build.VERSION.SDK_INT > 10) {
            try {
                settings.setDisplayZoomControls(false);
            } catch (Exception e) {
            }
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebChromeClient(new BrowserChromeClient());
        mWebView.setWebViewClient(new BrowserWebViewClient());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same simple-name key as onPageStart in onResume so each start pairs with an
        // end.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Inner, non-static class, so it reads the activity's title field and mTvNavTitle directly.
     */
    class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String webTitle) {
            super.onReceivedTitle(view, webTitle);
            // The caller's title wins whenever it is non-null, even if empty; for example,
            // start(ctx, null, url) shows the page's own title.
            if (title != null) {
                mTvNavTitle.setText(title);
            } else {
                mTvNavTitle.setText(webTitle);
            }
        }
    }

    class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the navigation itself, so followed links stay
            // inside this activity.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
