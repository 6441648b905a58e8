package com.gaa.sdk.iap;

/** Test-side switch of the ONE store stand-in: only tests may make its login flow complete. */
public final class OneStoreAnswers {

    /** Sets what the login flow answers; returns the answer it replaces. */
    public static IapResult setLoginAnswer(IapResult answer) {
        IapResult replaced = PurchaseClient.loginAnswer;
        PurchaseClient.loginAnswer = answer;
        return replaced;
    }
}
