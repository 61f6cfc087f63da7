// Stand-in for org.wlf.filedownloader.base.Log (outside library, not served here): hands on to android.util.Log.
package org.wlf.filedownloader.base;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
