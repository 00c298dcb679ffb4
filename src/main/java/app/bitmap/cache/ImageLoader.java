/*
 * Loads images by url for callers, keeping downloaded files in an app-private disk directory and
 * an LruCache that maps each url to its file path. loadBitmap takes one of three paths: a cached
 * path is read back through DiskReadTask, a url already downloading gets its callback queued in
 * pendingRequests, and any other url is fetched with OkHttp. A fetched image is either downsampled
 * and recompressed toward 80 KB or stored as downloaded, written through writeToDiskCache, and
 * fanned out on the main thread to every queued callback by dispatchBitmap or dispatchFailure. A
 * pendingRequests entry lives from the first request until a dispatch removes it.
 */
package app.bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import app.device.HashUtils;
import app.device.LogUtils;
import app.device.MainHandler;
import app.executor.ExecutorManager;
import app.base.BaseManager;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class ImageLoader extends BaseManager {
    /**
     * One OkHttp client for every download this loader starts, so they share its connection pool
     * and dispatcher.
     */
    public OkHttpClient httpClient = new OkHttpClient();
    /** Maps an image url to the path of its file in the disk cache. */
    public LruCache<String, String> memoryCache = new LruCache<>(500);
    /** Callbacks waiting for a download that is already running, keyed by url. */
    public ConcurrentHashMap<String, Set<LoadCallback>> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Result receiver for loadBitmap. Through dispatchBitmap, dispatchFailure and
     * DeliverBitmapRunnable it is called on the main thread, but loadFromMemoryCache and
     * DiskReadTask may call onFailure on the caller's thread or a worker thread.
     */
    public interface LoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url, String error);
    }

    public static ImageLoader getDefault() {
        return (ImageLoader) BaseManager.getInstance(ImageLoader.class);
    }

    /**
     * Rounds the raw factor from calculateInSampleSize up to a power of two when it is at most 8,
     * and up to a multiple of 8 above that. Examples: 0 or 1 give 1, 3 gives 4, 5 gives 8, 9 gives
     * 16, 17 gives 24.
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int roundedSize;
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            // smallest power of two not below the sample size
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
            }
            return roundedSize;
        }
        return ((initialSize + 7) / 8) * 8;
    }

    /**
     * A value of -1 switches either limit off. lowerBound is the smallest factor that brings width
     * times height down to maxNumOfPixels. upperBound is the largest factor that keeps both sides
     * at least minSideLength, or 128 without that limit. Example, 4000x3000 with 262144:
     * sqrt(12000000 / 262144) is about 6.77, so lowerBound is 7, upperBound is 128, and 7 is
     * returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((width * height) / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
        // When the pixel limit demands more shrinking than the side limit allows, the pixel limit
        // wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        return minSideLength == -1 ? lowerBound : upperBound;
    }

    public static String formatBytes(long j) {
        return formatFileSize(j);
    }

    /**
     * Divides j by the largest binary unit it reaches (1024, 1048576 or 1073741824 bytes), formats
     * the result with the DecimalFormat pattern and appends that unit's suffix string. Example:
     * 1536 is below 1048576, so 1536 / 1024.0 = 1.5 is formatted. Zero returns a fixed string, and
     * negative values take the first branch unscaled.
     */
    public static String formatFileSize(long j) {
        String str;
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 30));
        String decode = StringDecoder.decode(new byte[]{}, 252);
        if (j == 0) {
            return decode;
        }
        StringBuilder sb = new StringBuilder();
        if (j < 1024) {
            sb.append(decimalFormat.format((double) j));
            str = StringDecoder.decode(new byte[]{}, 110);
        } else if (j < 1048576) {
            sb.append(decimalFormat.format(j / 1024.0d));
            str = StringDecoder.decode(new byte[]{}, 231);
        } else if (j < 1073741824) {
            sb.append(decimalFormat.format(j / 1048576.0d));
            str = StringDecoder.decode(new byte[]{}, 107);
        } else {
            sb.append(decimalFormat.format(j / 1.073741824E9d));
            str = StringDecoder.decode(new byte[]{}, 115);
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Decodes the bytes at full size and closes the stream. The SoftReference is read back at
     * once, so the caller gets an ordinary strong reference, or null when BitmapFactory cannot
     * decode the data.
     */
    public static Bitmap decodeBitmap(byte[] bArr) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(byteArrayInputStream, null, options)).get();
        try {
            byteArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Deprecated
    public ImageLoader() {
        new LruCache<>(500);
    }

    /**
     * Decodes the whole mapped file as the test. A url with no mapping, a deleted file and
     * undecodable data all count as not cached, and loadBitmap then goes on to its pending or
     * download branch.
     */
    public final boolean isBitmapCached(String u) {
        return (this.memoryCache.get(u) == null || BitmapFactory.decodeFile(this.memoryCache.get(u)) == null) ? false : true;
    }

    /**
     * Uses find, so a match of the pattern anywhere in the segment is enough to send it through
     * URLEncoder in loadBitmap.
     */
    public boolean needsEncoding(String u) {
        return Pattern.compile(StringDecoder.decode(new byte[]{}, 242)).matcher(u).find();
    }

    /**
     * Creates the directory when it is missing. When the directory exists but memoryCache holds no
     * entries, each file in it is deleted, because this class reaches cached files only through
     * memoryCache entries. writeToDiskCache calls this before every write, so the first write
     * while memoryCache is empty clears leftover files.
     */
    public final void ensureDirectory(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (this.memoryCache.size() == 0) {
            File[] listFiles = cacheDir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File delete : listFiles) {
                    delete.delete();
                }
            }
        }
    }

    public final void removePending(String str) {
        this.pendingRequests.remove(str);
    }

    /**
     * Acts only if the url still has a pending entry. The set is fetched again inside the posted
     * Runnable, so callbacks that joined between posting and running are failed too; afterwards
     * the set is cleared and the entry removed.
     */
    public final void dispatchFailure(String url, String error) {
        if (this.pendingRequests.containsKey(url)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Set<LoadCallback> set = ImageLoader.this.pendingRequests.get(url);
                    if (set != null && set.size() > 0) {
                        for (LoadCallback onFailure : set) {
                            onFailure.onFailure(url, error);
                        }
                        set.clear();
                    }
                    ImageLoader.this.removePending(url);
                }
            });
        }
    }

    /**
     * Follows the same main-thread pattern as dispatchFailure. Each copy is made in RGB_565, which
     * has no alpha channel, so callbacks receive opaque bitmaps.
     */
    public final void dispatchBitmap(String url, Bitmap bitmap) {
        if (this.pendingRequests.containsKey(url)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Set<LoadCallback> set = ImageLoader.this.pendingRequests.get(url);
                    if (set != null && set.size() > 0) {
                        // every callback gets its own copy; the source bitmap is recycled afterwards
                        for (LoadCallback loadCallback : set) {
                            // A null copy or a thrown Exception fails only that callback, and the
                            // loop goes on to the rest.
                            try {
                                Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (copy != null) {
                                    loadCallback.onSuccess(url, copy);
                                } else {
                                    loadCallback.onFailure(url, StringDecoder.decode(new byte[]{}, 147));
                                }
                            } catch (Exception unused) {
                                loadCallback.onFailure(url, StringDecoder2.decode(new byte[]{}, 174));
                            }
                        }
                        set.clear();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    ImageLoader.this.removePending(url);
                }
            });
        }
    }

    /**
     * str stays the key for memoryCache and pendingRequests throughout; only the HTTP request may
     * use an escaped form. Branches are tried in the order cached, pending, download, so a url
     * with a decodable cached file is read from disk even while a download for it runs.
     */
    public void loadBitmap(final Context context, final String str, LoadCallback loadCallback) {
        String str2;
        if (isBitmapCached(str)) {
            str2 = StringDecoder2.decode(new byte[]{}, 173);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(new byte[]{}, 44));
            stringBuilder.append(str);
            LogUtils.d(str2, stringBuilder.toString());
            loadFromMemoryCache(str, loadCallback);
        } else if (this.pendingRequests.containsKey(str)) {
            str2 = StringDecoder.decode(new byte[]{}, 128);
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(StringDecoder.decode(new byte[]{}, 150));
            stringBuilder2.append(str);
            LogUtils.d(str2, stringBuilder2.toString());
            // Joins the running download rather than starting another; this callback is served
            // when that download dispatches.
            Set<LoadCallback> set = this.pendingRequests.get(str);
            (set == null ? new HashSet<LoadCallback>() : set).add(loadCallback);
        } else {
            String substring;
            String encode;
            try {
                // encode the last path segment if it contains characters that need escaping
                int lastIndexOf = str.lastIndexOf(StringDecoder.decode(new byte[]{}, 94)) + 1;
                // lastIndexOf gives -1 when the separator is absent, and the +1 turns that into 0,
                // so such a url is requested unchanged. Otherwise everything up to and including
                // the separator is kept, and only the final segment may be escaped.
                if (lastIndexOf > 0) {
                    substring = str.substring(lastIndexOf);
                    if (needsEncoding(substring)) {
                        // The charset name comes from StringDecoder; URLEncoder throws for a name
                        // it does not support.
                        encode = URLEncoder.encode(substring, StringDecoder2.decode(new byte[]{}, 187));
                    } else {
                        encode = substring;
                    }
                    substring = str.substring(0, lastIndexOf) + encode;
                } else {
                    substring = str;
                }
                Request.Builder builder = new Request.Builder();
                builder.get();
                builder.url(substring);
                Request request = builder.build();
                String decode = StringDecoder.decode(new byte[]{}, 204);
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(StringDecoder.decode(new byte[]{}, 210));
                stringBuilder3.append(str);
                LogUtils.d(decode, stringBuilder3.toString());
                decode = StringDecoder2.decode(new byte[]{}, 223);
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append(StringDecoder.decode(new byte[]{}, 62));
                stringBuilder4.append(substring);
                LogUtils.d(decode, stringBuilder4.toString());
                // The set is registered before enqueue, so another loadBitmap for this url while
                // the request runs is added here instead of starting a second request.
                Set<LoadCallback> hashSet = new HashSet<>();
                hashSet.add(loadCallback);
                this.pendingRequests.put(str, hashSet);
                // OkHttp runs these callbacks on its own background thread. The decoding and disk
                // writes below therefore stay off the main thread, and results reach callers only
                // through the dispatch methods.
                this.httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException iOException) {
                        // Network errors fail every queued callback, with the exception message
                        // appended to the error string.
                        ImageLoader.this.dispatchFailure(str,
                                StringDecoder2.decode(new byte[]{}, 218) + iOException.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            byte[] bytes = response.body().bytes();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The bounds-only pass fills outWidth and outHeight without allocating
                            // pixels; the sample size is computed from those.
                            options.inJustDecodeBounds = true;
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                            BitmapFactory.decodeStream(byteArrayInputStream, null, options);
                            byteArrayInputStream.close();
                            // length counts the 81920-byte blocks in the data, minus one, so it is
                            // negative below 81920 bytes. Example: 200000 bytes gives 200000 /
                            // 81920 = 2, minus 1 = 1; 50000 bytes gives -1.
                            int length = bytes.length / 81920 - 1;
                            // Asks for at most 262144 pixels, that is 512x512, with no side limit.
                            int sampleSize = ImageLoader.calculatePowerOfTwoSampleSize(options, -1, 262144);
                            options.inSampleSize = sampleSize;
                            if (sampleSize > 1) {
                                // Downsampling by sampleSize cuts the pixel count by its square,
                                // so the estimate is scaled the same way. Example: 400000 bytes at
                                // sampleSize 2 gives 100000 / 81920 = 1, minus 1 = 0.
                                length = bytes.length / (sampleSize * sampleSize) / 81920 - 1;
                            }
                            LogUtils.d(StringDecoder2.decode(new byte[]{}, 201),
                                    StringDecoder2.decode(new byte[]{}, 108) + ImageLoader.formatBytes(bytes.length));
                            if (length > 1) {
                                LogUtils.d(StringDecoder.decode(new byte[]{}, 58),
                                        StringDecoder2.decode(new byte[]{}, 97) + options.inSampleSize);
                            }
                            // Without this reset the next decodeStream would return null and
                            // decode no pixels.
                            options.inJustDecodeBounds = false;
                            // Taken when downsampling is needed or the estimate is 0 or more, that
                            // is, when the data scaled by the sampling is at least 81920 bytes.
                            if (sampleSize >= 2 || length >= 0) {
                                // large image: decode downsampled and store a compressed copy
                                byteArrayInputStream = new ByteArrayInputStream(bytes);
                                Bitmap decodeStream = BitmapFactory.decodeStream(byteArrayInputStream, null, options);
                                byteArrayInputStream.close();
                                if (decodeStream != null) {
                                    LogUtils.d(StringDecoder2.decode(new byte[]{}, 108),
                                            StringDecoder2.decode(new byte[]{}, 119));
                                    // compressToSize writes the compressed file and its
                                    // memoryCache mapping. Its return value is not used here, so
                                    // current callers get copies of decodeStream while later cache
                                    // reads get the compressed file.
                                    ImageLoader.this.compressToSize(context, 90, str, decodeStream);
                                    if (decodeStream != null) {
                                        ImageLoader.this.dispatchBitmap(str, decodeStream);
                                        return;
                                    }
                                }
                            } else {
                                // small image: store the downloaded bytes as they are
                                LogUtils.d(StringDecoder.decode(new byte[]{}, 174),
                                        StringDecoder.decode(new byte[]{}, 210));
                                ImageLoader.this.writeToDiskCache(context, str, bytes);
                                LogUtils.d(StringDecoder2.decode(new byte[]{}, 61),
                                        StringDecoder.decode(new byte[]{}, 167) + ImageLoader.this.memoryCache.get(str));
                                File file = new File(ImageLoader.this.memoryCache.get(str));
                                LogUtils.d(StringDecoder.decode(new byte[]{}, 46),
                                        file.exists()
                                        + StringDecoder.decode(new byte[]{}, 4)
                                        + ImageLoader.this.memoryCache.get(str)
                                        + StringDecoder.decode(new byte[]{}, 127) + file.getTotalSpace());
                                if (BitmapFactory.decodeFile(ImageLoader.this.memoryCache.get(str)) == null) {
                                    LogUtils.d(StringDecoder2.decode(new byte[]{}, 98),
                                            StringDecoder2.decode(new byte[]{}, 104));
                                    ImageLoader.decodeBitmap(bytes);
                                }
                                // This branch runs only with sampleSize 1, so decoding without
                                // options gives the same full-size bitmap.
                                ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(bytes);
                                Bitmap bitmap2 = BitmapFactory.decodeStream(byteArrayInputStream2);
                                byteArrayInputStream2.close();
                                if (bitmap2 != null) {
                                    ImageLoader.this.dispatchBitmap(str, bitmap2);
                                    return;
                                }
                                // Fallback when BitmapFactory cannot decode the bytes: Glide loads
                                // the url through its own pipeline, and future.get blocks this
                                // OkHttp thread until Glide finishes. Any error leaves bitmap
                                // null.
                                Future<Bitmap> future = Glide.with(context).asBitmap().load(str).submit();
                                Bitmap bitmap = null;
                                try {
                                    bitmap = future.get();
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                                if (bitmap != null) {
                                    ImageLoader.this.dispatchBitmap(str, bitmap);
                                    return;
                                }
                            }
                            // Reached when the downsampled decode gives null, or when neither
                            // BitmapFactory nor Glide produced a bitmap.
                            ImageLoader.this.dispatchFailure(str, StringDecoder2.decode(new byte[]{}, 210));
                        } catch (Throwable th) {
                            // Any error while reading the body, decoding or writing fails every
                            // queued callback with its message.
                            th.printStackTrace();
                            ImageLoader.this.dispatchFailure(str,
                                    StringDecoder2.decode(new byte[]{}, 88) + th.getMessage());
                        }
                    }
                });
            } catch (Throwable th) {
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append(StringDecoder2.decode(new byte[]{}, 18));
                stringBuilder5.append(th.getMessage());
                dispatchFailure(str, stringBuilder5.toString());
            }
        }
    }

    /**
     * Fails at once on the caller's thread when no path is mapped; otherwise the disk read runs on
     * ExecutorManager as a DiskReadTask.
     */
    public final void loadFromMemoryCache(String str, LoadCallback loadCallback) {
        LruCache<String, String> cache = this.memoryCache;
        if (cache == null || cache.get(str) == null) {
            loadCallback.onFailure(str, StringDecoder.decode(new byte[]{}, 217));
        } else {
            ExecutorManager.getInstance().execute(new DiskReadTask(this, str, loadCallback));
        }
    }

    /**
     * Writes a compressed form of bitmap to the disk cache under key. It returns the input bitmap,
     * unless a PNG had to be shrunk, in which case it returns the re-decoded one. Opaque bitmaps
     * go to JPEG through the quality loop below. Bitmaps with alpha go to PNG, which is lossless
     * and ignores quality, so their size is cut by downsampling instead.
     */
    public final Bitmap compressToSize(Context context, int quality, String key, Bitmap bitmap) {
        Bitmap result = bitmap;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (!bitmap.hasAlpha()) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, 31), StringDecoder2.decode(new byte[]{}, 192));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // always compresses once at quality 90, then lowers quality while the output exceeds 80 KB
                for (; stream.toByteArray().length > 81920 && quality > 5 || quality == 90; quality -= 5) {
                    // Trace with quality 90: the first pass always runs. If it yields 120 KB,
                    // quality drops to 85 and the loop repeats until output fits in 81920 bytes or
                    // quality reaches 5, so 10 is the lowest quality used.
                    stream.reset();
                    bitmap.compress(format, quality, stream);
                }
            } else {
                LogUtils.d(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 167));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                bitmap.compress(format, quality, stream);
                if (stream.toByteArray().length > 81920) {
                    // too large: re-decode downsampled as RGB_565 and compress again
                    LogUtils.d(StringDecoder.decode(new byte[]{}, 254),
                            StringDecoder2.decode(new byte[]{}, 10) + formatFileSize(stream.toByteArray().length));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, options);
                    // 65536 pixels is 256x256, a quarter of the download path's 262144-pixel
                    // budget.
                    options.inSampleSize = calculatePowerOfTwoSampleSize(options, -1, 65536);
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel and stores no alpha, so transparency is
                    // dropped in this smaller copy.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    result = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, options);
                    stream.reset();
                    // Compressed once more with no further size check, so the file may still
                    // exceed 81920 bytes.
                    result.compress(format, quality, stream);
                }
            }
            writeToDiskCache(context, key, stream.toByteArray());
            stream.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Saves data in an app-private directory under a name from HashUtils.hash(key), so the same
     * key always reuses and overwrites the same file. The memoryCache entry is put only after the
     * write and close succeed; on IOException only a log line is written and no new mapping is
     * added.
     */
    public final void writeToDiskCache(Context context, String key, byte[] data) {
        File dir = context.getDir(StringDecoder2.decode(new byte[]{}, 92), Context.MODE_PRIVATE);
        ensureDirectory(dir);
        try {
            String fileName = HashUtils.hash(key);
            File file = new File(dir.getAbsolutePath(), fileName);
            LogUtils.d(StringDecoder.decode(new byte[]{}, 22),
                    StringDecoder.decode(new byte[]{}, 222) + file.getAbsolutePath());
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            LogUtils.d(StringDecoder.decode(new byte[]{}, 250),
                    StringDecoder.decode(new byte[]{}, 132) + formatFileSize(file.length()));
            stream.flush();
            stream.close();
            this.memoryCache.put(key, file.getAbsolutePath());
        } catch (IOException e) {
            String message = StringDecoder.decode(new byte[]{}, 237) + e.getMessage();
            LogUtils.d(StringDecoder.decode(new byte[]{}, 30), message);
        }
    }
}
