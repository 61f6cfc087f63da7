// Stand-in for the MSA device-id (OAID) SDK's MiitHelper (outside code, not served here).
// No device id service runs here, so every request answers OnIdsFail.
package com.bun.miitmdid.core.a;

import android.content.Context;
import android.util.Log;

public class MiitHelper {

	public interface AppIdsUpdater {
		void OnIdsAvalid(String ids);

		void OnIdsFail();
	}

	private final AppIdsUpdater updater;

	public MiitHelper(AppIdsUpdater updater) {
		this.updater = updater;
	}

	public void getDeviceIds(Context context) {
		Log.i("MiitHelper", "getDeviceIds(" + context + "): no device id service");
		updater.OnIdsFail();
	}
}
