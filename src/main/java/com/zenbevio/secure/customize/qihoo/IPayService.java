/*
 * Binder contract for the payment service, in the layout of AIDL output. Proxy writes the
 * interface token and arguments into a Parcel and transacts, and Stub.onTransact reads them back
 * in the same order before calling the implementation. Both ends must agree on the codes and the
 * argument order, so inserting or reordering a method breaks a peer built against the older
 * layout.
 */
package com.zenbevio.secure.customize.qihoo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 支付服务的Binder接口（按AIDL生成代码的写法手写）。服务端继承Stub，客户端用Stub.asInterface取得实例：
 * 同一进程内直接返回服务对象，跨进程时返回Proxy。
 */
public interface IPayService extends IInterface {

	/**
	 * 发起支付，阻塞直到支付界面给出结果，返回结果的JSON字符串
	 */
	public String pay(String json) throws RemoteException;

	public void registerCallback(IRemoteServiceCallback callback)
			throws RemoteException;

	public void unregisterCallback(IRemoteServiceCallback callback)
			throws RemoteException;

	public String prePay(String orderJson) throws RemoteException;

	public String test() throws RemoteException;

	public static abstract class Stub extends Binder implements IPayService {
		/**
		 * Proxy writes this as the interface token and enforceInterface checks it, so both ends
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.zenbevio.secure.customize.qihoo.IPayService";
		/**
		 * Codes are positional: pay is the first call transaction, and each later method adds one.
		 */
		static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_prePay = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_test = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			// attachInterface lets queryLocalInterface find this object in the same process, which
			// asInterface relies on.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IPayService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In-process callers get the implementation itself, with no parceling; callers in
			// other processes get a Proxy.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPayService) {
				return (IPayService) local;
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
			case TRANSACTION_pay:
				data.enforceInterface(DESCRIPTOR);
				String payResult = this.pay(data.readString());
				// writeNoException comes before the result because Proxy calls readException
				// before readString.
				reply.writeNoException();
				reply.writeString(payResult);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				// A binder from another process is wrapped in a new Proxy on each call, so the
				// object passed to unregisterCallback is not the instance that was registered.
				this.registerCallback(IRemoteServiceCallback.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(IRemoteServiceCallback.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_prePay:
				data.enforceInterface(DESCRIPTOR);
				String prePayResult = this.prePay(data.readString());
				reply.writeNoException();
				reply.writeString(prePayResult);
				return true;
			case TRANSACTION_test:
				data.enforceInterface(DESCRIPTOR);
				String testResult = this.test();
				reply.writeNoException();
				reply.writeString(testResult);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPayService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Shared by the calls that return a string; only pay and prePay send an argument, so
			 * test sends just the token and ignores arg.
			 */
			private String callString(int code, String arg)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (code == TRANSACTION_pay || code == TRANSACTION_prePay) {
						data.writeString(arg);
					}
					remote.transact(code, data, reply, 0);
					// readException rethrows a failure reported by the service side before the
					// reply is read.
					reply.readException();
					return reply.readString();
				} finally {
					// Parcels come from a pool and go back in finally, on success or on exception.
					reply.recycle();
					data.recycle();
				}
			}

			private void callCallback(int code, IRemoteServiceCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which onTransact turns back into
					// null.
					data.writeStrongBinder(callback != null ? callback
							.asBinder() : null);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String pay(String json) throws RemoteException {
				return callString(TRANSACTION_pay, json);
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback)
					throws RemoteException {
				callCallback(TRANSACTION_registerCallback, callback);
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback)
					throws RemoteException {
				callCallback(TRANSACTION_unregisterCallback, callback);
			}

			@Override
			public String prePay(String orderJson) throws RemoteException {
				return callString(TRANSACTION_prePay, orderJson);
			}

			@Override
			public String test() throws RemoteException {
				return callString(TRANSACTION_test, null);
			}
		}
	}
}
