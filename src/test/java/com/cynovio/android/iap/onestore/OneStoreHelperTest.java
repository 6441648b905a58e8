package com.cynovio.android.iap.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.onestore.v19.billing.BillingException;
import com.gaa.sdk.iap.OneStoreAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneStoreHelperTest {

    @Test
    public void flowsRunThroughTheCurrentOneStoreServiceOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IapResult[] answers = new IapResult[2];

        assertThrows(IllegalStateException.class, () -> OneStoreHelper.launchLoginFlow(activity, r -> answers[0] = r));
        assertThrows(IllegalArgumentException.class, () -> CynoVioIap.initialize(
                new IapConfiguration(activity, "", new IapService.PurchasesUpdatedListener() { }, ServiceZone.REAL)));
        assertThrows(IllegalStateException.class, () -> OneStoreHelper.launchUpdateOrInstallFlow(activity, r -> answers[1] = r));

        CynoVioIap.initialize(activity, "app-key", new IapService.PurchasesUpdatedListener() { });
        OneStoreHelper.launchUpdateOrInstallFlow(activity, r -> answers[1] = r);
        com.gaa.sdk.iap.IapResult unpaid = OneStoreAnswers.setLoginAnswer(new com.gaa.sdk.iap.IapResult(0, "signed in"));
        try {
            OneStoreHelper.launchLoginFlow(activity, r -> answers[0] = r);
        } finally {
            OneStoreAnswers.setLoginAnswer(unpaid);
        }
        assertNull(answers[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers[0].isSuccess());
        assertFalse(answers[1].isSuccess());
        assertEquals(1, answers[1].getCode());
    }

    @Test
    public void billingExceptionCarriesTheStoreResult() {
        com.gaa.sdk.iap.IapResult result = new com.gaa.sdk.iap.IapResult(3, "billing unavailable");
        BillingException exception = new BillingException(result);

        assertEquals("3:billing unavailable", exception.getMessage());
        assertSame(result, exception.getResult());
    }
}
