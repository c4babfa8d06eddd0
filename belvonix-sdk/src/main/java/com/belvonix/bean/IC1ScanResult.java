/*
 * Defines a Binder callback contract with three scan notifications, and the code that carries them
 * between processes: scan finished, scan failed with an int code, and one result carrying a
 * BleBean. On the calling side, Stub.asInterface wraps a remote IBinder in Proxy. Proxy writes the
 * interface token and the arguments into a Parcel and calls transact with a numeric code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the matching method on the local object. If transact reports that a code was not handled,
 * Proxy falls back to a process-wide implementation that can be set once through setDefaultImpl.
 */
package com.belvonix.bean;

/**
 * @类名称 IC1ScanResult
 * @功能描述 IC1ScanResult
 */
public interface IC1ScanResult extends android.os.IInterface {
    public void onScanOver() throws android.os.RemoteException;

    public void onScanFailed(int errorCode) throws android.os.RemoteException;

    public void onScanResult(BleBean bleBean) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IC1ScanResult {

        /**
         * Both sides must hold the same string. Proxy writes it as the interface token, onTransact
         * checks it with enforceInterface, and attachInterface and queryLocalInterface use it as
         * the key for finding the local object.
         */
        private static final String DESCRIPTOR = "com.belvonix.bean.IC1ScanResult";
        /**
         * Proxy sends these codes and onTransact switches on them. If a code changes on only one
         * side, calls reach the wrong method or fall through to super.onTransact.
         */
        static final int TRANSACTION_onScanOver = 1;
        static final int TRANSACTION_onScanFailed = 2;
        static final int TRANSACTION_onScanResult = 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so a
            // caller in the same process gets direct method calls with no Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder. Returns the object itself when the binder is local and
         * implements this interface. Otherwise it returns a new Proxy, so each call with a remote
         * binder creates a fresh wrapper.
         */
        public static IC1ScanResult asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IC1ScanResult))) {
                return ((IC1ScanResult) iin);
            }
            return new Proxy(obj);
        }


        @Override
        public android.os.IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // This descriptor query is answered before any token check, because it carries no
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onScanOver: {
                    // The token sits at the front of the parcel, so it must be read and checked
                    // before any argument; a parcel whose token does not match is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanOver();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onScanFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanResult: {
                    data.enforceInterface(DESCRIPTOR);
                    BleBean _arg0;
                    // A leading int of 0 means null, and any other value means a BleBean follows.
                    // This matches the 1 or 0 marker written by Proxy.onScanResult.
                    if ((0 != data.readInt())) {
                        _arg0 = BleBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onScanResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Each method obtains two Parcels, writes the token and arguments, and makes a blocking
         * transact (flags 0). The finally block recycles both Parcels even if transact throws.
         */
        private static class Proxy implements IC1ScanResult {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onScanOver() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A false status means the remote side did not handle the code. In that case a
                    // set default implementation receives the call instead, and the reply is never
                    // read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScanOver, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onScanOver();
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException in onTransact it simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScanFailed(int errorCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // errorCode sits right after the token, which is exactly where onTransact
                    // calls readInt.
                    _data.writeInt(errorCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScanFailed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onScanFailed(errorCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScanResult(BleBean bleBean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For example, a null bleBean leaves the parcel holding only the token and 0,
                    // and the receiver then passes null to onScanResult.
                    if ((bleBean != null)) {
                        _data.writeInt(1);
                        bleBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScanResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onScanResult(bleBean);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so every Proxy instance in the process shares the same fallback.
             */
            public static IC1ScanResult sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored, and that call returns true. A later
         * call, or a call with null, returns false and leaves the stored one unchanged.
         */
        public static boolean setDefaultImpl(IC1ScanResult impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IC1ScanResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing and asBinder returns null, which makes this usable as a fallback
     * that ignores callbacks.
     */
    public static class Default implements IC1ScanResult {
        @Override
        public void onScanOver() throws android.os.RemoteException {
        }

        @Override
        public void onScanFailed(int errorCode) throws android.os.RemoteException {
        }

        @Override
        public void onScanResult(BleBean bleBean) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
