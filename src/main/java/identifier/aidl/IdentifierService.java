/*
 * A hand-written Binder interface with one call, getIdentifier. asInterface returns the
 * same-process implementation when queryLocalInterface finds one. Otherwise it wraps the binder in
 * a proxy that writes the three strings into a Parcel and sends them as transaction
 * FIRST_CALL_TRANSACTION.
 */
package identifier.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public interface IdentifierService extends IInterface {

    String getIdentifier(String pkgName, String signature, String customKey) throws RemoteException;

    abstract class IdentifierServiceStub extends Binder implements IdentifierService {

        public static IdentifierService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(ByteStringDecoder.decode(new byte[]{}, 216));
            // Anything that is not an IdentifierService implementation, including null, is treated
            // as remote and wrapped in a proxy.
            if (iInterface == null || !(iInterface instanceof IdentifierService)) {
                return new IdentifierServiceProxy(obj);
            }
            return (IdentifierService) iInterface;
        }

        public static class IdentifierServiceProxy implements IdentifierService {
            public IBinder remote;

            public IdentifierServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getIdentifier(String pkgName, String signature, String customKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String descriptor = StringDecoder2.decode(new byte[]{}, 13);
                try {
                    // The interface token goes first, then the three strings in parameter order;
                    // the receiving side has to read them in that same order.
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(pkgName);
                    _data.writeString(signature);
                    _data.writeString(customKey);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels go back to the pool whether the call succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
