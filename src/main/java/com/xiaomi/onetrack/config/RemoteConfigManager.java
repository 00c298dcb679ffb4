/*
 * Keeps a remote configuration and a pair of hosts derived from it, behind one lazily created
 * shared instance. loadConfig tries the in-memory cachedConfig first, then the stored copy
 * decrypted through KeyStoreCrypto, and only then fetchConfig over the network. fetchConfig sends
 * a fresh symmetric key wrapped with RSA, decrypts the server's answer with that key, caches the
 * result, and writes it back key-store encrypted with an update time. cachedConfig and hostPair
 * are shared instance state; getHosts is synchronized, while the public fetchConfig is not.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.util.DeviceInfo;
import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PrefsUtil;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String CONFIG_FILE_NAME = StringDecoder.decode(new byte[]{}, 203);
    public static final JSONObject EMPTY_JSON = new JSONObject();
    private static final String KEY_DEFAULT = StringDecoder.decode(new byte[]{}, 214);
    private static final String KEY_ENCRYPTED = StringDecoder.decode(new byte[]{}, 218);
    private static final String KEY_SIGN = StringDecoder.decode(new byte[]{}, 0);
    private JSONObject cachedConfig;
    private Context context;
    private String[] hostPair;

    public static final class InstanceHolder {
        /**
         * Loading the holder class on the first getInstance call creates the instance, and JVM
         * class initialisation guarantees this happens once.
         */
        private static final RemoteConfigManager INSTANCE = new RemoteConfigManager(null);

        private InstanceHolder() {
        }

        public static RemoteConfigManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Lets the holder reach the private no-argument constructor; the marker argument is ignored.
     */
    public RemoteConfigManager(ConstructorMarker constructorMarker) {
        this();
    }

    public static RemoteConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void logHostStatus() {
        if (!Logger2.debugEnabled) {
            return;
        }
        // Runs only with debug logging on, and reports whether either host slot came out empty.
        if (TextUtils.isEmpty(this.hostPair[0]) || TextUtils.isEmpty(this.hostPair[1])) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 217));
        } else {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 234));
        }
    }

    /**
     * A stored copy that decrypts is cached so later calls skip the decryption. If the cache, the
     * stored copy and the fetch all fail, the result can be null, or EMPTY_JSON when fetching is
     * filtered.
     */
    private JSONObject loadConfig() {
        JSONObject config = this.cachedConfig;
        if (config == null) {
            config = readStoredConfig();
            if (config != null) {
                this.cachedConfig = config;
            }
        }
        return config != null ? config : fetchConfig();
    }

    /**
     * Returns null when nothing is stored or decrypting or parsing fails, which makes loadConfig
     * fall through to the network.
     */
    private JSONObject readStoredConfig() {
        try {
            String storedConfig = PrefsUtil.getEncryptedConfig();
            if (TextUtils.isEmpty(storedConfig)) {
                return null;
            }
            return new JSONObject(KeyStoreCrypto.decryptWithKeyStore(this.context, storedConfig));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both slots are overwritten on every call, with empty strings when no config is available.
     * The same array is returned each time, so a later call changes values a caller still holds.
     */
    public synchronized String[] getHosts() {
        JSONObject config = loadConfig();
        String[] strArr = this.hostPair;
        String str = "";
        strArr[0] = config != null ? config.optString(StringDecoder.decode(new byte[]{}, 250)) : str;
        String[] strArr2 = this.hostPair;
        if (config != null) {
            str = config.optString(StringDecoder.decode(new byte[]{}, 175));
        }
        strArr2[1] = str;
        logHostStatus();
        return this.hostPair;
    }

    public JSONObject fetchConfig() {
        try {
            if (LogFilter.isFiltered(StringDecoder.decode(new byte[]{}, 89))) {
                return EMPTY_JSON;
            }
            // A fresh AES key is sent RSA-encrypted; the server's answer is decrypted with it
            byte[] aesKey = SymmetricCrypto.generateKey();
            byte[] encryptedKey = RsaEncryptor.encryptWithDefaultKey(aesKey);
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder2.decode(new byte[]{}, 44), Base64Util.encode(encryptedKey));
            String response = HttpClient.post(DeviceInfo.getInstance().getConfigUrl(), params, true);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                // Only a status of 0 with a data object and both fields non-empty replaces the
                // cache; any other answer leaves cachedConfig unchanged.
                if (json.optInt(StringDecoder2.decode(new byte[]{}, 32)) == 0) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(new byte[]{}, 95));
                    if (data != null) {
                        String optString = data.optString(StringDecoder2.decode(new byte[]{}, 139));
                        String optString2 = data.optString(StringDecoder2.decode(new byte[]{}, 81));
                        if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                            // The payload is Base64-decoded, decrypted with the key sent in this
                            // request, and Base64-encoded again so it fits in a JSON string.
                            String decrypted = Base64Util.encode(SymmetricCrypto.decrypt(Base64Util.decode(optString), aesKey));
                            JSONObject config = new JSONObject();
                            config.put(StringDecoder2.decode(new byte[]{}, 131), decrypted);
                            config.put(StringDecoder.decode(new byte[]{}, 227), optString2);
                            // The cache is set before persisting, so if key-store encryption
                            // throws, the new config stays in memory but is not stored and no
                            // update time is written.
                            this.cachedConfig = config;
                            PrefsUtil.setEncryptedConfig(KeyStoreCrypto.encryptWithKeyStore(this.context, config.toString()));
                            PrefsUtil.setConfigUpdateTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 91) + e.toString());
        }
        // After a failed or rejected fetch this is the previous cache, which may be null.
        return this.cachedConfig;
    }

    private RemoteConfigManager() {
        this.context = AppContext.getContext();
        // Index 0 and index 1 are filled by getHosts.
        this.hostPair = new String[2];
    }
}
