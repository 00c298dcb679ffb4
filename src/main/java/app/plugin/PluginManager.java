/*
 * Reads plugin class names from JSON files in the assets folder, creates those classes by
 * reflection, and passes application, activity and payment callbacks on to registered listeners.
 * applicationAttachBaseContext is the entry point: it fills pluginClassNames from assets, then
 * reInit creates each named class, calls reInit on Plugin instances and caches them in
 * loadedPlugins. A later init pass sends the same names through initExts, which creates any class
 * not yet cached and calls init on cached plugins whose initialized flag is still false. Each pass
 * runs at most once per manager, guarded by the initialized and reInitialized flags.
 */
package app.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.device.LogUtils;
import app.device.AssetReader;
import app.analytics3.SdkManager;
import app.storage.prefs.EncryptedPrefs;
import app.base.BaseManager;
import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginManager extends BaseManager {
    /**
     * Listeners are called in the order they were added. Null entries are skipped when callbacks
     * are sent, and a listener added twice is called twice.
     */
    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList<>();
    /**
     * Filled by loadPluginConfigs and walked by init and reInit. Calling either pass while this
     * list is empty still sets that pass's guard flag, so names loaded afterwards are never
     * handled by that pass.
     */
    private final ArrayList<String> pluginClassNames = new ArrayList<>();
    private boolean initialized = false;
    private boolean reInitialized = false;
    private PayResultListener payResultListener = null;
    /**
     * Keyed by class name. Only Plugin instances are stored, so a class that is not a Plugin is
     * created again on every pass that reaches it.
     */
    private HashMap<String, Plugin> loadedPlugins = new HashMap<>();

    public static PluginManager getInstance() {
        return (PluginManager) BaseManager.getInstance(PluginManager.class);
    }

    // Collects the plugin class names from the JSON config files in the assets folder
    public void loadPluginConfigs(Context context) {
        // Clearing first makes a repeat call replace the list rather than add duplicate names.
        // Cached plugins in loadedPlugins are kept.
        pluginClassNames.clear();
        try {
            EncryptedPrefs secret = EncryptedPrefs.obtain();
            String pluginsDir = secret.getSecret(StringDecoder2.decode(new byte[] {}, 109));
            // Each entry is a bare file name, so the full asset path is built below as the
            // directory, a decoded separator and the file name.
            String[] configFiles = context.getAssets().list(pluginsDir);
            if (configFiles != null && configFiles.length > 0) {
                for (String fileName : configFiles) {
                    // Only files whose names end with the decoded suffix are read. All other files
                    // in the directory are ignored.
                    if (fileName.endsWith(StringDecoder2.decode(new byte[] {}, 148))) {
                        String content =
                            AssetReader.readAsset(
                                pluginsDir + ByteStringDecoder.decode(new byte[] {}, 218) + fileName, context);
                        // Empty or missing content is skipped without parsing, so it never raises
                        // a JSONException.
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject cfg = new JSONObject(content);
                            if (cfg.has(ByteStringDecoder.decode(new byte[] {}, 156))) {
                                String className =
                                    cfg.getString(ByteStringDecoder.decode(new byte[] {}, 82));
                                pluginClassNames.add(className);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException or JSONException ends the whole scan. Names added before the failing
            // file are kept, and names from later files are never read.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void activityOnCreate(Activity activity) {
        for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onActivityCreated(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onActivityPaused(activity);
            }
        }
    }

    public void activityOnResume(Activity activity) {
        for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onActivityResumed(activity);
            }
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    /**
     * Order matters here. Configs must be loaded before reInit can see any names, and listeners
     * get onAttachBaseContext only after that pass, so any listener registered during a plugin's
     * reInit also receives this call.
     */
    public void applicationAttachBaseContext(Application application) {
        loadPluginConfigs(application);
        reInit();
        for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onAttachBaseContext(application);
            }
        }
    }

    public void applicationOnCreate(Application application) {
        for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onApplicationCreate(application);
            }
        }
    }

    public void init() {
        String message = ByteStringDecoder.decode(new byte[] {}, 38) + pluginClassNames.toString();
        LogUtils.debug(StringDecoder2.decode(new byte[] {}, 70), message);
        // One-shot guard: later calls only log the name list.
        if (!initialized) {
            initialized = true;
            for (String className : pluginClassNames) {
                initExts(className);
            }
        }
    }

    public void initExts(String className) {
        LogUtils.debug(
            StringDecoder2.decode(new byte[] {}, 0),
            ByteStringDecoder.decode(new byte[] {}, 68) + className);
        ClassLoader classLoader = PluginManager.class.getClassLoader();
        String LOG_DEBUG_TAG;
        try {
            // Example: after applicationAttachBaseContext, reInit has cached plugin A with
            // reInitialized true but initialized false, so init() skips this block for A and
            // reaches the second block, which calls A.init once.
            if (!loadedPlugins.containsKey(className)) {
                Class<?> pluginClass = classLoader.loadClass(className);
                Object obj = pluginClass.newInstance();
                if (obj == null) {
                    return;
                }
                if (obj instanceof Plugin) {
                    LogUtils.info(
                        ByteStringDecoder.decode(new byte[] {}, 254),
                        StringDecoder2.decode(new byte[] {}, 232));
                    Plugin plugin = (Plugin) obj;
                    // The flag is set before init runs. If init throws, the plugin is not cached,
                    // so a later call loads a fresh instance.
                    plugin.initialized = true;
                    Application application = SdkManager.getSdk().getApplication();
                    plugin.init(application);
                    loadedPlugins.put(className, plugin);
                    return;
                }
                // Not a Plugin: call its own method that takes a Context instead
                Method method =
                    pluginClass.getDeclaredMethod(
                        ByteStringDecoder.decode(new byte[] {}, 237), Context.class);
                if (method != null) {
                    Context activity = SdkManager.getSdk().getDisplayContext();
                    method.invoke(obj, activity);
                }
                return;
            }
            // Reached only for class names that are already cached. The tag is assigned here so
            // the second try block can use it.
            LOG_DEBUG_TAG = ByteStringDecoder.decode(new byte[] {}, 138);
        } catch (Exception e) {
            // Any failure while loading the class, creating the object or invoking the method is
            // printed and ends the call, which skips the cached-plugin step.
            e.printStackTrace();
            return;
        }
        try {
            LogUtils.info(
                LOG_DEBUG_TAG,
                ByteStringDecoder.decode(new byte[] {}, 25) + className);
            Plugin plugin = loadedPlugins.get(className);
            // Skips plugins that initExts already created and initialized. This avoids a second
            // init for them.
            if (plugin != null && !plugin.initialized) {
                LogUtils.info(
                    ByteStringDecoder.decode(new byte[] {}, 236),
                    ByteStringDecoder.decode(new byte[] {}, 190));
                Application application = SdkManager.getSdk().getApplication();
                plugin.init(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPayResult(int code, long payIndex) {
        // Results are dropped when no listener is set.
        if (payResultListener != null) payResultListener.onResult(code, payIndex);
    }

    public void reInit() {
        String className;
        String LOG_DEBUG_TAG;
        // One-shot guard: a second call does nothing, even if pluginClassNames changed in between.
        if (!reInitialized) {
            reInitialized = true;
            Iterator<String> it = pluginClassNames.iterator();
            while (it.hasNext()) {
                className = it.next();
                ClassLoader classLoader = PluginManager.class.getClassLoader();
                try {
                    if (!loadedPlugins.containsKey(className)) {
                        Class<?> pluginClass = classLoader.loadClass(className);
                        Object obj = pluginClass.newInstance();
                        if (obj == null) {
                            continue;
                        }
                        if (obj instanceof Plugin) {
                            LogUtils.info(
                                    ByteStringDecoder.decode(new byte[] {}, 197),
                                    StringDecoder2.decode(new byte[] {}, 193));
                            Plugin plugin = (Plugin) obj;
                            // The flag is set before reInit runs. If reInit throws, the exception
                            // is swallowed and the plugin is not cached.
                            plugin.reInitialized = true;
                            Application application = SdkManager.getSdk().getApplication();
                            plugin.reInit(application);
                            loadedPlugins.put(className, plugin);
                            continue;
                        }
                        // Not a Plugin: call its own method that takes a Context instead
                        Method method =
                                pluginClass.getDeclaredMethod(
                                        StringDecoder2.decode(new byte[] {}, 76), Context.class);
                        if (method != null) {
                            Context activity = SdkManager.getSdk().getDisplayContext();
                            method.invoke(obj, activity);
                        }
                        continue;
                    }
                    // Reached only for an already cached name. For example, with names [A, B] and
                    // A cached, A is reInit if its flag is false and then the loop stops, so B is
                    // neither created nor reInit on this pass.
                    LOG_DEBUG_TAG = StringDecoder2.decode(new byte[] {}, 127);
                    LogUtils.info(
                            LOG_DEBUG_TAG,
                            StringDecoder2.decode(new byte[] {}, 122) + className);
                    Plugin plugin = loadedPlugins.get(className);
                    if (plugin != null && !plugin.reInitialized) {
                        LogUtils.info(
                                StringDecoder2.decode(new byte[] {}, 183),
                                ByteStringDecoder.decode(new byte[] {}, 15));
                        Application application = SdkManager.getSdk().getApplication();
                        plugin.reInit(application);
                    }
                    // An already loaded plugin ends the pass
                    break;
                } catch (Exception e) {
                    // Failures are skipped silently and the next plugin is tried
                }
            }
        }
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null stops delivery.
     */
    public void setOnPayResult(PayResultListener lis) {
        payResultListener = lis;
    }

    /**
     * Each method is called from the matching activity or application method above, once per
     * registered listener.
     */
    public interface LifeCycleListener {

        void onActivityResumed(Activity paramActivity);

        void onActivityCreated(Activity paramActivity);

        void onActivityPaused(Activity paramActivity);

        void onAttachBaseContext(Application paramApplication);

        void onApplicationCreate(Application paramApplication);
    }

    public interface PayResultListener {

        /**
         * Receives the code and pay index exactly as passed to onPayResult.
         */
        void onResult(int paramInt, long payIndex);
    }
}
