/*
 * Lazily builds and caches the item delivery configuration from the LNC payment info map, using
 * its biLogServerUrl entry. Once built, the same instance is returned on every later call.
 */
package com.ixrorio.hsp.itemdelivery.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.itemdelivery.model.ItemDeliveryConfiguration;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * Data cache class
 */
public class CacheManager {
	private static final String TAG = "CacheManager";

	// Item Delivery configuration data
	private static ItemDeliveryConfiguration itemDeliveryConfiguration;

	/**
	 * Return stored Item Delivery configuration, creating it from the payment info on first use
	 */
	public synchronized static ItemDeliveryConfiguration getItemDeliveryConfiguration() {
		if (itemDeliveryConfiguration != null) {
			return itemDeliveryConfiguration;
		}

		Map<String, Object> paymentInfoMap = LncInfoManager.getPaymentInfoMap();
		// Returns null without caching anything, so a later call tries the payment info again.
		if (paymentInfoMap == null) {
			Log.d(TAG, "paymentInfoMap is null.");
			return null;
		}

		String biLogServerUrl = null;

		try {
			// A missing key yields a null URL, and the configuration is still created and cached
			// with it.
			biLogServerUrl = (String)paymentInfoMap.get("biLogServerUrl");
		} catch (NullPointerException e) {
			Log.e(TAG, "Not exists biLogServerUrl info", e);
		}

		itemDeliveryConfiguration = new ItemDeliveryConfiguration(biLogServerUrl);
		Log.d(TAG, itemDeliveryConfiguration.toString());

		return itemDeliveryConfiguration;
	}
}
