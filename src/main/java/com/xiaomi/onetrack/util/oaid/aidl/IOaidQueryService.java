/*
 * Same binder client pattern as IOaidCallService, but with its own interface descriptor and
 * interface token. asInterface picks the in-process implementation or wraps the binder in Proxy.
 * Proxy.query sends three strings as transaction 1 and returns the single string in the reply, or
 * null on failure.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.ByteStringDecoder;

/**
 * Description:oaid query service
 */
public interface IOaidQueryService extends IInterface {

    abstract class Stub extends Binder implements IOaidQueryService {
        /**
         * Convert a binder to a {@link IOaidQueryService}
         */
        public static IOaidQueryService asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            final String interfaceDescriptor = ByteStringDecoder.decode(new byte[]{}, 241);
            // This is non-null only for a same-process binder registered under this descriptor;
            // otherwise every call is parceled through Proxy.
            IInterface inter = binder.queryLocalInterface(interfaceDescriptor);
            if ((inter != null) && (inter instanceof IOaidQueryService)) {
                return (IOaidQueryService) inter;
            } else {
                return new Proxy(binder);
            }
        }

        public static class Proxy implements IOaidQueryService {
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
                    // The receiver checks this token before reading action, method and json in
                    // this order.
                    data.writeInterfaceToken(ByteStringDecoder.decode(new byte[]{}, 86));
                    data.writeString(action);
                    data.writeString(method);
                    data.writeString(json);
                    // The call blocks until the service replies, because flags is 0.
                    remote.transact(1, data, reply, 0);
                    // Surfaces a remote exception instead of reading a missing string.
                    reply.readException();
                    val = reply.readString();
                } catch (Exception e) {
                    // Failures are swallowed here, so null means the call failed or the service
                    // returned null.
                    e.printStackTrace();
                } finally {
                    // Recycling in finally frees the parcels even when transact throws.
                    data.recycle();
                    reply.recycle();
                }
                return val;
            }
        }
    }
}
