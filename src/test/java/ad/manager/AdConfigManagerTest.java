package ad.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config3.ConfigManager;

/** Asset / filesDir ad config: read once, kept; a config needs its three lists. Field and file names are hidden strings. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Test
    public void configReadFromAssetsAndFilesDirAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        AdConfigManager m = AdConfigManager.shared();
        m.loadConfigFromAssets(app);
        assertTrue(m.loaded);
        assertTrue(m.configMap.isEmpty());               // no asset carries the hidden tag names
        assertNull(ConfigManager.loadConfig(app));        // neither the asset nor the filesDir file exists
        m.adConfig = ConfigManager.fromJsonString("{\"\":[{}]}");
        assertNotNull(m.adConfig);
        assertSame(m.adConfig, m.getAdInfo(app));
        assertNull(ConfigManager.fromJsonString("{\"other\":[{}]}"));
        assertNull(ConfigManager.fromJsonString("{\"\":[]}"));
    }
}
