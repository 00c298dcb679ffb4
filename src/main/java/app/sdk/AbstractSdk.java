package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AbstractSdk {

    public abstract boolean init(Context context);
    public abstract void pay(double price, String orderNo, int amount, double money, int type);
    public abstract void pay(double price,double money,int amount);
    public abstract void event(Context context, String keyId);
    public abstract void event(Context context, String keyId, String value);
    public abstract void event(Context context, String keyId, HashMap<String, String> map);
    public void trackEvent(Context context, String keyId, HashMap<String, String> extra) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
