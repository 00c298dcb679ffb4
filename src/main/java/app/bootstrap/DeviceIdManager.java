/*
 * Derives a device identifier as a name-based UUID from the first usable device or system
 * identifier, stores it with a tag recording its source, and serves it through one shared
 * instance. refreshId tries the sources in a fixed order, and each step after the first runs only
 * while uuid still fails isValidId. updateId and getId first read the stored value, then fall back
 * to a caller-supplied id or to refreshId. The fields uuid, idSource, retryCount and lastRetryTime
 * are shared across these methods, so each result depends on earlier calls.
 */
package app.bootstrap;

import android.os.Build;
import android.text.TextUtils;

import com.device.DeviceInfo;

import app.device.Base64Coder;
import app.device.KvStore;
import app.device.LogUtils;
import app.analytics3.SdkManager;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdManager {

    public static DeviceIdManager deviceIdManager;

    public String uuid;
    // 记录ID来源
    public String idSource;
    /**
     * Incremented by getId and by updateId; once it is above zero, updateId no longer skips calls
     * made with an empty id.
     */
    public int retryCount = 0;
    /**
     * Epoch milliseconds of the first getId call that found no stored id; zero means not yet set.
     * It is never advanced afterwards, so every later call made more than 1500 ms after it
     * retries.
     */
    public long lastRetryTime;


    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static DeviceIdManager getInstance() {
        if (deviceIdManager == null) {
            deviceIdManager = new DeviceIdManager();
        }
        return deviceIdManager;
    }


    /**
     * 依次尝试多个设备标识来源，直到得到有效的 ID；都失败时使用默认值。
     */
    public final void refreshId() {

        int sdkInt = Build.VERSION.SDK_INT;


        // Below API 26 the first choice is the IMEI plus the id suffix; this step does not check
        // uuid first, so it overwrites any value the field already held.
        if (sdkInt < Build.VERSION_CODES.O) {
            String imei1 = DeviceInfo.getImei();
            if (!TextUtils.isEmpty(imei1)) {
                imei1 += DeviceInfo.getIdSuffix();
                idSource = DeviceInfo.getIdSuffix() + StringDecoder2.decode(new byte[]{}, 9);
                // nameUUIDFromBytes is deterministic (version 3, MD5-based), so the same source
                // string always yields the same uuid across runs.
                uuid = UUID.nameUUIDFromBytes(imei1.getBytes()).toString();
            }
            // Logged even when the IMEI was empty, so the log shows which sources were tried.
            String idLog = ByteStringDecoder.decode(new byte[]{}, 225) + imei1;
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 133), idLog);
        }

        // A step whose source is empty leaves uuid and idSource unchanged and lets the next step
        // try.
        if (!isValidId(uuid)) {
            String androidId = DeviceInfo.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                idSource = androidId + ByteStringDecoder.decode(new byte[]{}, 40);
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            }
            String idLog = StringDecoder2.decode(new byte[]{}, 222) + androidId;
            LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 204), idLog);
        }

        if (!isValidId(uuid)) {
            String userSettingMac = DeviceInfo.getUserSettingMac();
            if (!TextUtils.isEmpty(userSettingMac)) {
                idSource = userSettingMac + ByteStringDecoder.decode(new byte[]{}, 136);
                uuid = UUID.nameUUIDFromBytes(userSettingMac.getBytes()).toString();
            }
            String idLog = StringDecoder2.decode(new byte[]{}, 5) + userSettingMac;
            LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 138), idLog);
        }

        if (!isValidId(uuid)) {
            String tempImei = DeviceInfo.getPseudoImei();
            // getValidImei is consulted only when the pseudo-IMEI equals one of two decoded
            // markers, compared in lower case.
            if (!TextUtils.isEmpty(tempImei) && (tempImei.toLowerCase().equals(ByteStringDecoder.decode(new byte[]{}, 80)) || tempImei.toLowerCase().equals(StringDecoder2.decode(new byte[]{}, 193)))) {
                String validImei = DeviceInfo.getValidImei("");
                if (!TextUtils.isEmpty(validImei)) {
                    validImei += DeviceInfo.getIdSuffix();
                    idSource = DeviceInfo.getIdSuffix() + ByteStringDecoder.decode(new byte[]{}, 224);
                    uuid = UUID.nameUUIDFromBytes(validImei.getBytes()).toString();
                }
                String idLog = ByteStringDecoder.decode(new byte[]{}, 122) + validImei;
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 23), idLog);
            }
        }

        // Only on API 26 and up; the UUID is derived from the interface MAC followed by the second
        // IMEI.
        if (!isValidId(uuid) && sdkInt >= Build.VERSION_CODES.O) {
            String imei = DeviceInfo.getInterfaceMac();
            if (!TextUtils.isEmpty(imei) && !imei.equals(ByteStringDecoder.decode(new byte[]{}, 116))) {
                imei = DeviceInfo.getInterfaceMac() + DeviceInfo.getImei2();
                if (!TextUtils.isEmpty(imei)) {
                    idSource = DeviceInfo.getImei2() + StringDecoder2.decode(new byte[]{}, 174);
                    uuid = UUID.nameUUIDFromBytes(imei.getBytes()).toString();
                }
                String idLog = ByteStringDecoder.decode(new byte[]{}, 140) + imei;
                LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 123), idLog);
            }
        }

        if (!isValidId(uuid)) {
            String fallbackId = DeviceInfo.getFallbackId();
            if (!TextUtils.isEmpty(fallbackId)) {
                fallbackId += DeviceInfo.getIdSuffix();
                idSource = DeviceInfo.getIdSuffix() + ByteStringDecoder.decode(new byte[]{}, 15);
                uuid = UUID.nameUUIDFromBytes(fallbackId.getBytes()).toString();
            }
            String idLog = StringDecoder2.decode(new byte[]{}, 137) + fallbackId;
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 113), idLog);
        }


        // When no source produced a valid id, a fixed decoded constant is used, so uuid is never
        // null or empty after this point.
        if (!isValidId(uuid)) {
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 59), StringDecoder2.decode(new byte[]{}, 173));
            uuid = StringDecoder2.decode(new byte[]{}, 185);
        }

        // 持久化保存ID
        if (!uuid.equals(StringDecoder2.decode(new byte[]{}, 29))) {
            // Skipped when uuid equals the decoded constant, so that value is never persisted;
            // idSource is stored together with uuid.
            KvStore.getMMKV().putString(ByteStringDecoder.decode(new byte[]{}, 241), uuid);
            KvStore.getMMKV().putString(ByteStringDecoder.decode(new byte[]{}, 114), idSource);
        }
    }


    /**
     * Returns the Base64 encoding of idSource's bytes, loading idSource from the store when the
     * field is empty and using a decoded default when the store has none either.
     */
    public String getHashedId() {
        if (TextUtils.isEmpty(idSource)) {
            idSource = KvStore.getMMKV().getString(StringDecoder2.decode(new byte[]{}, 70), "");
            if (TextUtils.isEmpty(idSource))
                idSource = ByteStringDecoder.decode(new byte[]{}, 48);
        }
        String encoded = Base64Coder.encode(idSource.getBytes());
        String idLog = ByteStringDecoder.decode(new byte[]{}, 245) + encoded;
        LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 216), idLog);
        return encoded;
    }


    // 更新 ID
    public void updateId(String id, boolean force) {

        // Overwrites the field with the stored value; if that value is valid, the method ends
        // without any further change.
        uuid = KvStore.getString(ByteStringDecoder.decode(new byte[]{}, 176), ""); // 获取存储的ID

        if (!isValidId(uuid)) {
            // With retryCount 0 and an empty id the call only increments retryCount; for example,
            // a first call with "" sets retryCount to 1, and the next such call reaches the branch
            // below.
            if (retryCount > 0 || !TextUtils.isEmpty(id)) {
                String idLog = ByteStringDecoder.decode(new byte[]{}, 211)
                        + id;
                LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 57), idLog);
                // A valid caller id becomes the uuid through the same name-based UUID and is
                // persisted with a decoded source tag.
                if (isValidId(id)) {
                    idSource = StringDecoder2.decode(new byte[]{}, 2);
                    uuid = UUID.nameUUIDFromBytes(id.getBytes()).toString();
                    KvStore.getMMKV().putString(StringDecoder2.decode(new byte[]{}, 51), uuid);
                    KvStore.getMMKV().putString(ByteStringDecoder.decode(new byte[]{}, 250), idSource);
                } else {
                    // Regenerating from device sources requires a current activity unless force is
                    // set.
                    if (SdkManager.getSdk().getCurrentActivity() != null || force) {
                        refreshId(); // 如果传入的 ID 无效，则重新生成 ID
                    }
                }
            } else {
                retryCount++;
            }
        }
    }


    // 验证 ID 是否有效
    public boolean isValidId(String id) {
        // Valid means non-empty and not a full match of the decoded pattern; the pattern is
        // compiled again on every call.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Pattern pattern = Pattern.compile(StringDecoder2.decode(new byte[]{}, 248));
        Matcher matcher = pattern.matcher(id);
        return !matcher.matches();
    }

    public String getId() {
        uuid = KvStore.getString(ByteStringDecoder.decode(new byte[]{}, 187), ""); // 获取存储的ID
        // Only an empty stored value triggers a retry, and only once the SDK reports it is
        // initialized.
        if (TextUtils.isEmpty(uuid)) {
            if (SdkManager.getSdk().isInitialized()) {
                long curTime = System.currentTimeMillis();
                if (lastRetryTime == 0) {
                    lastRetryTime = curTime;
                } else {
                    // Example: the first empty read at t=1000 sets lastRetryTime; a read at t=2000
                    // (1000 ms later) waits, while one at t=2600 (1600 ms later) increments
                    // retryCount and forces updateId with the OAID.
                    if (curTime - lastRetryTime > 1500) {
                        retryCount++;
                        updateId(DeviceInfo.getOaid(), true);
                    }
                }
            }
        }
        // Returns whatever updateId may just have set, or the empty stored string when no retry
        // happened.
        return uuid;
    }

    /**
     * Non-forced variant: when the given id is invalid, refreshId runs only if a current activity
     * exists.
     */
    public void updateIdFrom(String id) {
        updateId(id, false);
    }

}
