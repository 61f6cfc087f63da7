/*
 * Singleton through which the host Application and game Activity forward their lifecycle events,
 * and which passes SDK results on to the game's registered listeners. onAppAttachBaseContext loads
 * the SDK params and builds proxy application listeners from meta-data, and onAppCreate and
 * onAppConfigurationChanged forward to those proxies. Initialization runs as a chain: initSDK sets
 * up the user, pay and share modules, onInitResult moves to the main thread, and the agreement,
 * update or permission steps lead to onInitRequestPermissonResult, which resolves the OAID before
 * inGames finishes setup and calls initCallToCp. The static context, developInfo and the listener
 * lists are shared by every step, and releaseSDK resets the init flags so the chain can run again.
 */
package com.wf.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.a.MiitHelper;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.dbevent.WFUploadEventRunable;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.itfaces.WFIActivityCallback;
import com.wf.sdk.itfaces.WFIApplicationListener;
import com.wf.sdk.itfaces.WFISDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFShare;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.plug.WFVoice;
import com.wf.sdk.utils.UserAgreementUtil;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPermissionUtil;
import com.wf.sdk.utils.WFPermissionUtilForH5;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.utils.WFSDKTools;
import com.wf.sdk.utils.WFUpdateAppUtil;
import com.wf.sdk.utils.antiaddicti.WFAntiAddictionUtil;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFCheckUpdateHttpAsyncTask;
import com.wf.sdk.utils.netutil.WFGetActivitiesHttpAsyncTask;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

public  class WFSDK {

	private static String TAG = WFSDK.class.getSimpleName();

	/**
	 * Activity stored by initSDK or h5InitSDK; it is null until one of them runs, yet parameter
	 * lookups, HTTP tasks, permissions and initTask all read it.
	 */
	private static Activity context;

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static WFSDK instance = null;

	/**
	 * Callbacks for the pay list screen, kept apart from activityCallbacks and created on first
	 * registration; only resume and stop are forwarded to them.
	 */
	private List<WFIActivityCallback> payListActivityCallbacks;
	/**
	 * Loaded in onAppAttachBaseContext or lazily by getSDKParams; the int and URL getters below
	 * read the field directly and fall back to defaults while it is null.
	 */
	private WFSDKParams developInfo;

	private Bundle metaData;


	/**
	 * Bound to the main looper, so runOnMainThread always posts and the runnable runs later, never
	 * inline, even when called from the main thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Proxy application listeners, rebuilt from meta-data on every onAppAttachBaseContext.
	 */
	private List<WFIApplicationListener> applicationListeners;


	/**
	 * Game listeners; null and duplicates are rejected by setSDKListener, and releaseSDK empties
	 * the list, so the game must register again after release.
	 */
	private List<WFISDKListener> listeners = new ArrayList<WFISDKListener>();
	private List<WFIActivityCallback> activityCallbacks = new ArrayList<WFIActivityCallback>(1);

	/**
	 * Reset by releaseSDK, so a fresh init cycle lets onInitResult proceed again.
	 */
	boolean isInit = false;//初始化结果是否已处理

	public boolean haveExit = false;

	WFUploadEventRunable uploadEventRunable;
	private Handler handler;
	private String channelNo;
	/**
	 * Kept by onInitResult for later steps (checkUserAgreementResult, initCallToCp), since the
	 * agreement and update flows continue outside this call stack.
	 */
	private WFInitResult initResult;

	public static WFSDK getInstance() {
		if (instance == null) {
			instance = new WFSDK();
		}
		return instance;
	}



	private WFSDK() {
		super();
		applicationListeners = new ArrayList<>(2);
	}

	/**
	 * Unlike the getters below, this loads params on demand and substitutes an empty WFSDKParams,
	 * so it never returns null.
	 */
	public WFSDKParams getSDKParams() {
		if (developInfo == null) {
			developInfo = WFPluginFactory.getInstance().getSDKParams(context);
			if(developInfo == null){
				developInfo = new WFSDKParams();
			}
		}
		return developInfo;
	}
	/**
	 * Returns 0 when params are missing or lack SDK_CHANNELID.
	 */
	public int getCurrChannel() {
		if(developInfo!=null&&developInfo.contains("SDK_CHANNELID")){
			return developInfo.getInt("SDK_CHANNELID");
		}
		return 0;
	}

