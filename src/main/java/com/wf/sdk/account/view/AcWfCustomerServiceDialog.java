/*
 * Shows a full-screen dialog whose WebView loads a customer-service page and lets that page upload
 * images picked on the device. initView sizes the window, wires the back button, configures and
 * loads the WebView, and registers an SDK activity callback. When the page asks for a file, the
 * WebChromeClient stores the page's callback in one of two fields and starts an image chooser with
 * request code 10000. The activity result, routed back through the SDK callback, hands the chosen
 * Uri or null to whichever callback is pending and then clears it.
 */
package com.wf.sdk.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCameraImageUtil;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.view.WFBaseWebView;

/**
 * 功能描述：客服dialog
 *
 */
public class AcWfCustomerServiceDialog extends AcWfBaseDialog {
	private static final String TAG = AcWfCustomerServiceDialog.class.getSimpleName();
	private ImageView layout_back;
	private WFBaseWebView wv_service;
	
	
	public AcWfCustomerServiceDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return WFUniR.getLayoutId(mContext, "dialog_account_service");
	}

	@Override
	protected void initView() {
		// Consuming all system window insets stops the decor view from padding content around the
		// status and navigation bars, so the page can use the whole display.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
					// Consume all system window insets
					return insets.consumeSystemWindowInsets();
				}
			});
        }
		
        WindowManager wm = getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Without these, the dialog keeps its default width; they stretch it to the full display
        // size in pixels.
        p.width = display.getWidth();
        p.height = display.getHeight();
        WFLogUtil.iT(TAG, "width："+p.width);
        WFLogUtil.iT(TAG, "height："+p.height);
        getWindow().setAttributes(p);  //设置生效
     
		
		setCancelable(true);
		// The back key closes the dialog, but touches outside it do not.
		setCanceledOnTouchOutside(false);
		layout_back =  rootView.findViewById(WFUniR.getViewID(mContext, "layout_back"));
		wv_service =  rootView.findViewById(WFUniR.getViewID(mContext, "wv_service"));
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WFLogUtil.iT(TAG, "layout_back");
				dismiss();
			}
		});
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		loadAccountCenterWV((Activity) mContext, wv_service);
		// The chooser is started on the host activity, so its result only reaches this dialog
		// through this SDK-level callback.
		WFSDK.getInstance().setActivityCallback(new WFActivityCallbackAdapter(){
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if (requestCode == FILE_CHOOSER_RESULT_CODE) {  
			        // A result that arrives with no pending callback is ignored.
			        if (null == uploadMessage && null == uploadMessageAboveL) return;  
			        // A cancelled pick or a missing intent yields null, which the page reads as no
			        // selection.
			        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();  
			        // The array callback takes precedence and reads the intent itself; result is
			        // used only by the single-Uri callback.
			        if (uploadMessageAboveL != null) {  
			            onActivityResultAboveL(requestCode, resultCode, data);  
			        } else if (uploadMessage != null) {  
			            uploadMessage.onReceiveValue(result);  
			            // Cleared after delivery so that a later result cannot reach the same
			            // callback twice.
			            uploadMessage = null;  
			        }  
			    }
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// IMMERSIVE keeps the status and navigation bars hidden until the user swipes them back.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	private String getKefuUrl() {
		String url = "";
		// Picks one of two URL forms by the SDK parameter showAccountCenter.
		if(WFSDK.getInstance().getSDKParams().getInt("showAccountCenter") ==1 ){
			String serverId = "";
			String roleId = "";
			WFUserRoleInfo extraData = WFUser.getInstance().getExtraData();
			// Without role info, serverId and roleId stay empty strings in the query.
			if(extraData!=null){
				serverId = extraData.getServerID()+"";
				roleId = extraData.getRoleID();
			}
			String country = WFDeviceUtil.getlanCountry(mContext);
			WFLogUtil.iT("", "country:"+country);
			// A value such as zh_CN is sent as zh-CN.
			if(country.contains("_")){
				country = country.replace("_", "-");
			}
			StringBuilder sb = new StringBuilder();
			// Values are appended as they are, without URL encoding, into a query after the #
			// fragment.
			url = sb.append(WFSDK.getInstance().getOLHost()).append("/kf/index.html#/?")
					.append("appId").append("=").append(WFSDK.getInstance().getSefSDKAppID())
					.append("&").append("appChildId").append("=").append(WFSDK.getInstance().getSubSDKAppId())
					.append("&").append("channelId").append("=").append(WFSDK.getInstance().getCurrChannel())
					.append("&").append("userId").append("=").append(WFUser.getUserId())
					.append("&").append("roleId").append("=").append(roleId)
					.append("&").append("serverId").append("=").append(serverId)
					.append("&").append("language").append("=").append(country)
					.toString();
		}else{
			String appChildId = WFSDK.getInstance().getSefSDKAppID()+"_"+WFSDK.getInstance().getSubSDKAppId();
			String olHost = WFSDK.getInstance().getOLHost();
			String domainSuffix = olHost.substring(olHost.indexOf("."));
			String scheme = Uri.parse(olHost).getScheme();
			// A host given without a scheme falls back to https.
			if (scheme == null) {
				scheme = "https";
			}
			url = String.format("%3$s://dl%1$s/kefu/index_%2$s.html", domainSuffix, appChildId, scheme);
		}
		
		return url;
	}
	
	
	
	/**
	 * Holds the single-Uri callback from the openFileChooser overloads; it is null when no pick is
	 * pending.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Used both to start the chooser and to pick out its result in onActivityResult.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void loadAccountCenterWV(final Activity activity, WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextZoom(100);
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Pages are always fetched from the network, never from cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		//将图片调整到适合webview的大小
		webSettings.setUseWideViewPort(true);

		webView.clearHistory(); // 清理当前webview的历史记录  

		webView.setWebChromeClient(new WebChromeClient() {  
            // These overloads carry no @Override because they are not part of the public
            // WebChromeClient API; older WebView versions call them by name.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {  
                uploadMessage = uploadMsg;  
                openImageChooserActivity(activity);  
            }  

            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {  
                uploadMessage = uploadMsg;  
                openImageChooserActivity(activity);  
            }  

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
                uploadMessage = uploadMsg;  
                openImageChooserActivity(activity);  
            }

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity(activity);
				// Returning true commits to calling filePathCallback later, which
				// onActivityResultAboveL does.
				return true;
			}
		});

		// LOAD URL
		String url = getKefuUrl();
		WFLogUtil.iT(TAG, "url:"+url);
		wv_service.loadUrl(url);
	
	}
	
	private Uri getZoomUriFromUri(Uri srcUri){
		// Resolves the content Uri to a file path, decodes that file, downscales it with
		// WFCameraImageUtil.zoomBitmap(80), and inserts the result into the gallery as a new image
		// whose Uri is returned.
		String path = WFCameraImageUtil.getPath(mContext, srcUri);
		WFLogUtil.iT(TAG, "path="+path);
		Uri uri = null;
        // A path that cannot be resolved, a file that is no picture, or a refused gallery insert
        // returns null, and the caller falls back.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {  
            Bitmap image = WFCameraImageUtil.zoomBitmap(bitmap, 80D);  

            //获得保存文件的Uri  
            String inserted = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), image, null, null);
            uri = inserted == null ? null : Uri.parse(inserted);  
        }
        return uri;
	}
	private void openImageChooserActivity(Activity activity) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);  
	}
	
	/**
	 * Array-based callback from onShowFileChooser; it is set while a pick is pending and null
	 * otherwise.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;

	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		WFLogUtil.iT(TAG, "requestCode:"+requestCode+",resultCode:"+resultCode+",intent:"+intent);
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		// A cancelled pick leaves results null.
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multi-select returns its picks in ClipData, one Uri per item, taken as they are.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null){
					// A single pick also sets the data string. If downscaling succeeds, results
					// becomes just that new Uri, replacing any ClipData list. If it fails, the
					// ClipData list or null is kept.
					Uri zoomUriFromUri = getZoomUriFromUri(Uri.parse(dataString));
					if(zoomUriFromUri!=null){
						results = new Uri[]{zoomUriFromUri};
					}
				}
			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		// Cleared after delivery so that the next file request starts clean.
		uploadMessageAboveL = null;
	}

}
