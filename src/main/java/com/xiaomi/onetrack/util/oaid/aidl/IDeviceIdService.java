/*
 * Binder interface for a remote service that hands out device identifiers (OAID, VAID, AAID, UDID)
 * and a tracking flag. Stub.asInterface turns an IBinder into an IDeviceIdService: it uses an
 * in-process implementation when the binder has one and otherwise wraps the binder in Proxy. Proxy
 * sends each method as a Parcel transaction with codes 1 to 5. Stub.onTransact decodes those same
 * codes, calls the abstract method and writes a no-exception header before the result. Both sides
 * must keep the same codes and argument order.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public interface IDeviceIdService extends IInterface {
    String getAaid(String value);

    String getOaid();

    String getUdid(String value);

    String getVaid();

    boolean isTrackingEnabled();

    /**
     * Subclasses supply the five service methods, and Stub provides the receiving side that turns
     * incoming transactions into those calls.
     */
    public abstract class Stub extends Binder implements IDeviceIdService {

        public static class Proxy implements IDeviceIdService {
            /**
             * Binder that every proxied call is sent through.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService
            public String getOaid() {
                // Sends transaction 1 with only the interface token and reads back one string. Any
                // failure, including an exception rethrown by readException, is printed and yields
                // null. Both parcels are recycled in finally on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 138));
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override // com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService
            public String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 68));
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override // com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService
            public boolean isTrackingEnabled() {
                boolean enabled = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 21));
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        enabled = true;
                    }
                } catch (Throwable th) {
                    // the call failed; the default result is returned
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return enabled;
            }

            @Override // com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService
            public String getAaid(String value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 193));
                    data.writeString(value);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override // com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService
            public String getUdid(String value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 3));
                    data.writeString(value);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds an object implementing this
         * interface, that object is used directly and calls skip parceling. Anything else is
         * wrapped in a new Proxy on each call.
         */
        public static IDeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 3));
            if (localInterface == null || !(localInterface instanceof IDeviceIdService)) {
                return new Proxy(binder);
            }
            return (IDeviceIdService) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = StringDecoder2.decode(new byte[]{}, 52);
            boolean handled = false;
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    handled = true;
                    break;
                case 2:
                    data.enforceInterface(descriptor);
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    handled = true;
                    break;
                case 3:
                    data.enforceInterface(descriptor);
                    boolean isTrackingEnabled = isTrackingEnabled();
                    reply.writeNoException();
                    // Booleans travel as 1 or 0, and Proxy.isTrackingEnabled reads them back the
                    // same way.
                    reply.writeInt(isTrackingEnabled ? 1 : 0);
                    handled = true;
                    break;
                case 4:
                    data.enforceInterface(descriptor);
                    String aaid = getAaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(aaid);
                    handled = true;
                    break;
                case 5:
                    data.enforceInterface(descriptor);
                    String udid = getUdid(data.readString());
                    reply.writeNoException();
                    reply.writeString(udid);
                    handled = true;
                    break;
                default:
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // INTERFACE_TRANSACTION asks the binder to name its interface and is answered
                    // with the descriptor alone.
                    reply.writeString(descriptor);
                    handled = true;
                    break;
            }
            return handled;
        }
    }
}
