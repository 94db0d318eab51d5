package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What VideoCompService reports to its client (PostOpusManagerV2) about a compression: progress,
 * and the result (state 1 done, 0 failed: the original path comes back). Written as the aidl tool
 * writes the Java of an interface, for the Maven build has no aidl step.
 */
public interface IVideoCompCallback extends IInterface {

    void onCompProgress(long id, int cur, int total) throws RemoteException;

    void onCompFinish(long id, int state, String path, boolean hardCompress) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompCallback {
        private static final String DESCRIPTOR = "app.aidl.IVideoCompCallback";
        static final int TRANSACTION_onCompProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCompFinish = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoCompCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoCompCallback) return (IVideoCompCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onCompProgress) {
                data.enforceInterface(DESCRIPTOR);
                onCompProgress(data.readLong(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_onCompFinish) {
                data.enforceInterface(DESCRIPTOR);
                onCompFinish(data.readLong(), data.readInt(), data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVideoCompCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCompProgress(long id, int cur, int total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeInt(cur);
                    data.writeInt(total);
                    remote.transact(TRANSACTION_onCompProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCompFinish(long id, int state, String path, boolean hardCompress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeInt(state);
                    data.writeString(path);
                    data.writeInt(hardCompress ? 1 : 0);
                    remote.transact(TRANSACTION_onCompFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
