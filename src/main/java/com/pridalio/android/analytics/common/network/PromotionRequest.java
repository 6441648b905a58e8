/*
 * Sends a JSON body from the request data as an HTTP POST to a fixed URL and returns the response
 * body as text. request picks an HTTPS or plain HTTP connection from the URL scheme and sets
 * timeouts and JSON headers. It then writes the body, requires status 200 and reads the reply line
 * by line. The connection is kept in fields so that close can also disconnect it, though request
 * already disconnects in its finally block. Any failure is logged through Tracer and rethrown to
 * the caller.
 */
package com.pridalio.android.analytics.common.network;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 프로모션 요청
 */
public class PromotionRequest implements IRequest {
    private static final String TAG = PromotionRequest.class.getSimpleName();
    HttpURLConnection mConnection;
    HttpsURLConnection mHttpsUrlConnection;
    RequestData mRequestData;
    String mUrl;

    public PromotionRequest(RequestData requestData,String url) {
        mRequestData = requestData;
        mUrl = url;
    }

    /**
     * Passes every check straight to the platform's default hostname verifier, so it accepts
     * exactly the hosts that verifier accepts.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * The returned text has "\n" after every line, so a reply of lines "a" and "b" comes back as
     * "a\nb\n"; a status other than 200 throws before anything is read.
     */
    @Override
    public String request() throws Exception {
        StringBuilder builder = new StringBuilder();
        try {
            URL url;
            url = new URL(mUrl);

            // Any other scheme is opened as a plain HttpURLConnection; if the opened connection is
            // not HTTP, the cast fails, and the error is logged and rethrown like any other.
            if (url.getProtocol().equals("https")) {
                mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
                mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
                mConnection = mHttpsUrlConnection;
            } else {
                mConnection = (HttpURLConnection) url.openConnection();
            }

            // Both limits are 10000 ms, that is 10 seconds, one for connecting and one for each
            // read.
            mConnection.setConnectTimeout(10000);
            mConnection.setReadTimeout(10000);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setRequestProperty("Accept", "application/json");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);

            mConnection.connect();

            OutputStream os = mConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The JSON text from the request data is encoded as UTF-8, matching nothing more than
            // the Content-Type header set above.
            String data = mRequestData.getJsonData();
            writer.write(data);
            writer.flush();
            writer.close();

            os.close();

            // This is where the response is awaited; any code other than exactly 200, including
            // 201 or 204, becomes an exception that carries the code and message.
            if (mConnection.getResponseCode() != 200) {
                throw new Exception("PromotionRequestException " + mConnection.getResponseCode() + " " + mConnection.getResponseMessage());
            }

            // No charset is given here, so the reply is decoded with the platform default charset,
            // unlike the UTF-8 body that was sent.
            BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }
            br.close();
        } catch (Exception e) {
            // The message is logged and the same exception is rethrown, so callers see the
            // original type; getMessage may be null.
            Tracer.error(TAG, e.getMessage());
            throw e;
        } finally {
            // Runs on success too, after the body has already been copied into builder.
            if (mConnection != null)
                mConnection.disconnect();
        }

        return builder.toString();
    }

    /**
     * close clears the URL as well, so a later request call fails when the URL is parsed; that
     * error is logged and rethrown.
     */
    @Override
    public void close() {
        if (mConnection != null)
            mConnection.disconnect();

        if (mHttpsUrlConnection != null)
            mHttpsUrlConnection.disconnect();

        mConnection = null;
        mHttpsUrlConnection = null;
        mUrl = null;
    }
}
