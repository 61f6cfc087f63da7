/*
 * Shows a full-height side dialog holding a WebView that loads the account-center web page, and
 * links that page to native code. initView sizes the window and picks the base address.
 * getAccountCenterUrl then adds app, user, device and session values as a query string, and
 * loadAccountCenterWV loads the result. File-chooser callbacks from the WebView wait in fields
 * until the host activity's result arrives through activityCallbackAdapter, which also sends an
 * onResume event into the page. The page calls back through AndroidToJs either to close the dialog
 * or to replace it with the phone-binding dialog.
 */
package com.wf.sdk.account.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wf.sdk.WFApplication;
import com.wf.sdk.WFSDK;
import com.wf.sdk.account.act.WebActivity;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCameraImageUtil;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.netutil.WFURLCoderUtils;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressLint("InlinedApi")
public class AcWfUserCenterDialog extends AcWfBaseDialog {
	private final String TAG = AcWfUserCenterDialog.class.getSimpleName();
	
	/**
	 * Found in initView and null before that, which is why the back handler and the onResume
	 * callback check it.
	 */
	WebView wv;
					
	/**
	 * Event name passed as the first argument to the page's android_call_js function when the host
	 * resumes.
	 */
	String onResume = "onResume";
	private String phone;
	/**
	 * Casts the base class's context, so the dialog must be built with an Activity; the image
	 * pickers request their results through it.
	 */
	Activity activity = (Activity) mContext;
	
	/**
	 * Pending single-Uri callback from the openFileChooser overloads; it is answered and nulled
	 * once the picker result arrives.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending Uri-array callback from onShowFileChooser; when both callbacks are set, this one is
	 * answered first.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code shared by both picker intents and checked in onActivityResult, so results for
	 * other requests are ignored.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	private ProgressBar pbLoading;
	/**
	 * Optional page id, added as the route parameter only when non-empty.
	 */
	private String route;
	
	/**
	 * 
	 * @param context
	 * @param phone 
	 * @param route 跳转界面id
	 */
	public AcWfUserCenterDialog(Context context, String phone, String route) {
		super(context);
		this.route = route;
		this.phone = phone;
	}

	@Override
	protected int getLayoutId() {
		return WFUniR.getLayoutId(mContext, "user_center_pop_window");
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void initView() {
		// Hardware acceleration is enabled on the window so the WebView can render with it.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		getWindow().setWindowAnimations(WFUniR.getStyleId(mContext, "usercenter_popwindow_anim_style"));
		
		rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On Lollipop and later, consuming the system window insets stops the content from being
		// padded for the status and navigation bars while fullscreen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
					new OnApplyWindowInsetsListener() {
						@Override
						public WindowInsetsCompat onApplyWindowInsets(View v,
								WindowInsetsCompat insets) {
							// Instead of returning insets.consumeSystemWindowInsets() use
							// insets.replaceSystemWindowInsets(0, 0, 0, 0) if you want to
							// consume only some insets
							return insets.consumeSystemWindowInsets();
						}
					});
		}

		setCancelable(false);
		setCanceledOnTouchOutside(true);
		setContentView(rootView);
		
		// Width depends on orientation. Landscape takes half the display (2400 px gives 1200),
		// portrait takes 90% (1080 gives 972), and height always fills the screen.
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		if (WFCommonUtil.isLandscape(activity)) {
			p.width = d.getWidth() / 2; // 宽度设置为屏幕的一半
		} else {
			p.width = (int) (d.getWidth() * .9); // 宽度设置为屏幕的0.9
		}

		p.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度铺满屏幕

		WFLogUtil.iT(TAG, "width:" + p.width);
		WFLogUtil.iT(TAG, "height:" + p.height);
		// START gravity docks the dialog to the leading edge, so the half-width landscape panel
		// sits at one side.
		p.gravity = Gravity.START;
		getWindow().setAttributes(p);

