package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.StringDecoder;

public interface IOaidLimitService extends IInterface {
    String getOaid();

    boolean isTrackingEnabled();

    public final class Proxy implements IOaidLimitService {
        private IBinder mRemote;

        public Proxy(IBinder remote) {
            this.mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }

        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidLimitService
        public boolean isTrackingEnabled() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean enabled = false;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 10));
                this.mRemote.transact(1, data, reply, 0);
                reply.readException();
                if (reply.readInt() == 0) {
                    enabled = true;
                }
            } catch (Throwable th) {
                // the call failed; the default result is returned
            }
            data.recycle();
            reply.recycle();
            return enabled;
        }

        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidLimitService
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 29));
                this.mRemote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
                result = null;
            }
            data.recycle();
            reply.recycle();
            return result;
        }
    }
}
