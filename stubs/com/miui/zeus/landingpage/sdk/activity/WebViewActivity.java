package com.miui.zeus.landingpage.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the landing-page module's web Activity: a plain screen showing the url it was given. */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Bundle extras = getIntent().getExtras();
        StringBuilder sb = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    sb.append(value).append('\n');
                }
            }
        }
        text.setText(sb.toString());
        setContentView(text);
    }
}
