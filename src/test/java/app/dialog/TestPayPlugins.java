/*
 * Supplies two pay channels, types 10 and 11, that share the Channel base and differ only in their
 * type number, plus install, which puts a channel into the shared SdkManager's plugin list and
 * initialises it. A channel settles each order at once from GameSdk.paid and reports it through
 * onAdResult.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import com.gamesdk.GameSdk;
import com.jd.ad.sdk.ad.BaseSplashAd;

/** Pay channels of types 10 and 11 for the tests (the project has none): each answers what the billing stand-in says. */
public class TestPayPlugins {

    /**
     * On first use, the availability check registers the channel with a settings loader holding
     * one item (id 5, count 2). It answers true whether or not registration was needed.
     */
    public abstract static class Channel extends BaseSplashAd {
        @Override
        public boolean isAvailable(Context ctx) {
            if (!isRegistered()) {
                loader = new XmlSettings();
                XmlSettings.Item item = new XmlSettings.Item();
                item.setId(5);
                item.setCount(2);
                loader.items.add(item);
                register();
            }
            return true;
        }

        @Override
        public String getPositionId() {
            return "pay.xml";
        }

        @Override
        public int getTimeout() {
            return 2;
        }

        @Override
        public void showAd(Activity activity, SessionConfig order) {
            // Status code 0 when GameSdk.paid is set, 1 otherwise; the result is reported inside
            // showAd itself, before it returns.
            order.setStatusCode(GameSdk.paid ? 0 : 1);
            onAdResult(order);
        }
    }

    public static class Pay10 extends Channel {
        @Override
        public int getAdType() {
            return 10;
        }
    }

    public static class Pay11 extends Channel {
        @Override
        public int getAdType() {
            return 11;
        }
    }

    /** Creates the plugin by class name and brings it up as SdkManager.init does. */
    public static BaseSplashAd install(Class<? extends BaseSplashAd> type) throws Exception {
        SdkManager manager = SdkManager.getShared();
        // A throwaway instance is made only to read the type number. A plugin of that type already
        // in the list is reused, so repeated installs add no duplicate, but each call runs
        // initPlugin again.
        BaseSplashAd plugin = manager.findPluginByType(type.newInstance().getAdType());
        if (plugin == null) {
            plugin = (BaseSplashAd) SdkManager.class.getClassLoader().loadClass(type.getName()).newInstance();
            manager.pluginList.add(plugin);
        }
        manager.initPlugin(plugin);
        return plugin;
    }
}
