package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notify.NotificationHelper;
import app.strings.StringDecoder2;

import java.io.File;

/** Receives a tap on a download notification: a finished download's file goes to the installer. */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // the url extra, under the key NotificationHelper.createDefaultBuilder puts it
        String url = intent.getStringExtra(StringDecoder2.decode(new byte[]{}, 68));
        File file = NotificationHelper.getInstance(context).getFile(url);
        if (file != null && file.exists()) {
            app.deviceinfo.DeviceInfo.installApk(context, file.getPath());
        }
    }
}
