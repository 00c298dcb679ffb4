/*
 * Exposes four methods to page JavaScript through a WebView interface. Each method logs the event
 * and forwards it to the stored TemplateAdCallback. Click parameters are passed through unchanged.
 */
package ad.view.overlay;

import android.webkit.JavascriptInterface;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import ads.template.view.TemplateAdView;

/**
 * JS 调用 Java 的桥接类
 */
public class JsBridge {
    public TemplateAdView.TemplateAdCallback callback;

    public JsBridge(TemplateAdView.TemplateAdCallback callback) {
        this.callback = callback;
    }

    /**
     * JavascriptInterface makes the method callable from page script. WebView calls it on its own
     * bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void onClick(String params) {
        // 广告点击
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 97), ByteStringDecoder.decode(new byte[]{}, 141));
        // If no callback was given, the event is only logged.
        if (callback != null) callback.onClick(params);
    }

    @JavascriptInterface
    public void onClose() {
        // 关闭按钮点击
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 156), ByteStringDecoder.decode(new byte[]{}, 237));
        if (callback != null) callback.onClose();
    }

    @JavascriptInterface
    public void clickAppPermission() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 187), ByteStringDecoder.decode(new byte[]{}, 56));
        if (callback != null) callback.onShowPermissions();
    }

    @JavascriptInterface
    public void clickAppPrivacy() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 87), StringDecoder2.decode(new byte[]{}, 253));
        if (callback != null) callback.onShowPrivacy();
    }

}
