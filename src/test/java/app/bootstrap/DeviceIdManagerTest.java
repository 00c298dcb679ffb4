/*
 * Checks the order in which DeviceIdManager.refreshId picks the source of its uuid, a name-based
 * UUID of the chosen string computed the same way as uuidOf. A set ANDROID_ID wins. An empty one
 * falls back to the fallback id followed by Build.MODEL. With the SDK initialised without a
 * context, Build.MODEL alone must not produce the id.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.analytics3.SdkManager;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    /**
     * nameUUIDFromBytes always maps the same bytes to the same UUID, so expected ids can be
     * rebuilt here from the source string.
     */
    private static String uuidOf(String source) {
        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }

    @Test
    public void idComesFromTheFirstSourceThatAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DeviceIdManager withAndroidId = new DeviceIdManager();
        withAndroidId.refreshId();
        assertEquals(uuidOf("a1b2c3"), withAndroidId.uuid);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        DeviceIdManager withoutIds = new DeviceIdManager();
        withoutIds.refreshId();
        assertEquals(uuidOf(com.device.DeviceInfo.getFallbackId() + Build.MODEL), withoutIds.uuid);
    }

    @Test
    public void deviceBelowOWithoutImeiFallsThroughToAndroidId() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to N_MR1 takes the branch for devices below Android O; the finally
        // restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            DeviceIdManager manager = new DeviceIdManager();
            manager.refreshId();
            assertEquals(uuidOf("a1b2c3"), manager.uuid);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void withoutAnyIdTheModelAloneGivesNoId() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getSdk().init(null);
        try {
            DeviceIdManager manager = new DeviceIdManager();
            manager.refreshId();
            assertNotEquals(uuidOf(Build.MODEL), manager.uuid);
        } finally {
            // Re-initialising with the application keeps the shared SDK usable by other tests.
            SdkManager.getSdk().init(app);
        }
    }
}
