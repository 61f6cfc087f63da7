/*
 * Base for the account dialogs. The constructor prepares a shared loading ProgressDialog. onCreate
 * inflates the subclass's layout into rootView before calling initView, so subclasses may look up
 * views there. Helpers cover the offline toast and saving a screenshot of the dialog.
 */
package com.wf.sdk.account.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;

/**
 * 账号对话框基类：布局由子类给出，onCreate 里加载后调用 initView
 */
public abstract class AcWfBaseDialog extends Dialog {
	protected Context mContext;
	protected View rootView;
	protected ProgressDialog progressDialog;

	public AcWfBaseDialog(Context context) {
		super(context);
		mContext = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(AcWfResourceUtils.getStringId(context, "account_string_loading")));
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so the layout root's own layout params are not resolved
		// against a parent.
		rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		setContentView(rootView);
		initView();
	}

	/**
	 * 没有网络时提示并返回 true
	 */
	protected boolean netWorkErrToast() {
		if (WFDeviceUtil.isNetWorkAvailable(mContext)) {
			return false;
		}
		showNetWorkErrToast();
		return true;
	}

	protected void showNetWorkErrToast() {
		int id = AcWfResourceUtils.getStringId(mContext, "account_string_network_error");
		Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把当前对话框截图存入相册（注册成功后保存账号密码）
	 */
	protected void saveCurrentImage() {
		View view = getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1
		// by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// insertImage returns null when the save fails, and that null is what gets logged.
		String uri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
				"wf_account_" + System.currentTimeMillis(), null);
		WFLogUtil.iT("AcWfBaseDialog", "saveCurrentImage:" + uri);
	}
}
