/*
 * Sends cached events to a server in batches from a dedicated background thread. scheduleUpload
 * forwards requests to a RetryHandler running on that thread's looper. uploadBatch repeatedly
 * pulls a batch from EventCache, turns it into a JSON string, gzips it, encrypts it and posts it,
 * and it deletes the batch's ids only after the server reply counts as a success. One instance is
 * created on first use through a holder class, and its constructor starts the thread, so the
 * handler exists before scheduleUpload can run.
 */
package com.xiaomi.onetrack.cache2;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.cache.RemoteConfigManager;
import com.xiaomi.onetrack.config.SymmetricCrypto;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.util.DeviceInfo;
import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传调度器
 */
public class UploadManager {
    public static final String NAME = null;
    public static final String LABEL = null;
    public static final String VALUE = null;
    private static final String TEXT = null;
    private static final String DETAIL = null;
    private static final String NOTE = null;

    /**
     * Assigned once in the constructor, and every scheduling request goes through it.
     */
    private RetryHandler handler;

    /**
     * Private so that InstanceHolder is the only creator.
     */
    private UploadManager() {
        initHandler();
    }

    public static UploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void initHandler() {
        HandlerThread thread = new HandlerThread(
                StringDecoder.decode(new byte[]{}, 158));
        // The thread must be started first, because getLooper has no looper to return from a
        // thread that is not running.
        thread.start();
        handler = new RetryHandler(thread.getLooper());
    }

    /**
     * 调度上报（外部调用入口）
     *
     * @param scheduleKind 调度类型
     * @param priorityOnly 是否只上报高优先级
     */
    public synchronized void scheduleUpload(int scheduleKind,
                                             boolean priorityOnly) {
        // When there is no handler, the request is logged and dropped rather than queued.
        if (handler != null) {
            handler.scheduleMessage(scheduleKind, priorityOnly);
        } else {
            Logger2.error(StringDecoder.decode(new byte[]{}, 110),
                    StringDecoder.decode(new byte[]{}, 19));
        }
    }

    /**
     * 判断响应是否成功
     */
    private boolean handleResponse(String response) {
        try {
            // A body that is not a JSON object throws here, the catch block handles it, and the
            // method returns false, so the batch stays cached.
            JSONObject json = new JSONObject(response);
            int errorCode = json.optInt(StringDecoder.decode(new byte[]{}, 43));

            // optInt returns 0 when the key is absent, so a reply with no error code counts as a
            // success. The whole reply is passed to the cache-side RemoteConfigManager, and true
            // lets the caller delete the sent ids.
            if (errorCode == 0) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 184),
                        StringDecoder2.decode(new byte[]{}, 51));
                RemoteConfigManager.submitAsync(json);
                return true;
            } else if (errorCode == -3) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 249),
                        StringDecoder2.decode(new byte[]{}, 255));
                com.xiaomi.onetrack.config.RemoteConfigManager
                        .getInstance()
                        .fetchConfig();
            } else {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 46),
                        StringDecoder.decode(new byte[]{}, 91) + errorCode);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 84),
                    StringDecoder.decode(new byte[]{}, 36), e);
        }
        return false;
    }

    // ================================================================
    //  实际上传逻辑
    // ================================================================

    /**
     * 执行批量上报
     *
     * @param priorityOnly 查询事件时使用的参数
     * @return true=成功或无数据，false=网络失败
     */
    public boolean uploadBatch(int priority) {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 125));
        // Each pass sends one batch. A null batch means nothing is left, which reports true. A
        // send failure returns false at once and leaves the events in the cache for a later
        // attempt.
        while (true) {
            UploadBatch batch =
                    EventCache.getInstance().queryEvents(priority);
            if (batch == null) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 67) + priority);
                return true;
            }

            // The ids are captured before sending because only those rows are deleted after a
            // successful send.
            ArrayList<Long> ids = batch.ids;
            boolean netSuccess = sendPayload(batch.events);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 39) + netSuccess);

            if (!netSuccess) {
                return false;
            }

            int deleted = EventCache.getInstance().deleteByIds(ids);
            // Stops with true instead of looping, since undeleted rows could be returned by the
            // next query and sent again.
            if (deleted == 0) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 172), new Throwable());
                return true;
            }

            // 最后一批发送完成后退出循环
            if (batch.isLast) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 19), StringDecoder2.decode(new byte[]{}, 38) + priority);
                return true;
            }
        }
    }

    /**
     * 发送压缩加密数据（JSON→GZIP→AES→上报）
     */
    private boolean sendPayload(JSONArray jsonArray) {
        try {
            String host = DeviceInfo.getInstance().getUploadUrl();
            String jsonString = jsonArray.toString();
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 120),
                    StringDecoder2.decode(new byte[]{}, 196) + jsonString);

            // Order is JSON, then GZIP, then encryption. If compression fails, null flows into
            // encryptPayload, and encrypted.length then throws, which the catch turns into false.
            byte[] encrypted = encryptPayload(gzipCompress(jsonString));
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 53),
                    StringDecoder2.decode(new byte[]{}, 111) + jsonString.length()
                            + StringDecoder2.decode(new byte[]{}, 253) + encrypted.length);
            String response = HttpClient.postBytes(host, encrypted);

            Logger2.debug(StringDecoder2.decode(new byte[]{86, 38, 74, 37, 68, 32, 69, 55, 114, 28, 123, 18, 124, 25}, 3),
                    StringDecoder.decode(new byte[]{}, 45) + response);
            // An empty or null response counts as a failure without being parsed.
            if (!TextUtils.isEmpty(response)) {
                return handleResponse(response);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 150), e);
        }
        return false;
    }

    // ---------- 压缩 + 加密 ----------

    /**
     * GZIP 压缩
     */
    private static byte[] gzipCompress(String raw) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        try {
            // The buffer is presized to the uncompressed byte length as an initial capacity.
            bos = new ByteArrayOutputStream(
                    raw.getBytes(StringDecoder.decode(new byte[]{}, 146)).length);
            gzip = new GZIPOutputStream(bos);
            gzip.write(raw.getBytes(StringDecoder2.decode(new byte[]{}, 104)));
            // finish writes the gzip trailer, which toByteArray needs for a complete stream.
            gzip.finish();
            return bos.toByteArray();
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 69), StringDecoder2.decode(new byte[]{}, 199) + e.toString());
            return null;
        } finally {
            // Both streams are closed in finally, after the bytes have already been copied out.
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(gzip);
        }
    }

    /**
     * AES 加密
     */
    private byte[] encryptPayload(byte[] compressed) {
        if (compressed == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 2));
            return null;
        }
        // The key is the first entry of getHosts(), Base64-decoded. An empty array throws here,
        // and sendPayload catches that and reports false.
        String encodedKey = com.xiaomi.onetrack.config.RemoteConfigManager.getInstance().getHosts()[0];
        byte[] key = com.xiaomi.onetrack.config.Base64Util.decode(encodedKey);
        return SymmetricCrypto.encrypt(compressed, key);
    }

    // ================================================================
    //  单例
    // ================================================================

    public static class InstanceHolder {
        /**
         * Class initialization runs once, on the first getInstance call, so concurrent first
         * callers share a single instance.
         */
        private static final UploadManager INSTANCE = new UploadManager();

        private InstanceHolder() {}

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }
}
