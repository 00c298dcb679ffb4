/*
 * Coordinates game SDK plugins, pay types, orders and a few system dialogs. On startup,
 * applicationAttachBaseContext reads plugin entries and an asset XML, loads initializer modules by
 * reflection and initializes them, and applicationOnCreate then attaches them. activityOnCreate
 * calls init, which builds the plugin list that activity lifecycle calls and events are forwarded
 * to. A pay type the game asks for is mapped to a plugin ad type through mapPayType and
 * hasPluginOfType, with marketType and xmlMarketType from config as fallbacks. Orders go from
 * submitOrder to a plugin's showAd or, on failure, through processOrder, while purchase results go
 * through enqueueOrder to an OrderHandler, or wait in pendingOrders until one is set.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.ad.sdk.init.SdkInitializer;
import com.jd.ad.sdk.ad.BaseSplashAd;
import com.config.RemoteConfig;
import com.platform.DeviceInfo;
import com.qq.e.base.IInApp;
import com.gamesdk.GameSdk;

import app.R;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.device.ConfigLoader;
import app.device.DeviceInfo2;
import app.device.KvStore;
import app.device.LogUtils;
import app.device.MainHandler;
import app.device.PrefsUtils;
import app.device.MainHandler;
import app.base.BaseManager;
import app.purchase.PurchaseInfo;
import app.purchase.PurchaseResult;
import app.runtime.RuntimeConfig;
import app.sdk.StatsManager;
import app.storage.prefs.EncryptedPrefs;
import app.executor.ExecutorManager;
import app.config.AdConfig;
import app.config.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 管理类
 */
public class SdkManager extends BaseManager {
    /**
     * Both static lists are cleared and refilled by loadPluginEntries, so a later call drops
     * earlier entries for every instance. pluginNames feeds loadModules, which creates
     * SdkInitializer modules. pluginClassNames feeds init, which creates BaseSplashAd plugins.
     * Duplicate names are skipped when the lists are filled.
     */
    public static final List<String> pluginNames = new ArrayList<>();
    public static final List<String> pluginClassNames = new ArrayList<>();
    /**
     * Maps a configured name text to a pay type number. parsePayType reads it, so it must be
     * filled before the channel and platform elements are parsed, which is why loadAssetConfig
     * calls loadPluginEntries first.
     */
    public final HashMap<String, Integer> payTypeMap = new HashMap<>();

    /**
     * Both values stay 0 when the asset is missing, an element is absent or the name is not a key
     * in payTypeMap. getDefaultPayType treats a marketType of 0 as not configured.
     */
    public int xmlMarketType = 0; // XML 里平台配置的支付类型
    public int marketType = 0; // XML 里渠道配置的市场类型

    /**
     * Cached copy of the stored value; 0 also means it has not been read yet, so loadSavedPayType
     * reads storage again while it stays 0.
     */
    public int savedPayType; // 保存的支付类型
    /**
     * Filled by init in pluginClassNames order. Lifecycle forwarding, events and listener replay
     * reach only entries whose isRegistered() is true.
     */
    public final List<BaseSplashAd> pluginList = new ArrayList<>();
    /**
     * Filled by loadModules; initPlugin removes entries whose isInitialized() returns true while
     * it scans the list.
     */
    public final List<SdkInitializer> moduleList = new ArrayList<>();
    /**
     * Each flag is set inside synchronized(this) before its work starts, so a load that fails or
     * throws partway is never retried.
     */
    public boolean initialized = false; // 是否初始化 plugin
    public boolean configLoaded = false; // 是否已读取 plugin 配置
    public boolean modulesLoaded = false; // 是否已加载 plugin 类

    /**
     * Orders that arrive in enqueueOrder while no OrderHandler is set; setOrderHandler delivers
     * them in arrival order and then clears the list.
     */
    public final List<SessionConfig> pendingOrders = new ArrayList<>();
    /**
     * Default hand-off used by processOrder only when certified, the pay status is nonzero and the
     * position is 1. It shows the order through the plugin of ad type 13 on the top activity, and
     * does nothing if that plugin is absent or not registered.
     */
    public PaySubmitCallback paySubmitCallback = new PaySubmitCallback() {
        @Override
        public void onPaySubmit(SessionConfig order) {
            BaseSplashAd plugin = findPluginByType(13);
            if (plugin == null || !plugin.isRegistered()) return;
            LogUtils.debug(StringDecoder2.decode(new byte[]{}, 255),
                    StringDecoder2.decode(new byte[]{}, 176));
            plugin.showAd(app.analytics3.SdkManager.getSdk().getTopActivity(), order);
        }
    };
    public Runnable primaryCallback = null;// 退出回调
    public Runnable fallbackCallback = null;// 默认退出回调
    public Runnable exitGameCallback = null;// 退出游戏回调
    public Runnable openExitGameCallback = null;// 调用 openExitGame() 退出游戏回调
    public Runnable moreGameCallback = null;// 更多游戏回调
    public Runnable certificationCallback = null;// 实名认证回调
    public Runnable pendingPrivilegeGameCallback = null;// vivo特权游戏回调
    public Runnable vivoPrivilegeGameCallback;// vivo特权游戏回调

    /**
     * 0 means not yet resolved; getDefaultPayType then maps lastPayTypeRequest lazily.
     */
    public int defaultPayType = 0;
    /**
     * -1 means no request yet; updatePayType compares against it so a repeated request of the same
     * value posts no new mapping.
     */
    public int lastPayTypeRequest = -1;
    /**
     * Last URL given to downloadFile; the same URL is not downloaded again while this instance
     * lives.
     */
    public String downloadUrl = "";
    public String logTag = StringDecoder2.decode(new byte[]{}, 191);

