// Stand-in for the ONE store SDK's result listener (see PurchaseClient).
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult result);
}
