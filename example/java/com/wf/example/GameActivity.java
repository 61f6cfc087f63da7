/*
 * Builds a two-button screen in code, registers one listener for every SDK callback, then
 * initializes the SDK and forwards each Activity lifecycle and result callback to it. Login and
 * pay clicks go straight to the SDK's user and pay plugins. Everything the SDK reports back goes
 * to say, which prints it and records it in received, where the test polls for it.
 */
package com.wf.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFISDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;

import java.util.ArrayList;
import java.util.List;

/** The example game: one screen with a login and a pay button; every SDK callback is printed. */
public class GameActivity extends Activity {
	/**
	 * Every SDK callback line, in arrival order. The test matches entries by prefix, so each line
	 * must begin with the callback's name.
	 */
	final List<String> received = new ArrayList<>();
	/**
	 * Package-private so the test can call performClick on them directly.
	 */
	Button login, pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		login = new Button(this);
		login.setText("Login");
		login.setOnClickListener(v -> WFUser.getInstance().login());
		pay = new Button(this);
		pay.setText("Buy 60 coins (6.00)");
		// Each click builds new parameters and sets only product id, price and name. 600 fen
		// matches the 6.00 shown on the button.
		pay.setOnClickListener(v -> {
			WFPayParams params = new WFPayParams();
			params.setWfProductId("coins_60");
			params.setCpPrice(600); // fen
			params.setCpProductName("60 coins");
			WFPay.getInstance().pay(params);
		});
		root.addView(login);
		root.addView(pay);
		setContentView(root);

		// The listener is in place before initSDK runs, so whatever result initialization reports
		// already has somewhere to go.
		WFSDK.getInstance().setSDKListener(new WFISDKListener() {
			public void onResult(int code, String msg) { say("onResult code=" + code + " msg=" + msg); }

			public void onInitResult(WFInitResult result) { say("onInitResult " + result); }

			public void onLoginResult(WFLoginResult result) { say("onLoginResult " + result); }

			public void onLogout() { say("onLogout"); }

			public void onPayResult(WFPayResult r) { say("onPayResult product=" + r.getProductID() + " name=" + r.getProductName()); }
		});
		WFSDK.getInstance().initSDK(this);
		WFSDK.getInstance().onCreate();
	}

	void say(String line) {
		received.add(line);
		System.out.println("[game] " + line);
	}

	/**
	 * Each forwarder calls super first and then the SDK, so the SDK sees the Activity already in
	 * its new state.
	 */
	@Override protected void onStart() { super.onStart(); WFSDK.getInstance().onStart(); }

	@Override protected void onRestart() { super.onRestart(); WFSDK.getInstance().onRestart(); }

	@Override protected void onResume() { super.onResume(); WFSDK.getInstance().onResume(); }

	@Override protected void onPause() { super.onPause(); WFSDK.getInstance().onPause(); }

	@Override protected void onStop() { super.onStop(); WFSDK.getInstance().onStop(); }

	@Override protected void onDestroy() { super.onDestroy(); WFSDK.getInstance().onDestroy(); }

	@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); WFSDK.getInstance().onNewIntent(intent); }

	/**
	 * Here the SDK goes first, because the default super.onBackPressed finishes the Activity.
	 */
	@Override public void onBackPressed() { WFSDK.getInstance().onBackPressed(); super.onBackPressed(); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WFSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WFSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WFSDK.getInstance().onConfigurationChanged(newConfig);
	}
}
