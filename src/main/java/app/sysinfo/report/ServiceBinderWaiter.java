/*
 * Lets a caller block until a bound service hands over its binder. The connection callback puts
 * the binder on a blocking queue, and takeBinder waits on that queue.
 */
package app.sysinfo.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceBinderWaiter implements ServiceConnection {
  public final BlockingQueue<IBinder> binderQueue;
  public boolean bound;
  
  public ServiceBinderWaiter() {
    bound = false;
    binderQueue = new LinkedBlockingQueue<>();
  }
  
  public IBinder takeBinder() throws InterruptedException {
    if (bound) {
      throw new IllegalStateException();
    }
    // Set before waiting, so any later call throws IllegalStateException even while the first call
    // is still blocked.
    bound = true;
    return binderQueue.take();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    try {
      // If this put is interrupted, the binder is dropped.
      binderQueue.put(service);
    } catch (InterruptedException e) {
      // 被中断时忽略
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {}
}
