// Stand-in for the Play Games SDK, which no registry serves. API is a real Api that the real
// GoogleApiClient takes; its client is never bound to a games service here. Achievements and
// scores are not sent anywhere: each request is recorded in Games.sent. Screens are plain intents.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.games.video.Videos.CaptureAvailableResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Games {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_CAPTURE_OVERLAY = "com.google.android.gms.games.SHOW_CAPTURE_OVERLAY";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API",
            new Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
                @Override
                public GamesClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new GamesClient(context, looper, settings, callbacks, listener);
                }
            }, new Api.ClientKey<GamesClient>());

    /** Each request made to the games service, as "call id value", in the order made. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    private Games() {
    }

    public static final class Achievements {
        public static void increment(GoogleApiClient client, String id, int steps) {
            sent.add("increment " + id + " " + steps);
        }

        public static void unlock(GoogleApiClient client, String id) {
            sent.add("unlock " + id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            sent.add("submitScore " + leaderboardId + " " + score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }

    /** Capture needs Android 5.0 or later, and a connected client to start one. */
    public static final com.google.android.gms.games.video.Videos Videos = new com.google.android.gms.games.video.Videos() {
        @Override
        public PendingResult<CaptureAvailableResult> isCaptureAvailable(final GoogleApiClient client, int captureMode) {
            final boolean available = isCaptureSupported(client) && client.isConnected();
            return PendingResults.<CaptureAvailableResult>immediatePendingResult(new CaptureAvailableResult() {
                @Override
                public boolean isAvailable() {
                    return available;
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }

        @Override
        public boolean isCaptureSupported(GoogleApiClient client) {
            return Build.VERSION.SDK_INT >= 21;
        }

        @Override
        public Intent getCaptureOverlayIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_CAPTURE_OVERLAY);
        }
    };

    static final class GamesClient extends GmsClient<IInterface> {
        GamesClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            super(context, looper, 1, settings, callbacks, listener);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.games.stand-in";
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.games.stand-in.START";
        }
    }
}
