package com.ixrorio.hsp.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Source of the device id. DeviceInfoUtil loads a subclass named com.ixrorio.hsp.util.DeviceIdUtil
 * when one exists; this base answers the device's ANDROID_ID ("" when there is none).
 */
public abstract class DeviceIdAbstract {

	public String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
