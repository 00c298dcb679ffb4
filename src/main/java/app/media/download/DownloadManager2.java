/*
 * Holds one process-wide ResourceLoader built from a 200 MB disk cache and a FileDownloader. init
 * must run before getInstance, which returns null until then.
 */
package app.media.download;

import android.content.Context;

import app.util.AppDirs;

import app.strings.StringDecoder2;

/**
 * 可定制的资源下载管理器
 */
public class DownloadManager2 extends ResourceLoader {

    public static volatile DownloadManager2 instance;

    public DownloadManager2(CacheStore cache, BaseDownloader downloader) {
        super(cache, downloader);
    }

    public static DownloadManager2 getInstance() {
        return instance;
    }

    /**
     * 下载管理器初始化入口
     */
    public static void init(Context ctx) {
        // Double-checked locking on the volatile field lets concurrent first calls build only one
        // manager. Later calls are ignored, whatever context they pass.
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    // 200 * 1024 * 1024L = 209,715,200 bytes. If DiskCache.open fails, the manager
                    // is built with a null cache.
                    DiskCache cache = DiskCache.open(AppDirs.getInternalDir(ctx, StringDecoder2.decode(new byte[]{}, 39)), 200 * 1024 * 1024L);
                    BaseDownloader downloader = new FileDownloader(ctx);
                    instance = new DownloadManager2(cache, downloader);
                }
            }
        }
    }
}
