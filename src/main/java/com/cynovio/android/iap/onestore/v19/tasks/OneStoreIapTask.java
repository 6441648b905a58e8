package com.cynovio.android.iap.onestore.v19.tasks;

import android.app.Activity;

import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseData;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.mobill.UnreservedVerificationParams;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v19.audit.AuditData;
import com.cynovio.android.iap.onestore.v19.audit.OneStoreIapAuditor;
import com.cynovio.android.iap.onestore.v19.transaction.OneStoreTransaction;
import com.cynovio.android.iap.onestore.v19.transaction.ReservedTransaction;
import com.cynovio.android.iap.onestore.v19.transaction.UnreservedTransaction;
import com.cynovio.android.iap.onestore.v19.util.OneStoreProductUtils;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link IapTask} implementation for ONE store.
 *
 * @param <T> the type of result.
 */
abstract class OneStoreIapTask<T> extends IapTask<T> {
    private static final String TAG = "OneStoreIapTask";

    /**
     * Every operation below delegates to the client. On IapException it logs, audits, then
     * rethrows the same exception, so callers see the client's failure unchanged.
     */
    private final OneStoreIapClient client;
    /**
     * Every params object built by this task carries this same map, so the marker header goes with
     * each server request. The double-brace initializer makes an anonymous HashMap subclass that
     * holds a reference to this task.
     */
    private final Map<String, String> headers = new HashMap<String, String>() {
        {
            put("X-NHN-TCIAP-MarketSdkVersion", "ONESTORE_V19");
        }
    };

    private final String appId;
    private final String userId;
    private final OneStoreIapAuditor auditor;

    OneStoreIapTask(
            OneStoreIapClient client,
            String appId,
            String userId) {

        // Defaults to an auditor created from the client. The other constructor lets a caller
        // supply its own.
        this(client, appId, userId, OneStoreIapAuditor.create(client));
    }

    OneStoreIapTask(
            OneStoreIapClient client,
            String appId,
            String userId,
            OneStoreIapAuditor auditor) {

        this.client = client;
        this.appId = appId;
        this.userId = userId;
        this.auditor = auditor;
    }

    /**
     * Returns whether a type of product is supported or not.
     *
     * @param productType a type of product.
     * @return {@code true} if support available.
     */
    boolean isProductTypeSupported(String productType) {

        return client.isProductTypeSupported(productType);
    }

    /**
     * Returns the type of products supported.
     *
     * @return the array of product types.
     */
    String[] getSupportedProductTypes() {

        return client.getSupportedProductTypes();
    }