	/**
	 * Returns 1, not 0, when the key is absent.
	 */
	public int getSubChannelID() {
		if(developInfo!=null&&developInfo.contains("SDK_SUB_CHANNELID")){
			return developInfo.getInt("SDK_SUB_CHANNELID");

		}
		return 1;

	}



	/**
	 * SDK_APPID_To_CP wins over SDK_APPID; with both set, the first is returned. The update and
	 * activity requests use getSefSDKAppID instead, which reads only SDK_APPID.
	 */
	public int getSDKAppID() {
		if(developInfo!=null&&developInfo.contains("SDK_APPID_To_CP")){
			return developInfo.getInt("SDK_APPID_To_CP");
		}
		if(developInfo!=null&&developInfo.contains("SDK_APPID")){
			return developInfo.getInt("SDK_APPID");
		}
		return 0;
	}

	public int getSefSDKAppID() {

		if(developInfo!=null&&developInfo.contains("SDK_APPID")){
			return developInfo.getInt("SDK_APPID");
		}
		return 0;
    }

	public int getSubSDKAppId() {
		if(developInfo!=null&&developInfo.contains("SDK_SUB_APPID")){
			return developInfo.getInt("SDK_SUB_APPID");
		}
		return 1;
	}


	/**
	 * Defaults to 3 when EVENT_INTERVAL is not configured.
	 */
	public int getEventUploadInterval(){
		if(developInfo!=null&&developInfo.contains("EVENT_INTERVAL")){
			return developInfo.getInt("EVENT_INTERVAL");
		}
		return 3;
	}





	/**
	 * List.contains compares with equals, so a listener equal to one already registered is
	 * ignored.
	 */
	public  void setSDKListener(WFISDKListener listener) {
		if (!listeners.contains(listener)&&listener != null) {
			listeners.add(listener);
		}
	}


	public void setActivityCallback(WFIActivityCallback callback) {
		if (!activityCallbacks.contains(callback)&&callback != null) {
			activityCallbacks.add(callback);
		}
	}

	public Application getApplication() {
		return application;
	}

	public String getSdkSwichUrl(){
		return getOLHost();
	}

	/**
	 * A META-INF config value takes priority over developInfo; the empty string is returned when
	 * neither source has one.
	 */
	public String getOLHost(){
		String host = WFSDKTools.get_META_INF_Configs(context, "OL_HOST");
		if(host!=null){
			return host;
		}
		if(developInfo!=null&&developInfo.contains("OL_HOST")&&developInfo.getString("OL_HOST")!=null){
			return developInfo.getString("OL_HOST");
		}
		return "";
	}


	public String getUserCenterUrl(){
		String host = WFSDKTools.get_META_INF_Configs(context, "UserCenterUrl");
		if(host!=null){
			return host;
		}
		if(developInfo!=null&&developInfo.contains("UserCenterUrl")&&developInfo.getString("UserCenterUrl")!=null){
			return developInfo.getString("UserCenterUrl");
		}
		return "";
	}
	public boolean isCPDebug() {
		return WFSDKParams.isCPDebug() == 1;
	}

	/**
	 * Proxies exist only if onAppAttachBaseContext ran first; otherwise the list is empty and only
	 * crash logging is set up.
	 */
	public void onAppCreate(Application application) {
		this.application = application;
		WFLogUtil.iT(TAG,"onAppCreate applicationListeners.size="+applicationListeners.size());
		//初始化崩溃日志
		WFCrash.getInstance().init();
		for (WFIApplicationListener lis : applicationListeners) {
			lis.onProxyCreate();
		}
	}

	private Application application;

