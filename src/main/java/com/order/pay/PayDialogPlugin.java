/*
 * Shows a payment dialog from a splash-ad plugin and reports analytics for each user step. showAd
 * needs this plugin to be registered. It then has createPayDialog build a dialog that cannot be
 * cancelled and whose close control reports status 2. showPayDialog and showSecondaryPayDialog
 * each look up a registered plugin (types 11 and 10) and attach a positive or negative button
 * handler that places an order through AppState. The dialog is shown only when both lookups
 * succeed; otherwise a pay failure or status 1 is reported. Each event map is built from
 * DeviceInfo values and AppState's order temp info, and extra JSON fields are merged in last.
 */
package com.order.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.device.DeviceInfo;
import com.fm.analytics.AnalyticsHub;
import com.gamesdk.GameSdk;
import com.jd.ad.sdk.ad.BaseSplashAd;

import app.device.LogUtils;
import app.device.PrefsUtils;
import app.dialog.CustomDialog;
import app.core.pay.dialog.AppState;
import app.dialog.SdkManager;
import app.dialog.SessionConfig;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclass of BaseSplashAd whose showAd opens a payment dialog. The registration state it inherits
 * controls both isAvailable and showAd.
 */
public class PayDialogPlugin extends BaseSplashAd {

    @Override
    public int getAdType() {
        return 13;
    }

    @Override
    public String getPositionId() {
        // The position id is decoded from an inline byte array and key on every call rather than
        // stored in a field.
        return ByteStringDecoder.decode(new byte[]{}, 107);
    }

    @Override
    public int getTimeout() {
        return 2;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Registration is kept by the base class, so once register() has run, later calls return
        // true without loading again.
        if (isRegistered()) {
            return true;
        }

        // Only an unregistered plugin calls loadAd. A successful load registers it. A failed load
        // changes no state, so the next call tries again.
        if (loadAd(context)) {
            register();
            return true;
        }

        return false;
    }

