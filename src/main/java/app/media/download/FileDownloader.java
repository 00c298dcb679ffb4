/*
 * Downloads URLs to local files on a fixed pool of four threads and reports each outcome through
 * the inherited listener. download drops URLs already in flight and, when asked, requests made off
 * Wi-Fi, then queues a DownloadTask. The task makes the HTTP request, streams the body to the
 * given path, removes the URL from the pending set, and then calls notifySuccess, or notifyFailed
 * with code -1. Callbacks run on a pool thread, not on the caller's thread.
 */
package app.media.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.net.http.request.HttpResult;
import app.net.http.request.UrlConnectionExecutor;
import app.sdk.support.Logger2;
import app.util.TimeUtils;
import stream.util.StreamUtils;
import app.ads.util.NetUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载通用实现
 */
public class FileDownloader extends BaseDownloader {

    /**
     * TIMEOUT 下载一个资源的上限时间
     */
    public static final int TIMEOUT = TimeUtils.MINUTE_MILLIS * 3;

    /**
     * 并行下载的线程池
     */
    public ExecutorService executor;

    public Context appContext;

    /**
     * 下载过程中的url排重
     */
    public Set<String> pendingUrls;


    /**
     * Keeping the application context means this long-lived downloader holds no Activity.
     */
    public FileDownloader(Context ctx) {
        appContext = ctx.getApplicationContext();
        executor = Executors.newFixedThreadPool(4);
        // The set is synchronized because download and the pool threads both add and remove URLs.
        pendingUrls = Collections.synchronizedSet(new HashSet<String>());
    }

    @Override
    public void download(String url, String filePath, boolean inCache, boolean onlyOnWifi) {
        // A URL that is already queued or running is dropped silently, with no callback.
        if (!pendingUrls.contains(url)) {
            // A request dropped for not being on Wi-Fi also gets no callback, and its URL is not
            // marked pending.
            if (onlyOnWifi && !NetUtils.isWifi(appContext))
                return;

            // A null or empty path is ignored without any callback.
            if (!TextUtils.isEmpty(filePath)) {
                pendingUrls.add(url);
                executor.execute(new DownloadTask(url, filePath, inCache));
            }

        }
    }




    /**
     * 下载线程实现类
     */
    public class DownloadTask implements Runnable {

        public String url, filePath;
        public boolean inCache;

        public DownloadTask(String url, String filePath, boolean inCache) {
            this.url = url;
            this.filePath = filePath;
            this.inCache = inCache;
        }


        @Override
        public void run() {
            // The timeout is three times TimeUtils.MINUTE_MILLIS.
            HttpResult httpResult = new UrlConnectionExecutor().executeRequest(HttpRequest.a(url), TIMEOUT);
            if (httpResult != null && httpResult.isSuccessful()) {
                InputStream inputStream = httpResult.getStream();
                if (inputStream != null) {
                    FileOutputStream outputStream = null;
                    try {
                        // From Android O (API 26), java.nio.file is available, so Files.copy
                        // streams straight to the path and replaces any existing file. Older
                        // versions copy the stream by hand.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Path target = Paths.get(filePath);
                            Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            byte[] buffer = new byte[8 * 1024];
                            outputStream = new FileOutputStream(filePath);
                            int read;
                            while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                        }
                    } catch (Exception e) {
                        // If writing fails, the URL is freed so it can be tried again and the
                        // listener gets -1. The finally block still closes both streams.
                        Logger2.error(StringDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 238) + e.getMessage() + StringDecoder.decode(new byte[]{}, 173) + url);
                        pendingUrls.remove(url);
                        notifyFailed(url, -1);
                        return;
                    } finally {
                        StreamUtils.close(outputStream);
                        StreamUtils.close(inputStream);
                    }
                }
                // A successful response with no body stream also reaches this point and is
                // reported as a success.
                pendingUrls.remove(url);
                notifySuccess(url, inCache);
            } else {
                if (httpResult == null) {
                    Logger2.error(StringDecoder.decode(new byte[]{}, 169), StringDecoder2.decode(new byte[]{}, 167));
                } else {
                    String errPrefix, errMsg;
                    // The log text holds the status code, plus the server's message when there is
                    // one.
                    if (TextUtils.isEmpty(httpResult.getMessage())) {
                        errPrefix = StringDecoder2.decode(new byte[]{}, 179) + httpResult.getStatusCode() + StringDecoder.decode(new byte[]{}, 218);
                        errMsg = StringDecoder.decode(new byte[]{}, 198);
                    } else {
                        errPrefix = StringDecoder.decode(new byte[]{}, 24) + httpResult.getStatusCode() + StringDecoder.decode(new byte[]{}, 55) + httpResult.getMessage() + StringDecoder.decode(new byte[]{}, 219);
                        errMsg = StringDecoder2.decode(new byte[]{}, 157);
                    }
                    Logger2.error(errMsg, errPrefix + url);
                }
                // The URL is freed before the listener is notified, so the callback can request
                // the same URL again.
                pendingUrls.remove(url);
                notifyFailed(url, -1);
            }
        }
    }

}
