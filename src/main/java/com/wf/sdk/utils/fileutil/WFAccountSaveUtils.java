/*
 * Keeps a second copy of the account fields as a properties file that every call reads in full and
 * every write rewrites in full. file() chooses the location anew on each call. It uses a .wfsdk
 * folder in shared storage when that folder exists or can be created and can be written to.
 * Otherwise it uses the app's external files dir, and failing that its internal files dir.
 * getString and setString are synchronized on the class, so one thread's load-modify-store can't
 * interleave with another's. The typed setters only fix the key names.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.os.Environment;

import com.wf.sdk.utils.WFLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 账号信息的第二份: 共享存储里的 properties 文件, 清除应用数据后仍在;
 * 共享存储不可写时 (分区存储) 退回应用的外部文件目录
 */
public class WFAccountSaveUtils {
	private static final String TAG = WFAccountSaveUtils.class.getSimpleName();

	private static File file(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), ".wfsdk");
		// mkdirs runs only when the folder is missing, and a folder that exists but can't be
		// written to still falls back. Because this check repeats on every call, a change in
		// storage access between calls can make a read look in a different file than an earlier
		// write.
		if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
			dir = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir returns null when external storage isn't available, so the internal
		// files dir is the last resort.
		return new File(dir == null ? context.getFilesDir() : dir, "wf_account.properties");
	}

	private static Properties load(File file) {
		Properties properties = new Properties();
		// A missing or unreadable file gives an empty Properties, so getters return their defaults
		// instead of failing.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (Exception e) {
				WFLogUtil.iT(TAG, "load:" + e);
			}
		}
		return properties;
	}

	public static synchronized String getString(Context context, String key, String defValue) {
		return load(file(context)).getProperty(key, defValue);
	}

	public static synchronized void setString(Context context, String key, String value) {
		File file = file(context);
		Properties properties = load(file);
		// Properties can't hold null, so null is stored as "". A later getUsername then returns ""
		// from the file, not through its default.
		properties.setProperty(key, value == null ? "" : value);
		// The loaded key set is written back in full, so keys set earlier survive. A failed write
		// is only logged, and the caller is not told.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "save:" + e);
		}
	}

	public static String getUsername(Context context) {
		return getString(context, "username", "");
	}

	public static void setUsername(Context context, String username) {
		setString(context, "username", username);
	}

	public static void setPassword(Context context, String password) {
		setString(context, "password", password);
	}

	public static String getToken(Context context) {
		return getString(context, "token", "");
	}

	public static void setToken(Context context, String token) {
		setString(context, "token", token);
	}

	public static void setEmail(Context context, String email) {
		setString(context, "email", email);
	}

	public static void setUserAuthStatus(Context context, String status) {
		setString(context, "user_auth_status", status);
	}

	public static void setUserAuthControl(Context context, String control) {
		setString(context, "user_auth_control", control);
	}
}
