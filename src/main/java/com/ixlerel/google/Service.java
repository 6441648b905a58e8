package com.ixlerel.google;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base for jobs that need a connected client; subclasses override job().
 */
public abstract class Service {
    protected void job (Activity parent, GoogleApiClient client) throws Exception {

    }

    protected void endJob () {

    }

    /**
     * Exceptions reach PlayServices, which prints them.
     */
    public void startJob(Activity parent, GoogleApiClient client) throws Exception {
        job(parent, client);
    }
}
