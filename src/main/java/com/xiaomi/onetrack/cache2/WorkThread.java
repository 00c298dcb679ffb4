/*
 * Same lazy single-thread queue as WorkHandler but with its own thread, so the two order their
 * work separately; the first creation and every post also write a debug log with the caller's
 * thread id.
 */
package com.xiaomi.onetrack.cache2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class WorkThread {
    private static Handler handler;
    private static String threadName = StringDecoder.decode(new byte[]{}, 218);

    private static final String tag = StringDecoder.decode(new byte[]{}, 191);

    /**
     * Being public, it can be called early to start the thread before any post.
     */
    public static void ensureHandler(){
        // 单例模式
        if(handler == null){
            // 加锁
            synchronized (WorkThread.class){
                // 双重判断（线程安全：在获取锁后进行二次检查）
                if (handler == null){
                    Log.d(StringDecoder.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 50) + Thread.currentThread().getId());
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }
    public static void post(Runnable runnable){
        Log.d(StringDecoder2.decode(new byte[]{}, 82), StringDecoder2.decode(new byte[]{}, 165) + Thread.currentThread().getId());
        ensureHandler();
        // The runnable runs later on the worker thread in post order, not on the caller's thread.
        handler.post(runnable);
    }

}
