/*
 * Client-side binder glue that sends three strings to a service in another process and gets one
 * string back. Stub.asInterface turns a raw IBinder into an IOaidCallService. It uses the
 * in-process object when the binder has one and wraps the binder in Proxy otherwise. Proxy.query
 * packs the arguments into a Parcel, runs transaction 1, and reads the reply.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.ByteStringDecoder;

/**
 * Description: OAID call service
 */
public interface IOaidCallService extends IInterface {
    abstract class Stub extends Binder implements IOaidCallService {
        /**
         * Convert a binder to a {@link IOaidCallService}
         */
        public static IOaidCallService asInterface(IBinder binder) {
            // A null binder yields null, so callers must check the result before calling query.
            if (binder == null) {
                return null;
            }
            final String interfaceDescriptor = ByteStringDecoder.decode(new byte[]{}, 28);
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor; such calls then skip parceling.
            IInterface inter = binder.queryLocalInterface(interfaceDescriptor);
            if ((inter != null) && (inter instanceof IOaidCallService)) {
                return (IOaidCallService) inter;
            } else {
                return new Proxy(binder);
            }
        }

        public static class Proxy implements IOaidCallService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String query(String action, String method, String json) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String val = null;
                try {
                    // The token goes first, and the three strings follow in the order the
                    // receiving side reads them.
                    data.writeInterfaceToken(ByteStringDecoder.decode(new byte[]{}, 131));
                    data.writeString(action);
                    data.writeString(method);
                    data.writeString(json);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the result is read.
                    reply.readException();
                    val = reply.readString();
                } catch (Exception e) {
                    // On any failure the stack trace is printed and query returns null.
                    e.printStackTrace();
                } finally {
                    // Both pooled parcels go back to the pool on every path.
                    data.recycle();
                    reply.recycle();
                }
                return val;
            }
        }
    }
}