	/**
	 * Stores the first-ever start time once and the current start time on every call, then
	 * rebuilds the proxy list before forwarding attachBaseContext to each proxy.
	 */
	public void onAppAttachBaseContext(Application application, Context context) {
		long firstTime = System.currentTimeMillis();
		WFLogUtil.iT(TAG,TAG
				+".onAppAttachBaseContext()");
		this.application = application;
		// The -1 default marks that no first start time was saved yet; afterwards the stored value
		// is non-negative and is kept.
		if (WFSPUtil.getLong(application, "userFirstStartTime", -1L) < 0L) {
			WFSPUtil.setLong(application, "userFirstStartTime", System.currentTimeMillis());
		}
		WFLogUtil.iT(TAG,"当前启动时间："+firstTime);
		WFSPUtil.setLong(context, "currentStartTime", firstTime);
		// Cleared so a repeated attach does not register the same proxies twice.
		applicationListeners.clear();
		//加载sdk 信息
		WFPluginFactory.getInstance().loadPluginInfo(context);
		//获取开发者信息
		developInfo = WFPluginFactory.getInstance().getSDKParams(context);
		WFLogUtil.iT(TAG,"developInfo=="+developInfo.toString());
		metaData = WFPluginFactory.getInstance().getMetaData(context);

		//通过获取到的  meta  信息判断出渠道包的  Appliction
		if (metaData != null && metaData.size() > 0) {
			Set<String> keySet = metaData.keySet();
			for (String key : keySet) {
				WFLogUtil.iT(TAG,"Application" + " key:" + key);

				// Any key containing _WFApplication has its value treated as a class name; e.g.
				// key X_WFApplication with value a.b.App instantiates a.b.App, and a null instance
				// is skipped.
				if (key.contains("_WFApplication")) {
					String value = (String) metaData.get(key);
					WFIApplicationListener applicationListener = WFSDKTools.newApplicationInstance(value);
					if (applicationListener != null) {
						applicationListeners.add(applicationListener);
					}
				}
			}
		}

		for (WFIApplicationListener lis : applicationListeners) {
			lis.onProxyAttachBaseContext(context);
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		for (WFIApplicationListener lis : applicationListeners) {
			lis.onProxyConfigurationChanged(newConfig);
		}
	}

	//初始化sdk
	public  void initSDK(Activity context) {

		// The context is replaced on every call, even when the guard below blocks
		// re-initialization.
		this.context = context;
		WFLogUtil.iT(TAG,"init begin");

		// cpInit keeps the modules from being initialized twice; a second call only logs until
		// releaseSDK clears the flag.
		if (!cpInit) {
			cpInit = true;
			WFUser.getInstance().init();
			WFPay.getInstance().init();
			WFShare.getInstance().init();

			if (WFPluginFactory.getInstance().isSupportPlugin(9)) {
				Log.e(TAG," PLUGIN_TYPE_VOICE init");
				WFVoice.getInstance().init();
			}
			WFGameState.gameLastAction = WFEventTool.EventType.TYPE_INIT;
		} else {
			Log.e(TAG, "cp 已经初始化过了");
		}
	}

	/**
	 * Builds the request (a sub app id, channel, version code, IMEI under keys a to e) and runs
	 * the update task with the stored result and listeners; a JSONException is only printed, so
	 * the task still runs with the fields put so far.
	 */
	private void checkUpdate(WFInitResult result,List<WFISDKListener> listeners){
		Activity activity = WFSDK.getInstance().getContext();
		JSONObject request = new JSONObject();
		try {
			request.put("a", WFSDK.getInstance().getSefSDKAppID());
			request.put("b", WFSDK.getInstance().getSubSDKAppId());
			request.put("c", WFSDK.getInstance().getCurrChannel());
			request.put("d", WFDeviceUtil.getVersionCode(activity));
			request.put("e", WFDeviceUtil.getIMEI(activity));



			WFLogUtil.iT(TAG,"request:" + request.toString());
			WFLogUtil.iT(TAG,"VersionName:" + WFDeviceUtil.getVersionName(activity));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new WFCheckUpdateHttpAsyncTask(activity,result,listeners).execute(request);
	}
	/**
	 * Each call creates a new handler on the activity's main looper and posts a new upload
	 * runnable, so it relies on context being set.
	 */
	private void initTask(){
		handler = new Handler(context.getMainLooper());
		uploadEventRunable = new WFUploadEventRunable(handler, context);
		handler.post(uploadEventRunable);
	}


	public void exitGame(final WFExitIAPListener exitIAPListener) {
		WFUser.getInstance().exit(exitIAPListener);
	}


	/**
	 * mainThreadHandler is set at field initialization and never reassigned here, so the handler
	 * branch is the one taken.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		} else {
			if (context != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Code 11 clears the pending pay params and code 5 submits event 208 with msg, both before any
	 * listener is told.
	 */
	public void onResult(int code, String msg) {

		if (code == 11) {
			WFPay.getInstance().setPayParams(null);
		}

		if (code == 5) {
			WFSubmitExtraDataUtil.submitOrSaveData(null, 208, null, null, msg, null);
		}

		for (WFISDKListener listener : listeners) {
			listener.onResult(code, msg);
		}





	}
	/**
	 * The result is stored at once; the rest runs on the main thread, where isInit lets only the
	 * first result of a cycle through. If plugin type 1 is supported, the agreement check runs;
	 * otherwise inGames runs directly, skipping agreement, update, permission and OAID steps.
	 */
	public void onInitResult(final WFInitResult result) {
		initResult = result;
		WFLogUtil.iT(TAG,"listeners.size()="+listeners.size());

		WFSDK.this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!isInit) {
					isInit = true;
					if(WFPluginFactory.getInstance().isSupportPlugin(1)){
						UserAgreementUtil.checkUserAgreement(context);
					}else{
						WFLogUtil.i(TAG,"这是白包,直接回调初始化成功");
						inGames(result);
					}
				}
			}
		});
	}



	/**
	 * Chooses the next step: change_ck_account equal to 1 goes to permissions; a checkUpdate value
	 * of Integer.MIN_VALUE (treated here as absent) or 0 runs the update check; any other value,
	 * e.g. 2, goes to permissions.
	 */
	public void checkUserAgreementResult() {
		if(WFSPUtil.getInt(getInstance().getApplication(), "change_ck_account", 0) == 1){
			initRequestPermisson(initResult);
		}else if(Integer.MIN_VALUE ==getInstance().getSDKParams().getInt("checkUpdate") || getInstance().getSDKParams().getInt("checkUpdate") == 0){
			checkUpdate(initResult,listeners);
		}else{
			initRequestPermisson(initResult);
		}
	}

	//请求sdk 所需权限
	public void initRequestPermisson(WFInitResult result) {
		// Without an activity, permissions cannot be requested, so the flow moves straight on.
		if (context == null) {
			onInitRequestPermissonResult(result);
			return;
		}
		int sdkVersion = context.getApplicationInfo().targetSdkVersion;
		WFLogUtil.iT(TAG,"WFUser.getInstance().needRequestPermission()："+WFUser.getInstance().needRequestPermission());
		// Permissions are skipped when not needed and ForceOpenPersion is not 1, or when the
		// device or the app's targetSdkVersion is below Android 6 (M); e.g. device API 30 with
		// target 22 skips.
		if ((!WFUser.getInstance().needRequestPermission() && getInstance().getSDKParams().getInt("ForceOpenPersion") != 1) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sdkVersion < Build.VERSION_CODES.M){
			onInitRequestPermissonResult(result);
		}
		else {
			WFPermissionUtil.initPermission(context);
		}
	}

	/**
	 * A cached OAID leads straight to inGames; otherwise a background thread asks MiitHelper,
	 * stores the ids on success or unknow on failure, and continues to inGames either way. inGames
	 * re-posts to the main thread, so calling it from that thread is fine.
	 */
	public void onInitRequestPermissonResult(final WFInitResult result) {
		WFLogUtil.iT(TAG,"onInitRequestPermissonResult");
		WFSDK.this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(!WFCacheUtil.oaidInit(context)){
						new Thread(new Runnable() {
							@Override
							public void run() {
								WFLogUtil.iT(TAG,"oaid InitEntry");
								MiitHelper h = new MiitHelper(new MiitHelper.AppIdsUpdater() {
									@Override
									public void OnIdsAvalid(String ids) {
										WFLogUtil.iT(TAG,"oaid= " + ids);
										WFCacheUtil.setOAID(ids,context);
										inGames(result);
									}

									@Override
									public void OnIdsFail() {
										WFLogUtil.iT(TAG,"OnIdsFail");
										WFCacheUtil.setOAID("unknow",context);
										inGames(result);
									}
								});
								h.getDeviceIds(context);
							}
						}).start();
				}else {
					inGames(result);
				}
			}
		});

	}

	/**
	 * Runs on the main thread: crash device info, app events, init event submission and the upload
	 * task come first, then either the app update check or the callback to the game.
	 */
	private void inGames(final WFInitResult result){
		WFSDK.this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				WFCrash.getInstance().initCrashDeviceInfo();

				WFAppEvents.getInstance().init();

				WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_INIT);
				WFSubmitExtraDataUtil.submitExtraData(null, 0);

				initTask();


				// When neetUpdateApp is 1, initCallToCp is not called from here; the update
				// utility takes over.
				if(WFSDK.getInstance().getSDKParams().getInt("neetUpdateApp") == 1){
					//检查更新游戏apk
					WFUpdateAppUtil.checkUpdate();
				}else {

						// SDK初始化完成，回调给cp
					initCallToCp();
				}


				// Voice init runs here as well as in initSDK, whenever plugin type 9 is supported.
				if (WFPluginFactory.getInstance().isSupportPlugin(9)) {
					Log.e(TAG," PLUGIN_TYPE_VOICE init");
					WFVoice.getInstance().init();
				}

				//初次请求特殊活动列表
				if (WFSDK.getInstance().getSDKParams().getInt("isActivities") == 1) {
					initActivitiesList(false,"");
				}


			}
		});
	}


	/**
	 * Ids are sent as strings here, unlike the numeric values in the update request; isLogin is
	 * passed to the task unchanged.
	 */
	public void initActivitiesList(boolean isLogin,String account){
		JSONObject params = new JSONObject();


		try {
			params.put("a", WFSDK.getInstance().getSefSDKAppID()+"");
			params.put("b", WFSDK.getInstance().getSubSDKAppId()+"");
			params.put("d", WFSDK.getInstance().getCurrChannel()+"");
			params.put("e",account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WFLogUtil.iT(TAG,"params:"+params);
		new WFGetActivitiesHttpAsyncTask(context,isLogin).execute(params);
	}

	/**
	 * Same request body as the two-argument overload; role, server and area go to the task, not
	 * into params.
	 */
	public void initActivitiesList(boolean isLogin,String account,String roleId,String serverId,String fromArea){
		JSONObject params = new JSONObject();


		try {
			params.put("a", WFSDK.getInstance().getSefSDKAppID()+"");
			params.put("b", WFSDK.getInstance().getSubSDKAppId()+"");
			params.put("d", WFSDK.getInstance().getCurrChannel()+"");
			params.put("e",account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WFLogUtil.iT(TAG,"params:"+params);


		new WFGetActivitiesHttpAsyncTask(context,isLogin,roleId,serverId,fromArea).execute(params);
	}

	/**
	 * The login success event is recorded before listeners are told.
	 */
	public void onLoginResult(WFLoginResult result) {
		WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_SDK_LOGIN_SUC);
		for (WFISDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
	}

	/**
	 * After listeners are told, the anti-addiction task stops and the user's extra data is
	 * cleared.
	 */
	public void onLogout() {
		for (WFISDKListener listener : listeners) {
			WFLogUtil.iT(TAG,"onLogout");
			listener.onLogout();
		}

		WFAntiAddictionUtil.getInstance().stopTask();
		WFUser.getInstance().setExtraData(null);
	}

	/**
	 * Pay params are cleared before notifying, so listeners see no pending order.
	 */
	public void onPayResult(WFPayResult result) {
		WFPay.getInstance().setPayParams(null);
		WFLogUtil.iT(TAG+" onPayResult listeners'size == ",listeners.size());
		for (WFISDKListener listener : listeners) {
			listener.onPayResult(result);
		}
	}

	/**
	 * Callbacks are called in the order they were registered.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WFLogUtil.iT(TAG+" onActivityResult == ",requestCode + "  "+ resultCode + "  " + data);
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				WFLogUtil.iT("callback onActivityResult == ",callback.getClass());
				WFLogUtil.iT("callback onActivityResult == ", requestCode + "  "+ resultCode + "  " + data);
				callback.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			return;
		}
	}

	/**
	 * Null entries are skipped here, though setActivityCallback never adds one.
	 */
	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				WFLogUtil.iT("onBackPressed callback == " ,callback);
				if(callback!=null){
					callback.onBackPressed();
				}
			}
		} else {
			return;
		}
	}

	public void onCreate() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onCreate();
			}
		} else {
			return;
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		} else {
			return;
		}
	}

	public void onPause() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}
		} else {
			return;
		}
	}

	public void onResume() {

		WFLogUtil.iT("onResume activityCallbacks size == ",activityCallbacks.size());
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {

				callback.onResume();

			}
		} else {
			return;
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(newIntent);
			}
		} else {
			return;
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		} else {
			return;
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} else {
			return;
		}
	}
	/**
	 * Same teardown as release: callbacks get onDestroy before the lists are emptied.
	 */
	public void onDestroy() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
		releaseSDK();
	}
	public void release() {
		WFLogUtil.iT(TAG,"release call");
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}

		releaseSDK();
	}

	/**
	 * Clears both init flags and empties activityCallbacks and listeners; payListActivityCallbacks
	 * and applicationListeners are left as they are.
	 */
	private void releaseSDK(){
		isInit = false;
		cpInit = false;
		if(activityCallbacks!=null){
			activityCallbacks.clear();
		}
		if(listeners!=null){
			listeners.clear();
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		} else {
			return;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (WFIActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		} else {
			return;
		}
	}


	//支付列表activity周期 回调方法
	public void payListResume(){

		// Only pay list callbacks get this; activityCallbacks are not called.
		if (payListActivityCallbacks != null) {
			for (WFIActivityCallback callback : payListActivityCallbacks) {
				callback.onResume();
			}
		} else {
			return;
		}
	}
	//支付列表 执行stop回调
	public void payListStop(){
		if (payListActivityCallbacks != null) {
			for (WFIActivityCallback callback : payListActivityCallbacks) {
				callback.onStop();

			}
		} else {
			return;
		}
	}
	//添加activity周期回调
	public void setPayListActivityCallbacks(WFIActivityCallback callback) {
		// The list is created on first use; null and duplicates are ignored.
		if(payListActivityCallbacks == null){
			payListActivityCallbacks = new ArrayList<WFIActivityCallback>(5);
		}
		if (!payListActivityCallbacks.contains(callback)&&callback != null) {
			payListActivityCallbacks.add(callback);
		}
	}


	/**
	 * Web-game init: it sets the context and runs the H5 permission flow, without the cpInit guard
	 * or the user, pay and share module init.
	 */
	public void h5InitSDK(Activity context){
		this.context = context;
		WFGameState.gameLastAction = WFEventTool.EventType.TYPE_INIT;
		if (WFPluginFactory.getInstance().isSupportPlugin(9)) {
			Log.e(TAG," PLUGIN_TYPE_VOICE init");
			WFVoice.getInstance().init();

		}
		WFPermissionUtilForH5.initPermission(context);
	}

	/**
	 * releaseSDK resets it so initSDK can run its setup again.
	 */
	private boolean cpInit = false;//cp是否已调用初始化

	//SDK初始化完成，回调给cp
	public void initCallToCp(){
		// Every listener gets the same result object; if none was stored, an empty WFInitResult is
		// created once and reused.
		WFLogUtil.iT(TAG,"SDK初始化完成,回调给cp： listeners.size()="+listeners.size());
		for (WFISDKListener listener : listeners) {
			WFLogUtil.iT(TAG,"listener="+listener);
			//初始化成功
			if(initResult == null){
				initResult = new WFInitResult();
			}
			listener.onInitResult(initResult);
		}
	}

}
