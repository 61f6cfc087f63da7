/*
 * Routes an in-app purchase from the game to a payment plugin, or to test dialogs when no real
 * payment is available. init() must run first to fetch the plugin; without it pay() falls to the
 * simulated dialog. On the main thread pay() takes one of three paths: the debug dialog when the
 * debug flag is 1, the simulated dialog when no plugin is loaded, or an event report followed by
 * the plugin's own pay.
 */
package com.wf.sdk.plug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.itfaces.WFIPay;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.TePayDialog;

/**
 * 内购支付
 */
public class WFPay {
	private final static String TAG = WFPay.class.getSimpleName();

	private static WFPay instance;

	private WFIPay payPlugin;
	private WFPayParams payParams;

	private WFPay() {
	}

	/**
	 * Lazily creates the single instance on first call; later calls return the same object.
	 */
	public static WFPay getInstance() {
		if (instance == null) {
			instance = new WFPay();
		}
		return instance;
	}

	public void init() {
		// Asks the factory for plugin 2 and casts it to the payment interface; a null result
		// leaves pay() on the simulated path.
		payPlugin = (WFIPay) WFPluginFactory.getInstance().initPlugin(2);
	}

	public void pay(final WFPayParams data) {
		WFLogUtil.iT(TAG, "pay 接口被游戏调用"+data.getWfProductId());
		try {
			// Stored before posting; the runnable reads data, so a second pay() before it runs
			// keeps each request's own parameters.
			payParams = data;
			WFSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// The debug check runs first, so with the flag set the real plugin is never
					// reached even when loaded.
					if (WFSDKParams.isCPDebug() == 1) {
						WFLogUtil.iT(TAG, "测试环境 pay："+data.getWfProductId());
						TePayDialog tePayDialog = new TePayDialog(WFSDK.getInstance().getContext(), data);
						tePayDialog.show();
						return;
					}
					if (payPlugin == null) {
						checkPayResultTest(data);
						return;
					}
					// The event is submitted and the game state marked before handing off to the
					// plugin.
					WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PAY_OL, 141, data.getWfProductId());
					WFGameState.gameLastState = "pay";
					payPlugin.pay(data);
				}
			});
		} catch (Exception e) {
			// Only covers scheduling the runnable; exceptions thrown inside run() on the main
			// thread are not caught here.
			WFLogUtil.iT(TAG, "支付异常："+e);
		}
	}

	//模拟支付功能
	private void checkPayResultTest(final WFPayParams data) {
        //没有支付插件时走模拟支付
		AlertDialog.Builder mybuilder = new AlertDialog.Builder(WFSDK.getInstance().getContext());
		mybuilder.setMessage("点击\"成功测试\"，会收到成功支付回调;点击\"失败测试\"，会收到支付失败回调\n" + "productId = " + data.getWfProductId()
				+ ";  price=" + data.getCpPrice() + "分;  productName=" + data.getCpProductName());
		// The success choice sits on the negative button and reports a result holding only product
		// id and name.
		mybuilder.setNegativeButton("成功测试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				WFPayResult result = new WFPayResult();

				result.setProductID(data.getWfProductId());
				result.setProductName(data.getCpProductName());

				WFSDK.getInstance().onPayResult(result);
				showTip("");

			}
		});
		mybuilder.setPositiveButton("失败测试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String failMsg = "pay failed. error:测试支付失败";
				// Failure goes through the generic result callback with code 11 rather than
				// through onPayResult.
				WFSDK.getInstance().onResult(11, failMsg);

			}
		});
		// Not cancelable, so the tester must press one of the two buttons to close it.
		mybuilder.setCancelable(false);
		mybuilder.create().show();
	}

	private void showTip(String payId) {
		Toast.makeText(WFSDK.getInstance().getContext(), "模拟功能实现,支付成功 ", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the parameters of the latest pay() or setPayParams call, or null before either.
	 */
	public WFPayParams getPayParams() {
		return payParams;
	}

	public void setPayParams(WFPayParams payParams) {
		this.payParams = payParams;
	}

}
