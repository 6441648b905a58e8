/*
 * Keeps one NeloHttpConnector per factory and returns it while isOpen() reports true. Otherwise it
 * disposes the old one and builds a NeloHttp, but only if the host parses as a URL with an http or
 * https scheme.
 */
package com.pridalio.logncrashPlugin;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public class NeloHttpConnectorFactory {
    private static final String TAG = "LOGNCRASH";

    private NeloHttpConnector connector = null;

    private String host;

    private int port;

    private int timeout;

    private String protocol;

    private Charset charset;


    public NeloHttpConnectorFactory(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized NeloHttpConnector getConnector() throws Exception {
        if (connector != null) {
            if (connector.isOpen()) return connector; // 기존에 열린 connector를 리턴한다
            // 닫힌 connector는 dispose한다
            connector.dispose();
        }
        connector = null; // 초기화

        String scheme = "";
        try {
            URL url = new URL(host);
            scheme = url.getProtocol(); // ex) http
        } catch (MalformedURLException e) {
            Log.e(TAG, "[NeloHttpConnector]  " + e);
            scheme = "";
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connector = new NeloHttp(this.host);
        } else {
            Log.e(TAG, "[NeloHttpConnector]  invalid URL : " + this.host);
        }
        return connector;
    }

    /**
     * Disposes only a connector that reports open and keeps the reference, so getConnector can
     * later find it closed and replace it.
     */
    public void dispose() {
        if (connector != null) {
            if (connector.isOpen()) {
                connector.dispose();
            }
        }
    }

}
