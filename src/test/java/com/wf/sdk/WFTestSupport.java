/*
 * Gives Robolectric tests a fresh, configurable SDK. reset clears static singletons by reflection
 * between tests. config swaps the developer parameters and the plugin map held by the WFSDK and
 * WFPluginFactory singletons. It reaches them through getInstance, so it must run before the code
 * under test reads those settings. All reflective access goes through field, which turns any
 * reflection failure into a RuntimeException, so a renamed field fails the test at once.
 */
package com.wf.sdk;

import android.app.Activity;

import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.utils.WFPluginFactory;

import org.robolectric.Robolectric;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Properties;

/** Test helper: fresh SDK singletons per test, a swapped developer config / plugin list, a plain Activity. */
public class WFTestSupport {
	/**
	 * Names are relative to com.wf.sdk, and reset skips a name whose class cannot be loaded.
	 */
	private static final String[] SINGLETONS = {"WFSDK", "utils.WFPluginFactory", "plug.WFUser", "plug.WFPay",
			"plug.WFShare", "plug.WFAppEvents", "plug.WFCrash", "plug.WFVoice", "utils.antiaddicti.WFAntiAddictionUtil",
			"dbevent.WFEventDaoDbImpl", "account.AccountWfCenter", "account.iwfcallback.RegisterCallbackAdapter",
			"account.view.AcWfMainLoginDialog", "account.view.AcWfAccountLoginDialog",
			"account.view.AcWfAccountManagementDialog", "event.AppEventsAllWFSDK"};

	/** Nulls each SDK singleton (instance/INSTANCE, WFSDK's Activity) and the double-click guard. */
	public static void reset() {
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				c = Class.forName("com.wf.sdk." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			// Only static, non-final fields are cleared: those named instance in any letter case,
			// or typed exactly Activity (subclass-typed fields are left alone).
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& (f.getName().equalsIgnoreCase("instance") || f.getType() == Activity.class)) {
					// The owner is null because the field is static.
					field(c, f.getName(), null, null, true);
				}
			}
		}
		// Written as 0L because the field is set through Field.set, which needs a boxed value its
		// type accepts.
		field(com.wf.sdk.utils.WFCommonUtil.class, "lastClickTime", null, 0L, true);
	}

	/** For this test, the game's assets hold these properties texts (null = keep the assets' one). */
	@SuppressWarnings("unchecked")
	public static void config(String developerProps, String pluginProps) {
		if (developerProps != null) {
			// An empty string gives params with no keys at all, not the assets' values.
			field(WFSDK.class, "developInfo", WFSDK.getInstance(), new WFSDKParams(load(developerProps)), true);
		}
		if (pluginProps != null) {
			// The map is read, not replaced, and then emptied in place, so the factory keeps the
			// same object; "" leaves it empty, which tests use for a game with no plugins.
			Map<Integer, String> plugins = (Map<Integer, String>) field(WFPluginFactory.class, "supportedPlugins",
					WFPluginFactory.getInstance(), null, false);
			plugins.clear();
			for (Map.Entry<Object, Object> e : load(pluginProps).entrySet()) {
				// Each key must be an integer; a non-numeric key throws NumberFormatException.
				plugins.put(Integer.parseInt(e.getKey().toString()), e.getValue().toString());
			}
		}
	}

	public static Activity activity() {
		// setup() takes the Activity through create, start and resume, so dialogs can be shown on
		// it.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Properties load(String text) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return p;
	}

	/** Reads, or (set) writes, a private field. */
	private static Object field(Class<?> c, String name, Object owner, Object value, boolean set) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			if (set) {
				f.set(owner, value);
			}
			// The value is read back even after a write, so config can use this helper just to
			// fetch the plugin map.
			return f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
