/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the handler
 * it replaced. initCrashDeviceInfo fills a device and app snapshot once; at crash time that
 * snapshot is copied, the exception class, top stack frame, message, WFGameState values and uptime
 * are added, and the record goes to WFEventTool.setOlEvent. Whether recording works or not, the
 * previous handler is then called, so the usual crash handling still follows.
 */
package com.wf.sdk.plug;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;

import com.wf.sdk.WFSDK;
import com.wf.sdk.WFVersion;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;

import org.json.JSONObject;

/**
 * 崩溃日志: 未捕获异常记录为事件, 再交回原来的处理器
 */
public class WFCrash implements Thread.UncaughtExceptionHandler {
	private final static String TAG = WFCrash.class.getSimpleName();

	private static WFCrash instance;

	/**
	 * Handler installed before this one; null when there was none, in which case nothing runs
	 * after recording.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	// 崩溃记录带上的设备信息
	private final JSONObject deviceInfo = new JSONObject();

	private WFCrash() {
	}

	public static WFCrash getInstance() {
		if (instance == null) {
			instance = new WFCrash();
		}
		return instance;
	}

	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init returns here, so the handler never chains to itself.
		if (current == this) {
			return;
		}
		// 已是本类的处理器时接它的上一个, 不套两层
		defaultHandler = current instanceof WFCrash ? ((WFCrash) current).defaultHandler : current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Until this runs the snapshot is empty, and crash records carry only the per-crash fields.
	 */
	public void initCrashDeviceInfo() {
		Application app = WFSDK.getInstance().getApplication();
		try {
			deviceInfo.put(WFEventTool.EVENT_WF_PHONE_MODEL, Build.MODEL);
			deviceInfo.put(WFEventTool.EVENT_WF_OS_VERSION, Build.VERSION.RELEASE);
			deviceInfo.put(WFEventTool.EVENT_WF_OS_VERSION_NAME, "Android " + Build.VERSION.RELEASE);
			deviceInfo.put(WFEventTool.EVENT_WF_CPU_INFO, Build.SUPPORTED_ABIS[0]);
			deviceInfo.put(WFEventTool.EVENT_WF_LANG, WFDeviceUtil.getlanCountry(app));
			deviceInfo.put(WFEventTool.EVENT_WF_VERSION_NAME, WFDeviceUtil.getVersionName(app));
			deviceInfo.put(WFEventTool.EVENT_WF_VERSION_CODE, WFDeviceUtil.getVersionCode(app));
			deviceInfo.put(WFEventTool.EVENT_WF_SDK_VERSION, WFVersion.SDK_VERSION);
			deviceInfo.put(WFEventTool.EVENT_WF_SDK_APP_ID, WFSDK.getInstance().getSDKAppID());
			deviceInfo.put(WFEventTool.EVENT_WF_SDK_SUB_APP_ID, WFSDK.getInstance().getSubSDKAppId());
			deviceInfo.put(WFEventTool.EVENT_WF_CHANNEL_ID, WFSDK.getInstance().getCurrChannel());
			deviceInfo.put(WFEventTool.EVENT_WF_SUB_CHANNEL_ID, WFSDK.getInstance().getSubChannelID());
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "initCrashDeviceInfo " + e);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Copies through a string round trip so per-crash fields never land in the shared
			// deviceInfo; a second crash starts again from the bare snapshot.
			JSONObject data = new JSONObject(deviceInfo.toString());
			data.put(WFEventTool.EVENT_WF_ERR_MSG, 2);// 代码错误
			data.put(WFEventTool.EVENT_WF_ESCEPTION_CLASS_NAME, ex.getClass().getName());
			StackTraceElement[] stack = ex.getStackTrace();
			// Frame 0 is where the exception was thrown; an empty trace just omits the location
			// fields.
			if (stack.length > 0) {
				data.put(WFEventTool.EVENT_WF_ERR_CLASS_NAME, stack[0].getClassName());
				data.put(WFEventTool.EVENT_WF_ERR_METHOD_NAME, stack[0].getMethodName());
				data.put(WFEventTool.EVENT_WF_ERR_LINE_NUMBER, stack[0].getLineNumber());
			}
			// String.valueOf turns a null message into the text "null" instead of failing the put.
			data.put(WFEventTool.EVENT_WF_CONTENT, String.valueOf(ex.getMessage()));
			data.put(WFEventTool.EVENT_WF_LAST_ACTION, WFGameState.gameLastAction);
			data.put(WFEventTool.EVENT_WF_LAST_STATE, WFGameState.gameLastState);
			data.put(WFEventTool.EVENT_WF_RUNTIME_MILLISECONDS, SystemClock.elapsedRealtime());
			WFEventTool.setOlEvent(data);
		} catch (Throwable e) {
			WFLogUtil.iT(TAG, "crash record failed " + e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
