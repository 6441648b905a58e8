package com.cynovio.android.iap.onestore.v19.billing;

import com.gaa.sdk.iap.IapResult;

/**
 * Exception carrying a failed billing {@link IapResult}.
 */
public final class BillingException extends Exception {
    private static final long serialVersionUID = 3457738282032099762L;
    private final IapResult mResult;

    /**
     * @param result Billing result.
     */
    public BillingException(IapResult result) {
        super(result.getResponseCode() + ":" + result.getMessage());

        mResult = result;
    }

    /**
     * Returns the billing result.
     *
     * @return {@link IapResult} billing result.
     */
    public IapResult getResult() {
        return mResult;
    }
}
