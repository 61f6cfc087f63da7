/*
 * Forwards app activation, page resume and pause, registration and payment events to the Kuaishou
 * TurboAgent analytics library, and stays inert while the "kuaiShouAppId" SDK parameter is empty.
 * init reads the SDK parameters, configures and starts TurboAgent, reports activation, installs
 * resume and pause callbacks, and stores a first-launch marker in shared preferences. paySucess
 * uses the "openPostCondition" parameter to decide whether to report a payment, and the date-based
 * rules depend on the markers that saveStartTime wrote during init. Prices arrive in hundredths of
 * a yuan and are reported as whole yuan.
 */
package com.wf.sdk.event;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KuaiShouEventWFSDK extends WFAppEventsAdapter {
	/**
	 * Preference key holding the yyyyMMdd day of the first init, written only under the FirstDay
	 * and FirstDayAnd6 conditions.
	 */
	private static final String KSFirstActive = "KSFirstActive";
	/**
	 * Preference key holding the epoch milliseconds of the first init, written only under the
	 * SevenDay condition.
	 */
	private static final String KSFirstActiveTime = "KSFirstActiveTime";
	private static final String TAG = KuaiShouEventWFSDK.class.getSimpleName();
	private String kuaiShouAppId;
	private String kuaiShouAppName = "";
	/**
	 * Chooses the payment-reporting rule in paySucess; null or any value not matched there reports
	 * every payment.
	 */
	private String openPostCondition;
	/**
	 * Activity given to TurboAgent page callbacks and used as the context for every preference
	 * read and write.
	 */
	private Activity context;

	public KuaiShouEventWFSDK(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void init() {
		// An empty app id leaves TurboAgent uninitialised, and register and paySucess then report
		// nothing.
		kuaiShouAppId = WFSDK.getInstance().getSDKParams().getString("kuaiShouAppId");
		kuaiShouAppName = WFSDK.getInstance().getSDKParams().getString("kuaiShouAppName");
		openPostCondition = WFSDK.getInstance().getSDKParams().getString("openPostCondition");
		if (!TextUtils.isEmpty(kuaiShouAppId)) {
			// Debug output from TurboAgent follows the SDK test flag, on only when isTest()
			// returns 1.
			boolean isDebug = WFSDKParams.isTest() == 1;
			TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(WFSDK.getInstance().getApplication())
					.setAppId(kuaiShouAppId).setAppName(kuaiShouAppName)
					.setAppChannel(String.valueOf(WFSDK.getInstance().getCurrChannel())).setEnableDebug(isDebug)
					.build();
			TurboAgent.init(turboConfig);

			WFLogUtil.iT(TAG, "快手onAppActive");
			TurboAgent.onAppActive();
			WFSDK.getInstance().setActivityCallback(new WFActivityCallbackAdapter() {

				@Override
				public void onResume() {
					ksOnResume();
				}

				@Override
				public void onPause() {
					ksOnPause();
				}
			});
			// Reports a resume for the stored activity right away, in addition to the ones the
			// callback forwards later.
			ksOnResume();
			// Must run after openPostCondition is read above, because the marker it writes depends
			// on that condition.
			saveStartTime();
		}
	}

	private void ksOnResume() {
		WFLogUtil.iT(TAG, "ksOnResume");
		TurboAgent.onPageResume(context);
	}

	private void ksOnPause() {
		WFLogUtil.iT(TAG, "ksOnPause");
		TurboAgent.onPagePause(context);
	}

	@Override
	public void login(String id) {
		// Both branches return without reporting, so login never sends anything to Kuaishou.
		if (TextUtils.isEmpty(kuaiShouAppId)) {
			return;
		}
	}

	@Override
	public void register(String id) {
		if (!TextUtils.isEmpty(kuaiShouAppId)) {
			WFLogUtil.iT(TAG, "快手统计注册  ");
			TurboAgent.onRegister();
		}
	}

	@Override
	public void paySucess(WFPayParams data) {
		if (!TextUtils.isEmpty(kuaiShouAppId)) {
			WFLogUtil.iT(TAG, "快手统计支付成功 openPostCondition:" + openPostCondition);
			// FirstDay reports only payments made on the same calendar day as the stored
			// first-init day.
			if ("FirstDay".equals(openPostCondition)) {
				if (checkTodayFirstActive()) {
					WFLogUtil.iT(TAG, "FirstDay--打啦");
					paySucForKS(data);
				} else {
					WFLogUtil.iT(TAG, "FirstDay--不啦");
				}
			} else if ("SevenDay".equals(openPostCondition)) {
				if (checkin7Day()) {
					WFLogUtil.iT(TAG, "SevenDay--打啦");
					paySucForKS(data);
				} else {
					WFLogUtil.iT(TAG, "SevenDay--不啦");
				}
			} else if ("FirstDayAnd6".equals(openPostCondition)) {
				if (checkTodayFirstActive()) {
					// The price is in hundredths of a yuan, so a price of 600 (exactly 6 yuan) is
					// not reported and 601 is.
					if (data.getCpPrice() > 600) {
						WFLogUtil.iT(TAG, "FirstDayAnd6--打啦");
						paySucForKS(data);
					} else {
						WFLogUtil.iT(TAG, "FirstDayAnd6--不啦,价格：" + data.getCpPrice());
					}
				} else {
					WFLogUtil.iT(TAG, "FirstDayAnd6--不啦");
				}
			} else if ("GreaterThan6".equals(openPostCondition)) {
				// 单位是元*100
				if (data.getCpPrice() > 600) {
					WFLogUtil.iT(TAG, "GreaterThan6--打啦");
					paySucForKS(data);
				} else {
					WFLogUtil.iT(TAG, "GreaterThan6--不啦");
				}
			} else {
				// With no recognised condition, every payment is reported.
				paySucForKS(data);
			}
		}
	}

	/**
	 * Each marker is written only if it is still unset, so the value from the first launch under a
	 * given condition persists across later launches.
	 */
	private void saveStartTime() {
		WFLogUtil.iT(TAG, "saveStartTime openPostCondition:" + openPostCondition);
		if (("FirstDay".equals(openPostCondition) || "FirstDayAnd6".equals(openPostCondition))) {
			String todayKey = WFSPUtil.getString(context, KSFirstActive, null);
			if (TextUtils.isEmpty(todayKey)) {
				todayKey = getTodayKey();
				WFSPUtil.setString(context, KSFirstActive, todayKey);
			}
		} else if ("SevenDay".equals(openPostCondition)) {
			// A stored value of 0, the default, means no first-init time has been saved yet.
			long kuaiShouFirstActiveTime = WFSPUtil.getLong(context, KSFirstActiveTime, 0l);
			if (kuaiShouFirstActiveTime <= 0) {
				WFLogUtil.iT(TAG, "设置初次时间");
				Calendar calendarStart = Calendar.getInstance();
				long startTime = calendarStart.getTimeInMillis();
				WFSPUtil.setLong(context, KSFirstActiveTime, startTime);
			}
		}

	}

	/**
	 * Returns true until 00:00 of the seventh day after the stored first-init day. For example, a
	 * first init at 15:30 on day 0 gives a cutoff at the start of day 7, so payments on days 0 to
	 * 6 pass.
	 */
	private boolean checkin7Day() {
		WFLogUtil.iT(TAG, "checkin7Day");
		long kuaiShouFirstActiveTime = WFSPUtil.getLong(context, KSFirstActiveTime, 0l);
		// 一周的时间来判断是否是超过
		if (kuaiShouFirstActiveTime > 0) {
			Calendar calendarStart = Calendar.getInstance();
			calendarStart.setTimeInMillis(kuaiShouFirstActiveTime);
			// Calendar is lenient by default, so a day of the year past the end of the year rolls
			// over into the next year.
			calendarStart.set(Calendar.DAY_OF_YEAR, calendarStart.get(Calendar.DAY_OF_YEAR) + 7);
			calendarStart.set(Calendar.HOUR_OF_DAY, 0);
			calendarStart.set(Calendar.MINUTE, 0);
			calendarStart.set(Calendar.SECOND, 0);
			Date time = calendarStart.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formatStr = sdf.format(time);
			WFLogUtil.iT(TAG, "calendarStart:" + formatStr);

			Calendar calendarNow = Calendar.getInstance();
			long millis = calendarNow.getTimeInMillis();
			return millis < calendarStart.getTimeInMillis();
		}
		// Without a stored time, SevenDay reports nothing.
		return false;
	}

	private boolean checkTodayFirstActive() {
		String todayKey = getTodayKey();
		String localTodayKey = WFSPUtil.getString(context, KSFirstActive, null);
		// getTodayKey never returns null, so an unset marker makes this comparison false.
		return todayKey.equals(localTodayKey);
	}

	/**
	 * Formats the current day with the device's default time zone, so the key changes at local
	 * midnight.
	 */
	private String getTodayKey() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(today);
	}

	private void paySucForKS(WFPayParams data) {
		WFLogUtil.i(TAG, "paySucForKS price = " + data.getCpPrice());
		// Integer division truncates, so 1999 becomes 19 and any price under 100 is reported as 0.
		int yuan = data.getCpPrice() / 100;// 服务元交易金额
		TurboAgent.onPay(yuan);
	}

	@Override
	public void toOLStore() {
	}

	@Override
	public void payFail(WFPayParams data) {
	}

	@Override
	public void setEvent(WFUserRoleInfo data) {
	}
}