    public OrderListener orderListener = null;
    public OrderHandler orderHandler = null;

    /**
     * Returns the result of getInstance for SdkManager.class, cast to this type; onPurchaseResult
     * routes orders through it.
     */
    public static SdkManager getShared() {
        return (SdkManager) SdkManager.getInstance(SdkManager.class);
    }

    /**
     * The static getters are what the anonymous runnables call, so each reads the field's value at
     * the moment the runnable runs on the UI thread, not when it was posted.
     */
    public static Runnable getCertificationCallback(SdkManager sdkManager) {
        return sdkManager.certificationCallback;
    }

    public static PaySubmitCallback getPaySubmitCallback(SdkManager sdkManager) {
        return sdkManager.paySubmitCallback;
    }

    public static OrderListener getOrderListener(SdkManager sdkManager) {
        return sdkManager.orderListener;
    }

    public static Runnable getMoreGameCallback(SdkManager sdkManager) {
        return sdkManager.moreGameCallback;
    }

    public static OrderHandler getOrderHandler(SdkManager sdkManager) {
        return sdkManager.orderHandler;
    }

    public static List getPendingOrders(SdkManager sdkManager) {
        return sdkManager.pendingOrders;
    }

    /**
     * The exit dialog's OK button runs the primary callback if it is set, otherwise the fallback.
     */
    public void setPrimaryCallback(Runnable callback) {
        this.primaryCallback = callback;
    }

    public void setFallbackCallback(Runnable callback) {
        this.fallbackCallback = callback;
    }

    /**
     * 游戏 application 启动调用
     */
    public void applicationAttachBaseContext(Application app, Context appContext) {
        // 加载 assets 目录下的 sdk 配置
        loadAssetConfig(app);
        // 加载模块类
        loadModules();
        // 初始化 plugin
        for (SdkInitializer module : moduleList) {
            // Modules run in pluginNames order; classes that failed to load or are not
            // SdkInitializer are absent, so they are never initialized.
            module.initialize(app, appContext);
        }
    }

    /**
     * 游戏 application 启动调用
     */
    public void applicationOnCreate(Application app) {
        // Depends on moduleList having been filled by applicationAttachBaseContext; without that
        // call the loop finds no modules.
        for (SdkInitializer module : moduleList) {
            module.attachApplication(app);
        }
    }

    /**
     * 游戏界面启动
     */
    public void activityOnCreate(Activity activity) {
        // Replays the launch intent only when init has already run, which happens on a later
        // activity creation. On the first creation the flag is false and pluginList is still
        // empty, so there is nothing to replay.
        if (initialized && activity.getIntent() != null && activity instanceof IInApp) {
            activityOnNewIntent(activity.getIntent());
        }
        // 初始化 plugin
        init(activity);
    }

    public void activityOnStart(Activity activity) {
    }

