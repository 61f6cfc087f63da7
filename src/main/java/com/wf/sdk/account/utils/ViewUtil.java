/*
 * Shows a minor-restriction tip whose text is picked by the server code, passing the caller's
 * listener to the tip dialog.
 */
package com.wf.sdk.account.utils;

import android.content.Context;

import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.view.WFTipsDialog;

public class ViewUtil {

	/**
	 * 未成年人限制提示, code 为服务端的限制码 (rn); 未知的码用通用提示
	 */
	public static void showChildTip(Context context, int code, WFIDialogListener listener) {
		int id = AcWfResourceUtils.getStringId(context, "account_string_child_tip_" + code);
		// Example: code 3 uses account_string_child_tip_3 when it is defined, otherwise the plain
		// account_string_child_tip.
		if (id == 0) {
			id = AcWfResourceUtils.getStringId(context, "account_string_child_tip");
		}
		WFTipsDialog tipsDialog = new WFTipsDialog(context);
		tipsDialog.setDialogTips(context.getString(id));
		tipsDialog.setListener(listener);
		tipsDialog.show();
	}
}
