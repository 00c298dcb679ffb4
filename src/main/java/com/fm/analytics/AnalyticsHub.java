/*
 * Fans out app lifecycle and analytics calls to a runtime-discovered list of AbstractSdk plugins,
 * and mirrors selected events to StatsManager. Plugin class names come from XML config strings
 * read during applicationAttachBaseContext. Until that has run, every forwarding method loops over
 * an empty list and does nothing. Most methods just pass their arguments to each plugin in
 * registration order. The event, level and player-level methods also call reportKeyBehavior, which
 * checks once whether StatsManager is usable and remembers the result.
 */
package com.fm.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;

import app.sdk.StatsManager;
import app.device.KvStore;
import app.device.LaunchTimer;
import app.device.ConfigLoader;
import app.base.BaseManager;
import app.sdk.AbstractSdk;
import app.storage.prefs.EncryptedPrefs;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 说明：统计管理工具
 */
public class AnalyticsHub extends BaseManager {

    /**
     * StatsManager availability: -1 not yet checked, 0 unusable or check in progress, 1 usable;
     * set only by reportKeyBehavior.
     */
    private int sdkState = -1;
    /**
     * Makes init run its body at most once per instance.
     */
    private boolean initialized = false;

    /**
     * Gathers plugin names from every config document, keeping the first occurrence of each in
     * order, then registers them. If an IOException, parser-configuration or SAX error occurs, the
     * remaining configs are skipped, but the names already collected are still registered, because
     * the registration loop is outside the try.
     */
    private void loadPlugins(Context context) {
        List<String> pluginNames = new ArrayList<>();

        // 读取配置文件
        try {
            // The secret read from EncryptedPrefs is handed to ConfigLoader; a null or empty
            // result leaves the name list empty.
            String secret = EncryptedPrefs.obtain().getSecret(StringDecoder.decode(new byte[]{}, 20));
            List<String> configDatum = ConfigLoader.loadConfig(context, secret);
            if (configDatum != null && configDatum.size() != 0) {
                for (String config : configDatum) {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    // Each config entry is a complete XML document. It is converted to bytes with
                    // the platform default charset.
                    Document doc = builder.parse(new ByteArrayInputStream(config.getBytes()));
                    Element rootElement = doc.getDocumentElement();

                    if (rootElement != null) {
                        // Only the first element with this tag is used; its text content is taken
                        // as a fully qualified class name.
                        NodeList items = rootElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 59));
                        Element element = (Element) items.item(0);
                        if (element != null) {
                            String pluginName = element.getTextContent();
                            if (!pluginNames.contains(pluginName)) {
                                pluginNames.add(pluginName);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        for (String name : pluginNames) {
            registerPlugin(name, context);
        }
    }

    /**
     * Loads the class through this class's own loader and keeps it only if it extends AbstractSdk.
     * A new instance is made with the no-argument constructor. Any failure, such as an unknown
     * class or no usable constructor, is swallowed, so that plugin is left out. Each call appends,
     * so running loadPlugins again adds new instances alongside the old ones.
     */
    private void registerPlugin(String pluginName, Context context) {
        if (pluginName == null)
            return;

        ClassLoader cl = getClass().getClassLoader();
        try {
            Class<?> superClass = AbstractSdk.class;
            Class<?> pluginClass = cl.loadClass(pluginName);
            if (superClass.isAssignableFrom(pluginClass)) {
                AbstractSdk pluginObject = (AbstractSdk) pluginClass.newInstance();
                plugins.add(pluginObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the object that BaseManager.getInstance keys by this class, cast to AnalyticsHub.
     */
    public static AnalyticsHub getInstance() {
        return (AnalyticsHub) BaseManager.getInstance(AnalyticsHub.class);
    }

    /**
     * Filled only by registerPlugin; every forwarding method iterates it in insertion order.
     */
    private final List<AbstractSdk> plugins = new ArrayList<AbstractSdk>();


    /**
     * The first call sets the state to 0 before checking, so a failed StatsManager.getInstance
     * leaves it at 0. After that, later calls never retry and the report is dropped. Throwable is
     * caught so that errors such as a missing class do not escape.
     */
    public void reportKeyBehavior(String key, HashMap<String, String> hashMap) {
        if (sdkState == -1) {
            sdkState = 0;
            try {
                // 检测 SDK 是否可用
                StatsManager.getInstance();
                sdkState = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (sdkState == 1) {
            StatsManager.getInstance().keyBehaviorEvent(key, hashMap);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AbstractSdk plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AbstractSdk plugin : plugins) {
            plugin.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AbstractSdk plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AbstractSdk plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AbstractSdk plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    /**
     * Plugin discovery happens here, so this must run before any other forwarding call, or those
     * calls reach no plugin.
     */
    public void applicationAttachBaseContext(Application app, Context base) {
        loadPlugins(app);
        for (AbstractSdk plugin : plugins) {
            plugin.applicationAttachBaseContext(app);
        }
    }

    public void applicationOnCreate(Application app) {
        for (AbstractSdk plugin : plugins) {
            plugin.applicationOnCreate(app);
        }
    }

    /**
     * Pure forwarders like this one do not report to StatsManager.
     */
    public void bonus(double costLive, int index) {
        for (AbstractSdk plugin : plugins) {
            plugin.bonus(costLive, index);
        }
    }

    public void bonus(String sign, int cur, double costLive, int index) {
        for (AbstractSdk plugin : plugins) {
            plugin.bonus(sign, cur, costLive, index);
        }
    }

    public void buy(String item, int amount, double price) {
        for (AbstractSdk plugin : plugins) {
            plugin.buy(item, amount, price);
        }
    }

    /**
     * Ids with the decoded prefix get session-time attributes and go through the HashMap overload.
     * All other ids, including empty or null ones, go to each plugin's one-argument event, then to
     * StatsManager with null attributes.
     */
    public void event(Context context, String eventId) {
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith(StringDecoder.decode(new byte[]{}, 184))) {
            HashMap<String, String> params = new HashMap<>();

            int sec = LaunchTimer.getInstance().getSessionSeconds();
            // Caps the reported time. With 75 seconds, the first key gets "40", an extra fixed
            // pair is added, and the later key gets "75". With 12 seconds, a different key gets
            // "12", and the later key also gets "12".
            if (sec > 40) {
                String value = "" + 40;
                params.put(StringDecoder.decode(new byte[]{}, 206), value);
                params.put(StringDecoder2.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 229));
            } else {
                String value = "" + sec;
                params.put(StringDecoder.decode(new byte[]{}, 56), value);
            }
            String value = "" + sec;
            params.put(StringDecoder.decode(new byte[]{}, 38), value);

            // params is a HashMap, so the HashMap overload is chosen over the Map<String, ?> one.
            event(context, eventId, params);
        } else {
            for (AbstractSdk plugin : plugins) {
                plugin.event(context, eventId);
            }
            reportKeyBehavior(eventId, null);
        }
    }

    public void event(Context context, String kind, String message) {
        // A null message falls back to the one-argument form, which may add session-time
        // attributes.
        if (message == null) {
            event(context, kind);
        } else {
            for (AbstractSdk plugin : plugins) {
                plugin.event(context, kind, message);
            }
            HashMap<String, String> params = new HashMap<String, String>(1);
            params.put(kind, message);
            reportKeyBehavior(kind, params);
        }
    }

    /**
     * Each plugin and the StatsManager report get their own copy, so a plugin that changes its map
     * cannot affect the others. A null map, or any plugin throwing, ends the whole call inside the
     * catch, and the later plugins and the report are skipped.
     */
    public void event(Context context, String eventId, HashMap<String, String> attributes) {
        try {
            HashMap<String, String> copies = new HashMap<String, String>(attributes);
            for (AbstractSdk plugin : plugins) {
                plugin.event(context, eventId, new HashMap<String, String>(copies));
            }
            reportKeyBehavior(eventId, new HashMap<String, String>(copies));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are turned into text with String.valueOf, so a null value becomes "null"; a null map
     * sends empty attributes.
     */
    public void event(Context context, String eventId, Map<String, ?> attributes) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (attributes != null) {
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        event(context, eventId, params);
    }

    /**
     * Sent to plugins only, with the caller's map passed as is; nothing is reported to
     * StatsManager.
     */
    public void eventValue(Context context, String id, HashMap<String, String> m, int value) {
        for (AbstractSdk plugin : plugins) {
            plugin.eventValue(context, id, m, value);
        }
    }

    public void failLevel(String level, String failVersion) {
        for (AbstractSdk plugin : plugins) {
            plugin.failLevel(level, failVersion);
        }
        // The report key is a decoded prefix joined to the level; a null level adds "null".
        reportKeyBehavior(StringDecoder2.decode(new byte[]{}, 113) + level, null);
    }

    public void finishLevel(String level, String finishVersion) {
        for (AbstractSdk plugin : plugins) {
            plugin.finishLevel(level, finishVersion);
        }
        reportKeyBehavior(StringDecoder.decode(new byte[]{}, 188) + level, null);
    }

    /**
     * Initializes every plugin, then sends startup events. If the stored int under the decoded key
     * is 0, the default when it is absent, 1 is written and an extra event is sent before the
     * event that follows every first init.
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            for (AbstractSdk plugin : plugins) {
                plugin.init(context);
            }

            if (KvStore.getInt(StringDecoder.decode(new byte[]{}, 49), 0) == 0) {
                KvStore.putInt(StringDecoder.decode(new byte[]{}, 254), 1);
                event(context, StringDecoder.decode(new byte[]{}, 117));
            }

            event(context, StringDecoder2.decode(new byte[]{}, 223));
        }
    }

    /**
     * Adds four device attributes to the caller's own map when one is given, so the caller sees
     * the change. The same map instance goes to every plugin, and nothing is reported to
     * StatsManager.
     */
    public void limitedEvent(Context context, String eventId, HashMap<String, String> kv) {
        HashMap<String, String> attributes = kv;
        if (attributes == null) {
            attributes = new HashMap<>();
        }

        String density = DeviceInfo.getDensity();
        attributes.put(StringDecoder2.decode(new byte[]{}, 151), density);

        String width = "" + DeviceInfo.getWidth();
        attributes.put(StringDecoder.decode(new byte[]{}, 226), width);

        String height = "" + DeviceInfo.getHeight();
        attributes.put(StringDecoder.decode(new byte[]{}, 47), height);

        String dpi = "" + DeviceInfo.getDpi();
        attributes.put(StringDecoder.decode(new byte[]{}, 139), dpi);

        for (AbstractSdk plugin : plugins) {
            plugin.event(context, eventId, attributes);
        }
    }

    public void onPageEnd(String pageName) {
        for (AbstractSdk plugin : plugins) {
            plugin.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AbstractSdk plugin : plugins) {
            plugin.onPageStart(pageName);
        }
    }

    public void pay(double cash, double coin, int source) {
        for (AbstractSdk plugin : plugins) {
            plugin.pay(cash, coin, source);
        }
    }

    /**
     * Forwarded to plugins only; neither pay overload reports to StatsManager.
     */
    public void pay(double cash, String orderId, int source, double amount, int payType) {
        for (AbstractSdk plugin : plugins) {
            plugin.pay(cash, orderId, source, amount, payType);
        }
    }

    public void profileSignIn(String accountID) {
        for (AbstractSdk plugin : plugins) {
            plugin.profileSignIn(accountID);
        }
    }

    public void profileSignIn(String provider, String accountId) {
        for (AbstractSdk plugin : plugins) {
            plugin.profileSignIn(provider, accountId);
        }
    }

    public void profileSignOff() {
        for (AbstractSdk plugin : plugins) {
            plugin.profileSignOff();
        }
    }

    public void setAccountId(String playerId) {
        for (AbstractSdk plugin : plugins) {
            plugin.setAccountId(playerId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
        for (AbstractSdk plugin : plugins) {
            plugin.setFirstLaunchEvent(context, events);
        }
    }

    public void setOpenGLContext(GL10 gl) {
        for (AbstractSdk plugin : plugins) {
            plugin.setOpenGLContext(gl);
        }
    }

    /**
     * Also reports a key made from a decoded prefix plus the level number, for example prefix +
     * "5".
     */
    public void setPlayerLevel(int level) {
        for (AbstractSdk plugin : plugins) {
            plugin.setPlayerLevel(level);
        }
        reportKeyBehavior(StringDecoder2.decode(new byte[]{}, 119) + level, null);
    }

    public void startLevel(String level) {
        for (AbstractSdk plugin : plugins) {
            plugin.startLevel(level);
        }
        // As with the other level methods, the level text is appended to a decoded prefix to form
        // the report key.
        reportKeyBehavior(StringDecoder.decode(new byte[]{}, 3) + level, null);
    }

    /**
     * The map is passed to plugins as is, without copying, so every plugin receives the same
     * instance.
     */
    public void trackCommonParameter(Map<String, Object> params) {
        for (AbstractSdk plugin : plugins) {
            plugin.trackCommonParameter(params);
        }
    }

    public void trackCustomParameter(String custom) {
        for (AbstractSdk plugin : plugins) {
            plugin.trackCustomParameter(custom);
        }
    }

    public void use(String item, int amount, double price) {
        for (AbstractSdk plugin : plugins) {
            plugin.use(item, amount, price);
        }
    }
}
