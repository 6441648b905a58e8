package com.ixlerel.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.common.IContextProvider;
import com.ixlerel.common.Logger;

import java.util.Stack;

/**
 * Process-wide singleton that queues jobs until the Games API client connects, then runs them.
 */
public class PlayServices implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    static GoogleApiClient client;
    static IContextProvider provider;

    private static PlayServices shared;

    /**
     * The provider argument is used only on first creation; later calls ignore it.
     */
    public static PlayServices getInstance(IContextProvider provider) {
        if ( null== shared) {
            shared = new PlayServices(provider);
        }

        return shared;
    }

    private PlayServices(IContextProvider provider) {
        if (provider == null) {
            Logger.error("provider is null");
        }

        // The provider field is static, so this sets it for every caller.
        this.provider = provider;

        // A client left from earlier is disconnected before this instance takes over.
        if (client != null) {
            client.disconnect();

            if (client.isConnectionCallbacksRegistered(this)) {
                client.unregisterConnectionCallbacks(this);
            }

            if (client.isConnectionFailedListenerRegistered(this)) {
                client.unregisterConnectionFailedListener(this);
            }
        }
    }

    Stack<Service> schedules = new Stack<Service>();

    /**
     * A null service still triggers connecting without queuing anything.
     */
    public void scheduleJob(Service service) {
        if(service == null) {
            Logger.log("scheduling job : null");
        }
        else {
            Logger.log("scheduling job : " + service.getClass().getName());
        }

        if(client == null) {
            Logger.log("client is null. reinstancing");

            client = new GoogleApiClient.Builder(provider.getActivity())
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // Connected clients run the job at once; exceptions are printed, not rethrown.
        if(client.isConnected()) {
            Logger.log("client is connected. starting job immediatly.");

            if(service != null) {
                try {
                    service.startJob(provider.getActivity(), client);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            Logger.log("client is not connected. scheduling job");
            if(service != null) {
                schedules.push(service);
            }

            // A connection is already pending; the queued job runs in onConnected.
            if(client.isConnecting()) {
                return;
            }

            Logger.log("reconnecting client");
            client.connect();
        }
    }

    /**
     * Expects scheduleJob to have built the client first.
     */
    public void disconnect() {
        Logger.log("disconnect");
        client.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.log("connected. scheduled jobs size : " + schedules.size());

        // Stack order: the most recently scheduled job runs first. A failing job does not stop the
        // rest.
        while(!schedules.isEmpty()) {
            try {
                schedules.pop().startJob(provider.getActivity(), client);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.log("connection suspended.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.error("connection fail");

        if(!result.hasResolution()) {
            Logger.error("no connection resolution");
            return;
        }

        Logger.error("resolving connection");
        // Launch the helper Activity with the resolution pending intent.
        BridgeActivity.startResultActivity(provider.getActivity(), result.getResolution(), connectionResolutionCode);
    }

    private final static int connectionResolutionCode = 5967;

    /**
     * On RESULT_OK, connect again so queued jobs can run.
     */
    private void onConnectionResolved(boolean success) {
        if(!success) {
            Logger.log("connection resolve fail");
            return;
        }

        Logger.log("connection resolve success. reconnecting.");
        client.connect();
    }

    public void onActivityResultCB(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResultCB. " + resultCode);

        // Request codes other than connectionResolutionCode are ignored.
        if(requestCode == connectionResolutionCode) {
            onConnectionResolved(resultCode == Activity.RESULT_OK);
            return;
        }
    }

}