    /**
     * Registered plugins see the resume first, and then pending item sync work is retried.
     */
    public void activityOnResume(Activity activity) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onActivityResume(activity);
            }
        }
        ItemSyncManager.getInstance().retryPending();
    }

    public void activityOnPause(Activity activity) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onActivityPause(activity);
            }
        }
        // Plugins are paused first, then the item sync state is reset.
        ItemSyncManager.getInstance().onReset();
    }

    public void activityOnStop(Activity activity) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onActivityStop(activity);
            }
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onActivityDestroy(activity);
            }
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onNewIntent(intent);
            }
        }
    }

    public void activityOnActivityResult(Activity activity,
                                         int requestCode,
                                         int resultCode,
                                         Intent data) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Example: updatePayType(2) sets lastPayTypeRequest to 2 at once and posts the mapping to the
     * UI thread. There mapPayType(2) gives 1 if a usable plugin of ad type 1 exists, else 0. A
     * second updatePayType(2) skips the mapping but still checks the download URL.
     */
    public void updatePayType(int payType) {
        if (lastPayTypeRequest != payType) {
            lastPayTypeRequest = payType;
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int payTypeInternal = mapPayType(payType);
                    // getDefaultPayType can return marketType instead of defaultPayType when
                    // marketType is nonzero and defaultPayType is below 10, so the comparison is
                    // against that value.
                    if (payTypeInternal != getDefaultPayType()) {
                        setDefaultPayType(payTypeInternal);
                    }
                }
            });
        }
        // An empty remote value or an unchanged URL starts no download. A new URL is recorded
        // before the download runs, on an executor thread, into the app files directory.
        String url = RemoteConfig.getString(StringDecoder.decode(new byte[]{}, 161));
        if (url.length() > 0 && !downloadUrl.equals(url)) {
            downloadUrl = url;
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadFile(getApplication().getFilesDir().getAbsolutePath(), url);
                }
            });
        }
    }

    /**
     * 读取 assets 目录下的 sdk 配置
     */
    public void loadAssetConfig(Context app) {
        // 只读取一次
        synchronized (this) {
            // The flag is set before parsing, so a missing or broken asset is not read again on a
            // later call.
            if (configLoaded) return;
            configLoaded = true;

            // 读取插件配置
            loadPluginEntries(app);

            try {
                // Any failure here, such as a missing asset, bad XML or an error from
                // loadPluginEntries' parsing, is swallowed and leaves the pay types that were not
                // yet set at 0.
                InputStream is = app.getAssets().open(StringDecoder.decode(new byte[]{}, 238));
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document doc = builder.parse(is);
                Element eleRoot = doc.getDocumentElement();
                if (eleRoot != null) {
                    // getElementsByTagName searches all descendants in document order, and item(0)
                    // takes the first match or null.
                    Element eleChannel = (Element) eleRoot
                            .getElementsByTagName(StringDecoder2.decode(new byte[]{},
                                    79))
                            .item(0);
                    if (eleChannel != null) {
                        // The channel text is looked up in payTypeMap; an unknown name gives 0.
                        marketType = parsePayType(eleChannel.getTextContent());
                    }
                    String wayName;
                    Element elePlatform = (Element) eleRoot
                            .getElementsByTagName(StringDecoder2.decode
                                    (new byte[]{}, 55)).item(0);
                    // A platform element takes precedence: the name comes from an attribute of its
                    // named child. Without one, the name comes from an attribute of a child of the
                    // payment element.
                    if (elePlatform != null) {
                        Element eleName = (Element) elePlatform
                                .getElementsByTagName(StringDecoder.decode
                                        (new byte[]{}, 149)).item(0);
                        // Returning here leaves xmlMarketType at 0, while marketType may already
                        // have been set above.
                        if (eleName == null) {
                            return;
                        }
                        wayName = eleName.getAttribute(StringDecoder2.decode(new byte[]{}, 105));
                    } else {
                        Element elePayment = (Element) eleRoot
                                .getElementsByTagName(StringDecoder.decode(new byte[]{},
                                        158)).item(0);
                        if (elePayment == null) {
                            return;
                        }
                        Element eleWay = (Element) elePayment
                                .getElementsByTagName(StringDecoder.decode(new byte[]{},
                                        157)).item(0);
                        if (eleWay == null) {
                            return;
                        }
                        wayName = eleWay.getAttribute(StringDecoder.decode(new byte[]{}, 8));
                    }

                    xmlMarketType = this.parsePayType(wayName);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取渠道信息
     */
    public final void loadPluginEntries(Context app) {
        // Clearing happens before the secret lookup, so an empty or failed load leaves all three
        // collections empty, and loadModules and init then create nothing.
        pluginNames.clear();
        pluginClassNames.clear();
        payTypeMap.clear();
        String content;
        try {
            // The secret from EncryptedPrefs is passed to ConfigLoader, and each element of the
            // returned list is treated as one XML document string.
            String obtainSecret = EncryptedPrefs.obtain().getSecret(StringDecoder.decode(new byte[]{}, 162));
            List list = ConfigLoader.loadConfig(app, obtainSecret);
            if (list == null || list.size() == 0) {
                return;
            }
            LogUtils.debug(logTag,
                    StringDecoder2.decode(new byte[]{}, 154)
                            + list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String config = (String) iterator.next();
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                // getBytes uses the platform default charset for the XML text.
                InputStream is = new ByteArrayInputStream(config.getBytes());
                Document doc = builder.parse(is);
                Element eleRoot = doc.getDocumentElement();
                if (eleRoot != null) {
                    Element idModel = (Element) eleRoot
                            .getElementsByTagName(StringDecoder.decode(new byte[]{}, 14))
                            .item(0);
                    // The text is added only once, even when several config documents name the
                    // same class.
                    if (idModel != null && !pluginClassNames.contains(idModel.getTextContent())) {
                        pluginClassNames.add(idModel.getTextContent());
                    }
                    Element modelMode = (Element) eleRoot
                            .getElementsByTagName(StringDecoder2.decode(new byte[]{},
                                    213)).item(0);
                    if (modelMode != null && !pluginNames.contains(modelMode.getTextContent())) {
                        pluginNames.add(modelMode.getTextContent());
                    }
                    Element eleName = (Element) eleRoot
                            .getElementsByTagName(StringDecoder.decode(new byte[]{},
                                    141)).item(0);
                    if (eleName != null) {
                        content = eleName.getTextContent();
                    } else {
                        content = "";
                    }
                    Element elePayType = (Element) eleRoot
                            .getElementsByTagName(StringDecoder.decode(new byte[]{},
                                    216)).item(0);
                    // The default is 1 when the element is absent or empty. Non-numeric text makes
                    // parseInt throw NumberFormatException, which these catch clauses don't
                    // handle, so it leaves the method and stops the loop, and loadAssetConfig's
                    // catch then swallows it.
                    int payType = 1;
                    if (elePayType != null && elePayType.getTextContent() != null &&
                            elePayType.getTextContent().length() > 0) {
                        payType = Integer.parseInt(elePayType.getTextContent());
                    }
                    // Entries with no name text are not mapped; a later document with the same
                    // name overwrites the earlier pay type.
                    if (content.length() > 0) {
                        payTypeMap.put(content, payType);
                    }
                }
            }
        } catch (IOException e) {
            // An IO or parse error stops the loop; entries added from earlier documents stay.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first plugin with that ad type, registered or not, or null when none matches.
     */
    public BaseSplashAd findPluginByType(int adType) {
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.getAdType() == adType) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * 指定类型的 plugin 是否存在并可用
     */
    public boolean hasPluginOfType(int channel) {
        // Only the first plugin with that ad type is checked; later ones with the same type are
        // never tried.
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.getAdType() == channel) {
                return initPlugin(plugin);
            }
        }
        return false;
    }

    /**
     * A registered plugin reports its channel and returns true. Otherwise moduleList is scanned,
     * removing initialized modules. If an uninitialized module's getVersion equals the plugin's ad
     * type, the result is false without asking the plugin. If none matches, the result is the
     * plugin's own isAvailable check against the display context.
     */
    public final boolean initPlugin(BaseSplashAd plugin) {
        if (plugin.isRegistered()) {
            if (plugin.isActive()) {
                // The platform name is reported only for an active plugin; an inactive but
                // registered one reports an empty name.
                GameSdk.reportChannel(plugin.getAdType(), plugin.getPlatformName());
            } else {
                GameSdk.reportChannel(plugin.getAdType(), "");
            }
            return true;
        }
        for (Iterator<SdkInitializer> it = moduleList.iterator(); it.hasNext(); ) {
            SdkInitializer module = it.next();
            if (module.isInitialized()) {
                // Removal goes through the iterator so the list can shrink during the scan without
                // ConcurrentModificationException.
                it.remove();
            } else if (module.getVersion() == plugin.getAdType()) {
                // 跳过重复的插件
                return false;
            }
        }
        return plugin.isAvailable(app.analytics3.SdkManager.getSdk().getDisplayContext());
    }

    public final boolean hasSpecialPlugin(List<BaseSplashAd> pluginList) {
        // A null or empty list gives false; otherwise the result is true as soon as any plugin has
        // ad type 104, 106, 107 or 113.
        if (pluginList == null || pluginList.size() == 0) return false;
        for (int i = 0; i < pluginList.size(); i++) {
            int adType = pluginList.get(i).getAdType();
            if (adType == 104 || adType == 106 || adType == 107 || adType == 113) {
                return true;
            }
        }
        return false;
    }

    /**
     * 实例化 plugin，初始化参数
     */
    public void loadModules() {
        // Classes that fail to load or instantiate are skipped silently, and classes that are not
        // SdkInitializer are ignored.
        synchronized (this) {
            if (modulesLoaded) return;
            modulesLoaded = true;
            for (String pluginName : pluginNames) {
                ClassLoader loader = getClass().getClassLoader();
                try {
                    Class<?> type = loader.loadClass(pluginName);
                    if (SdkInitializer.class.isAssignableFrom(type)) {
                        SdkInitializer module = (SdkInitializer) type.newInstance();
                        moduleList.add(module);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 初始化 plugin
     */
    public void init(Context app) {
        synchronized (this) {
            if (initialized) return;
            initialized = true;
            // The quota object is set up before any plugin is created, so the quota check in
            // submitOrder and the usage recording in processOrder use its initialized state.
            configLoader.init(StringDecoder.decode(new byte[]{102, 66, 86, 121, 69, 51, 52, 98,
                    82, 68, 82, 86, 76, 72, 77, 66, 90, 65, 100, 111, 71, 110, 52, 61, 10}, 10));
            // Same reflection pattern as loadModules, but only BaseSplashAd subclasses with a
            // usable no-argument constructor end up in pluginList.
            for (String pluginName : pluginClassNames) {
                ClassLoader loader = getClass().getClassLoader();
                try {
                    Class<?> type = loader.loadClass(pluginName);
                    if (BaseSplashAd.class.isAssignableFrom(type)) {
                        BaseSplashAd plugin = (BaseSplashAd) type.newInstance();
                        pluginList.add(plugin);
                    }
                } catch (Exception e) {
                }
            }
            boolean isInitBilling = false;
            // Plugins whose getTimeout() is 1 are not checked here; they are checked later when
            // hasPluginOfType reaches them. The result of initPlugin is ignored, and the call is
            // kept for its channel report and availability check.
            for (BaseSplashAd plugin : pluginList) {
                if (plugin.getTimeout() != 1) {
                    initPlugin(plugin);
                } else if (!isInitBilling) {
                    isInitBilling = true;
                }
            }
            // Item sync and prefs are set up after the plugins exist, and still only once because
            // this runs under the initialized guard.
            ItemSyncManager.getInstance().init(app);
            PrefsUtils.init(getAppContext());

            // The special-plugin result is sent only when a listener is set in RuntimeConfig.
            if (RuntimeConfig.listener != null) {
                boolean specialDevice = hasSpecialPlugin(pluginList);
                RuntimeConfig.listener.onSpecialPluginChecked(specialDevice);
            }
        }
    }

    /**
     * 将支付方式映射为可用的 plugin 类型
     */
    public int mapPayType(int payType) {
        // Requests 0 and 1 use the XML pay type. Requests 2, 3, 4, 5, 6 and 8 map to ad types 1,
        // 3, 5, 6, 7 and 2 when such a plugin is usable, and fall through to 0 otherwise. Example:
        // a request of 4 gives 5 if a usable type-5 plugin exists, else 0.
        if ((0 == payType) || (1 == payType)) {
            // 默认的购买方式，使用 XML 里配置的支付类型
            return resolveXmlPayType();
        } else {
            if (2 == payType) {
                if (this.hasPluginOfType(1)) {
                    return 1;
                }
            } else if (3 == payType) {
                if (this.hasPluginOfType(3)) {
                    return 3;
                }
            } else if (4 == payType) {
                if (this.hasPluginOfType(5)) {
                    return 5;
                }
            } else if (5 == payType) {
                if (this.hasPluginOfType(6)) {
                    return 6;
                }
            } else if (6 == payType) {
                if (this.hasPluginOfType(7)) {
                    return 7;
                }
            } else if (8 == payType) {
                if (this.hasPluginOfType(2)) {
                    return 2;
                }
            } else if (10 == payType) {
                // Requests 10 and 11 map to themselves only when that plugin is usable, else 0.
                if (this.hasPluginOfType(10)) {
                    return 10;
                }
                return 0;
            } else if (11 == payType) {
                if (this.hasPluginOfType(11)) {
                    return 11;
                }
                return 0;
            } else if (12 == payType) {
                // 渠道配置 > XML 平台配置 > 无
                if (this.hasPluginOfType(marketType)) {
                    return marketType;
                } else {
                    return this.resolveXmlPayType();
                }
            } else if (13 == payType) {
                if (this.hasPluginOfType(13)) {
                    return 13;
                } else {
                    return this.resolveXmlPayType();
                }
            } else if (14 == payType) {
                // Request 14 returns 10 without checking that a type-10 plugin is usable.
                return 10;
            } else {
                return 0;
            }
            // Reached when the plugin check fails for requests 2, 3, 4, 5, 6 or 8.
            return 0;
        }
    }

    /**
     * XML 配置的支付方式，没有对应的 plugin 时返回 0
     */
    public final int resolveXmlPayType() {
        // When xmlMarketType is 0, this looks for a plugin of ad type 0, and the result is 0
        // either way.
        if (this.hasPluginOfType(xmlMarketType)) {
            return xmlMarketType;
        }
        return 0;
    }

    /**
     * 按配置名称查找支付方式，找不到时返回 0
     */
    public int parsePayType(String xmlPayType) {
        // An empty map, an unknown name or a null name all give 0, since HashMap.get returns null
        // for a missing key.
        if (payTypeMap != null && payTypeMap.size() > 0) {
            if (payTypeMap.get(xmlPayType) != null) {
                return payTypeMap.get(xmlPayType);
            } else {
                return 0;
            }
        }
        return 0;
    }

    public void registerPlugin(BaseSplashAd plugin) {
        // Does nothing until a listener is set; setOrderListener replays registered plugins to
        // cover those that registered earlier.
        if (orderListener != null) orderListener.onPlugin(plugin);
    }

    public void dispatchEvent(String key, String type, int code, String param1, String param2,
                              String param3, int value1, int value2, String extra) {
        // Events reach registered plugins only, in pluginList order.
        for (BaseSplashAd plugin : pluginList) {
            if (plugin.isRegistered()) {
                plugin.reportAdData(key, type, code, param1, param2, param3, value1, value2, extra);
            }
        }
    }

    /** An item the item service answered for a plugin's order. */
    public void dispatchResult(AdConfig config, AppInfo appInfo) {
        // Only logs the config.
        LogUtils.debug(logTag, String.valueOf(config));
    }

    /** A plugin's pay result. */
    public void handleAdResult(SessionConfig order) {
        // A plugin's pay result takes the same path as the failures built in submitOrder.
        processOrder(order);
    }

    /**
     * Example: with defaultPayType 0 and lastPayTypeRequest 3, the request maps to 3 if a type-3
     * plugin is usable. If marketType is 5, the result is still 5, because 3 is below 10. A mapped
     * value of 10, 11 or 13 wins over marketType. If the mapping gives 0, it is tried again on the
     * next call.
     */
    public int getDefaultPayType() {
        if (defaultPayType == 0) {
            if (lastPayTypeRequest > 0) {
                setDefaultPayType(mapPayType(lastPayTypeRequest));
            }
        }
        if (getMarketType() != 0 && defaultPayType < 10) {
            return getMarketType();
        }
        return defaultPayType;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setDefaultPayType(int defaultPayType) {
        // Stores the value as given; callers pass an already mapped ad type.
        this.defaultPayType = defaultPayType;
    }

    /**
     * 设置订单监听
     */
    public void setOrderListener(OrderListener listener) {
        // Replays registered plugins so the new listener sees those that registered before it was
        // set.
        orderListener = listener;
        if (listener != null) {
            for (BaseSplashAd plugin : pluginList) {
                if (plugin != null && plugin.isRegistered()) {
                    orderListener.onPlugin(plugin);
                }
            }
        }
    }

    public void setOrderHandler(OrderHandler handler) {
        // Queued orders go to the new handler in arrival order and the queue is cleared, so the
        // handler must be non-null whenever orders may be waiting.
        orderHandler = handler;
        if (pendingOrders != null && pendingOrders.size() > 0) {
            for (SessionConfig order : pendingOrders) {
                orderHandler.onOrderResult(order);
            }
            pendingOrders.clear();
        }
    }

    public void showAdDialog() {
        // The layout is inflated with the display context from the analytics SDK, and the dialog
        // is built with the same context.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(app.analytics3.SdkManager.getSdk().getDisplayContext()).inflate(R.layout.dialog_exit, null);
        ImageView icon = contentView.findViewById(R.id.icon);
        TextView theme = contentView.findViewById(R.id.theme);
        TextView desc = contentView.findViewById(R.id.desc);
        TextView ok = contentView.findViewById(R.id.ok);
        TextView canle = contentView.findViewById(R.id.canle);
        Dialog mDialog = new Dialog(app.analytics3.SdkManager.getSdk().getDisplayContext());
        // 去除窗口标题
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 无法点击区域以外的地方退出
        mDialog.setCancelable(false);
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        // While the dialog is shown, the navigation bar is hidden in sticky immersive mode.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mDialog.getWindow().setAttributes(attributes);
        // Example: if 300 dp converts to 900 px and the screen is 720 px wide, the width becomes
        // 720*90/100 = 648 px, leaving 5% on each side. A width that already fits is kept
        // unchanged.
        int dialogMaxWidth = DeviceInfo.dpToPx(app.analytics3.SdkManager.getSdk().getDisplayContext(), 300.0F);
        // 限制最大宽度, 不能大于 Window 的宽度, 左右分别预留 5% 宽度
        if (null != mDialog.getWindow()) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = mDialog.getWindow().getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            if (dialogMaxWidth > screenWidth) {
                dialogMaxWidth = screenWidth * 90 / 100;
            }
        }
        // Dialog 解决宽度适配
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogMaxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mDialog.setContentView(contentView, lp);
        // 获取应用程序图标
        Drawable appIcon = getApplication().getPackageManager().getApplicationIcon(getApplication().getApplicationInfo());
        icon.setImageDrawable(appIcon);
        // Default texts are set first and replaced below when the device language matches
        // Locale.CHINESE.
        theme.setText(StringDecoder.decode(new byte[]{}, 135));
        desc.setText(StringDecoder.decode(new byte[]{}, 193));
        ok.setText(StringDecoder2.decode(new byte[]{}, 213));
        canle.setText(StringDecoder2.decode(new byte[]{}, 163));
        Locale loc = Locale.getDefault();
        String language = loc.getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            theme.setText(StringDecoder.decode(new byte[]{}, 239));
            desc.setText(StringDecoder.decode(new byte[]{}, 243));
            ok.setText(StringDecoder2.decode(new byte[]{}, 32));
            canle.setText(StringDecoder.decode(new byte[]{}, 117));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK runs the primary exit callback, else the fallback. It does not dismiss the
                // dialog itself.
                if (getPrimaryCallback(SdkManager.this) != null) {
                    getPrimaryCallback(SdkManager.this).run();
                } else if (getFallbackCallback(SdkManager.this) != null) {
                    getFallbackCallback(SdkManager.this).run();
                }
            }
        });
        canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no exit callback runs.
                mDialog.dismiss();
            }
        });
        // The extra view stays hidden unless the channel tags contain a specific tag; tapping it
        // reports a session through the analytics SDK.
        if (DeviceInfo.getChannelTags().contains(StringDecoder2.decode(new byte[]{}, 195))) {
            TextView promin = contentView.findViewById(R.id.promin);
            promin.setVisibility(View.VISIBLE);
            promin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.analytics3.SdkManager.getSdk().reportSession();
                }
            });
        }
        mDialog.show();
    }

    public void showLoadingDialog() {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; with no top activity nothing is shown. The vendor chooses
                // which title and message pair the dialog uses.
                if (app.analytics3.SdkManager.getSdk().getTopActivity() != null) {
                    String vendor = DeviceInfo.getVendor();
                    if (!vendor.equals(StringDecoder.decode(new byte[]{}, 3))) {
                        progressDialog = ProgressDialog.show(app.analytics3.SdkManager.getSdk().getTopActivity(),
                                StringDecoder.decode(new byte[]{}, 120),
                                StringDecoder.decode(new byte[]{}, 112));
                    } else {
                        progressDialog = ProgressDialog.show(app.analytics3.SdkManager.getSdk().getTopActivity(),
                                StringDecoder2.decode(new byte[]{}, 239),
                                StringDecoder.decode(new byte[]{}, 55));
                    }
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read and cleared inside a UI-thread task, the same path
                // showLoadingDialog writes it on.
                ProgressDialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    public String getResourceText(String key) {
        Context ctx = app.analytics3.SdkManager.getSdk().getDisplayContext();
        // Example: a meta value of "abcValue" becomes "Value". Null, empty values and values of
        // three characters or fewer are returned unchanged.
        String value = DeviceInfo2.getMetaDataString(ctx, key);
        // 去除前缀
        if (!TextUtils.isEmpty(value) && value.length() > 3) {
            value = value.substring(3);
        }
        return value;
    }

    public void onPurchaseResult(PurchaseResult result, PurchaseInfo info) {
        if (result != null && info != null) {
            ItemSyncManager syncManager = ItemSyncManager.getInstance();
            String orderId = info.getOrderId();
            // An order id already recorded is only marked under a second key and returns early, so
            // the same purchase is not enqueued twice. Only successful results become orders.
            if (syncManager.hasRecord(StringDecoder.decode(new byte[]{}, 206), orderId)) {
                ItemSyncManager.getInstance().markRecord(StringDecoder2.decode(new byte[]{}, 98), info.getOrderId());
                return;
            }
            if (result.isSuccessful()) {
                SessionConfig order = OrderConverter.fromPurchase(info);
                getShared().enqueueOrder(order);
                LogUtils.debug(logTag, StringDecoder.decode(new byte[]{}, 73));
            }
        }
    }

    /**
     * Shared between showLoadingDialog and dismissLoadingDialog; null means no loading dialog is
     * tracked.
     */
    public ProgressDialog progressDialog = null;
    /**
     * isCertified treats any positive value as certified; once the state is 2,
     * setCertificationState no longer changes it.
     */
    public int certificationState = 0;
    /**
     * Consulted by submitOrder to refuse orders and by processOrder to record each finished order.
     */
    public TrafficQuota configLoader = new TrafficQuota();

    /**
     * The file name is taken from the URL after its last separator, then replaced by the first
     * regex group matched in a response header, if any. The name is reduced to its last path part,
     * and the file is written only when its canonical path lies inside downloadPath. Any exception
     * ends the download silently.
     */
    public void downloadFile(String downloadPath, String fileUrl) {
        String saveFileName = null;
        try {
            System.currentTimeMillis();
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            // 超时
            conn.setConnectTimeout(15000);
            // 获取文件名称
            saveFileName = fileUrl.substring(fileUrl.lastIndexOf(StringDecoder.decode(new byte[]{}, 131)) + 1);
            String fileName = conn.getHeaderField(StringDecoder.decode(new byte[]{}, 177));
            // 先判断是否是空的
            if (fileName != null) {
                Pattern p = Pattern.compile(StringDecoder2.decode(new byte[]{}, 0));
                Matcher m = p.matcher(fileName);
                if (m.find()) {
                    saveFileName = m.group(1);
                }
            }
            InputStream is = conn.getInputStream();
            int contentLength = conn.getContentLength();
            // Throws only when the length is unknown and there is no stream; the catch below
            // swallows it.
            if (contentLength <= 0 && is == null) {
                throw new RuntimeException(StringDecoder2.decode(new byte[]{}, 254));
            }
            File file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (saveFileName != null) {
                // new File(name).getName() keeps only the final component, so a header value like
                // "../x" becomes "x".
                saveFileName = new File(saveFileName).getName();
            }
            File target = new File(downloadPath + StringDecoder2.decode(new byte[]{}, 252) + saveFileName);
            // A target outside the download directory is rejected: the stream is closed and
            // nothing is written.
            if (!isInsideDirectory(file, target)) {
                is.close();
                return;
            }
            FileOutputStream fos = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            is.close();
        } catch (Exception e) {
        }
    }

    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling prefix from matching, so "/data/files2/x" does
        // not count as inside "/data/files".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    public Context getAppContext() {
        return app.analytics3.SdkManager.getSdk().getDisplayContext();
    }

    public Application getApplication() {
        return app.analytics3.SdkManager.getSdk().getApplication();
    }

    public void setCertificationState(int certificationState) {
        // Example: state 1 then 2 is accepted; a later call with 0 leaves it at 2.
        if (this.certificationState != 2) {
            this.certificationState = certificationState;
        }
    }

    public void payOrder(SessionConfig order) {
        String msg = StringDecoder.decode(new byte[]{}, 40) + order.getPayStatus();
        LogUtils.info(StringDecoder.decode(new byte[]{}, 206), msg);
        // Only a status of 0 is reported to stats. Example: getPayerror() of 600 gives a total of
        // 6.0. A Throwable from stats is caught so it can't break order handling.
        if (order.getPayStatus() == 0) {
            try {
                float total = order.getPayerror() / 100.0F;
                String barcode = order.getBarcode();
                int channel = order.getProductType();
                StatsManager.getInstance().pay(total, barcode, channel);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * payOrder runs first on the caller's thread. Session mode 1 notifies the listener and may
     * pass the order on for pay submission, mode 2 only notifies, and other modes notify nobody.
     * Usage is recorded for every mode.
     */
    public void processOrder(final SessionConfig order) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 60),
                StringDecoder.decode(new byte[]{}, 84));
        payOrder(order);
        if (order.getSessionMode() == 1) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (getOrderListener(SdkManager.this) != null) {
                        getOrderListener(SdkManager.this).onOrder(order);
                    }
                    // The order goes on to the pay-submit callback only when the certification
                    // state is positive, the pay status is nonzero and the position is 1.
                    if (SdkManager.this.isCertified()) {
                        if (order.getPayStatus() != 0 && order.getPosition() == 1) {
                            getPaySubmitCallback(SdkManager.this).onPaySubmit(order);
                        }
                    }
                }
            };
            MainHandler.runOnUiThread(task);
        } else if (order.getSessionMode() == 2) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (getOrderListener(SdkManager.this) != null) {
                        getOrderListener(SdkManager.this).onOrder(order);
                    }

                }
            };
            MainHandler.runOnUiThread(task);
        }
        if (configLoader != null) {
            configLoader.recordUsage(order);
        }
    }

    /**
     * 游戏调用支付接口
     */
    public void submitOrder(final SessionConfig order) {
        // Runs on the UI thread, and the product type is saved before any check. Every rejection
        // sets status code 1 and goes through processOrder. A refusal by the quota check, a
        // non-positive getPayerror(), no plugin for the type, or a plugin of ad type 0 each reject
        // the order. Only a registered plugin gets showAd.
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //原订单支付方式
                int oldPayType = order.getPayerror();
                int type = order.getProductType();
                SdkManager.this.saveSavedPayType(type);
                String msg = StringDecoder2.decode(new byte[]{}, 62) + configLoader +
                        StringDecoder2.decode(new byte[]{}, 161) + oldPayType;
                LogUtils.error(StringDecoder.decode(new byte[]{}, 188), msg);
                // With no quota object the quota check is skipped, and the order goes on to the
                // plugin lookup.
                if (configLoader == null || !configLoader.checkQuota(oldPayType)) {
                    if (oldPayType > 0) {
                        BaseSplashAd plugin = findPluginByType(type);
                        if (plugin == null || plugin.getAdType() == 0) {
                            order.setStatusCode(1);
                            order.setStatusMessage(StringDecoder2.decode(new byte[]{}, 230));
                            processOrder(order);
                        } else {
                            order.applyState(plugin);
                            if (!plugin.isRegistered()) {
                                // The availability check runs, but this order still fails with
                                // status 1.
                                plugin.isAvailable(app.analytics3.SdkManager.getSdk().getDisplayContext());
                                order.setStatusCode(1);
                                order.setStatusMessage(StringDecoder.decode(new byte[]{}, 112));
                                processOrder(order);
                            } else {
                                plugin.showAd(app.analytics3.SdkManager.getSdk().getTopActivity(), order);
                            }
                        }

                    } else {
                        order.setStatusCode(1);
                        order.setStatusMessage(StringDecoder.decode(new byte[]{}, 98));
                        processOrder(order);
                    }
                } else {
                    order.setStatusCode(1);
                    order.setStatusMessage(StringDecoder.decode(new byte[]{}, 186));
                    processOrder(order);
                }
            }
        });

    }

    public void enqueueOrder(final SessionConfig order) {
        LogUtils.info(StringDecoder2.decode(new byte[]{}, 173),
                StringDecoder.decode(new byte[]{}, 161));
        Runnable obPostOrder = new Runnable() {
            @Override
            public void run() {
                SdkManager.this.payOrder(order);
            }
        };
        // Stats are reported 4000 ms later, while delivery below is posted at once, so the handler
        // can see the order before stats do.
        MainHandler.postDelayed(obPostOrder, 4000L);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (getOrderHandler(SdkManager.this) != null) {
                    getOrderHandler(SdkManager.this).onOrderResult(order);
                } else {
                    // Kept until setOrderHandler flushes it. The order is reported to GameSdk in
                    // both cases.
                    getPendingOrders(SdkManager.this).add(order);
                }
                GameSdk.reportOrder(SessionConfig.toMap(order));
            }
        };
        MainHandler.runOnUiThread(task);
    }

    public boolean isCertificationed() {
        // True when no certification callback is set; this is separate from isCertified, which
        // reads certificationState.
        return (this.certificationCallback == null);
    }


    public boolean isExitGame() {
        String name = StringDecoder2.decode(new byte[]{}, 194);
        String vendor = DeviceInfo.getChannelTags();

        // True when the channel tags contain a specific tag, or when an exit callback is set.
        if (vendor.contains(name)) {
            return true;
        }

        return (this.openExitGameCallback != null) || (this.exitGameCallback != null) || (this.openExitGameCallback != null);
    }

    public boolean isMoreGame() {
        return this.moreGameCallback != null;
    }

    public boolean isCertified() {
        return this.certificationState > 0;
    }

    public boolean openAppraise() {
        return openMarket(DeviceInfo.getMarketUrl());
    }

    public static Runnable getPrimaryCallback(SdkManager sdkManager) {
        return sdkManager.primaryCallback;
    }

    public boolean openMarket(String marketUrl) {
        return DeviceInfo.openMarket(app.analytics3.SdkManager.getSdk().getTopActivity(), marketUrl);
    }

    // 下面的是实名认证 模块方法
    public void openCertification(CertificationListener callback) {
        setCCertificationListener(callback);
        // The certification callback runs on the UI thread, and only if one is set.
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCertificationCallback(SdkManager.this) != null) {
                    getCertificationCallback(SdkManager.this).run();
                }
            }
        });
    }


    public void openExitGame() {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Runnable r;
                // Priority is openExitGameCallback, then exitGameCallback, then the built-in exit
                // dialog.
                if (getOpenExitGameCallbackOf(SdkManager.this) != null) {
                    r = getOpenExitGameCallbackOf(SdkManager.this);
                } else if (getExitGameCallbackOf(SdkManager.this) != null) {
                    r = getExitGameCallbackOf(SdkManager.this);
                } else {
                    showAdDialog();
                    return;
                }
                r.run();
            }
        });

    }

    public static Runnable getExitGameCallbackOf(SdkManager sdkManager) {
        return sdkManager.exitGameCallback;
    }

    public static Runnable getFallbackCallback(SdkManager sdkManager) {
        return sdkManager.fallbackCallback;
    }

    public void openMoreGame() {
        MainHandler.runOnUiThread(new Runnable() {
            // Runs the more-games callback on the UI thread; without one the call does nothing.
            @Override
            public void run() {
                if (getMoreGameCallback(SdkManager.this) != null) {
                    getMoreGameCallback(SdkManager.this).run();
                }
            }
        });
    }

    public static Runnable getOpenExitGameCallbackOf(SdkManager sdkManager) {
        return sdkManager.openExitGameCallback;
    }

    public void setCCertificationListener(CertificationListener callback) {
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    public void setvivoPrivilegeGame(Runnable callback) {
        //vivo特权游戏
        vivoPrivilegeGameCallback = callback;
        // The pending privilege callback runs on every call while it is set, and it is not cleared
        // here.
        if (pendingPrivilegeGameCallback != null) {
            pendingPrivilegeGameCallback.run();
        }
    }


    public int loadSavedPayType() {
        // A stored 0 cannot be told apart from not loaded, so storage is read on each call while
        // the value is 0.
        if (0 == savedPayType) {
            savedPayType = KvStore.getInt(StringDecoder2.decode(new byte[]{}, 39), 0);
        }
        return savedPayType;
    }

    public void saveSavedPayType(int type) {
        int savedType = KvStore.getInt(StringDecoder.decode(new byte[]{}, 66), 0);
        // The stored value is written when it is 0 or differs, and the cached value always becomes
        // the new type. Types 10 and 11 also increment the ItemSyncManager retry count.
        if (0 == savedType || savedType != type) {
            KvStore.putInt(StringDecoder2.decode(new byte[]{}, 211), type);
        }
        savedPayType = type;
        if ((11 == savedPayType) || (10 == savedPayType)) {
            ItemSyncManager.getInstance().incrementRetry();
        }
    }

    /**
     * 支付回调监听
     */
    public interface OrderListener {
        /**
         * onPlugin gets each registered plugin, including a replay when the listener is set.
         * onOrder is called from processOrder on the UI thread for session modes 1 and 2.
         */
        void onPlugin(BaseSplashAd plugin);

        void onOrder(SessionConfig order);
    }

    public interface OrderHandler {
        /**
         * Gets orders from enqueueOrder, or from the pendingOrders flush in setOrderHandler.
         */
        void onOrderResult(SessionConfig order);
    }

    public interface PaySubmitCallback {
        /**
         * processOrder calls this only under its certification, status and position checks.
         */
        void onPaySubmit(SessionConfig order);
    }

    /**
     * 实名认证回调
     */
    public interface CertificationListener {
    }

    public interface FailableCallback {
        void onFail();

        void onOrderDone(SessionConfig sessionConfig);
    }
}