		wv = rootView.findViewById(WFUniR.getViewID(mContext, "wb_account_center_main"));
		pbLoading = rootView.findViewById(WFUniR.getViewID(mContext, "pb_loading"));
		
		String suffixUrl = "/h5/index.html#/";
		String url;

		// A configured UserCenterUrl takes priority; otherwise the address is derived from the
		// online host.
		if (WFSDK.getInstance().getSDKParams() != null && WFSDK.getInstance().getSDKParams().getString("UserCenterUrl") != null) {
			url = WFSDK.getInstance().getSDKParams().getString("UserCenterUrl") + suffixUrl;
		} else {
			String apiUrl = WFSDK.getInstance().getOLHost();
			// Keeps the host from its first dot onward and puts userx in front, so a host a.b.c
			// becomes userx.b.c. The host must contain a dot, because indexOf returns -1 and
			// substring(-1) throws.
			url = "https://userx" + apiUrl.substring(apiUrl.indexOf(".")) + suffixUrl;
		}

		String enCodeUrl = getAccountCenterUrl(mContext, url, route);
		loadAccountCenterWV(activity, wv, enCodeUrl);

		// Registers the adapter so the SDK can forward the host activity's results and resume
		// events to this dialog.
		WFSDK.getInstance().setActivityCallback(activityCallbackAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 隐藏导航栏和状态栏，进入沉浸式模式
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE;

		// Applied on every start, hiding the status and navigation bars while the dialog is
		// visible.
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history; only on the first page does it fall
		// through to the dialog's default back handling.
		if (wv != null && wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
			
		}
	}
	