    /**
     * Queries the products list.
     *
     * @return product list.
     * @throws IapException if fail to query.
     */
    List<IapProduct> queryProducts()
            throws IapException {

        // Built fresh on each call, with the shared headers attached.
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .setHeaders(headers)
                .build();
        try {
            return client.queryProducts(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product list." + e);

            record("QUERY_PRODUCTS", e);

            throw e;
        }
    }

    /**
     * Returns the user id, if not empty.
     *
     * @return user id.
     * @throws IapException if the user id is empty.
     */
    String requireUserId()
            throws IapException {

        // TextUtil.isEmpty rejects both null and empty ids. The failure is audited under
        // CHECK_USER_ID before it is thrown, so callers that check first never audit their own
        // step for this case.
        final String userId = this.userId;
        if (TextUtil.isEmpty(userId)) {
            final IapException exception = IapExceptions.USER_ID_NOT_REGISTERED;

            record("CHECK_USER_ID", exception);

            throw exception;
        }

        return userId;
    }

    /**
     * Throws {@link IapException} if the user id is empty.
     *
     * @throws IapException if the user id is empty.
     */
    void checkUserId()
            throws IapException {

        // Same check as requireUserId, for callers that do not need the value.
        requireUserId();
    }

    /**
     * Returns the application key.
     *
     * @return application key.
     */
    String getAppKey() {

        return client.getAppKey();
    }

    /**
     * Queries a product on the local cache.
     *
     * @param productId the product id to query.
     * @return the product.
     * @throws IapException if fail to query in the cache.
     */
    IapProduct queryProduct(String productId)
            throws IapException {
        // Same parameters as queryProducts, but the lookup goes through the client's cached
        // products.
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .setHeaders(headers)
                .build();
        try {
            return client.queryCachedProduct(params, productId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);

            record("QUERY_PRODUCT", e, AuditData.newBuilder()
                    .setProductId(productId)
                    .build());

            throw e;
        }
    }

    /**
     * Validates whether the product is activated or not.
     */
    private void checkActivated(IapProduct product)
            throws IapException {

        if (!product.isActivated()) {
            final IapException exception = IapExceptions.newProductNotActivated(product.getProductId());

            record("CHECK_PRODUCT", exception, AuditData.newBuilder()
                    .setProduct(product)
                    .build());

            throw exception;
        }
    }

    /**
     * Check product validation.
     */
    void checkProductAvailable(IapProduct product)
            throws IapException {

        // Activation is checked before type support, so an inactive product of an unsupported type
        // reports only the activation failure. Both checks audit under CHECK_PRODUCT, but only the
        // activation failure carries the product data.
        checkActivated(product);
        checkProductTypeSupported(product.getProductType());
    }

    /**
     * It starts a flow for update or installation.
     *
     * @param activity the activated activity to run the flow.
     * @throws IapException when fail to launch a flow.
     */
    void launchUpdateOrInstall(Activity activity)
            throws IapException {

        // One snapshot is reused for the start entry and any failure entry, so both record the
        // same data. The snapshot is empty because this flow has no product or purchase.
        final AuditData auditSnapshot = AuditData.newBuilder()
                .build();

        record("LAUNCH_UPDATE_OR_INSTALL", "Launch update or install flow", auditSnapshot);

        try {
            client.launchUpdateOrInstall(activity);
        } catch (IapException e) {
            record("LAUNCH_UPDATE_OR_INSTALL", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Throws {@link IapException} if the product type is not supported.
     *
     * @param productType a type of product.
     * @throws IapException if the product type is not supported.
     */
    void checkProductTypeSupported(String productType)
            throws IapException {

        if (!isProductTypeSupported(productType)) {
            final IapException exception = IapExceptions.newProductTypeNotSupported(productType);

            record("CHECK_PRODUCT", exception);

            throw exception;
        }
    }

    /**
     * Queries purchases information.
     *
     * @param productType a product type to query.
     * @return the purchase list.
     * @throws IapException when fail to query.
     */
    List<PurchaseData> queryPurchases(String productType)
            throws IapException {

        try {
            return client.queryPurchases(productType);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query purchases: " + e);

            record("QUERY_PURCHASES", e);

            throw e;
        }
    }

    /**
     * Starts the billing setup.
     *
     * @param listener the listener notified when the setup finishes.
     */
    void startSetup(IapService.SetupFinishedListener listener) {

        client.startSetup(new IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {

                // Setup failure is reported through the result, not thrown. It is audited here
                // before the caller's listener runs.
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Billing setup was successful.");
                } else {
                    IapLog.e(TAG, "Failed to billing setup: " + result);

                    final IapException exception = new IapException(result);

                    record("SETUP", exception);
                }

                // The caller's listener is notified on both success and failure.
                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * Query product details information list.
     *
     * @param productType the product type to query.
     * @param productIds  the list of product ids.
     * @return the list of {@link ProductDetail}.
     * @throws IapException when fail to query.
     */
    List<ProductDetail> queryProductDetails(String productType, List<String> productIds)
            throws IapException {

        try {
            return client.queryProductDetails(productType, productIds);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);

            record("QUERY_PRODUCTS_DETAILS", e);

            throw e;
        }
    }

    /**
     * Tries to consume a purchase.
     *
     * @param purchaseData the purchase information to consume.
     * @throws IapException when fail to consume.
     */
    PurchaseData consumePurchase(PurchaseData purchaseData)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setPurchaseData(purchaseData)
                .build();

        try {
            // The client's returned PurchaseData is passed back to the caller, not the argument.
            final PurchaseData result = client.consumePurchase(purchaseData);

            IapLog.d(TAG, "Purchase consumption was successful: " + purchaseData.getProductId());

            record("CONSUME_PURCHASE", "Purchase consumption was successful.", auditSnapshot);

            return result;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to consume purchase: " + e);

            record("CONSUME_PURCHASE", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Query product details information.
     */
    ProductDetail queryProductDetails(IapProduct product)
            throws IapException {
        try {
            // The SDK product type is converted to the ONE store type here. The list overload
            // instead expects a store type string from its caller.
            return client.queryProductDetail(OneStoreProductUtils.toOneStoreProductType(product.getProductType()),
                    product.getProductId());
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);

            record("QUERY_PRODUCT_DETAILS", e);

            throw e;
        }
    }

    /**
     * Reserves a purchase.
     *
     * @param product          {@link IapProduct} to request purchase.
     * @param productDetail    {@link ProductDetail} to request purchase.
     * @param countryCode      the country code of the purchase.
     * @param developerPayload a payload string specified by developer.
     * @param extraParams      extra parameters as key/value pair.
     * @return the reservation information. see {@link IapReservation}.
     * @throws IapException when fail to reserve.
     */
    IapReservation reservePurchase(
            IapProduct product,
            ProductDetail productDetail,
            String countryCode,
            String developerPayload,
            Map<String, String> extraParams)
            throws IapException {

        // The user id is checked before conversion and outside the try, so a missing user is
        // audited only as CHECK_USER_ID. A conversion failure is not audited at all, and neither
        // produces a RESERVE_PURCHASE entry.
        final String user = requireUserId();
        final IapProductDetails productDetails = toProductDetails(product, productDetail);
        try {
            final ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productDetails.getProductId())
                    .setProductType(productDetails.getProductType())
                    .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                    .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                    .setUserId(user)
                    .setDeveloperPayload(developerPayload)
                    .setCountryCode(countryCode)
                    .setExtras(extraParams)
                    .setHeaders(headers)
                    .build();

            final IapReservation reservation = client.reservePurchase(params);

            IapLog.d(TAG, "Purchase reservation was successful: " + productDetails.getProductId());

            // On success only the reservation is audited. On failure no reservation exists, so the
            // product details are audited instead.
            record("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditData.newBuilder()
                    .setReservation(reservation)
                    .build());

            return reservation;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to reserve purchase." + e);

            record("RESERVE_PURCHASE", e, AuditData.newBuilder()
                    .setProductDetails(productDetails)
                    .build());

            throw e;
        }
    }

    /**
     * Queries consumable purchases.
     *
     * @param queryAllStores {@code true} to query the purchases of all stores.
     * @return purchase list.
     * @throws IapException if fail to query.
     */
    List<IapPurchase> queryConsumablePurchases(boolean queryAllStores)
            throws IapException {

        // The user id is required before the query, and a missing one fails outside the try.
        final String user = requireUserId();
        final QueryConsumablePurchasesParams params = new QueryConsumablePurchasesParams.Builder()
                .setUserId(user)
                .setQueryAllStores(queryAllStores)
                .setHeaders(headers)
                .build();

        try {
            return client.queryConsumablePurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + e);

            record("QUERY_CONSUMABLE_PURCHASES", e);

            throw e;
        }
    }

    /**
     * Starts a purchase flow.
     *
     * @param activity      the activated activity to run the sequence.
     * @param productDetail the product detail to request a purchase
     * @param reservation   {@link IapReservation} for verification a purchase.
     * @throws IapException when fail to start a flow.
     */
    void launchPurchase(Activity activity, ProductDetail productDetail, IapReservation reservation)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setReservation(reservation)
                .build();

        // The start of the flow is recorded before launching. A failure to launch therefore
        // produces two LAUNCH_PURCHASE entries sharing one snapshot.
        record("LAUNCH_PURCHASE", "Launch purchase flow(" + productDetail.getProductId() + ").", auditSnapshot);

        // The payment sequence is copied from the reservation into the transaction.
        // verifyPurchase(PurchaseData, ReservedTransaction) later sends it back to match the
        // purchase with its reservation.
        final ReservedTransaction transaction = ReservedTransaction.newBuilder()
                .setProductType(reservation.getProductType())
                .setProductId(reservation.getProductId())
                .setPaymentSeq(reservation.getPaymentSeq())
                .build();

        try {
            client.launchPurchaseFlow(activity, productDetail, transaction);
        } catch (IapException e) {

            record("LAUNCH_PURCHASE", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Starts a login flow.
     *
     * @param activity the activated activity to run the sequence.
     * @throws IapException when fail to start a flow.
     */
    void launchLogin(Activity activity)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .build();

        record("LAUNCH_LOGIN", "Launch login flow", auditSnapshot);

        try {
            client.launchLoginFlow(activity);
        } catch (IapException e) {

            record("LAUNCH_LOGIN", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Acknowledges a purchase.
     *
     * @param purchaseData the purchase information to acknowledge.
     * @throws IapException when fail to acknowledge.
     */
    PurchaseData acknowledgePurchase(PurchaseData purchaseData)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setPurchaseData(purchaseData)
                .build();

        try {
            final PurchaseData result = client.acknowledgePurchase(purchaseData);

            IapLog.d(TAG, "Purchase acknowledgement was successful: " + purchaseData.getProductId());

            record("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", auditSnapshot);

            return result;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to acknowledge purchase: " + e);

            record("ACKNOWLEDGE_PURCHASE", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Verifies the purchase.
     */
    IapPurchase verifyPurchase(PurchaseData purchaseData, OneStoreTransaction transaction)
            throws IapException {

        if (transaction instanceof ReservedTransaction) {
            // The cast picks the overload at compile time. Without it, this call would resolve
            // back to this method and recurse.
            return verifyPurchase(purchaseData, (ReservedTransaction) transaction);
        }

        if (transaction instanceof UnreservedTransaction) {
            return verifyPurchase(purchaseData, (UnreservedTransaction) transaction);
        }

        // Reached when the transaction is neither reserved nor unreserved, including null, because
        // instanceof is false for null. This unchecked exception is not audited, unlike every
        // IapException path in this class.
        throw new IllegalStateException("Transaction could not be processed.");
    }

    /**
     * Verifies a reserved purchase with its payment sequence.
     *
     * @param purchaseData {@link PurchaseData} to verify.
     * @param transaction  the reserved transaction of the purchase.
     * @return {@link IapPurchase} for the purchase.
     * @throws IapException when fail to verify.
     */
    IapPurchase verifyPurchase(PurchaseData purchaseData, ReservedTransaction transaction)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setPurchaseData(purchaseData)
                .build();

        // Reserved verification sends the store's original JSON and signature unchanged. Price,
        // currency and user come from the reservation on the server side, so they are not sent
        // here.
        final ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
                .setProductId(purchaseData.getProductId())
                .setPaymentSequence(transaction.getPaymentSeq())
                .setPurchaseData(purchaseData.getOriginalJson())
                .setPurchaseSignature(purchaseData.getSignature())
                .setHeaders(headers)
                .build();

        try {
            final IapPurchase purchase = client.verifyPurchase(params);

            // The whole PurchaseData is written to the debug log, not only its product id.
            IapLog.d(TAG, "Purchase verification was successful: " + purchaseData);

            record("VERIFY_PURCHASE", "Purchase verification was successful.", auditSnapshot);

            return purchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);

            record("VERIFY_PURCHASE", e, auditSnapshot);

            throw e;
        }
    }

    /**
     * Verifies a purchase that was made without a reservation.
     */
    IapPurchase verifyPurchase(PurchaseData purchaseData, UnreservedTransaction transaction)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setPurchaseData(purchaseData)
                .build();

        // With no reservation, price, currency and user id must come from the transaction itself.
        final UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
                .setProductId(purchaseData.getProductId())
                .setPurchaseData(purchaseData.getOriginalJson())
                .setPurchaseSignature(purchaseData.getSignature())
                .setPrice(IapHelper.priceFloatValueOfMicros(transaction.getPriceAmountMicros()))
                .setPriceCurrencyCode(transaction.getPriceCurrencyCode())
                .setUserId(transaction.getUserId())
                .setCountryCode(client.getCountryCode())
                .setHeaders(headers)
                .build();

        try {
            final IapPurchase purchase = client.verifyPurchase(params);

            IapLog.d(TAG, "Purchase verification was successful: " + purchaseData);

            record("VERIFY_PURCHASE", "Purchase verification was successful.", auditSnapshot);

            return purchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);

            record("VERIFY_PURCHASE", e, auditSnapshot);

            throw e;
        }

    }

    /**
     * Changes the status of a purchase to verify completed.
     *
     * @param iapPurchase {@link IapPurchase} to change status.
     * @throws IapException when fail to change status.
     */
    void changePurchaseStatus(IapPurchase iapPurchase)
            throws IapException {

        final AuditData auditSnapshot = AuditData.newBuilder()
                .setPurchase(iapPurchase)
                .build();

        final ChangeStatusParams params = ChangeStatusParams.newBuilder()
                .setAccessToken(iapPurchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .setHeaders(headers)
                .build();
        try {
            client.changePurchaseStatus(params);

            IapLog.d(TAG, "Purchase status changing was successful: " + iapPurchase.getProductId());

            record("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", auditSnapshot);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to change purchase status: " + e);

            record("CHANGE_PURCHASE_STATUS", e, auditSnapshot);

            // Result code 104 is not propagated as a failure.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    /**
     * Queries activated purchases.
     *
     * @param queryAllStores {@code true} to query the purchases of all stores.
     * @return purchase list.
     * @throws IapException if fail to query.
     */
    List<IapPurchase> queryActivatedPurchases(boolean queryAllStores)
            throws IapException {

        // As with consumable purchases, a missing user id fails before any request and is audited
        // as CHECK_USER_ID.
        final String user = requireUserId();
        final QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder()
                .setUserId(user)
                .setQueryAllStores(queryAllStores)
                .setHeaders(headers)
                .build();

        try {
            return client.queryActivatedPurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query activated purchases: " + e);

            record("QUERY_ACTIVATED_PURCHASES", e);

            throw e;
        }
    }

    /**
     * Returns a {@link IapProductDetails} built from the {@link IapProduct} and its {@link ProductDetail}.
     *
     * @param product       a product to convert.
     * @param productDetail the product detail of the product.
     * @return a product details information.
     * @throws IapException if cannot convert.
     */
    IapProductDetails toProductDetails(IapProduct product, ProductDetail productDetail)
            throws IapException {

        return OneStoreProductUtils.toProductDetails(product, productDetail);
    }

    /**
     * Every audit entry carries appId and userId. The userId is passed as stored, so entries can
     * be written with a null or empty user.
     */
    void record(String type, String message) {
        auditor.audit(appId, type, message, userId);
    }

    void record(String type, String message, AuditData object) {
        auditor.audit(appId, type, message, userId, object);
    }

    /**
     * A null exception message is recorded as an empty string.
     */
    private void record(String type, IapException exception) {
        auditor.audit(appId, type, TextUtil.emptyStringIfNull(exception.getMessage()), userId, exception);
    }

    void record(String type, String message, IapException exception) {
        auditor.audit(appId, type, message, userId, exception);
    }

    /**
     * Same as above, with the snapshot attached. A null message is also recorded as an empty
     * string.
     */
    void record(String type, IapException exception, AuditData object) {
        auditor.audit(appId, type, TextUtil.emptyStringIfNull(exception.getMessage()), userId, exception, object);
    }

}
