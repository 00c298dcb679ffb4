/*
 * Binder interface for a remote OAID limit service with four calls: support check, limit flag,
 * OAID value and reset. The nested Stub only extends Binder, and the client work is in Proxy,
 * which wraps a service IBinder. The three remote calls send token-only transactions with codes 2,
 * 3 and 6 and catch every Throwable. On failure they return false, null or nothing.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Description: OAID LIMIT SERVICE
 */
public interface IOaidLimitService extends IInterface {

    abstract class Stub extends Binder implements IOaidLimitService {

        public static class Proxy implements IOaidLimitService {

            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public boolean isLimitEnabled() {
                // False is also the value returned when the transaction or reply parsing throws,
                // so a failure looks the same as the limit being off.
                boolean ret = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 242));
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    // true only when the service replies 0
                    ret = reply.readInt() == 0;
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public String getOaidValue() {
                // Failures are dropped silently and give null, so callers cannot tell a failed
                // call from a null reply.
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ByteStringDecoder.decode(new byte[]{}, 243));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Throwable th) {
                    // empty
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void reset() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ByteStringDecoder.decode(new byte[]{}, 190));
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (Throwable th) {
                    // empty
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean isSupported();

    boolean isLimitEnabled();

    String getOaidValue();

    void reset();
}
