/*
 * Shows the user agreement dialog unless a stored flag says it was accepted; both the remembered
 * path and the confirm path end in WFSDK.checkUserAgreementResult, while declining finishes the
 * activity.
 */
package com.wf.sdk.utils;

import android.app.Activity;

import com.wf.sdk.WFSDK;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.WFTipsDialog;

/**
 * 用户协议: 同意过一次后不再询问
 */
public class UserAgreementUtil {

	private static final String KEY_AGREED = "wf_user_agreement_agreed";

	public static void checkUserAgreement(final Activity activity) {
		// Default false, so a fresh install or cleared data always shows the dialog; the
		// remembered path submits no event.
		if (WFSPUtil.getBoolean(activity, KEY_AGREED, false)) {
			WFSDK.getInstance().checkUserAgreementResult();
			return;
		}
		WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_SHOW_TERMS_DIALOG);
		WFTipsDialog dialog = new WFTipsDialog(activity);
		dialog.setDialogTips(activity.getString(WFUniR.getStringId("wf_user_agreement_tips")));
		dialog.setListener(new WFIDialogListener() {
			@Override
			public void clickConfirm() {
				// The flag is stored before continuing, so the next launch skips the dialog.
				WFSPUtil.setBoolean(activity, KEY_AGREED, true);
				WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_SHOW_TERMS_AGREE);
				WFSDK.getInstance().checkUserAgreementResult();
			}

			// 不同意则无法进入游戏
			@Override
			public void clickCancel() {
				activity.finish();
			}
		});
		dialog.show();
	}
}
