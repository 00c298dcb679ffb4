package app.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The plugin loader: named Plugin classes get reInit on attach and init on init, once each. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    static final List<String> calls = new ArrayList<>();

    public static class Sample extends Plugin {
        public void init(Application application) { calls.add("init " + initialized); }
        public void reInit(Application application) { calls.add("reInit " + reInitialized); }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void namedPluginsGetReInitThenInit() throws Exception {
        RuntimeEnvironment.getApplication();
        PluginManager manager = new PluginManager();
        // the names come from the asset JSON, whose folder and keys are hidden: set one as that file would
        Field names = PluginManager.class.getDeclaredField("pluginClassNames");
        names.setAccessible(true);
        ((List<String>) names.get(manager)).add(Sample.class.getName());
        calls.clear();
        manager.reInit();
        manager.init();
        manager.init();
        assertEquals("[reInit true, init false]", calls.toString());
    }
}
