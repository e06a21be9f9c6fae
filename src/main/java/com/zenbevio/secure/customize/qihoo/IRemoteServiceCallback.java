/*
 * Binder contract the payment service uses to call back into its client, in the layout of AIDL
 * output. Proxy marshals the arguments into a Parcel in a fixed order and transacts, and
 * Stub.onTransact reads them back in that order before calling the implementation. Transaction
 * codes are positional from FIRST_CALL_TRANSACTION, so both ends must share this ordering.
 */
package com.zenbevio.secure.customize.qihoo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 支付服务回调调用方的Binder接口（按AIDL生成代码的写法手写）：由调用方启动服务指定的界面、询问是否隐藏加载界面、
 * 接收支付流程的结束通知。
 */
public interface IRemoteServiceCallback extends IInterface {

	/**
	 * 由调用方启动packageName中的className界面，callingPid是发起支付的进程
	 */
	public void startActivity(String packageName, String className,
			int callingPid, Bundle bundle) throws RemoteException;

	public boolean isHideLoadingScreen() throws RemoteException;

	public void payEnd(boolean isSuccess, String retCode)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			IRemoteServiceCallback {
		/**
		 * Must match on both ends: Proxy writes it as the interface token and onTransact enforces
		 * it.
		 */
		private static final String DESCRIPTOR = "com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback";
		static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_isHideLoadingScreen = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_payEnd = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// Same-process callers get the implementation directly; otherwise a Proxy wraps the
			// binder.
			if (local instanceof IRemoteServiceCallback) {
				return (IRemoteServiceCallback) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startActivity:
				data.enforceInterface(DESCRIPTOR);
				String packageName = data.readString();
				String className = data.readString();
				int callingPid = data.readInt();
				// A leading int marks whether a Bundle follows: 0 means null, and any other value
				// has Bundle.CREATOR read it from the same Parcel.
				Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR
						.createFromParcel(data) : null;
				this.startActivity(packageName, className, callingPid, bundle);
				reply.writeNoException();
				return true;
			case TRANSACTION_isHideLoadingScreen:
				data.enforceInterface(DESCRIPTOR);
				boolean hide = this.isHideLoadingScreen();
				reply.writeNoException();
				// Booleans cross as ints, 1 for true and 0 for false; Proxy reads any non-zero
				// value as true.
				reply.writeInt(hide ? 1 : 0);
				return true;
			case TRANSACTION_payEnd:
				data.enforceInterface(DESCRIPTOR);
				// isSuccess is read before retCode, matching the write order in Proxy.payEnd.
				boolean isSuccess = data.readInt() != 0;
				this.payEnd(isSuccess, data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteServiceCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void startActivity(String packageName, String className,
					int callingPid, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeString(className);
					data.writeInt(callingPid);
					// The 1 or 0 marker tells onTransact whether to unmarshal a Bundle, which
					// writeToParcel then writes inline.
					if (bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_startActivity, data, reply, 0);
					// Rethrows any exception the remote side wrote into its reply.
					reply.readException();
				} finally {
					// Parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isHideLoadingScreen() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_isHideLoadingScreen, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void payEnd(boolean isSuccess, String retCode)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isSuccess ? 1 : 0);
					data.writeString(retCode);
					// Flags 0 makes this a two-way call, so the caller waits until payEnd returns
					// on the other side.
					remote.transact(TRANSACTION_payEnd, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
