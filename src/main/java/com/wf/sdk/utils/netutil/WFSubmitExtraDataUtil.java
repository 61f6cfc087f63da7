/*
 * Builds one analytics event as a flat JSON object and hands it to WFEventTool.setOlEvent. The
 * public overloads differ only in which payment, pay-code, error and tag fields they fill. On
 * every call, save() gathers the SDK and channel ids, network type, app and device info, cached
 * OAID, first-start time, uptime and user id. It then adds the role, either the one passed in or
 * WFUser's current one, and the fields specific to the call.
 */
package com.wf.sdk.utils.netutil;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.wf.sdk.WFSDK;
import com.wf.sdk.WFVersion;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.json.JSONObject;

/**
 * 事件数据：按 WFEventTool 的 key 组装一条事件（e1 为事件类型，见 WFEventTool.EventType），
 * 交给 WFEventTool.setOlEvent 入库，由上传任务发送
 */
public class WFSubmitExtraDataUtil {
	private static final String TAG = WFSubmitExtraDataUtil.class.getSimpleName();

	public static void submitOrSaveData(int type) {
		// Plain event: no role is passed, so WFUser's current role is used, and there is no error
		// flag.
		submitOrSaveData(null, type, null, null, null, null);
	}

	/**
	 * WFPay 交给支付插件前的 (400, 141, 商品id)：payCode 记为 b8，content 记为 e6，并带上当前订单
	 */
	public static void submitOrSaveData(int type, int payCode, String content) {
		// payCode is boxed to Integer only here. The other overloads pass null, which
		// JSONObject.put treats as removing the key, so b8 appears only on this path and error is
		// always false.
		save(null, type, WFPay.getInstance().getPayParams(), payCode, false, null, content, null);
	}

	/**
	 * 出错时 errCode/errMsg 记为 d15/e6，并以 d2=1 标为业务错误；tags 为所属模块 e8。
	 * roleInfo 为 null 时用 WFUser 当前的角色信息
	 */
	public static void submitOrSaveData(WFUserRoleInfo roleInfo, int type, WFPayParams payParams,
			String errCode, String errMsg, String tags) {
		// error is set when either errCode or errMsg is non-null. For example, (null, 3, null,
		// "E1", null, "pay") sets the error flag and d15=E1 but writes no content.
		save(roleInfo, type, payParams, null, errCode != null || errMsg != null, errCode, errMsg, tags);
	}

	public static void submitExtraData(WFUserRoleInfo roleInfo, int type) {
		submitOrSaveData(roleInfo, type, null, null, null, null);
	}

	private static void save(WFUserRoleInfo role, int type, WFPayParams pay, Integer payCode, boolean error,
			String errCode, String content, String tags) {
		// Every step is inside this one try, so any failure drops only this event and logs it.
		try {
			WFSDK sdk = WFSDK.getInstance();
			Application app = sdk.getApplication();
			JSONObject event = new JSONObject();
			int netType = netType(app);
			event.put(WFEventTool.EVENT_WF_LAST_ACTION, type);
			event.put(WFEventTool.TYPE, netType == 0 ? 2 : 1);// 发生时无网络记为离线
			event.put(WFEventTool.EVENT_WF_SDK_APP_ID, sdk.getSDKAppID());
			event.put(WFEventTool.EVENT_WF_SDK_SUB_APP_ID, sdk.getSubSDKAppId());
			event.put(WFEventTool.EVENT_WF_CHANNEL_ID, sdk.getCurrChannel());
			event.put(WFEventTool.EVENT_WF_SUB_CHANNEL_ID, sdk.getSubChannelID());
			event.put(WFEventTool.EVENT_WF_NET_TYPE, netType);
			event.put(WFEventTool.EVENT_WF_VERSION_NAME, WFDeviceUtil.getVersionName(app));
			event.put(WFEventTool.EVENT_WF_VERSION_CODE, WFDeviceUtil.getVersionCode(app));
			event.put(WFEventTool.EVENT_WF_PHONE_MODEL, Build.MODEL);
			event.put(WFEventTool.EVENT_WF_OS_VERSION, Build.VERSION.RELEASE);
			event.put(WFEventTool.EVENT_WF_OS_VERSION_NAME, "Android " + Build.VERSION.RELEASE);
			event.put(WFEventTool.EVENT_WF_LANG, WFDeviceUtil.getlanCountry(app));
			event.put(WFEventTool.EVENT_WF_IMEI, WFDeviceUtil.getIMEI(app));
			// getOAID is null until the OAID is cached, and a null put leaves the key out.
			event.put(WFEventTool.EVENT_OAID, WFCacheUtil.getOAID(app));
			event.put(WFEventTool.EVENT_WF_SDK_VERSION, WFVersion.SDK_VERSION);
			// Stays 0 when the first start was never recorded.
			event.put(WFEventTool.EVENT_WF_FIRST_STARTUP_TIME, WFSPUtil.getLong(app, "userFirstStartTime", 0L));
			// Milliseconds since boot, including deep sleep; this is not wall-clock time.
			event.put(WFEventTool.EVENT_WF_RUNTIME_MILLISECONDS, SystemClock.elapsedRealtime());
			event.put(WFEventTool.EVENT_WF_USER_ID, WFUser.getUserId());
			// role is reassigned, so an explicit roleInfo always wins over WFUser's stored one. If
			// both are null, the role keys are left out.
			if (role == null) {
				role = WFUser.getInstance().getExtraData();
			}
			if (role != null) {
				event.put(WFEventTool.EVENT_WF_CP_ROLEID, role.getRoleID());
				event.put(WFEventTool.EVENT_WF_CP_SERVERID, role.getServerID());
				event.put(WFEventTool.EVENT_WF_CP_ROLE_LEVEL, role.getRoleLevel());
				event.put(WFEventTool.EVENT_WF_CP_SERVER_NAME, role.getServerName());
				event.put(WFEventTool.EVENT_WF_CP_ROLE_NAME, role.getRoleName());
			}
			if (pay != null) {
				// Only the CP price is taken from the pay params.
				event.put(WFEventTool.EVENT_WF_PAY_AMOUNT, pay.getCpPrice());
			}
			event.put(WFEventTool.EVENT_WF_PAY_CODE, payCode);
			if (error) {
				// The flag and the error code are written only when error is true. Content is
				// written either way, so a message-only error still carries its text.
				event.put(WFEventTool.EVENT_WF_ERR_MSG, 1);
				event.put(WFEventTool.EVENT_WF_ERR_CODE, errCode);
			}
			event.put(WFEventTool.EVENT_WF_CONTENT, content);
			event.put(WFEventTool.EVENT_WF_TAGS, tags);
			WFEventTool.setOlEvent(event);
		} catch (Exception e) {
			// 记录事件失败不影响游戏流程
			WFLogUtil.iT(TAG, "submitOrSaveData " + type + " fail: " + e);
		}
	}

	/** a8：0 无网络，5 WiFi，其他连接记 1 */
	private static int netType(Context context) {
		// A missing ConnectivityManager and no active connected network both count as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 5 : 1;
	}
}
