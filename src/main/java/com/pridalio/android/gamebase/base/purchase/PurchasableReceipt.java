package com.pridalio.android.gamebase.base.purchase;

/**
 * The receipt of a purchase, which the purchase listener gets.
 */
public class PurchasableReceipt {
}
