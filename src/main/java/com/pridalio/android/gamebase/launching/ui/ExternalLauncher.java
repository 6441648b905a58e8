package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL (the store) for a result, and tells when it closes.
 */
public class ExternalLauncher {
    private int requestCode = -1;
    private CloseListener closeListener;

    public interface CloseListener {
        void onClose();
    }

    public void launch(Activity activity, String url, CloseListener listener, int requestCode) {
        this.requestCode = requestCode;
        this.closeListener = listener;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && closeListener != null) {
            CloseListener listener = closeListener;
            closeListener = null;
            listener.onClose();
        }
    }
}
