/*
 * Routes Android application and activity lifecycle callbacks, analytics events and payment
 * reports to plugin objects that it creates by reflection from class names found in XML configs.
 * applicationOnCreate stores the Application, reads the configs into two static name lists, and
 * loads the classes on the start list right away. init runs its body only on the first call: it
 * loads the classes on the init list and then starts SdkManager. Activity callbacks, events and
 * payments go to every loaded plugin in load order, and most activity callbacks and events are
 * then passed on to SdkManager; map events also go to StatsFacade, which answers the query and
 * registration methods.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bootstrap.Bootstrap;

import app.device.KvStore;
import app.device.LogUtils;
import app.device.ConfigLoader;
import app.base.BaseManager;
import app.storage.prefs.EncryptedPrefs;
import app.config3.NoticeConfig;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class StatsManager extends BaseManager {
    /**
     * Static, so they are shared by all instances; readClassConfig clears and refills both lists,
     * and duplicate names are skipped when adding.
     */
    private static final List<String> initClassNames = new ArrayList();
    private static final List<String> startClassNames = new ArrayList();
    /**
     * Kept in memory by setActiveFlag; getActiveFlag returns it only when reading the config or
     * the store throws.
     */
    private int activeFlag = 0;
    private Application application = null;
    /**
     * Makes the body of init run only once, so init-list plugins are not loaded twice.
     */
    private boolean initialized = false;
    /**
     * Holds only AbstractSdk plugins whose init returned true; every forwarding loop walks this
     * list in load order.
     */
    private final List<AbstractSdk> plugins = new ArrayList();

    /**
     * Sees only names collected by an earlier readClassConfig, so applicationOnCreate must run
     * before init for this to load anything.
     */
    private void loadInitClasses() {
        for (String className : initClassNames) {
            loadPluginClass(className);
        }
    }

    // Instantiates the named class as a plugin or a launch module.
    private boolean loadPluginClass(String className) {
        if (className == null) {
            return false;
        }
        LogUtils.log(StringDecoder2.decode(new byte[0], 138), className);
        try {
            Class<AbstractSdk> attributeClass = AbstractSdk.class;
            Class<?> pluginClass = Class.forName(className);
            // A class that is an AbstractSdk is created with its no-arg constructor; the method
            // returns true even when plugin init returns false, but only plugins whose init
            // succeeds are kept.
            if (attributeClass.isAssignableFrom(pluginClass)) {
                AbstractSdk plugin = (AbstractSdk) pluginClass.newInstance();
                if (plugin.init(this.application)) {
                    this.plugins.add(plugin);
                }
                return true;
            }
            // A LaunchModule is created and asked isEnabled with the Application, but it is not
            // kept in plugins.
            if (LaunchModule.class.isAssignableFrom(pluginClass)) {
                ((LaunchModule) pluginClass.newInstance()).isEnabled(this.application);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Collects the class names declared in the loaded XML configs.
    private void readClassConfig() {
        // Cleared before the null check, so calling this without an Application leaves both lists
        // empty.
        initClassNames.clear();
        startClassNames.clear();
        if (this.application == null) {
            return;
        }
        try {
            String idKey = EncryptedPrefs.obtain().getSecret(StringDecoder2.decode(new byte[0], 115));
            LogUtils.logInfo(StringDecoder2.decode(new byte[0], 241), StringDecoder2.decode(new byte[0], 65) + idKey);
            // One XML string per config; the key read from EncryptedPrefs selects which configs
            // are returned.
            List<String> configs = ConfigLoader.loadConfig(this.application, idKey);
            LogUtils.logDebug(StringDecoder2.decode(new byte[0], 214), StringDecoder.decode(new byte[0], 75) + configs.size());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turns off external entity resolution where the parser supports it; a parser that
            // rejects these features still parses the configs.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser without these features
            }
            for (String xml : configs) {
                Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
                if (root != null) {
                    // Only the first matching element in each config counts, and a class name
                    // already on the list is not added again.
                    Element element = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[0], 202)).item(0);
                    if (!(element == null || initClassNames.contains(element.getTextContent()))) {
                        initClassNames.add(element.getTextContent());
                    }
                    Element startElement = (Element) root.getElementsByTagName(StringDecoder2.decode(new byte[0], 34)).item(0);
                    if (!(startElement == null || startClassNames.contains(startElement.getTextContent()))) {
                        startClassNames.add(startElement.getTextContent());
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure stops the remaining configs from being read, but names collected so far
            // stay on the lists.
            e.printStackTrace();
        }
    }

    /**
     * Cast of the instance that BaseManager returns for this class; StatsServiceImpl reaches the
     * manager only through this call.
     */
    public static StatsManager getInstance() {
        return (StatsManager) BaseManager.getInstance(StatsManager.class);
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.onActivityResult(activity, i, i2, intent);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.onCreate(activity);
        }
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 109), StringDecoder.decode(new byte[0], 201));
        SdkManager.getInstance().onStop();
    }

    public void activityOnDestroy(Activity activity) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.onDestroy(activity);
        }
        SdkManager.getInstance().onActivityClose(activity);
    }

    public void activityOnPause(Activity activity) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.onPause(activity);
        }
        LogUtils.logInfo(StringDecoder2.decode(new byte[0], 30), StringDecoder2.decode(new byte[0], 135));
        SdkManager.getInstance().onPause();
    }

    public void activityOnResume(Activity activity) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.onResume(activity);
        }
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 116), StringDecoder2.decode(new byte[0], 179));
        SdkManager.getInstance().onResume();
    }

    public void applicationAttachBaseContext(Application application2, Context context) {
        // Stored here as well as in applicationOnCreate, so readClassConfig and plugin init can
        // get the Application if this callback runs first.
        this.application = application2;
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 240), StringDecoder.decode(new byte[0], 34));
    }

    public void applicationOnCreate(Application application2) {
        this.application = application2;
        // Reads the configs first, so startClassNames is filled before the loop and initClassNames
        // is ready for the later init call.
        readClassConfig();
        for (String className : startClassNames) {
            loadPluginClass(className);
        }
        LogUtils.logInfo(StringDecoder2.decode(new byte[0], 73), StringDecoder2.decode(new byte[0], 182) + startClassNames.size() + StringDecoder.decode(new byte[0], 252) + initClassNames.size());
    }

    public void event(String key, String data) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.event(getApplication(), key, data);
        }
    }

    public void event(String key, HashMap<String, String> hashMap) {
        // A null map is treated as empty, so plugins, SdkManager and StatsFacade never receive
        // null.
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 85), StringDecoder2.decode(new byte[0], 188) + key + StringDecoder.decode(new byte[0], 137) + hashMap.toString());
        HashMap<String, String> hashMap2 = new HashMap();
        try {
            if (hashMap.size() > 0) {
                hashMap2.putAll(hashMap);
            }
            for (AbstractSdk plugin : this.plugins) {
                // Each plugin gets its own copy, so changes made by one plugin do not reach the
                // others or the map passed to SdkManager and StatsFacade.
                plugin.event(getApplication(), key, new HashMap(hashMap2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        keyBehaviorEvent(key, hashMap2);
        StatsFacade.getInstance().dispatch(key, hashMap2);
    }

    public int getActiveFlag() {
        try {
            String configActive = NoticeConfig.getInstance().getValueOrEmpty(StringDecoder2.decode(new byte[0], 55));
            // A non-empty config value wins and is saved through SdkManager: "3" gives 3, and the
            // stored value becomes 3.
            if (!TextUtils.isEmpty(configActive)) {
                int temp = Integer.parseInt(configActive);
                SdkManager.getInstance().storeInt(temp);
                return temp;
            }
            // With no config value, the stored int is read, defaulting to 0.
            return KvStore.getInt(StringDecoder2.decode(new byte[0], 14), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.log(StringDecoder.decode(new byte[0], 235), StringDecoder2.decode(new byte[0], 41) + e);
            // A value that cannot be parsed, such as "abc", throws NumberFormatException and ends
            // here, returning the last value given to setActiveFlag (0 if it was never called).
            return this.activeFlag;
        }
    }

    public Application getApplication() {
        return this.application;
    }

    public void init() {
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 241), StringDecoder.decode(new byte[0], 97));
        if (!this.initialized) {
            this.initialized = true;
            // Bootstrap runs before plugins are loaded, and SdkManager is started only after the
            // init-list plugins are loaded.
            Bootstrap.run();
            loadInitClasses();
            SdkManager.getInstance().init();
        }
    }

    public boolean isQueryEventTrigger(String key) {
        return StatsFacade.getInstance().getFlag(key);
    }

    public void keyBehaviorEvent(String key, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        LogUtils.logInfo(StringDecoder.decode(new byte[0], 234), StringDecoder.decode(new byte[0], 136) + key + StringDecoder2.decode(new byte[0], 26) + hashMap);
        SdkManager.getInstance().event(key, hashMap);
    }

    public void pay(double amount, double coin, int result) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.pay(amount, coin, result);
        }
    }

    public void pay(float amount, String orderId, int payType) {
        // The float amount widens to the double price, and the count and money are passed as 0.
        pay(amount, orderId, 0, 0, payType);
    }

    public void pay(double price, String orderNo, int amount, double money, int type) {
        for (AbstractSdk plugin : this.plugins) {
            plugin.pay(price, orderNo, amount, money, type);
        }
    }

    public int queryAdTypeDisPlayCount(String adTypes) {
        return StatsFacade.getInstance().getTotal(adTypes);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String adTypes) {
        return StatsFacade.getInstance().getCount(adTypes);
    }

    public long queryEventTriggerNewTime(String key) {
        return StatsFacade.getInstance().getTimestamp(key);
    }

    public void registerMonitorEvent(ArrayList<String> events) {
        StatsFacade.getInstance().setNames(events);
    }

    public void setActiveFlag(int activeFlag2) {
        this.activeFlag = activeFlag2;
        // Saved through SdkManager as well as kept in memory for getActiveFlag's error path.
        SdkManager.getInstance().storeInt(this.activeFlag);
    }

    public void setAppointEventListener(StatsFacade.Listener listener) {
        StatsFacade.getInstance().setListener(listener);
    }
}
