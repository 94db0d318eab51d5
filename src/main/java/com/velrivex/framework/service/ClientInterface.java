/*
 * Binder contract for the client side: a single call, respond, that takes a string and an optional
 * Bundle and returns an optional Bundle. asInterface hands back the local object when the binder
 * has one registered under "IClient", and otherwise wraps it in a proxy. The proxy writes the
 * "IClient" token, the string, and a 1 or 0 flag followed by the Bundle. It sends them as
 * transaction code 1, then reads an exception marker and another flag with its Bundle.
 */
package com.velrivex.framework.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ClientInterface extends IInterface {

    Bundle respond(String what, Bundle data) throws RemoteException;

    abstract class ClientStub extends Binder implements ClientInterface {
        /**
         * A null binder gives null.
         */
        public static ClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("IClient");
            if (iin != null && iin instanceof ClientInterface) {
                return (ClientInterface) iin;
            }
            return new ClientProxy(obj);
        }

        private static class ClientProxy implements ClientInterface {
            private IBinder remote;

            ClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Bundle respond(String what, Bundle data) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("IClient");
                    _data.writeString(what);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes a blocking call that waits for the reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                    if ((0 != _reply.readInt()))
                    {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
