/*
 * Records the proxy callbacks it receives, in order, as a space-separated string. Its static
 * fields let tests count how many instances were made and reach the latest one.
 */
package com.wf.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.wf.sdk.itfaces.WFIApplicationListener;

/** A channel's application proxy, named in the test manifest's meta-data "test_WFApplication". */
public class TestChannelApp implements WFIApplicationListener {
	static int created;
	static TestChannelApp last;
	final StringBuilder calls = new StringBuilder();

	public TestChannelApp() {
		// created is never reset here, so tests compare it against a value read before the action.
		created++;
		last = this;
	}

	public void onProxyCreate() {
		calls.append("create ");
	}

	public void onProxyAttachBaseContext(Context base) {
		calls.append("attach ");
	}

	public void onProxyConfigurationChanged(Configuration config) {
		calls.append("config ");
	}
}
