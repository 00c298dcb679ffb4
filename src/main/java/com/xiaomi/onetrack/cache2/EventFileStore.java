/*
 * Keeps key/value events as encrypted, Base64-encoded JSON lines in a file under a subfolder of
 * the app's files directory, one file per formatted current-date value, and later replays them to
 * a Callback. appendToFile writes one line, readAll reads back the current file, and clearFiles
 * deletes stored files. The volatile flags are shared state: writes and non-empty reads raise
 * uploadAllowed, clearing lowers it once the folder is empty, and dispatchPending sets
 * uploadPending before starting a PendingEventDispatcher, which resets it through
 * setPending(false).
 */
package com.xiaomi.onetrack.cache2;

import com.xiaomi.onetrack.api.Callback;
import com.xiaomi.onetrack.config.Base64Util;
import com.xiaomi.onetrack.core.AppContext;
import app.launch.BackgroundExecutor;
import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EventFileStore {
    public static final long STATE_EMPTY = 0;
    public static final long STATE_PENDING = 1;
    public static final long STATE_FAILED = 2;
    /**
     * Pattern that String.format fills with the formatted date to name the current file, so a new
     * file is used whenever the formatted date changes.
     */
    private static String fileNameFormat = StringDecoder2.decode(new byte[]{}, 183);
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the static synchronized methods,
     * which share the class lock.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 118));
    private static boolean enabled = false;
    private static volatile boolean uploadAllowed = true;
    private static volatile boolean uploadPending = false;
    private static final String lockFileName = StringDecoder2.decode(new byte[]{}, 189);
    private static final String markerFileName = StringDecoder.decode(new byte[]{}, 161);
    public static final String logTag = StringDecoder.decode(new byte[]{}, 185);
    public static final String keyName = StringDecoder.decode(new byte[]{}, 2);

    public static boolean isEnabled() {
        return enabled;
    }

    public static void append(String key, String value) {
        appendToFile(key, value);
    }

    /**
     * Any failure (folder, file creation, JSON, encryption, write) is logged and swallowed, and
     * the event is then not stored; the writers are closed in finally either way.
     */
    private static synchronized void appendToFile(String key, String value) {
        String dateStr = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, dateStr);
        File outFile = new File(getCacheDir(), fileName);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Creates the parent folders first when they are missing, since createNewFile fails
            // without them.
            if (!outFile.exists()) {
                if (outFile.getParentFile().exists()) {
                    outFile.createNewFile();
                } else {
                    new File(outFile.getParentFile().getAbsolutePath()).mkdirs();
                    outFile.createNewFile();
                }
            }
            JSONObject json = new JSONObject();
            json.put(StringDecoder2.decode(new byte[]{}, 48), key);
            json.put(StringDecoder2.decode(new byte[]{}, 172), value);
            byte[] data = EventCache.encrypt(json.toString());
            // Opens in append mode so each call adds one line after earlier events; readAll
            // decodes the file line by line, so one record per line must hold.
            fileWriter = new FileWriter(outFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            String encoded = Base64Util.encode(data);
            bufferedWriter.write(encoded);
            bufferedWriter.newLine();
            uploadAllowed = true;
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 157), StringDecoder2.decode(new byte[]{}, 34) + e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeQuietly(fileWriter);
        }
    }

    public static boolean setPending(boolean sent) {
        uploadPending = sent;
        return sent;
    }

    private static String getCacheDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecoder2.decode(new byte[]{}, 63);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isFirstLaunch() {
        File marker = new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 88));
        return true ^ marker.exists();
    }

    /**
     * Allows upload only when no dispatch is in progress and uploadAllowed is set; e.g.
     * uploadPending false and uploadAllowed true gives true.
     */
    public static boolean canUpload() {
        return (uploadPending || !uploadAllowed) ? false : true;
    }

    public static void saveAsync(String key, String value) {
        BackgroundExecutor.execute(new AsyncSaveTask(key, value));
    }

    /**
     * The canUpload check and the setting of uploadPending both happen under the class lock, so
     * two concurrent calls cannot start two dispatchers; with a null callback or an existing file
     * nothing starts and uploadPending stays unchanged.
     */
    public static synchronized void dispatchPending(Callback callback) {
        if (!canUpload()) {
            return;
        }
        if (callback != null && isFirstLaunch()) {
            uploadPending = true;
            BackgroundExecutor.execute(new PendingEventDispatcher(callback));
        }
    }

    /**
     * With true the first file is created and the second deleted if present; with false the second
     * is created and the first deleted if present. An IOException from createNewFile is only
     * logged.
     */
    public static void setMarkerFile(boolean value) {
        File lockFile = new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 132));
        File markerFile = new File(AppContext.getContext().getFilesDir(), StringDecoder.decode(new byte[]{}, 39));
        try {
            if (value) {
                lockFile.createNewFile();
                if (markerFile.exists()) {
                    markerFile.delete();
                }
            } else {
                markerFile.createNewFile();
                if (lockFile.exists()) {
                    lockFile.delete();
                }
            }
        } catch (IOException e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 196) + value + StringDecoder.decode(new byte[]{}, 255), e);
        }
    }

    /**
     * Deletes regular files in the cache folder; with deleteCurrent false the current-date file
     * survives. uploadAllowed is cleared when the folder is missing or left empty, e.g.
     * deleteCurrent false with only older files present deletes them all and clears the flag.
     */
    public static synchronized void clearFiles(boolean deleteCurrent) {
        try {
            File cacheDir = new File(getCacheDir());
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                uploadAllowed = false;
                return;
            }
            String dateStr = dateFormat.format(new Date());
            String fileName = String.format(fileNameFormat, dateStr);
            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && (deleteCurrent || !files[i].getName().equalsIgnoreCase(fileName))) {
                    files[i].delete();
                }
            }
            if (cacheDir.listFiles().length == 0) {
                uploadAllowed = false;
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 89) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no current-date file exists, otherwise a possibly empty list; files for
     * other dates are not read. Lines are decoded in order, and a failure on any line stops
     * reading but keeps the entries parsed before it.
     */
    public static synchronized List<JSONObject> readAll() {
        String dateStr = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, dateStr);
        File inFile = new File(getCacheDir(), fileName);
        if (!inFile.exists()) {
            return null;
        }
        List<JSONObject> jsonList = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(inFile);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                byte[] data = Base64Util.decode(line);
                String content = EventCache.decrypt(data);
                JSONObject json = new JSONObject(content);
                jsonList.add(json);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 145), StringDecoder2.decode(new byte[]{}, 132) + e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileReader);
        }
        // only the latest 100 entries are returned
        if (jsonList.size() > 100) {
            // With 130 lines this keeps subList(30, 130), the newest 100, since appended lines are
            // oldest first; the result is a view of the list.
            jsonList = jsonList.subList(jsonList.size() - 100, jsonList.size());
        }
        if (jsonList.size() > 0) {
            uploadAllowed = true;
        }
        return jsonList;
    }
}
