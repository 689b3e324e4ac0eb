/*
 * Receives the two outcomes of a client-id request over Binder. The caller's transaction code
 * picks the method: the first call code means success and the next one means failure. Each carries
 * one string, which onTransact reads and passes to the matching method that a subclass of Stub
 * supplies.
 */
package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callback for the client id, in AIDL form: the Stub is the Binder that receives the calls. */
public interface GtcIdCallback extends IInterface {
    void onSuccess(String cid) throws RemoteException;

    void onFailure(String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        private static final String DESCRIPTOR = "com.getui.gtc.api.GtcIdCallback";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor lets a lookup of this interface in the same process get
            // this object itself, with no Parcel in between.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    // The call is refused with a SecurityException unless the caller wrote this
                    // same descriptor first.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    onFailure(data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the platform's interface query with the descriptor; any other unknown
                // code falls to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
