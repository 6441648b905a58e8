package com.pridalio.android.gamebase.launching.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each launching status, from LaunchingStatusPopup.handleLaunchingInfo to its one completion. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingStatusPopupTest {
    private Activity activity;
    private LaunchingStatusPopup popup;
    private int completed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new LaunchingStatusPopup();
    }

    private void handle(int code, String detailUrl) {
        completed = 0;
        LaunchingInfo info = new LaunchingInfo(new LaunchingStatus(code, "message " + code), "market://details?id=game",
                detailUrl, new LaunchingMaintenanceInfo("2026-12-17 10:00", "2026-12-17 12:00", null));
        popup.handleLaunchingInfo(activity, info, () -> completed++);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes the screen started for a result, as the host forwards it. */
    private void close(int requestCode, String component) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(component, started.intent.getComponent() == null ? started.intent.getDataString()
                : started.intent.getComponent().getClassName());
        popup.onActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyStatusEndsInOneCompletion() {
        for (int code : new int[] {200, 203, 204, 206}) {
            handle(code, null);
            assertEquals(1, completed);
        }
        handle(205, null);
        assertEquals("message 205", ShadowToast.getTextOfLatestToast());
        assertEquals(1, completed);

        handle(301, null);
        click(dialog("Blocked user"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, completed);

        handle(500, null);
        AlertDialog error = dialog("Error : INTERNAL_SERVER_ERROR (500)");
        assertEquals("INTERNAL_SERVER_ERROR (500) : message 500", shadowOf(error).getMessage().toString());
        click(error, DialogInterface.BUTTON_POSITIVE);
        handle(400, null);
        click(dialog("Error : Unknown status code (400)"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, completed);

        handle(302, null);
        click(dialog("Service closed"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, completed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatesAndMaintenanceCompleteWhenTheirScreensClose() {
        // Recommended: the store, then the same popup again, then later.
        handle(201, null);
        click(dialog("Update available"), DialogInterface.BUTTON_POSITIVE);
        close(LaunchingStatusPopup.REQUEST_CODE_STORE_URL, "market://details?id=game");
        click(dialog("Update available"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, completed);

        // Required: only the store, or the detail page when there is one.
        handle(300, null);
        AlertDialog required = dialog("Update required");
        assertEquals(8, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(required, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, completed);
        close(LaunchingStatusPopup.REQUEST_CODE_STORE_URL, "market://details?id=game");
        assertEquals(1, completed);
        handle(300, "https://game.example/update");
        click(dialog("Update required"), DialogInterface.BUTTON_NEGATIVE);
        Dialog webView = ShadowDialog.getLatestDialog();
        webView.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed);

        handle(303, null);
        click(dialog("Under maintenance"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, completed);
        close(LaunchingStatusPopup.REQUEST_CODE_MAINTENANCE, MaintenanceActivity.class.getName());
        assertEquals(1, completed);
    }
}