    /**
     * Wires the dialog's positive button to place an order for the type-11 plugin. Returns false
     * and sets nothing when that plugin is missing or unregistered. On true, the plugin listener
     * and the click handler are both installed, but the dialog is not shown here; showAd decides
     * that.
     */
    public final boolean showPayDialog(final CustomDialog dialog, final SessionConfig parent) {
        BaseSplashAd plugin = SdkManager.getShared().findPluginByType(11);
        if (null != plugin && plugin.isRegistered()) {
            // The plugin dismisses the shared dialog when it reports any result. The null check
            // guards the captured dialog reference inside the callback.
            plugin.setAdListener(new AdListener() {
                @Override
                public void onResult(SessionConfig session) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });

            // A new SessionConfig is built from parent's map form, so mode 2 and position 11 are
            // set on that new object rather than on parent. The click handler later reads its
            // fields from it.
            HashMap<String, String> map = SessionConfig.toMap(parent);
            final SessionConfig result = new SessionConfig(map);
            result.setSessionMode(2);
            result.setPosition(11);

            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The six fixed entries go in first and extras keys are added afterwards, so
                    // an extra whose key matches a fixed entry replaces that value.
                    Map params = new HashMap();
                    params.put(ByteStringDecoder.decode(new byte[]{}, 11), result.getTotal());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 53), result.getErrorCode());
                    params.put(StringDecoder.decode(new byte[]{}, 85), parent.getUrl());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 41), result.getPosition());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 18), result.getTag());
                    params.put(StringDecoder.decode(new byte[]{}, 253), result.getDescription());

                    HashMap extras = result.getExtras();
                    if (null != extras && !extras.isEmpty()) {
                        for (Iterator it = extras.keySet().iterator(); it.hasNext();) {
                            String key = (String) it.next();
                            params.put(key, extras.get(key));
                        }
                    }
                    // Temp info is read only after orderPay returns, so the event sees whatever
                    // that call leaves in AppState. A null or empty map still places the order but
                    // sends no event.
                    AppState.getInstance().orderPay(params);
                    HashMap<String, String> actionDetails = AppState.getInstance().getOrderTempInfo();
                    if (actionDetails != null && !actionDetails.isEmpty()) { //并且不为null
                        // The event map holds the device's website id and app name, five fields
                        // copied from temp info, and the position. A missing temp-info key puts
                        // null, because HashMap.get returns null.
                        HashMap<String, Object> map = new HashMap<>();
                        String websiteId = DeviceInfo.getWebsiteId();
                        map.put(StringDecoder.decode(new byte[]{}, 149), websiteId);
                        String appName = DeviceInfo.getAppName();
                        map.put(ByteStringDecoder.decode(new byte[]{}, 156), appName);

                        Object adLocation = actionDetails.get(StringDecoder.decode(new byte[]{}, 160));
                        map.put(StringDecoder.decode(new byte[]{}, 80), adLocation);

                        Object adLinkSite = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 198));
                        map.put(StringDecoder.decode(new byte[]{}, 5), adLinkSite);

                        Object gameName = actionDetails.get(StringDecoder.decode(new byte[]{}, 8));
                        map.put(StringDecoder.decode(new byte[]{}, 141), gameName);

                        Object gameId = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 92));
                        map.put(ByteStringDecoder.decode(new byte[]{}, 148), gameId);

                        Object serverName = actionDetails.get(StringDecoder.decode(new byte[]{}, 60));
                        map.put(ByteStringDecoder.decode(new byte[]{}, 213), serverName);

                        // String.valueOf(11) gives "11", which matches the position set on result
                        // above.
                        String position = String.valueOf(11);
                        map.put(StringDecoder.decode(new byte[]{}, 220), position);

                        // The extra JSON is merged last with putAll, so its keys override any
                        // entry of the same name put above. A parse failure is caught and logged,
                        // and the event is still sent without those fields.
                        String extrasJsonStr = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 34));
                        if (extrasJsonStr != null && extrasJsonStr.length() > 0) {
                            try {
                                map.putAll(PrefsUtils.parseToMap(extrasJsonStr));
                            } catch (Exception ex) {
                                LogUtils.error(StringDecoder.decode(new byte[]{}, 82), StringDecoder.decode(new byte[]{}, 33) + ex.toString());
                            }
                        }
                        // The event is fired on the SDK display context, the same context the
                        // dialog was created with.
                        AnalyticsHub.getInstance().event(app.analytics3.SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 35), map);
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Same flow as showPayDialog, but for the type-10 plugin, the negative button and position 10.
     * showAd calls both methods in turn, so each can succeed or fail separately.
     */
    public final boolean showSecondaryPayDialog(final CustomDialog dialog, final SessionConfig parent) {
        BaseSplashAd plugin = SdkManager.getShared().findPluginByType(10);
        if (null != plugin && plugin.isRegistered()) {
            // This plugin also dismisses the same shared dialog when it reports a result, so
            // whichever plugin answers first closes it.
            plugin.setAdListener(new AdListener() {
                @Override
                public void onResult(SessionConfig session) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });

            // This is a second new SessionConfig from parent, separate from the one in
            // showPayDialog, and it carries position 10.
            HashMap<String, String> map = SessionConfig.toMap(parent);
            final SessionConfig result = new SessionConfig(map);
            result.setSessionMode(2);
            result.setPosition(10);

            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the positive handler, the fixed entries are put first and extras win
                    // on any key clash.
                    Map params = new HashMap();
                    params.put(ByteStringDecoder.decode(new byte[]{}, 220), result.getTotal());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 70), result.getErrorCode());
                    params.put(StringDecoder.decode(new byte[]{}, 131), parent.getUrl());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 179), result.getPosition());
                    params.put(StringDecoder.decode(new byte[]{}, 250), result.getTag());
                    params.put(ByteStringDecoder.decode(new byte[]{}, 10), result.getDescription());

                    HashMap extras = result.getExtras();
                    if (null != extras && !extras.isEmpty()) {
                        for (Iterator it = extras.keySet().iterator(); it.hasNext();) {
                            String key = (String) it.next();
                            params.put(key, extras.get(key));
                        }
                    }
                    // The order is placed before temp info is read. With no temp info the click
                    // still submits the order but sends no event.
                    AppState.getInstance().orderPay(params);
                    HashMap<String, String> actionDetails = AppState.getInstance().getOrderTempInfo();
                    if (actionDetails != null && !actionDetails.isEmpty()) {
                        HashMap<String, Object> map = new HashMap<>();
                        String websiteId = DeviceInfo.getWebsiteId();
                        map.put(StringDecoder.decode(new byte[]{}, 19), websiteId);
                        String appName = DeviceInfo.getAppName();
                        map.put(ByteStringDecoder.decode(new byte[]{}, 163), appName);

                        Object adLocation = actionDetails.get(StringDecoder.decode(new byte[]{}, 186));
                        map.put(StringDecoder.decode(new byte[]{}, 109), adLocation);

                        Object adLinkSite = actionDetails.get(StringDecoder.decode(new byte[]{}, 180));
                        map.put(StringDecoder.decode(new byte[]{}, 165), adLinkSite);

                        Object gameName = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 176));
                        map.put(ByteStringDecoder.decode(new byte[]{}, 216), gameName);

                        Object gameId = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 195));
                        map.put(StringDecoder.decode(new byte[]{}, 47), gameId);

                        Object serverName = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 252));
                        map.put(StringDecoder.decode(new byte[]{}, 150), serverName);

                        // String.valueOf(10) gives "10", which matches result.setPosition(10).
                        String position = String.valueOf(10);
                        map.put(StringDecoder.decode(new byte[]{}, 119), position);

                        // If the JSON fails to parse, the error is logged and the event goes out
                        // with only the fields set above.
                        String extrasJsonStr = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 227));
                        if (extrasJsonStr != null && extrasJsonStr.length() > 0) {
                            try {
                                map.putAll(PrefsUtils.parseToMap(extrasJsonStr));
                            } catch (Exception ex) {
                                LogUtils.error(StringDecoder.decode(new byte[]{}, 184), ByteStringDecoder.decode(new byte[]{}, 8) + ex.toString());
                            }
                        }
                        AnalyticsHub.getInstance().event(app.analytics3.SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 150), map);
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Builds the dialog on the SDK display context, seeded with parent's error code and URL, and
     * wires its close control. Returns null when the dialog has no window; then no close handler
     * or progress is set.
     */
    public final CustomDialog createPayDialog(final SessionConfig parent) {
        final CustomDialog dialog = new CustomDialog(app.analytics3.SdkManager.getSdk().getDisplayContext(), parent.getErrorCode(), parent.getUrl());
        // setCancelable(false) stops back presses and outside touches from closing it. Only the
        // close handlers and the plugin listeners dismiss it here.
        dialog.setCancelable(false);
        dialog.setTitle(StringDecoder.decode(new byte[]{}, 38));
        if (null != dialog.getWindow()) {
            // The close control is looked up by resource name in the package from
            // DeviceInfo.getPackageName(), first as an ImageButton. The ImageView lookup in the
            // else branch runs only when this returns null.
            ImageButton close = (ImageButton) dialog.getWindow().findViewById(app.analytics3.SdkManager.getSdk().getDisplayContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 53), ByteStringDecoder.decode(new byte[]{}, 176), DeviceInfo.getPackageName()));
            if (null != close) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing sends an event only when temp info is present. Unlike the button
                        // handlers, it copies a server id field from temp info instead of adding a
                        // position.
                        HashMap<String, String> actionDetails = AppState.getInstance().getOrderTempInfo();
                        if (actionDetails != null && !actionDetails.isEmpty()) { //并且不为null
                            HashMap<String, Object> map = new HashMap<>();
                            String websiteId = DeviceInfo.getWebsiteId();
                            map.put(StringDecoder.decode(new byte[]{}, 13), websiteId);
                            String appName = DeviceInfo.getAppName();
                            map.put(ByteStringDecoder.decode(new byte[]{}, 196), appName);

                            Object adLocation = actionDetails.get(StringDecoder.decode(new byte[]{}, 122));
                            map.put(ByteStringDecoder.decode(new byte[]{}, 248), adLocation);

                            Object adLinkSite = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 239));
                            map.put(ByteStringDecoder.decode(new byte[]{}, 17), adLinkSite);

                            Object gameName = actionDetails.get(StringDecoder.decode(new byte[]{}, 34));
                            map.put(StringDecoder.decode(new byte[]{}, 67), gameName);

                            Object gameId = actionDetails.get(StringDecoder.decode(new byte[]{}, 106));
                            map.put(StringDecoder.decode(new byte[]{}, 150), gameId);

                            Object serverName = actionDetails.get(StringDecoder.decode(new byte[]{}, 167));
                            map.put(ByteStringDecoder.decode(new byte[]{}, 194), serverName);

                            Object serverId = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 213));
                            map.put(StringDecoder.decode(new byte[]{}, 80), serverId);

                            // The extra JSON is merged last here too, so it can overwrite the
                            // server id or any other entry put above.
                            String extrasJsonStr = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 249));
                            if (extrasJsonStr != null && extrasJsonStr.length() > 0) {
                                try {
                                    map.putAll(PrefsUtils.parseToMap(extrasJsonStr));
                                } catch (Exception ex) {
                                    LogUtils.error(ByteStringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 25) + ex.toString());
                                }
                            }
                            AnalyticsHub.getInstance().event(app.analytics3.SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 40), map);
                        }
                        // Status 2 is set and passed to onAdResult before dismiss, so the caller
                        // learns of the close even when no event was sent.
                        parent.setStatusCode(2);
                        onAdResult(parent);
                        dialog.dismiss();
                    }
                });
            } else {
                // Fallback for layouts whose close control is an ImageView. If neither view is
                // found, no close handler is set.
                ImageView closeView = (ImageView) dialog.getWindow().findViewById(app.analytics3.SdkManager.getSdk().getDisplayContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 86), ByteStringDecoder.decode(new byte[]{}, 144), DeviceInfo.getPackageName()));
                LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 86));
                if (null != closeView) {
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.debug(StringDecoder.decode(new byte[]{}, 141), ByteStringDecoder.decode(new byte[]{}, 111));

                            // This handler repeats the ImageButton handler step for step: an event
                            // when temp info is present, then status 2 and dismiss.
                            HashMap<String, String> actionDetails = AppState.getInstance().getOrderTempInfo();
                            if (actionDetails != null && !actionDetails.isEmpty()) { //并且不为null
                                HashMap<String, Object> map = new HashMap<>();
                                String websiteId = DeviceInfo.getWebsiteId();
                                map.put(StringDecoder.decode(new byte[]{}, 8), websiteId);
                                String appName = DeviceInfo.getAppName();
                                map.put(StringDecoder.decode(new byte[]{}, 164), appName);

                                Object adLocation = actionDetails.get(StringDecoder.decode(new byte[]{}, 225));
                                map.put(StringDecoder.decode(new byte[]{}, 69), adLocation);

                                Object adLinkSite = actionDetails.get(StringDecoder.decode(new byte[]{}, 25));
                                map.put(StringDecoder.decode(new byte[]{}, 208), adLinkSite);

                                Object gameName = actionDetails.get(StringDecoder.decode(new byte[]{}, 19));
                                map.put(ByteStringDecoder.decode(new byte[]{}, 65), gameName);

                                Object gameId = actionDetails.get(StringDecoder.decode(new byte[]{}, 126));
                                map.put(StringDecoder.decode(new byte[]{}, 78), gameId);

                                Object serverName = actionDetails.get(StringDecoder.decode(new byte[]{}, 10));
                                map.put(StringDecoder.decode(new byte[]{}, 185), serverName);

                                // The server id is copied from temp info, matching the ImageButton
                                // close handler's event shape.
                                Object serverId = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 101));
                                map.put(StringDecoder.decode(new byte[]{}, 166), serverId);

                                String extrasJsonStr = actionDetails.get(StringDecoder.decode(new byte[]{}, 137));
                                if (extrasJsonStr != null && extrasJsonStr.length() > 0) {
                                    try {
                                        map.putAll(PrefsUtils.parseToMap(extrasJsonStr));
                                    } catch (Exception ex) {
                                        LogUtils.error(ByteStringDecoder.decode(new byte[]{}, 0), ByteStringDecoder.decode(new byte[]{}, 222) + ex.toString());
                                    }
                                }
                                AnalyticsHub.getInstance().event(app.analytics3.SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 202), map);
                            }
                            // Same order as the ImageButton handler: report status 2, then
                            // dismiss.
                            parent.setStatusCode(2);
                            onAdResult(parent);
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Progress is taken from parent's volume and set last, after the close wiring.
            dialog.setProgress(parent.getVolume());
            return dialog;
        }
        return null;
    }

    @Override
    public void showAd(final Activity activity, final SessionConfig parent) {
        if (!isRegistered()) {
            parent.setStatusCode(-2);
            onAdResult(parent);
            return;
        }

        // The dialog is created before either lookup. Both show calls always run, so a successful
        // lookup leaves its listeners attached even when the dialog is never shown.
        final CustomDialog dialog = createPayDialog(parent);
        final boolean isPayOpen = showPayDialog(dialog, parent);
        final boolean isTaLink = showSecondaryPayDialog(dialog, parent);

        // Both true shows the dialog and sends a display event. Exactly one true calls
        // GameSdk.notifyPayFailure. For example, if the type-11 plugin is missing and the type-10
        // plugin is registered, isPayOpen is false and isTaLink is true, so 10 is passed; the
        // reverse case passes 11.
        if (isPayOpen && isTaLink) {

            dialog.show();

            // The display event is built after show(), from the same temp-info fields the handlers
            // use. It includes no position or server id.
            HashMap<String, String> actionDetails = AppState.getInstance().getOrderTempInfo();
            if (actionDetails != null && !actionDetails.isEmpty()) {
                HashMap<String, Object> map = new HashMap<>();

                String websiteId = DeviceInfo.getWebsiteId();
                map.put(StringDecoder.decode(new byte[]{}, 216), websiteId);

                String appName = DeviceInfo.getAppName();
                map.put(StringDecoder.decode(new byte[]{}, 85), appName);

                Object adLocation = actionDetails.get(StringDecoder.decode(new byte[]{}, 47));
                map.put(ByteStringDecoder.decode(new byte[]{}, 63), adLocation);

                Object adLinkSite = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 215));
                map.put(ByteStringDecoder.decode(new byte[]{}, 242), adLinkSite);

                Object gameName = actionDetails.get(StringDecoder.decode(new byte[]{}, 76));
                map.put(ByteStringDecoder.decode(new byte[]{}, 58), gameName);

                Object gameId = actionDetails.get(ByteStringDecoder.decode(new byte[]{}, 235));
                map.put(ByteStringDecoder.decode(new byte[]{}, 0), gameId);

                Object serverName = actionDetails.get(StringDecoder.decode(new byte[]{}, 50));
                map.put(ByteStringDecoder.decode(new byte[]{}, 44), serverName);

                // The extra JSON is merged last and overrides same-named keys. A parse error is
                // logged and the event is still sent.
                String extrasJsonStr = actionDetails.get(StringDecoder.decode(new byte[]{}, 9));
                if (extrasJsonStr != null && extrasJsonStr.length() > 0) {
                    try {
                        map.putAll(PrefsUtils.parseToMap(extrasJsonStr));
                    } catch (Exception ex) {
                        LogUtils.error(StringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 222) + ex.toString());
                    }
                }
                AnalyticsHub.getInstance().event(app.analytics3.SdkManager.getSdk().getDisplayContext(), ByteStringDecoder.decode(new byte[]{}, 63), map);
            }
        } else if (isPayOpen || isTaLink) {
            // Only one of the two payment plugins is ready
            GameSdk.notifyPayFailure(parent.getTotal(),
                    parent.getErrorCode(),
                    !isPayOpen ? 10 : 11, parent.getTag(), parent.getDescription());
        } else {
            // Neither plugin is registered, so status 1 is reported through onAdResult and the
            // dialog, already created, is never shown.
            parent.setStatusCode(1);
            onAdResult(parent);
        }
    }
}