	private WFActivityCallbackAdapter activityCallbackAdapter = new WFActivityCallbackAdapter() {
		@SuppressLint("NewApi")
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			WFLogUtil.iT(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);

			// Returns early when no callback is waiting, so a stray result with the same code does
			// nothing.
			if (requestCode == FILE_CHOOSER_RESULT_CODE) {
				if (uploadMessage == null && uploadMessageAboveL == null) {
					return;
				}
				// A cancelled pick or missing data gives null, and null still answers the page's
				// pending upload.
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
				// The array callback has its own handler because it may need several Uris taken
				// from ClipData.
				if (uploadMessageAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, data);
				} else if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			}
		}

		@Override
		public void onResume() {
			if (wv == null) {
				return;
			}
			// Posted to the WebView's thread, since loadUrl must run on the thread that owns the
			// view.
			wv.post(new Runnable() {
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("ret", 0);
						json.put("msg", "onResume success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					WFLogUtil.iT(TAG, "Android调用了JS,android_call_js");

					// Calls the page's function with the event name and the JSON, e.g.
					// android_call_js('onResume','{"ret":0,"msg":"onResume success"}').
					wv.loadUrl("javascript:android_call_js('" + onResume
							+ "','" + json.toString() + "')");
				}
			});
		}
	};
	
	
	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		WFLogUtil.iT(TAG, "onActivityResultAboveL requestCode:" + requestCode
				+ ",resultCode:" + resultCode + ",intent:" + intent);

		if (requestCode == FILE_CHOOSER_RESULT_CODE
				&& uploadMessageAboveL != null) {
			Uri[] results = null;
			// Uris are produced only for a successful result with an intent; otherwise results
			// stays null.
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// A multi-select result comes as ClipData, giving one Uri per item.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					WFLogUtil.iT(TAG, "results:" + results + ",ItemCount:"
							+ clipData.getItemCount());
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				// When both are present, a single data Uri replaces the ClipData array, so the
				// page receives just that one Uri.
				if (dataString != null) {
					WFLogUtil.iT(TAG, "dataString=" + dataString);
					results = new Uri[] { Uri.parse(dataString) };
				}
			}
			// The callback is answered, even with null, and then cleared, so the next chooser
			// request starts with no pending callback.
			uploadMessageAboveL.onReceiveValue(results);
			uploadMessageAboveL = null;
		}
	}
	
	@SuppressLint("NewApi")
	private synchronized Uri getZoomUriFromUri(Uri sourceUri) {
		String path = WFCameraImageUtil.getPath(mContext, sourceUri);
		WFLogUtil.iT(TAG, "path:" + path);
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			return sourceUri;
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			WFLogUtil.iT(TAG, "bmp:" + bmp);
			if (bmp == null) {
				return sourceUri;
			} else {
				int bmpSize = getBitmapSize(bmp);
				Bitmap bitmap = WFCameraImageUtil.zoomBitmap(bmp, 80);
				if (getBitmapSize(bitmap) == bmpSize) {
					return sourceUri;
				} else {
					String insertImage = MediaStore.Images.Media.insertImage(
							mContext.getContentResolver(), bitmap, path, null);
					sourceUri = Uri.parse(insertImage);
					return sourceUri;
				}
			}
		}
	}
	
	/**
	 * Returns the byte size of the bitmap's pixels, chosen by API level: allocation size on 19+,
	 * byteCount on 12+, otherwise rowBytes × height. For example, 100×50 at 4 bytes per pixel
	 * gives 400 × 50 = 20000.
	 */
	public int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API
																			// 12
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	@SuppressLint("NewApi")
	private void loadAccountCenterWV(final Activity activity, WebView webview, String centerUrl) {
		// Wide viewport with overview mode fits the page to the dialog width; a text zoom of 100
		// ignores the system font scale.
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setTextZoom(100);
		// The three openFileChooser methods carry no @Override, because they are not part of
		// WebChromeClient's public API. Older WebViews find them by signature, and all of them
		// open the GET_CONTENT chooser.
		webview.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				openImageChooserActivity(activity);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				uploadMessage = uploadMsg;
				openImageChooserActivity(activity);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				uploadMessage = uploadMsg;
				openImageChooserActivity(activity);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the callback will be answered later, from
				// onActivityResultAboveL.
				uploadMessageAboveL = filePathCallback;
				openFileChooseProcess5(activity, filePathCallback, fileChooserParams);
				return true;
			}
		});
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WFLogUtil.iT(TAG, "shouldOverrideUrlLoading view:" + view + ",url:" + url);
				// Links containing act=1 open in a separate WebActivity, and returning true stops
				// this WebView from loading them; all other links load here.
				if (url.contains("act=1")) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Hides the loading spinner whenever any page finishes loading.
				pbLoading.setVisibility(View.GONE);
			}
		});

		// 只记录地址部分，参数中含有token和会话id
		WFLogUtil.iT(TAG, "centerUrl：" + centerUrl.split("\\?")[0]);
		// Clearing the cache makes the page load fresh each time the dialog opens.
		webview.clearCache(true);
		webview.loadUrl(centerUrl);
		// Makes AndroidToJs available to the page as the accountCenter object.
		webview.addJavascriptInterface(new AndroidToJs(), "accountCenter");
	}
	
	/**
	 * Holds the methods that page JavaScript calls. They run off the UI thread, so all dialog work
	 * is posted with runOnUiThread.
	 */
	class AndroidToJs {
		@JavascriptInterface
		public void openCenter(String type) {
			// type phone
			if ("phone".equals(type)) {
				WFLogUtil.iT(TAG, "JS调用了Android的openCenter方法");
				if (mContext != null) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The listener is set before dismiss, so the phone-binding dialog
							// opens only after this dialog has closed.
							AcWfUserCenterDialog.this.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											AcWfBindPhoneDialog bindPhoneDialog = new AcWfBindPhoneDialog(mContext);
											bindPhoneDialog.show();
										}
									});
							AcWfUserCenterDialog.this.dismiss();
						}
					});
				}
			}
		}
		
		@JavascriptInterface
		public void closeCenter() {
			WFLogUtil.iT(TAG, "JS调用了Android的closeCenter方法");
			closePopupWindow();
		}
	}
	
	/**
	 * Does nothing if the dialog is not showing; otherwise the dismiss is posted to the UI thread.
	 */
	private void closePopupWindow() {
		if (mContext != null && isShowing()) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AcWfUserCenterDialog.this.dismiss();
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	private void openFileChooseProcess5(Activity activity, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		// Lollipop-and-later path: ACTION_PICK on the media store's external image collection,
		// using the same request code as the older path.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
	}

	private void openImageChooserActivity(Activity activity) {
		// Older path: a system chooser over any app that offers openable image content.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}
	
	/**
	 * 
	 * @param context
	 * @param url
	 * @param route 跳转页面id
	 * @return
	 */
	public String getAccountCenterUrl(Context context, String url, String route) {
		String serverId = "";
		String roleId = "";
		
		// Server and role come from the stored role info; a server id of 0 counts as absent and is
		// left out.
		WFUserRoleInfo extraData = WFUser.getInstance().getExtraData();
		if(extraData != null){
			serverId = extraData.getServerID() == 0 ? "" : String.valueOf(extraData.getServerID());
			roleId = extraData.getRoleID();
		}
		
		String country = WFDeviceUtil.getlanCountry(context);
		
		WFLogUtil.iT("", "country:" + country);
		
		// The locale separator becomes a hyphen, so zh_CN becomes zh-CN.
		if (country.contains("_")) {
			country = country.replace("_", "-");
		}
		
		String token = WFASPUtil.getToken(context);

		// Query order is appId, subAppId, channelId, userId, language, platformId, token, then
		// imei if known, then sid. After that come serverId, phone, roleId and route, each only
		// when non-empty. Every value is URL-encoded, giving url?appId=…&subAppId=… and so on.
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		sb.append("appId");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(String.valueOf(WFSDK.getInstance().getSDKAppID())));
		sb.append("&");
		sb.append("subAppId");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(String.valueOf(WFSDK.getInstance().getSubSDKAppId())));

		sb.append("&");
		sb.append("channelId");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(String.valueOf(WFSDK.getInstance().getCurrChannel())));

		sb.append("&");
		sb.append("userId");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(WFUser.getUserId()));

		sb.append("&");
		sb.append("language");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(country));

		sb.append("&");
		sb.append("platformId");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded("2"));

		sb.append("&");
		sb.append("token");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(token));

		String imei = WFDeviceUtil.getIMEI(context);
		// When the IMEI reads as unknown, the imei parameter is left out entirely.
		if (!"unknown".equals(imei)) {
			sb.append("&");
			sb.append("imei");
			sb.append("=");
			sb.append(WFURLCoderUtils.toURLEncoded(imei));
		}

		sb.append("&");
		sb.append("sid");
		sb.append("=");
		sb.append(WFURLCoderUtils.toURLEncoded(WFApplication.sessionId));
		
		if(!TextUtils.isEmpty(serverId)){
			sb.append("&");
			sb.append("serverId");
			sb.append("=");
			sb.append(WFURLCoderUtils.toURLEncoded(serverId));
		}
		
		if(!TextUtils.isEmpty(phone)){
			sb.append("&");
			sb.append("phone");
			sb.append("=");
			sb.append(WFURLCoderUtils.toURLEncoded(phone));
		}
		
		if(!TextUtils.isEmpty(roleId)){			
			sb.append("&");
			sb.append("roleId");
			sb.append("=");
			sb.append(WFURLCoderUtils.toURLEncoded(roleId));
		}
		
		if(!TextUtils.isEmpty(route)){
			sb.append("&");
			sb.append("route");
			sb.append("=");
			sb.append(WFURLCoderUtils.toURLEncoded(route));
		}

		// The result carries the token and session id, which is why the loader logs only the part
		// before the question mark.
		return sb.toString();
	}
}
