package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingTcIapExternalPaymentPlatform;
import com.pridalio.android.gamebase.purchaseplatform.PurchasePlatformType;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The permission prompt's result, the purchase init settings and hex. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseBaseJobsTest {

    /** Begins behind the integrity check, which refuses here: the answer to the request it makes. */
    @Test
    public void thePermissionPromptReturnsWhatWasGranted() {
        String[] permissions = {"android.permission.CAMERA"};
        SimplePermissionsActivity activity = Robolectric.buildActivity(SimplePermissionsActivity.class,
                new Intent().putExtra(SimplePermissionsActivity.EXTRA_PERMISSIONS, permissions)).get();
        activity.onRequestPermissionsResult(12, permissions, new int[] {0});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(11, permissions, new int[] {-1});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertArrayEquals(permissions, result.getStringArrayExtra(SimplePermissionsActivity.EXTRA_PERMISSIONS));
        assertArrayEquals(new int[] {-1}, result.getIntArrayExtra(SimplePermissionsActivity.EXTRA_GRANT_RESULTS));
    }

    @Test
    public void purchaseInitSettingsHoldTheConfiguration() throws Exception {
        JSONObject settings = new GamebaseInternalPurchasableInitConfiguration(
                Robolectric.buildActivity(Activity.class).get(), "key", Map.of("ONESTORE", "abc"), "ONESTORE", "real", false,
                null, PurchasePlatformType.IAP, new LaunchingTcIapExternalPaymentPlatform("pay", "1", null), true, null, null)
                .toPurchaseInitSettings();
        assertEquals("abc", settings.getJSONObject("storeIdMap").getString("ONESTORE"));
        assertEquals("real", settings.getString("zoneType"));
        assertEquals("null", settings.getString("serverUrl"));
        assertEquals("IAP", settings.getString("purchasePlatformType"));
        assertTrue(settings.getBoolean("debugMode"));
        assertEquals("null", new JSONObject(settings.getString("externalPaymentPlatform")).getString("serviceId"));
        assertFalse(settings.has("activity"));
    }

    @Test
    public void hexRoundTrip() {
        byte[] bytes = {0, 15, -1, 127};
        assertEquals("000fff7f", EncryptHelperKt.encodeHex(bytes));
        assertArrayEquals(bytes, EncryptHelperKt.decodeHex("000fff7f"));
    }
}
