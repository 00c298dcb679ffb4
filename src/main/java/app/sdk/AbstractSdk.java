/*
 * Base type for an SDK adapter. Subclasses must implement initialization, two payment overloads,
 * three event overloads and the Activity lifecycle callbacks. Every other method is an empty hook,
 * so a subclass overrides only the extra tracking it supports, and calls to the rest do nothing.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractSdk {

    /**
     * Returns a success flag chosen by the subclass; nothing in this class reads it.
     */
    public abstract boolean init(Context context);
    public abstract void pay(double price, String orderNo, int amount, double money, int type);
    public abstract void pay(double price,double money,int amount);
    public abstract void event(Context context, String keyId);
    public abstract void event(Context context, String keyId, String value);
    public abstract void event(Context context, String keyId, HashMap<String, String> map);
    /**
     * The three event overloads are abstract, but this map-based variant does nothing by default.
     */
    public void trackEvent(Context context, String keyId, HashMap<String, String> extra) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Passes on the Activity result with its request and result codes; on Android the Intent may
     * be null.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The two application-level hooks, one for attachBaseContext and one for onCreate, are no-ops
     * for SDKs that need no early setup.
     */
    public void applicationAttachBaseContext(Application application) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void bonus(double costLive, int index) {
    }

    public void bonus(String sign, int cur, double costLive, int index) {
    }

    public void buy(String item, int amount, double price) {
    }

    public void use(String item, int amount, double price) {
    }

    public void eventValue(Context context, String id, HashMap<String, String> m, int value) {
    }

    public void startLevel(String level) {
    }

    public void failLevel(String level, String failVersion) {
    }

    public void finishLevel(String level, String finishVersion) {
    }

    public void setPlayerLevel(int level) {
    }

    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    public void profileSignIn(String accountId) {
    }

    public void profileSignIn(String provider, String accountId) {
    }

    public void profileSignOff() {
    }

    public void setAccountId(String playerId) {
    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
    }

    /**
     * Receives a GL10 instance; the default ignores it.
     */
    public void setOpenGLContext(GL10 gl) {
    }

    public void trackCommonParameter(Map<String, Object> params) {
    }

    public void trackCustomParameter(String custom) {
    }
}
