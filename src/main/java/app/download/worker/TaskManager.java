/*
 * Queues file downloads as WorkManager jobs and routes their progress events back to per-task
 * listeners. addTask records per-URL resume and notification flags and fills in a missing file
 * name. enqueueTask then builds the target path, derives a task id from a hash of the URL, and
 * submits a unique one-time DownloadWorker request tagged with that id. TaskEvents posted on
 * EventBus arrive in onMessageEvent on the main thread, which hands each one to the listener that
 * registerListener stored for the event's id. removeTask and cancelTask undo this by cancelling
 * work by tag and dropping map entries.
 */
package app.download.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.device.LogUtils;
import app.device.PrefsUtils;
import app.notify.NotificationHelper;

import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    /**
     * Set once by getInstance and never cleared, so the manager and its maps live as long as the
     * class does.
     */
    public static TaskManager sInstance;

    public Context mContext;

    /**
     * TaskInfo per task id. enqueueTask uses it to spot a re-added URL, and removeTask searches it
     * to turn a URL back into an id.
     */
    public HashMap<Long, TaskInfo> mInfos;
    /**
     * An entry exists only after registerListener, and cancelTask or removeTask removes it.
     */
    public HashMap<Long, TaskListener> mListeners;

    /**
     * Per-URL flags copied from TaskInfo in addTask. removeTask reads mNotifies to decide whether
     * to cancel a notification, then clears both maps.
     */
    public HashMap<String, Boolean> mResumeables;
    public HashMap<String, Boolean> mNotifies;

    public TaskManager(Context context) {
        this.mContext = context;
        mInfos = new HashMap<>();// 任务
        mResumeables = new HashMap<>();
        mNotifies = new HashMap<>();
        mListeners = new HashMap<>(); // 监听

        // After registration, onMessageEvent receives every TaskEvent posted to the default bus,
        // for any task.
        EventBus.getDefault().register(this);
    }

    public static TaskManager getInstance(Context context) {
        // Only the first call's context is stored; the argument of any later call is ignored.
        if (sInstance == null) {
            sInstance = new TaskManager(context);
        }
        return sInstance;
    }

    /**
     * Cancels every job tagged with the id's decimal string, which is the tag enqueueTask adds,
     * and drops the id's listener. The TaskInfo entry in mInfos is left in place.
     */
    public final void cancelTask(long taskId) {
        WorkManager.getInstance(mContext).cancelAllWorkByTag(String.valueOf(taskId));
        if (mListeners != null && mListeners.containsKey(taskId)) {
            mListeners.remove(taskId);
        }
    }

    /**
     * Builds the destination file, computes the task id, replaces any earlier task with that id
     * and submits the download. The returned id is what callers pass to registerListener.
     */
    public final long enqueueTask(TaskInfo info) {

        String filename = info.getFileName(info);
        String directory = info.getDirectory(info);
        String url = info.getUrl(info);

        // 获取文件名
        int index = url.indexOf(StringDecoder2.decode(new byte[]{}, 99));

        // The on-disk name comes from the URL, not from info.fileName. When a decoded marker
        // occurs in the URL, the text after the last occurrence of a decoded separator is taken;
        // otherwise the name stays empty.
        String filename2 = "";

        if (index != -1) {
            // If the separator is absent, lastIndexOf gives -1, and -1 + 1 = 0, so substring
            // returns the whole URL.
            filename2 = (url.substring(url.lastIndexOf(ByteStringDecoder.decode(new byte[]{}, 178)) + 1));
        }
        if (filename2.contains(StringDecoder2.decode(new byte[]{}, 243))) {
            // replaceAll treats its first argument as a regular expression and removes every
            // match.
            filename2 = filename2.replaceAll(ByteStringDecoder.decode(new byte[]{}, 86), "");
        }
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, 157), StringDecoder2.decode(new byte[]{}, 42) + filename2);


        // 创建下载目录文件
        File downFile;
        // A blank directory, the TaskInfo default, sends the file to the cache path from
        // getDownloadDirectory.
        if (!TextUtils.isEmpty(directory)) {
            downFile = new File(directory, filename2);
        }  else {
            String downloadDirectory = getDownloadDirectory(mContext);
            downFile = new File(downloadDirectory, filename2);
        }

        // Only the parent directories are created here; the file itself is not. A file that
        // already exists leaves the directories untouched.
        if (!downFile.exists()){
            downFile.getParentFile().mkdirs();

        }


        // The URL's byte hash is narrowed to int and then widened to long, so ids fall in the
        // 32-bit range. Equal hashes give equal ids, which is how a re-added URL replaces its
        // earlier task.
        long taskId = (int) NotificationHelper.getInstance(mContext).hashBytes(url.getBytes());
        // For a repeated id, the old work is cancelled and its listener dropped, then the map
        // entry is overwritten below.
        if (mInfos.containsKey(taskId)) {
            cancelTask(taskId);
        }
        // The worker's input data carries the URL, the derived path, the id, the notification
        // flag, thread count, priority, resume flag, info's file name and description, all under
        // decoded keys. The work is then queued as unique work named by the id, and
        // ExistingWorkPolicy.KEEP leaves any unfinished job of that name in place instead of
        // replacing it.
        mInfos.put(taskId, info);


        // 配置数据
        Data inputData = new Data.Builder()
                .putString(ByteStringDecoder.decode(new byte[]{}, 248), url)
                .putString(
                        StringDecoder2.decode(new byte[]{},101),
                        downFile.getPath()
                )
                .putLong(StringDecoder2.decode(new byte[]{}, 33), taskId)
                .putBoolean(ByteStringDecoder.decode(new byte[]{}, 71), info.getShowNotification(info))
                .putInt(StringDecoder2.decode(new byte[]{}, 100), info.getThreadCount(info))
                .putInt(ByteStringDecoder.decode(new byte[]{}, 179), info.getPriority(info))
                .putBoolean(ByteStringDecoder.decode(new byte[]{}, 91), info.getResumable(info))
                .putString(ByteStringDecoder.decode(new byte[]{}, 174), filename)
                .putString(StringDecoder2.decode(new byte[]{}, 154), info.getDescription(info))
                .build();

        // 创建任务
        OneTimeWorkRequest downloadWorkRequest =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .addTag(String.valueOf(taskId))
                        .setInputData(inputData)
                        .build();

        // 加入任务队列
        WorkManager
                .getInstance(mContext)
                .enqueueUniqueWork(String.valueOf(taskId), ExistingWorkPolicy.KEEP, downloadWorkRequest);


        // 存储下载任务ID
        String taskIdToString = String.valueOf(taskId);
        // Each enqueue overwrites this preference entry, so it only ever holds the latest task id.
        PrefsUtils.putString(ByteStringDecoder.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 83), taskIdToString);
        return taskId;
    }

    // 移除下载任务
    public void removeTask(String taskUrl) {

        // Finds the id by a linear search over mInfos, and the first stored URL that matches wins;
        // taskId stays 0 when none matches. An IllegalArgumentException thrown anywhere below is
        // swallowed, and any cleanup after the throw point is skipped.
        try {
            long taskId = 0;
            if (mInfos != null) {
                for (Long id : mInfos.keySet()) {
                    String savedTaskUrl = (mInfos.get(id).getUrl(mInfos.get(id)));
                    // taskUrl must be non-null, since equals is called on it.
                    if (!TextUtils.isEmpty(savedTaskUrl) && taskUrl.equals(savedTaskUrl)) {
                        taskId = id;
                        break;
                    }
                }
            }

            //如果当前下载任务有通知检查将通知取消
            if (mNotifies != null && mNotifies.containsKey(taskUrl)) {
                // The notification is keyed and cancelled by URL, not by task id.
                boolean show = mNotifies.get(taskUrl);
                if (show) {
                    NotificationHelper.getInstance(mContext).cancel(taskUrl);
                }
            }

            //取消任务
            WorkManager.getInstance(mContext).cancelAllWorkByTag(String.valueOf(taskId));
            // These are the same steps as cancelTask; afterwards the info entry and both URL flags
            // are removed as well.
            if (mListeners != null && mListeners.containsKey(taskId)) {
                mListeners.remove(taskId);
            }

            // 移除任务信息
            if (mInfos != null && mInfos.containsKey(taskId)) {
                mInfos.remove(taskId);
            }
            // 移除断点续传标记
            if (mResumeables != null && mResumeables.containsKey(taskUrl)) {
                mResumeables.remove(taskUrl);
            }
            // 移除通知标记
            if (mNotifies != null && mNotifies.containsKey(taskUrl)) {
                mNotifies.remove(taskUrl);
            }
        } catch (IllegalArgumentException e) {
            // 忽略
        }

    }

    public final String getDownloadDirectory(Context context) {
        File downloadFileDir = null;
        // Uses the external app cache when it is available and falls back to the internal cache
        // when it is null. A decoded suffix is appended to the path.
        downloadFileDir = context.getExternalCacheDir();
        if (downloadFileDir == null) {
            downloadFileDir = context.getCacheDir();
        }
        return (downloadFileDir.getPath() + StringDecoder2.decode(new byte[]{}, 236));
    }

    /**
     * 设置监听
     */
    public void registerListener(long taskId, TaskListener listener) {
        // Replaces any earlier listener for the id. Events that arrive before this call are lost,
        // because onMessageEvent ignores ids with no listener.
        mListeners.put(taskId, listener);
    }

    /**
     * 添加下载任务
     */
    public long addTask(TaskInfo info) {
        // Stays 0 when info is null and nothing is queued.
        long taskId = 0;
        if (info != null) {
            String url = info.getUrl(info);
            //创建任务
            mResumeables.put(url, info.getResumable(info));
            mNotifies.put(url, info.getShowNotification(info));
            // An empty or missing name becomes the current time in milliseconds. The download path
            // still uses the name taken from the URL.
            if (TextUtils.isEmpty(info.getFileName(info))) {
                info.setFileName(String.valueOf(System.currentTimeMillis()));
            }

            taskId = enqueueTask(info);
        }
        return taskId;
    }


    /**
     * 回调监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskEvent event) {

        // Runs on the main thread; events whose id has no listener are ignored.
        if (event != null) {
            TaskListener listener = mListeners.get(event.getTaskId());
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 任务监听
     */
    public interface TaskListener {
        /**
         * Called on the main thread once for each event of the task it was registered for.
         */
        public void onEvent(TaskEvent event);
    }

    /**
     * 任务信息
     */
    public static class TaskInfo {

        /**
         * The only required value. The other fields have defaults, and all except directory have
         * chainable setters.
         */
        public String url;
        /**
         * Empty means getDownloadDirectory decides where the file goes.
         */
        public String directory = ""; // 下载目录
        public int threadCount = 1;  // 线程数量
        public int priority = 1; // 优先等级
        public boolean resumable; // 是否断点续传
        public boolean showNotification; // 是否显示通知
        public String fileName; // 文件名称
        public String description = ""; // 描述说明

        public TaskInfo(String url) {
            this.url = url;
        }

        /**
         * The getters are static and take the instance, so call sites read info.getX(info).
         */
        public static boolean getShowNotification(TaskInfo info) {
            return info.showNotification;
        }

        public static String getUrl(TaskInfo info) {
            return info.url;
        }

        public static String getDirectory(TaskInfo info) {
            return info.directory;
        }

        public static int getPriority(TaskInfo info) {
            return info.priority;
        }

        public static int getThreadCount(TaskInfo info) {
            return info.threadCount;
        }

        public static boolean getResumable(TaskInfo info) {
            return info.resumable;
        }

        public static String getFileName(TaskInfo info) {
            return info.fileName;
        }

        public static String getDescription(TaskInfo info) {
            return info.description;
        }

        public TaskInfo setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public TaskInfo setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public TaskInfo setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * 是否支持断点续传
         */
        public TaskInfo setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        /**
         * 设置多线程下载
         */
        public TaskInfo setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        /**
         * 设置优先级别
         */
        public TaskInfo setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }
}
