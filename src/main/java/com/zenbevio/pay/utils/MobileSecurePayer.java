/*
 * pay binds the service, then a worker thread waits on lock until onServiceConnected sets
 * connected or 30 seconds pass. It then registers mCallback, blocks in service.pay, unregisters,
 * unbinds, and resets the shared connection state before posting the result. mPaying refuses a
 * second pay while one is running; the fields mActivity, mHandler and mListener are overwritten by
 * each call and read from the worker thread and from the callback.
 */
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.zenbevio.secure.customize.qihoo.IPayService;
import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.service.PayService;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;

import org.json.JSONObject;

/**
 * 商户调用支付插件的入口：绑定支付服务（tc58.service.PayService），登记回调（服务通过它让商户界面启动支付界面），
 * 在后台线程调用pay(json)直到支付界面给出结果，再把结果字符串作为消息（what为调用方给的值）发给调用方的Handler，
 * 并通知OnPayendListener。
 */
public class MobileSecurePayer {

	/**
	 * 支付界面已显示（商户可关闭自己的加载框）和支付结束时回调，在主线程调用
	 */
	public interface OnPayendListener {
		void OnPayend();
	}

	/** 等待支付服务连接的最长时间 */
	private static final long BIND_TIMEOUT_MS = 30000L;

	/**
	 * Guards payService and connected; the worker waits on it for the connection callback.
	 */
	private final Object lock = new Object();
	private IPayService payService;
	private boolean connected = false;
	/**
	 * volatile because the worker thread clears it while later pay calls read it on the caller's
	 * thread.
	 */
	private volatile boolean mPaying = false;
	private Activity mActivity;
	private Handler mHandler;
	private OnPayendListener mListener;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				payService = IPayService.Stub.asInterface(service);
				connected = true;
				// Wakes the worker thread waiting in pay.
				lock.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (lock) {
				// Only the reference is dropped; connected stays true until the worker resets it
				// after the call.
				payService = null;
			}
		}
	};

	private final IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		@Override
		public void startActivity(String packageName, String className,
				int callingPid, Bundle bundle) {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			// A fresh Bundle is used when none was sent, so CallingPid can still be added.
			Bundle extras = bundle != null ? bundle : new Bundle();
			extras.putInt("CallingPid", callingPid);
			intent.putExtras(extras);
			intent.setClassName(packageName, className);
			// Hands the start to the activity's UI thread, whatever thread the service calls from.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.startActivity(intent);
				}
			});
		}

		@Override
		public boolean isHideLoadingScreen() {
			return false;
		}

		@Override
		public void payEnd(boolean isSuccess, String retCode) {
			// Only the loading-finished code notifies the listener here, so the merchant can close
			// its loading view; the end of the payment is reported again when the worker finishes.
			if (ErrorCode.RESULT_PAY_LOADING_FINISH.getRetCode().equals(retCode)) {
				notifyPayEnd();
			}
		}
	};

	private void notifyPayEnd() {
		// Copied to a local, so the posted Runnable uses this listener even if a later pay
		// replaces mListener.
		final OnPayendListener listener = mListener;
		if (listener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.OnPayend();
				}
			});
		}
	}

	/**
	 * 发起支付。正在支付时返回false；否则返回true，结果稍后以消息（what为myWhat，obj为结果的JSON字符串）发给callback。
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, final Activity activity,
			final OnPayendListener listener) {
		// A call made while the worker runs returns false without touching the fields of the
		// running payment.
		if (mPaying) {
			return false;
		}
		mPaying = true;
		mActivity = activity;
		mHandler = callback;
		mListener = listener;
		final Context context = activity.getApplicationContext();
		context.bindService(new Intent(context, PayService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					IPayService service;
					synchronized (lock) {
						// The loop absorbs spurious wakeups; each wait uses the time that remains,
						// at least 1 ms, because wait(0) would block with no limit.
						long end = System.currentTimeMillis() + BIND_TIMEOUT_MS;
						while (!connected && System.currentTimeMillis() < end) {
							lock.wait(Math.max(1L, end - System.currentTimeMillis()));
						}
						service = payService;
					}
					// Null after a timeout, or after a disconnect before the call.
					if (service == null) {
						throw new IllegalStateException("支付服务未连接");
					}
					service.registerCallback(mCallback);
					// finally unregisters even when pay throws, so the service keeps no stale
					// callback.
					try {
						result = service.pay(strOrderInfo);
					} finally {
						service.unregisterCallback(mCallback);
					}
				} catch (Exception e) {
					// Any exception, including a timeout or a remote failure, becomes a JSON
					// string with ret_code and ret_msg, so the callback still gets a message.
					JSONObject error = new JSONObject();
					JsonUtil.put(error, "ret_code", "999996");
					JsonUtil.put(error, "ret_msg", "连接支付服务时发生错误：" + e.getMessage());
					result = error.toString();
				}
				try {
					context.unbindService(mConnection);
				} catch (IllegalArgumentException e) {
					// 未绑定成功
				}
				// Reset so the next pay waits for a new connection instead of seeing the old flag.
				synchronized (lock) {
					payService = null;
					connected = false;
				}
				// Cleared before the message is sent, so a handler reacting to the result can
				// start a new payment.
				mPaying = false;
				callback.sendMessage(callback.obtainMessage(myWhat, result));
				notifyPayEnd();
			}
		}).start();
		return true;
	}
}
