/*
 * Opens the Twitter login: on construction it sets the URI's forced close-view event flag to
 * "true" and then starts login through the shared HSPTwitter instance.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.HSPTwitter;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class TwitterLoginView extends ToastLoginView {
    private static final String TAG = TwitterLoginView.class.getSimpleName();

    public TwitterLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, TAG + " : " + uri.toString());

        //must add to be closed view.
        uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

        HSPTwitter.getInstance().login();
    }
}
