/*
 * Sends registration and purchase events to the ByteDance AppLog and GameReportHelper library, and
 * does so only when the "TouTiaoChannel" SDK parameter is non-empty. init configures and starts
 * AppLog, then stores first-init day and time markers. paySucess compares openPostCondition with
 * those markers, directly or through TTUtil, to decide whether a purchase is reported and with
 * what amount. Amounts arrive in hundredths of a yuan and are reported as whole yuan, or as a
 * fixed 1 in the later SevenToThirty window.
 */
package com.wf.sdk.event;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TouTiaoEventWFSDK extends WFAppEventsAdapter {

	/**
	 * Values of openPostCondition recognised by paySucess.
	 */
	private static final String FirstDay = "FirstDay";
	private static final String SevenDay = "SevenDay";
	private static final String FirstDayAnd6 = "FirstDayAnd6";
	private static final String GreaterThan6 = "GreaterThan6";
	private static final String SevenToThirty = "SevenToThirty";
	private static final String InThirtyDay = "InThirtyDay";
	/**
	 * Preference key holding the yyyyMMdd day of the first init.
	 */
	private static final String TTFirstActive = "TTFirstActive";

	/**
	 * Public so that TTUtil reads the same epoch-millisecond first-init time.
	 */
	public static final String TTFirstActiveTime = "TTFirstActiveTime";
	private static final String TAG = TouTiaoEventWFSDK.class.getSimpleName();
	private Activity context;
	private String TouTiaoAppName = "";
	private String TouTiaoChannel = "";
	private String openPostCondition;

	/**
	 * Read as an int and converted to a string when passed to InitConfig.
	 */
	private int TouTiaoAppId;

	public TouTiaoEventWFSDK(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void init() {

		TouTiaoAppName = WFSDK.getInstance().getSDKParams().getString("TouTiaoAppName");
		TouTiaoChannel = WFSDK.getInstance().getSDKParams().getString("TouTiaoChannel");
		TouTiaoAppId = WFSDK.getInstance().getSDKParams().getInt("TouTiaoAppId");
		openPostCondition = WFSDK.getInstance().getSDKParams().getString("openPostCondition");

		WFLogUtil.iT(TAG, "今日头条统计初始化" + "TouTiaoAppName:" + TouTiaoAppName + "; TouTiaoAppId:" + TouTiaoAppId + "; TouTiaoChannel:" + TouTiaoChannel);
		// The channel, not the app id, decides whether AppLog starts and whether register and
		// paySucess send anything.
		if (!TextUtils.isEmpty(TouTiaoChannel)) {
			InitConfig config = new InitConfig(TouTiaoAppId + "", TouTiaoChannel);
			config.setAppName(TouTiaoAppName);
			config.setUriConfig(0);
			config.setEnablePlay(true); //是否统计游戏时长
			AppLog.setEnableLog(false); //是否输出logcat日志，请在init接口前调用
			AppLog.init(context, config);

			// Markers are stored only after AppLog has started.
			saveStartTime();
		}
	}

	@Override
	public void login(String accountId) {
		// Only logs; nothing is sent to AppLog on login.
		if (!TextUtils.isEmpty(TouTiaoChannel)) {
			WFLogUtil.iT(TAG, "今日头条统计登录 accountId " + accountId);
		}
	}

	@Override
	public void register(String accountId) {
		if (!TextUtils.isEmpty(TouTiaoChannel)) {
			WFLogUtil.iT(TAG, "今日头条统计注册 accountId " + accountId);
			//自定义登录方式“mobile”，是否登陆成功
			GameReportHelper.onEventRegister("mobile", true);
		}
	}

	@Override
	public void paySucess(WFPayParams data) {
		if (!TextUtils.isEmpty(TouTiaoChannel)) {
			WFLogUtil.iT(TAG, "今日头条统计支付成功 openPostCondition:" + openPostCondition);
			if (FirstDay.equals(openPostCondition)) {
				if (checkTodayFirstActive()) {
					WFLogUtil.iT(TAG, "FirstDay--打啦");
					paySucForTT(data);
				} else {
					WFLogUtil.iT(TAG, "FirstDay--不啦");
				}
			} else if (SevenDay.equals(openPostCondition)) {
				// Uses TTUtil with TTFirstActiveTime, which saveStartTime writes for any non-empty
				// condition.
				if (TTUtil.checkinDayByCount(context, 7)) {
					WFLogUtil.iT(TAG, "SevenDay--打啦");
					paySucForTT(data);
				} else {
					WFLogUtil.iT(TAG, "SevenDay--不啦");
				}
			} else if (FirstDayAnd6.equals(openPostCondition)) {
				if (checkTodayFirstActive()) {
					if (data.getCpPrice() > 600) {
						WFLogUtil.iT(TAG, "FirstDayAnd6--打啦");
						paySucForTT(data);
					} else {
						WFLogUtil.iT(TAG, "FirstDayAnd6--不啦,价格：" + data.getCpPrice());
					}
				} else {
					WFLogUtil.iT(TAG, "FirstDayAnd6--不啦");
				}
			} else if (GreaterThan6.equals(openPostCondition)) {
				// 单位是元*100
				if (data.getCpPrice() > 600) {
					WFLogUtil.iT(TAG, "GreaterThan6--打啦");
					paySucForTT(data);
				} else {
					WFLogUtil.iT(TAG, "GreaterThan6--不啦");
				}
			}else if(SevenToThirty.equals(openPostCondition)){
				int result = TTUtil.checkSevenToThirtyDay(context);
				WFLogUtil.iT(TAG, "type="+result);
				if(result ==0){
					WFLogUtil.iT(TAG, "SevenToThirty--不啦");
				}else if(result == 1){
					WFLogUtil.iT(TAG, "SevenToThirty--打啦");
					paySucForTT(data);
				}else{
					WFLogUtil.iT(TAG, "SevenToThirty--打1yuan啦");
					pay1SucForTT(data);
				}
			}else if(InThirtyDay.equals(openPostCondition)){
				if(TTUtil.checkThirtyDay(context)){
					WFLogUtil.iT(TAG, "InThirtyDay--打啦");
					paySucForTT(data);
				}else{
					WFLogUtil.iT(TAG, "InThirtyDay--不啦");
				}
			} else {
				// With no recognised condition, every payment is reported at its full amount.
				paySucForTT(data);
			}
		}
	}

	private void saveStartTime() {
		WFLogUtil.iT(TAG, "saveStartTime openPostCondition:" + openPostCondition);
		// Unlike the Kuaishou class, stores both markers for any non-empty condition, so the
		// day-based and window-based checks all have data.
		if (!TextUtils.isEmpty(openPostCondition) ) {
			String todayKey = WFSPUtil.getString(context, TTFirstActive, null);
			// Each marker keeps its first stored value on later launches.
			if (TextUtils.isEmpty(todayKey)) {
				todayKey = getTodayKey();
				WFSPUtil.setString(context, TTFirstActive, todayKey);
			}

			long ttFirstActiveTime = WFSPUtil.getLong(context, TTFirstActiveTime, 0l);
			if (ttFirstActiveTime <= 0) {
				WFLogUtil.iT(TAG, "设置初次时间");
				Calendar calendarStart = Calendar.getInstance();
				long startTime = calendarStart.getTimeInMillis();
				WFSPUtil.setLong(context, TTFirstActiveTime, startTime);
			}
		}
	}



	private boolean checkTodayFirstActive() {
		String todayKey = getTodayKey();
		String localTodayKey = WFSPUtil.getString(context, TTFirstActive, null);
		return todayKey.equals(localTodayKey);
	}

	private String getTodayKey() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(today);
	}

	/**
	 * Sends quantity 1, a success flag, and the fixed type "gif", payment method "wechat" and
	 * currency "¥" whatever the actual payment was; the amount is truncated to whole yuan.
	 */
	private void paySucForTT(WFPayParams data) {
		//此处可替换成管理后台中的现金就行（元）；例如：¥；$
		//type ：支付方式，例如alipay、wechat、applepay
		GameReportHelper.onEventPurchase(
				"gif",
				data.getCpProductName(),
				data.getWfProductId(),
				1,
				"wechat",
				"¥",
				true,
				data.getCpPrice() / 100);
	}

	/**
	 * Sends the same fixed fields as paySucForTT, but the amount is always 1.
	 */
	private void pay1SucForTT(WFPayParams data) {
		//此处可替换成管理后台中的现金就行（元）；例如：¥；$
		//type ：支付方式，例如alipay、wechat、applepay
		GameReportHelper.onEventPurchase(
				"gif",
				data.getCpProductName(),
				data.getWfProductId(),
				1,
				"wechat",
				"¥",
				true,
				1);
	}







}
