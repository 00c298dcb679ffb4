/*
 * Writes Android log output behind a static level check. debug and error compare logLevel to fixed
 * thresholds, decorate the caller's tag through buildTag, and hand the message to logChunked,
 * which splits it into 3000-character pieces for the platform logger. buildTag joins a static
 * prefix, the given tag and a label for the running thread, using mainThreadId to tell the main
 * thread apart. errorWithStack writes one unsplit entry that carries the throwable's stack trace,
 * while log and debugArgs join arbitrary objects into a single debug message.
 */
package app.launch;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.util.regex.Matcher;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class AppLog {


    /**
     * Threshold checked by every public method: with the default 1, debug output (Log.DEBUG is 3)
     * is suppressed, while error output, which needs only 0, is written.
     */
    public static int logLevel = 1;

    public static String logTagPrefix = StringDecoder2.decode(new byte[]{}, 102);

    /**
     * Read once when the class loads, by asking the main Looper for its thread; buildTag compares
     * the current thread's id against it.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();

    // Logs the message in pieces of 3000 chars; level 0..4 means error, warn, info, debug, verbose
    public static void logChunked(String tag, String message, int level) {
        if (TextUtils.isEmpty(message)) return;
        // Integer division gives one less than the number of pieces when the length is not a
        // multiple of 3000; e.g. 7000 chars gives 2, and the loop runs i = 0..2 for the ranges
        // 0-3000, 3000-6000 and 6000-7000.
        int chunkCount = message.length() / 3000;
        for (int i = 0; i <= chunkCount; i++) {
            int start = i * 3000;
            int end = Math.min(message.length(), (i + 1) * 3000);
            // When the length is an exact multiple, e.g. 6000, the last pass has start == end and
            // is skipped, so no empty entry is written.
            if (start < end) {
                String chunk = message.substring(start, end);
                // Log.DEBUG is 3, so the cases cover levels 0 through 4; any other level writes
                // nothing.
                switch (level) {
                    case 4:
                        Log.v(tag, chunk);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, chunk);
                        break;
                    case 2:
                        Log.i(tag, chunk);
                        break;
                    case 1:
                        Log.w(tag, chunk);
                        break;
                    case 0:
                        Log.e(tag, chunk);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds the tag from the prefix, the given tag and a thread label: a fixed string on the main
     * thread, otherwise the thread's name, or its numeric id when the name is empty.
     */
    public static String buildTag(String tag) {
        final StringBuilder sb = new StringBuilder();
        sb.append(logTagPrefix);

        String threadName;
        if (mainThreadId == Thread.currentThread().getId())
            threadName = ByteStringDecoder.decode(new byte[]{}, 30);
        else if (!TextUtils.isEmpty(Thread.currentThread().getName()))
            threadName = Thread.currentThread().getName();
        else
            threadName = String.valueOf(Thread.currentThread().getId());

        sb.append(StringDecoder2.decode(new byte[]{}, 144));
        sb.append(tag);
        sb.append(StringDecoder2.decode(new byte[]{}, 64));

        // caller and line info are not collected, so these parts are always skipped
        String invokeInfo = null;
        if (!TextUtils.isEmpty(invokeInfo)) {
            sb.append(invokeInfo);
            sb.append(StringDecoder2.decode(new byte[]{}, 119));
        }
        String lineInfo = null;
        if (!TextUtils.isEmpty(lineInfo)) {
            sb.append(StringDecoder2.decode(new byte[]{}, 109));
            sb.append(lineInfo);
            sb.append(ByteStringDecoder.decode(new byte[]{}, 199));
            sb.append(StringDecoder2.decode(new byte[]{}, 210));
        }

        // The thread label is appended last, between two copies of the same separator.
        sb.append(ByteStringDecoder.decode(new byte[]{}, 144));
        sb.append(threadName);
        sb.append(ByteStringDecoder.decode(new byte[]{}, 144));
        return sb.toString();
    }

    /**
     * Only non-null arguments are appended, with nothing between them; the level check comes
     * first, so no string is built while debug output is off.
     */
    public static void debugArgs(String tag, Object... args) {
        if (logLevel >= Log.DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args)
                if (obj != null) sb.append(obj.toString());
            debug(tag, sb.toString());
        }
    }

    /**
     * Alias for debugArgs.
     */
    public static void log(String tag, Object... args) {
        debugArgs(tag, args);
    }

    /**
     * The tag is decorated only after the level check; a null or empty message writes nothing
     * because logChunked returns early.
     */
    public static void debug(String tag, String message) {
        if (logLevel >= Log.DEBUG) {
            tag = buildTag(tag);
            logChunked(tag, message, Log.DEBUG);
        }
    }

    /**
     * Unlike error, the message and stack trace go out as a single Log.e call, without
     * 3000-character splitting.
     */
    public static void errorWithStack(String tag, String message, Throwable throwable) {
        // Level 0 is the lowest threshold, so this writes unless logLevel is set below 0.
        if (logLevel >= 0) {
            tag = buildTag(tag);
            String throwableStr = Log.getStackTraceString(throwable);
            // replace IP addresses in the stack trace
            final Matcher matcher = Patterns.IP_ADDRESS.matcher(throwableStr);
            throwableStr = matcher.replaceAll(ByteStringDecoder.decode(new byte[]{}, 148));
            Log.e(tag, message + ByteStringDecoder.decode(new byte[]{}, 211) + throwableStr);
        }
    }

    /**
     * Error entries pass the same gate as errorWithStack but are split into chunks like debug
     * output.
     */
    public static void error(String tag, String message) {
        if (logLevel >= 0) {
            tag = buildTag(tag);
            logChunked(tag, message, 0);
        }
    }

}
