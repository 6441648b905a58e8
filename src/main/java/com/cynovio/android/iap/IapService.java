package com.cynovio.android.iap;

/**
 * A store's IAP service.
 */
public interface IapService {

    /**
     * Listener that the game hands in for the updated purchases.
     */
    interface PurchasesUpdatedListener {
    }
}
