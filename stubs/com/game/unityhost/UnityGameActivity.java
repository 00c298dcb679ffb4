package com.game.unityhost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Stand-in for the host game's Activity (the game engine is not part of this project):
 * a plain launcher screen the SDK's lifecycle forwarding runs on; it reports the game's status once it is up.
 */
public class UnityGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Game");
        setContentView(text);
        Log.i("UnityGameActivity", "launcher shown");
        // the game's part: its screen is up, so it reports its status to the SDK
        app.analytics3.SdkManager.getSdk().reportStatus(1);
    }
}
