/*
 * Hosts a WebView that renders an HTML string with JavaScript enabled, plus a bridge object that
 * forwards page calls to an ad callback. The WebView is built once in the constructor and fills
 * this layout. loadHtml removes three named interfaces, registers a fresh bridge built from the
 * current callback, and then loads the markup. The bridge captures adCallback when it is created,
 * so setAdCallback must come before loadHtml. Detaching from the window destroys the WebView and
 * nulls it, so this view cannot load again after that.
 */
package ad.template.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import ads.template.view.TemplateAdView;
import ad.view.overlay.JsBridge;

public class TemplateWebView extends EventRecordFrameLayout {
    public WebView webView;
    public TemplateAdView.TemplateAdCallback adCallback;

    /**
     * A client with no overrides keeps link navigation inside this WebView instead of handing it
     * to another app.
     */
    public WebViewClient webViewClient = new WebViewClient() {
    };

    public TemplateWebView(Context context) {
        super(context);
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(Context context) {
        // Uses the application context so the WebView does not hold the caller's context.
        this.webView = new WebView(context.getApplicationContext());
        this.webView.setWebViewClient(webViewClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSavePassword(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadHtml(String html){
        // Null or empty markup returns early, leaving the bridge and the current page as they
        // were.
        if(TextUtils.isEmpty(html))
            return;

        webView.removeJavascriptInterface(ByteStringDecoder.decode(new byte[]{}, 203));
        webView.removeJavascriptInterface(StringDecoder2.decode(new byte[]{}, 210));
        webView.removeJavascriptInterface(StringDecoder2.decode(new byte[]{}, 215));
        // A new bridge is created on each load, so a callback changed between loads takes effect
        // on the next one.
        JsBridge bridge = new JsBridge(adCallback);
        webView.addJavascriptInterface(bridge, ByteStringDecoder.decode(new byte[]{}, 137));
        // Passes a null base URL and a null history URL; the MIME type and encoding come from
        // decoded names.
        webView.loadDataWithBaseURL(null, html, ByteStringDecoder.decode(new byte[]{}, 172), StringDecoder2.decode(new byte[]{}, 10), null);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the WebView from this layout before it is destroyed.
        removeAllViews();
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            // Nulling the field makes a second detach skip the teardown.
            webView = null;
        }
    }

    public void setAdCallback(TemplateAdView.TemplateAdCallback listener) {
        this.adCallback = listener;
    }

}
