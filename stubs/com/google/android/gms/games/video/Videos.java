// Stand-in for the Play Games SDK's video-capture API (see Games for the implementation).
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Videos {
    interface CaptureAvailableResult extends Result {
        boolean isAvailable();
    }

    PendingResult<CaptureAvailableResult> isCaptureAvailable(GoogleApiClient client, int captureMode);

    boolean isCaptureSupported(GoogleApiClient client);

    Intent getCaptureOverlayIntent(GoogleApiClient client);
}
