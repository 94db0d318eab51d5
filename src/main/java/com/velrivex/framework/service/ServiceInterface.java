/*
 * Server side of the service contract. ServiceStub registers itself under "IService", so a
 * same-process lookup finds the object directly. Its onTransact unpacks code 1 into request and
 * writes the result back. Both directions use the same layout as the client proxy: a string and a
 * 1 or 0 flag followed by a Bundle, with an exception marker first in the reply.
 */
package com.velrivex.framework.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {

    Bundle request(String what, Bundle data) throws RemoteException;

    abstract class ServiceStub extends Binder implements ServiceInterface {

        public ServiceStub() {
            this.attachInterface(this, "IService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("IService");
                    return true;
                }
                case 1: {
                    // Throws SecurityException when the caller's token is not "IService".
                    data.enforceInterface("IService");
                    String _what = data.readString();
                    Bundle _arg1;
                    _arg1 = null;
                    if (0 != data.readInt()) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    Bundle result = request(_what, _arg1);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Marks the Bundle as a return value for Parcelable writers that care.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default:
                    break;
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
