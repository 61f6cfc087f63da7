/*
 * Reports app start, registration and purchase actions through GDTAction, but only after init has
 * read a non-empty GDTAppSecretKey SDK parameter. The constructor records the first-run day in
 * shared preferences and registers a resume callback that reports START_APP. Purchases are
 * reported only on that recorded first day.
 */
package com.wf.sdk.event;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTEventWFSDK extends WFAppEventsAdapter {
	private static final String TAG = GDTEventWFSDK.class.getSimpleName();

	private Activity context;
	private String appSecretKey = null;

	private static final String GDTFirstActive = "GDTFirstActive";


	public GDTEventWFSDK(Activity context) {
		this.context = context;
		// Written only when no value is stored, so the key keeps the day of the first construction
		// across later runs.
		if(TextUtils.isEmpty(WFSPUtil.getString(context, GDTFirstActive, null))) {
			WFSPUtil.setString(context, GDTFirstActive, getTodayKey());
		}
		// The callback field is initialized before this constructor body runs, so the adapter
		// registered here is non-null.
		WFSDK.getInstance().setActivityCallback(activityCallbackAdapter);
	}

	private boolean checkTodayFirstActive() {
		// True only when today's formatted date equals the stored first day. On any later day the
		// two strings differ and the result is false.
		return getTodayKey().equals(WFSPUtil.getString(context, GDTFirstActive, null));
	}
	private String getTodayKey() {
		Date now = new Date();
		// The formatter uses the default locale and time zone, so the day boundary follows the
		// device settings.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(now);
	}

	private WFActivityCallbackAdapter activityCallbackAdapter = new WFActivityCallbackAdapter() {
		@Override
		public void onResume() {
			activeGame();
		}
	};

	@Override
	public void init() {
		appSecretKey = WFSDK.getInstance().getSDKParams().getString("GDTAppSecretKey");
		activeGame();
	}

	private void activeGame() {
		WFLogUtil.iT(TAG, "activeGame");
		// appSecretKey is null until init runs, so a resume that happens earlier reports nothing.
		if(TextUtils.isEmpty(appSecretKey)) {
			return;
		}
		WFLogUtil.iT(TAG, "ActionType.START_APP");
		GDTAction.logAction("START_APP");
	}

	@Override
	public void login(String accountId) {
		if(TextUtils.isEmpty(appSecretKey)) {
			return;
		}
		WFLogUtil.iT(TAG, "gdtEvent登录");
	}

	@Override
	public void register(String accountId) {
		if(TextUtils.isEmpty(appSecretKey)) {
			return;
		}
		WFLogUtil.iT(TAG, "gdtEvent注册");
		GDTAction.logAction("REGISTER");
	}


	@Override
	public void paySucess(WFPayParams data) {
		if(TextUtils.isEmpty(appSecretKey)) {
			return;
		}
		WFLogUtil.iT(TAG, "gdtEvent支付成功");
		//支付前确定是否第一天激活打拉，是的才打。
		if(!checkTodayFirstActive()) {
			WFLogUtil.iT(TAG, "gdt不打拉");
			return;
		}
		JSONObject actionParam = null;
		try {
			actionParam = new JSONObject();//支付参数对象
			// The purchase value is the pay params' CP price, as returned by getCpPrice.
			actionParam.put("value", data.getCpPrice());
			GDTAction.logAction("PURCHASE", actionParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}
}
