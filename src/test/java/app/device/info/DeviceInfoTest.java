package app.device.info;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deviceinfo.DeviceInfo;
import app.sysinfo.report.DeviceInfoCollector;

/** The device JSON of the ad request. Every key is hidden and reads as "", so each put replaces the last. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void buildsTheDeviceJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject collected = app.device.info.DeviceInfo.collect(context, "custom");
        assertEquals("custom", collected.getString(""));
        JSONObject device = DeviceInfoCollector.collectDeviceInfo(context);
        // the screen size needs the window service by its hidden name: the first put fails and the JSON stays empty
        assertEquals("{}", device.toString());
        JSONObject app = DeviceInfoCollector.collectAppInfo(context);
        assertEquals(DeviceInfo.getVersionCode(context, context.getPackageName()), app.getInt(""));
        JSONObject extended = DeviceInfoCollector.collectExtendedInfo(context);
        assertEquals(DeviceInfo.getUserAgent(), extended.getString(""));
    }
}
