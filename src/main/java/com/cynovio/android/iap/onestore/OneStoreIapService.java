package com.cynovio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.util.Validate;

/**
 * Provides the methods for using ONE store IAP API.
 */
public abstract class OneStoreIapService implements IapService {

    static OneStoreIapService newService(IapConfiguration configuration) {
        OneStoreIapService.Builder builder = new OneStoreIapService.Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone());

        return builder.build();
    }

    /**
     * Builder for creating an instance of {@link OneStoreIapService}.
     */
    public static class Builder {

        private final Context context;
        private String appKey;
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private ServiceZone serviceZone;

        public Builder(Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
        }

        /**
         * Set the app key of the application.
         *
         * @param appKey The app key
         * @return The builder.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Listener to listen for purchase updates.
         *
         * @param purchasesUpdatedListener Listener for the updated purchase
         * @return The builder.
         */
        public Builder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * A service zone. The default value is {@link ServiceZone#REAL}.
         *
         * @param serviceZone The service zone.
         * @return The builder.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Create a new instance.
         *
         * @return Returns the created new instance.
         */
        public OneStoreIapService build() {
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            return new nnca1f(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }

    /**
     * Launch the flow to update or install ONE store.
     *
     * @param activity The {@link Activity}.
     * @param listener The {@link UpdateOrInstallFlowListener}.
     */

    abstract void startUpdateOrInstallFlow(Activity activity, UpdateOrInstallFlowListener listener);

    /**
     * Launch OneStore login flow.
     *
     * @param activity The {@link Activity}.
     * @param listener The {@link LoginFlowListener}.
     */

    abstract void startLoginFlow(Activity activity, LoginFlowListener listener);

    /**
     * A callback interface to listen for the result of the flow to update and install OneStore.
     */
    public interface UpdateOrInstallFlowListener {

        /**
         * Called when the update or install flow finishes.
         */
        void onResult(IapResult result);
    }

    /**
     * A callback interface to listen for the result of the login flow.
     */
    public interface LoginFlowListener {

        /**
         * Called when flow finishes for login to OneStore.
         */
        void onResult(IapResult result);
    }
}
