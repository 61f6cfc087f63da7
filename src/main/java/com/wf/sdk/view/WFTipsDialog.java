/*
 * A titleless, non-cancelable dialog with a message and confirm/cancel buttons. Both buttons route
 * to onClick, which dismisses the dialog first and then calls the listener, if one is set.
 */
package com.wf.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.utils.WFUniR;

/**
 * 提示框：一段文字，确定 / 取消。点任一按钮都会关闭并告诉 listener
 */
public class WFTipsDialog extends Dialog implements View.OnClickListener {
	private final TextView tvTips;
	private final View btConfirm;
	private WFIDialogListener listener;

	public WFTipsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 只能点按钮关闭，listener 总会收到一个回答
		setCancelable(false);
		// 视图在构造时就建好，show() 前后都能 setDialogTips
		setContentView(WFUniR.getLayoutId(context, "wf_tips_dialog"));
		tvTips = findViewById(WFUniR.getViewID(context, "wf_tips_message"));
		btConfirm = findViewById(WFUniR.getViewID(context, "wf_tips_confirm"));
		btConfirm.setOnClickListener(this);
		findViewById(WFUniR.getViewID(context, "wf_tips_cancel")).setOnClickListener(this);
	}

	public void setDialogTips(String tips) {
		tvTips.setText(tips);
	}

	public void setListener(WFIDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback lets a listener call show() on the same dialog again, as
		// the forced-update prompt does.
		dismiss();
		if (listener == null) {
			return;
		}
		// Any view other than the confirm button counts as cancel.
		if (v == btConfirm) {
			listener.clickConfirm();
		} else {
			listener.clickCancel();
		}
	}
}
