package com.jalvotec;

import android.util.Log;

import app.strings.StringDecoder2;

public class NativeBridge {
    public interface LogListener {
        void onLog(int level, String tag, String msg);
    }

    private static LogListener listener;
    // 注册接口
    public static void setLogListener(LogListener l) {
        listener = l;
    }

    // 回调转发方法
    public static void forwardLog(int level, String tag, String msg) {
        if (listener != null) {
            listener.onLog(level, tag, msg);
        } else {
            Log.e(StringDecoder2.decode(new byte[]{}, 181),StringDecoder2.decode(new byte[]{}, 23));
        }
    }
    public static native void MrIdHGQMgchp();
    public static native void OrJzEYCCBEu();
    public static native void QSgKpU();
    public static native void sljyfd();
    public static native void uWeOBb();
    public static native void YdnebineccGFYw(int mode);
    public static native void dnDbQU(int level);
    public static native void JlJxqffG(int key, int value);
    public static native void fFzVHpR(int key, float value);
    public static native void ofDeqRGcofLSIVQF(int flag, int value);
    public static native void yztnMcWhQmE(String bundleId, String usr, String pwd, String server);
}
