/*
 * Binder interface with a single call that returns an OAID string. Stub attaches itself as the
 * local interface when constructed. asInterface returns a local IOaidService if the binder has one
 * and otherwise wraps the binder in Proxy. Proxy sends transaction 1 and reads back one string.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Description: OAID service
 */
public interface IOaidService extends IInterface {

    abstract class Stub extends Binder implements IOaidService {
        public Stub() {
            // attachInterface records this object with a descriptor, so queryLocalInterface on
            // this binder can return it without parceling.
            this.attachInterface(this, ByteStringDecoder.decode(new byte[]{}, 178));
        }

        /**
         * Returns null for a null binder and a new Proxy for any binder without a local
         * IOaidService.
         */
        public static IOaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final String interfaceDescriptor = StringDecoder2.decode(new byte[]{}, 186);
            IInterface inter = binder.queryLocalInterface(interfaceDescriptor);
            if (inter instanceof IOaidService) {
                return (IOaidService) inter;
            }
            return new Proxy(binder);
        }
    }

    class Proxy implements IOaidService {
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getOaid() {
            // Transaction 1 carries only the token. Any failure is printed and yields null, and
            // both parcels are recycled in finally.
            String val = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ByteStringDecoder.decode(new byte[]{}, 181));
                remote.transact(1, data, reply, 0);
                reply.readException();
                val = reply.readString();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return val;
        }
    }

    String getOaid();
}
