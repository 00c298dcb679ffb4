/*
 * Asks a bound remote service for an identifier, passing this app's package name, a hex digest of
 * its first signing certificate, and a caller-supplied key. getId binds on demand from a worker
 * thread and waits up to 3 seconds on lock, which the connection callback releases after storing
 * the service proxy in service. Later calls reuse that connection until it disconnects. The
 * package name and signature digest are cached in fields, so they are worked out again only while
 * they are still empty. isPackageAvailable separately checks that the service's host package is
 * installed with a version code of at least 1.
 */
package identifier.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.strings.ByteStringDecoder;

/**
 * IdentifierManager 类
 * 通过绑定的远程服务获取标识符
 */
public class IdentifierManager {
    /**
     * Set by the connection callback when the service connects, and reset to null when it
     * disconnects; getId rebinds whenever it finds null here.
     */
    public IdentifierService service = null;
    public String packageName = null;
    /**
     * Stays null when the package lookup or hashing fails, so the next call tries again.
     */
    public String signature = null;
    /**
     * Monitor shared by getId, which waits on it, and onServiceConnected, which wakes it.
     */
    public final Object lock = new Object();

    /**
     * Holder idiom: INSTANCE is built on first access to SingletonHolder, and the JVM's class
     * initialisation makes that creation happen once.
     */
    public static class SingletonHolder {
        public static final IdentifierManager INSTANCE = new IdentifierManager();
    }

    private IdentifierManager() {
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            // asInterface gives the in-process implementation if one exists, otherwise a proxy
            // over the binder.
            service = IdentifierService.IdentifierServiceStub.asInterface(ibinder);
            synchronized (lock) {
                // Wakes a getId call blocked in lock.wait so it does not sit out the full timeout.
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * 向远程服务查询标识符，必要时先计算本应用签名的摘要
     */
    public final String getIdentifierFromService(Context context, String key) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }

        if (TextUtils.isEmpty(signature)) {
            Signature[] signs = null;
            String tempSignature = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signs = info.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // 计算签名串
            if (signs != null && signs.length > 0) {
                // 只选第一个
                Signature s = signs[0];
                // The algorithm name comes from the decoder; if MessageDigest does not support it,
                // NoSuchAlgorithmException leaves tempSignature null.
                String digestAlgorithm = ByteStringDecoder.decode(new byte[]{}, 29);
                byte[] signBytes = s.toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(signBytes);
                        StringBuilder hexString = new StringBuilder();
                        for (byte hex : digest) {
                            // Adding 0x100 forces three hex digits, so substring(1, 3) yields a
                            // zero-padded pair: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1
                            // masks to 255, giving 0x1FF, "1ff", then "ff".
                            hexString.append(Integer.toHexString(0x0100 + (hex & 0x00FF)).substring(1, 3));
                        }
                        tempSignature = hexString.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            signature = tempSignature;
        }

        // Needs service to be non-null; getId checks this before every call here.
        String id = this.service.getIdentifier(packageName, signature, key);
        // A null or empty reply from the service becomes "".
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * 获取标识符
     * 该函数不能在主线程中调用，否则抛出异常；绑定服务时可能导致线程等待最多 3 秒
     */
    public synchronized String getId(Context context, String key) {
        // ServiceConnection callbacks are delivered on the main thread, so waiting there would
        // keep onServiceConnected from running until the timeout ran out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(ByteStringDecoder.decode(new byte[]{}, 102));
        }

        if (this.service == null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ByteStringDecoder.decode(new byte[]{}, 243), ByteStringDecoder.decode(new byte[]{}, 243)));
            intent.setAction(ByteStringDecoder.decode(new byte[]{}, 127));
            // If bindService returns false, no callback will come, so the wait is skipped and the
            // null check below returns "".
            boolean bindFlag = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bindFlag) {
                synchronized (lock) {
                    try {
                        // Waits at most 3000 ms and returns earlier when onServiceConnected calls
                        // notify.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a timeout or a failed bind; the caller gets "" rather than an
            // exception.
            if (this.service == null) {
                return "";
            }
            try {
                return getIdentifierFromService(context, key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                return getIdentifierFromService(context, key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 判断服务所在的应用是否已安装且版本号不小于 1
     */
    public boolean isPackageAvailable(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ByteStringDecoder.decode(new byte[]{}, 244), 0);
            // On API 28 and later the long version code is read; older releases only have the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                return packageInfo != null && packageInfo.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed ends up returning false.
            e.printStackTrace();
        }

        return false;
    }
}
