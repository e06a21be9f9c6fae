/*
 * Binder that runs one blocking pay call per calling process. It rejects a pid that is already
 * pending, then validates and parses the request JSON. It records the pid, handler, request and
 * callback in PayService's shared storage and asks the registered callback to start the Plugin
 * activity. It then polls every 500 ms until MessageHandler posts a result for that pid or an hour
 * passes. registerCallback must come before pay: with no callback, startActivity throws, the
 * entries are cleared and the exception propagates.
 */
package com.zenbevio.secure.customize.tc58.service;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenbevio.secure.customize.qihoo.IPayService;
import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.activity.Plugin;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayRequest;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;

class PayBinder extends IPayService.Stub {
	final PayService service;

	PayBinder(PayService service) {
		this.service = service;
	}

	@Override
	public String pay(String json) throws RemoteException {

		Context applicationContext = service.getApplicationContext();
		String ret;
		int callingPid = this.getCallingPid();

		// getPending returns the stored pid or 0, so equality means this pid already has an
		// unfinished pay call.
		if (callingPid == service.getPending(applicationContext, callingPid)) {
			return JsonUtil.toJson(new PayResult(
					ErrorCode.DUPLICATE_ORDER.getRetCode(),
					ErrorCode.DUPLICATE_ORDER.getRetMsg()));
		}

		PayResult error = service.validateParams(json);

		if (error != null) {
			return JsonUtil.toJson(error);
		}

		PayRequest payReq = service.parseRequest(json);

		service.markPending(applicationContext, callingPid);
		try {

		service.storeHandler(applicationContext, callingPid, service.handler);

		service.storeRequest(applicationContext, callingPid, payReq);

		service.storeCallback(applicationContext, callingPid,
				service.remoteCallback);
		service.remoteCallback.startActivity(
				applicationContext.getPackageName(), Plugin.class.getName(),
				callingPid, null);
		} catch (Exception e) {
			// the pid must not stay pending, or every later pay is a duplicate order
			service.clearEntries(applicationContext, callingPid);
			throw e;
		}
		PayResult result;
		long timeOut;
		while (true) {
			// Reads the result MessageHandler stored under this pid; the request is reloaded on
			// each pass to get its parse-time timestamp.
			ret = (String) service.results.get(String.valueOf(callingPid));
			payReq = service.loadRequest(applicationContext, callingPid);
			timeOut = SystemClock.elapsedRealtime();
			// Both times come from elapsedRealtime, so the limit is one hour of uptime since
			// parseRequest; e.g. 3,600,001 ms elapsed yields PAY_TIMEOUT and finishes the
			// collected activities.
			if (timeOut - payReq.getPay_timestamp() > 60 * 60 * 1000) {
				result = new PayResult(ErrorCode.PAY_TIMEOUT.getRetCode(),
						ErrorCode.PAY_TIMEOUT.getRetMsg());
				ret = JsonUtil.toJson(result);
				ActivityCollector.finishAll();
			}

			if (ret != null || "".equals(ret)) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// Both the result and the storage entries are removed so the same pid can pay again later.
		service.results.remove(String.valueOf(callingPid));
		service.clearEntries(applicationContext, callingPid);
		return ret;
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback)
			throws RemoteException {
		// 赋值回调函数实例
		service.remoteCallback = callback;

	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback callback)
			throws RemoteException {

		// 注销回调函数
		service.remoteCallback = null;

	}

	@Override
	public String prePay(String orderJson) throws RemoteException {
		return null;
	}

	@Override
	public String test() throws RemoteException {
		return null;
	}

}
