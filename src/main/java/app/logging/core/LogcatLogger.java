/*
 * Writes log lines to Android Logcat under a tag made of a fixed prefix plus the module name. A
 * line is written when the logger is enabled or Logcat reports the prefix tag loggable at that
 * level. In the second case each message is first prefixed with the calling class's simple name,
 * its method and its line number.
 */
package app.logging.core;

import android.util.Log;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class LogcatLogger implements Logger {
    public boolean isEnable = true;
    public String tag = StringDecoder2.decode(new byte[]{}, 155);

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    @Override
    public void log(int level, String moduleName, String msg, Throwable throwable) {
        boolean isDebug = Log.isLoggable(this.tag, level);
        if (this.isEnable || isDebug) {
            if (isDebug) {
                // Frame of the code that called the logger
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                // Math.min keeps the index inside a short stack by falling back to the last frame.
                StackTraceElement element = stack[Math.min(5, stack.length - 1)];
                String className = element.getClassName();
                String methodName = element.getMethodName();
                int lineNum = element.getLineNumber();
                // lastIndexOf returns -1 when the separator is absent, so the +1 starts at 0 and
                // keeps the full class name.
                msg = className.substring(Math.min(className.lastIndexOf(StringDecoder2.decode(new byte[]{}, 174)) + 1, className.length())) + StringDecoder2.decode(new byte[]{}, 157) + methodName + ByteStringDecoder.decode(new byte[]{}, 115) + lineNum + StringDecoder2.decode(new byte[]{}, 131) + msg;
            }
            String tempTag = this.tag + moduleName;
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tempTag, msg, throwable);
                    return;
                case Log.DEBUG:
                    Log.d(tempTag, msg, throwable);
                    return;
                case Log.INFO:
                    Log.i(tempTag, msg, throwable);
                    return;
                case Log.WARN:
                    Log.w(tempTag, msg, throwable);
                    return;
                case Log.ERROR:
                    Log.e(tempTag, msg, throwable);
                    return;
                // Unknown levels are written at info level, and the throwable is not passed on.
                default:
                    Log.i(tempTag, msg);
                    return;
            }
        }
    }
}
