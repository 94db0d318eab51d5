/*
 * An abstract Android service that trades string-keyed Bundle messages with a single client over
 * Binder. It learns the client's binder from a Messenger stored under "clientStub", either through
 * the reserved request "____setClientStub____" or as an extra in a start intent. After that,
 * sendToClient can call back into the client. Subclasses answer other requests in handleCommand,
 * process start intents in onHandleIntent and react in onClientReady.
 */
package com.velrivex.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class BaseService extends Service {

    /**
     * Replaced whenever a new stub arrives and cleared on unbind; sendToClient returns null while
     * it is null.
     */
    private ClientInterface client = null;

    private ServiceInterface.ServiceStub serviceStub = new ServiceInterface.ServiceStub() {

        @Override
        public Bundle request(String what, Bundle data) throws RemoteException {

            if (what != null) {
                // onClientReady fires only when no client was held; replacing an existing one does
                // not repeat it. Any failure while unpacking, such as a non-Messenger parcelable,
                // is swallowed.
                if (what.equals("____setClientStub____")) {
                    if (data != null) {
                        try {
                            Messenger clientStub = (Messenger) data.getParcelable("clientStub");
                            if (clientStub != null) {
                                if (client == null) {
                                    client = ClientInterface.ClientStub.asInterface(clientStub.getBinder());
                                    onClientReady();
                                } else {
                                    client = ClientInterface.ClientStub.asInterface(clientStub.getBinder());
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                    return null;
                } else {
                    // Reached from onTransact, so for callers in another process this runs on a
                    // Binder thread.
                    return handleCommand(what, data);
                }
            }
            return null;
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return this.serviceStub;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        client = null;
        return super.onUnbind(intent);
    }

    public abstract Bundle handleCommand(String what, Bundle data);

    public abstract void onHandleIntent(Intent intent, int flags, int startId);

    public abstract void onClientReady();


    /**
     * Returns null when no client is set, when the client answers null, or when the call throws
     * RemoteException.
     */
    public Bundle sendToClient(String what, Bundle data) {
        if (client != null) {
            try {
                return client.respond(what, data);
            } catch (RemoteException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                Messenger clientStub = (Messenger) data.getParcelable("clientStub");
                if (clientStub != null) {
                    client = ClientInterface.ClientStub.asInterface(clientStub.getBinder());
                    onClientReady();
                }
            }
        }
        int result = super.onStartCommand(intent, flags, startId);
        onHandleIntent(intent, flags, startId);
        return result;
    }

    /**
     * Tells the client first, then stops and kills this process, so nothing after this call runs.
     */
    public void shutdown() {
        sendToClient("____onStop____", null);

        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
