package com.ixrorio.hsp.itemdelivery.model;

/**
 * Settings of item delivery: the server that takes its BI logs.
 */
public class ItemDeliveryConfiguration {
	private final String mBiLogServerUrl;

	public ItemDeliveryConfiguration(String biLogServerUrl) {
		mBiLogServerUrl = biLogServerUrl;
	}

	@Override
	public String toString() {
		return "ItemDeliveryConfiguration [biLogServerUrl=" + mBiLogServerUrl + "]";
	}
}
