/*
 * Sends events through one connector factory, created in the constructor from the handle's report
 * server and port. Each send gets a connector, sends the event and then calls close(), which only
 * schedules a delayed dispose. Exceptions are swallowed.
 */
package com.pridalio.logncrashPlugin;

import android.util.Log;

public class NeloHttpTransport {
    private static final String TAG = "LOGNCRASH";
    public NeloHandle neloHandle = null;
    private NeloHttpConnectorFactory connectorFactory = null;
    private static final String DEFAULT_CHARSET = "UTF-8";

    public NeloHttpTransport(NeloHandle handle) throws Exception {
        this.neloHandle = handle;

        initConnectorFactory(this.neloHandle.reportServer, this.neloHandle.reportPort);
    }

    private void initConnectorFactory(String host, int port) {
        synchronized (this) {

            // Keeps the first factory if one already exists.
            if (connectorFactory != null)
                return;
            connectorFactory = new NeloHttpConnectorFactory(host, port);
        }
    }

    public void sendNeloEvent(NeloEvent event) {
        sendNeloEvent(event, true);
    }

    /**
     * isVerbose is passed on as sendMessage's second argument.
     */
    public void sendNeloEvent(NeloEvent event, boolean isVerbose) {
        NeloHttpConnector connector = null;
        try {
            connector = connectorFactory.getConnector();

            if (connector == null) {
                Log.e(TAG, "[NeloHttpTransport] sendNeloEvent Unable to create connector : " + this.neloHandle.reportServer + ":" + this.neloHandle.reportPort);
                return;
            }
            connector.sendMessage(event, isVerbose);
        } catch (Exception ignored) {
        }
        // Runs after a failed send as well, and is skipped only when no connector could be
        // created.
        if (connector != null) {
            connector.close();
        }
    }

}
