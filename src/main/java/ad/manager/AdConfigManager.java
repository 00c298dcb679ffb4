/*
 * Shared manager that finds an ad id from the SDK user profile or a stored preference, and loads a
 * lowercased key-to-value map from XML asset files once. It also caches a ConfigManager on first
 * request and posts device identifiers to a URL read from a device property on a background task.
 * tryActivate hands the resolved id to NativeBridge only when the SDK reports ready. State lives
 * on the single instance from shared(): configMap, adConfig and the loaded flag.
 */
package ad.manager;

import android.content.Context;
import android.text.TextUtils;

import app.analytics3.EventReporter;
import app.analytics3.SdkManager;
import app.base.BaseManager;
import app.config3.ConfigManager;
import app.device.LogUtils;
import app.device.PrefsUtils;
import app.device.StringCodec;
import app.executor.ExecutorManager;
import app.executor.LoadTask;
import app.http.client.HttpApi;
import app.http.client.HttpResponse;
import app.storage.prefs.EncryptedPrefs;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import com.deviceinfo.DeviceInfo;
import com.nativebridge.NativeBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AdConfigManager extends BaseManager {

    /**
     * Keys are the lowercased text of a named element in each asset file, and the first file to
     * supply a key keeps it.
     */
    public HashMap<String, String> configMap = new HashMap<>();
    public ConfigManager adConfig = null;
    /**
     * Set before loading begins, so a failed or partial load is not retried on this instance.
     */
    public boolean loaded = false;

    public AdConfigManager() {
        // the decoded value is not used here
        StringDecoder.decode(new byte[0], 106);
    }

    public static AdConfigManager shared() {
        return (AdConfigManager)getInstance(AdConfigManager.class);
    }

    /**
     * Tries the profile's raw JSON first, then a stored preference. runtimeMap records which steps
     * ran and is reported as one event whether or not an id was found.
     */
    public final String resolveAdId() {
        ConfigManager sdkUserProfile = SdkManager.getSdk().getUserProfile();
        HashMap<String, String> runtimeMap = new HashMap<>();
        // A null profile is treated like an empty id, so the preference fallback still runs.
        String adId = sdkUserProfile != null ? sdkUserProfile.getRawJson() : "";
        runtimeMap.put(StringDecoder2.decode(new byte[0], 194), StringDecoder2.decode(new byte[0], 172));
        if (TextUtils.isEmpty(adId)) {
            runtimeMap.put(StringDecoder.decode(new byte[0], 58), StringDecoder.decode(new byte[0], 236));
            adId = PrefsUtils.getString(StringDecoder.decode(new byte[0], 159), StringDecoder.decode(new byte[0], 45), "");
        }
        // Added only when both sources are empty, so the report shows a miss; the empty string is
        // still returned.
        if (TextUtils.isEmpty(adId)) {
            runtimeMap.put(StringDecoder.decode(new byte[0], 222), StringDecoder.decode(new byte[0], 174));
        }
        app.device.EventReporter.report(SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[0], 115), runtimeMap);
        return adId;
    }

    public void loadConfigFromAssets(Context context) {
        if (this.loaded) {
            return;
        }
        this.loaded = true;
        this.configMap.clear();
        // An IO or parse error ends the whole loop, keeping entries added so far while loaded
        // stays true.
        try {
            String path = EncryptedPrefs.obtain().getSecret(StringDecoder.decode(new byte[0], 42));
            // The folder path comes from EncryptedPrefs; a null or empty listing loads nothing.
            String[] list = context.getAssets().list(path);
            if (list != null && list.length > 0) {
                for (String fileName : list) {
                    // Only names ending in the given suffix are parsed; other assets are skipped.
                    if (fileName.endsWith(StringDecoder2.decode(new byte[0], 123))) {
                        InputStream stream = context.getAssets().open(path + StringDecoder.decode(new byte[0], 23) + fileName);
                        Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                        if (documentElement != null) {
                            Element element = (Element) documentElement.getElementsByTagName(StringDecoder2.decode(new byte[0], 99)).item(0);
                            String textContent = element != null ? element.getTextContent() : null;
                            // The check uses the lowercased key, so with files naming "Foo" then
                            // "foo", only the first listed is kept.
                            if (textContent != null && !this.configMap.containsKey(textContent.toLowerCase())) {
                                Element element2 = (Element) documentElement.getElementsByTagName(StringDecoder2.decode(new byte[0], 169)).item(0);
                                // A file lacking the value element adds nothing, which lets a
                                // later file with the same name still supply it.
                                if (element2 != null) {
                                    this.configMap.put(textContent.toLowerCase(), element2.getTextContent());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException ignored) {
        }
    }

    public ConfigManager getAdInfo(Context context) {
        // Loaded on first call only; a null result leaves the field null, so the next call loads
        // again.
        if (this.adConfig == null) {
            this.adConfig = ConfigManager.loadConfig(context);
        }
        return this.adConfig;
    }

    /**
     * Builds a JSON object of device id, app id and app version, appends its encoded form to a
     * base URL from a device property, and posts it on the executor; the response body is saved to
     * preferences.
     */
    public void uploadReport(Context context) {
        EventReporter.reportEvent(StringDecoder2.decode(new byte[0], 0));
        String property = DeviceInfo.getProperty(StringDecoder.decode(new byte[0], 200), StringDecoder.decode(new byte[0], 115));
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], 139));
        sb.append(property);
        LogUtils.debug(StringDecoder2.decode(new byte[0], 228), sb.toString());
        JSONObject info = new JSONObject();
        String firstKey = StringDecoder2.decode(new byte[0], 87);
        try {
            info.put(firstKey, DeviceInfo.getDeviceId());
            info.put(StringDecoder.decode(new byte[0], 42), DeviceInfo.getAppId());
            // If a put throws, the remaining fields are skipped and the object is sent as far as
            // it was filled.
            info.put(StringDecoder.decode(new byte[0], 251), DeviceInfo.getAppVersion());
        } catch (JSONException ignored) {
        }
        // The payload travels inside the URL, which is why the POST body below is empty.
        final String url = property + StringCodec.encode(info.toString());
        ExecutorManager.getInstance().execute(new LoadTask() {
            @Override
            public void run() {
                HttpResponse response = new HttpApi().postString(url, "");
                EventReporter.reportEvent(StringDecoder2.decode(new byte[0], 24));
                PrefsUtils.putString(StringDecoder2.decode(new byte[0], 47), StringDecoder.decode(new byte[0], 227), response.readBody());
            }
        });
    }

    /**
     * resolveAdId runs, and reports, on every call; NativeBridge is touched only when the id is
     * non-empty and the SDK is ready.
     */
    public boolean tryActivate() {
        String adId = resolveAdId();
        if (TextUtils.isEmpty(adId) || !SdkManager.getSdk().isReady()) {
            return false;
        }
        NativeBridge.setAdId(adId);
        return true;
    }
}
