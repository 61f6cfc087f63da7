/*
 * Lazy singleton behind the game's account calls: init reports completion at once, login records
 * an event and opens the SDK login dialog, exit asks for confirmation first, and the latest role
 * info is held in memory. The user id itself is read from SharedPreferences rather than held here.
 */
package com.wf.sdk.plug;

import com.wf.sdk.WFSDK;
import com.wf.sdk.account.view.AcWfMainLoginDialog;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.WFTipsDialog;

/**
 * 用户模块: 初始化、登录、退出、角色信息
 */
public class WFUser {
	private final static String TAG = WFUser.class.getSimpleName();

	private static WFUser instance;

	/**
	 * Last value passed to setExtraData; null until the game sets it, and never persisted.
	 */
	private WFUserRoleInfo extraData;

	private WFUser() {
	}

	public static WFUser getInstance() {
		if (instance == null) {
			instance = new WFUser();
		}
		return instance;
	}

	// 用户模块就是 SDK 自带的账号模块, 初始化无需等待, 直接回报结果
	public void init() {
		WFSDK.getInstance().onInitResult(new WFInitResult());
	}

	public void login() {
		WFLogUtil.iT(TAG, "login 接口被游戏调用");
		// Submitted before the dialog opens, so the event is recorded even if the player never
		// finishes logging in.
		WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_GAME_ACLL_LOGIN);
		new AcWfMainLoginDialog(WFSDK.getInstance().getContext(), false).show();
	}

	// 确认退出后记录事件并回调给 cp, 取消则留在游戏
	public void exit(final WFExitIAPListener listener) {
		WFTipsDialog dialog = new WFTipsDialog(WFSDK.getInstance().getContext());
		dialog.setDialogTips(WFSDK.getInstance().getContext().getString(WFUniR.getStringId("wf_exit_tips")));
		dialog.setListener(new WFIDialogListener() {
			@Override
			public void clickConfirm() {
				// The exit event is submitted before the game's onExit runs; a cancel records
				// nothing.
				WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_EXIT);
				listener.onExit();
			}

			@Override
			public void clickCancel() {
			}
		});
		dialog.show();
	}

	// 插件列表含类型1(账号模块)时需要申请权限
	public boolean needRequestPermission() {
		return WFPluginFactory.getInstance().isSupportPlugin(1);
	}

	public WFUserRoleInfo getExtraData() {
		return extraData;
	}

	public void setExtraData(WFUserRoleInfo extraData) {
		this.extraData = extraData;
	}

	// 登录时 AccountWfCenter 保存的用户id
	public static String getUserId() {
		// Empty string when no login has stored an id yet.
		return WFSPUtil.getString(WFSDK.getInstance().getApplication(), "wf_user_id", "");
	}
}
