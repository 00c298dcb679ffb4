// Stand-in for the Mimo ad SDK's landing-page Activity (com.miui.zeus.mimo.sdk.view.WebViewActivity):
// a plain screen showing the page's address (an ad's landing page found through app.store.AdInfoStore by
// a long extra, or a url extra); it loads nothing.
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.store.AdInfoStore;

public class WebViewActivity extends Activity {
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Long) {
                    BaseAdInfo info = AdInfoStore.get((Long) value);
                    if (info != null) {
                        url = info.getLandingPageUrl();
                    }
                } else if (value instanceof String && ((String) value).contains("://")) {
                    url = (String) value;
                }
            }
        }
        TextView text = new TextView(this);
        text.setText(url == null ? "" : url);
        setContentView(text);
    }
}
