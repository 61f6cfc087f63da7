/*
 * Fakes a payment in the test environment. It shows the order in a non-cancelable AlertDialog and
 * reports success through WFSDK.onPayResult or failure through WFSDK.onResult.
 */
package com.wf.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFPayResult;

/**
 * 测试环境（CPDebug=1）的支付弹窗：显示订单，按所点按钮回调支付成功或失败
 */
public class TePayDialog extends AlertDialog {

	public TePayDialog(Context context, final WFPayParams data) {
		super(context);
		setTitle("测试支付");
		setMessage("productId = " + data.getWfProductId() + "\nproductName = " + data.getCpProductName()
				+ "\nprice = " + data.getCpPrice() + "分");
		// 必须选一个结果，保证游戏收到一次回调
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "支付成功", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The success result carries only the product id and name; no order or amount
				// fields are set.
				WFPayResult result = new WFPayResult();
				result.setProductID(data.getWfProductId());
				result.setProductName(data.getCpProductName());
				WFSDK.getInstance().onPayResult(result);
			}
		});
		setButton(BUTTON_NEGATIVE, "支付失败", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Failure goes through onResult with code 11, not through onPayResult.
				WFSDK.getInstance().onResult(11, "pay failed. error:测试支付失败");
			}
		});
	}
}
