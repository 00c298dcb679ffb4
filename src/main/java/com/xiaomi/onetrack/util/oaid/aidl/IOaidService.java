package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.strings.StringDecoder2;

public interface IOaidService extends IInterface {
    String getOaid();

    public final class Proxy implements IOaidService {
        private IBinder mRemote;

        public Proxy(IBinder remote) {
            this.mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }

        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidService
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 155));
                this.mRemote.transact(3, data, reply, 0);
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
