/*
 * Fetches a text reply from a configured URL with an HTTP GET; going by its naming and log tag,
 * the reply is the device's public IP. request logs the URL and chooses an HTTPS or plain HTTP
 * connection from the scheme. It then requires status 200 and returns the body line by line.
 * Failures are logged under the "IPCHECK" tag and rethrown. The connection is disconnected in
 * request's finally block and again in close.
 */
package com.pridalio.android.analytics.common.network;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 단말의 퍼블릭 아이피 요청 클래스
 */
public class PublicIPRequest implements IRequest {
    private static final String TAG = PublicIPRequest.class.getSimpleName();
    HttpURLConnection mConnection;
    HttpsURLConnection mHttpsUrlConnection;
    RequestData mRequestData;
    String mUrl;

    public PublicIPRequest(RequestData requestData,String url) {
        mRequestData = requestData;
        mUrl = url;
    }

    /**
     * Passes every check straight to the platform's default hostname verifier, so it accepts the
     * same hosts that verifier does.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Each line of the reply gets a trailing "\n", so a one-line body "x" is returned as "x\n";
     * callers must trim it if they need the bare value.
     */
    @Override
    public String request() throws Exception {
        StringBuilder builder = new StringBuilder();
        try {
            URL url;
            // The URL is logged before it is parsed, so a malformed one still appears in the log
            // ahead of the error.
            Tracer.debug("IPCHECK","Public URL : "+mUrl);

            url = new URL(mUrl);

            if (url.getProtocol().equals("https")) {
                mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
                mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
                mConnection = mHttpsUrlConnection;
            } else {
                mConnection = (HttpURLConnection) url.openConnection();
            }

            mConnection.setConnectTimeout(10000);
            mConnection.setReadTimeout(10000);
            mConnection.setRequestMethod("GET");

            mConnection.setDoInput(true);
            // No request body is sent; the call is a bare GET with the 10-second connect and read
            // limits set above.
            mConnection.setDoOutput(false);
            
            mConnection.connect();

            // Any status other than 200 throws, with the code and message, before the body is
            // read.
            if (mConnection.getResponseCode() != 200) {
                throw new Exception("PublicIPRequestException " + mConnection.getResponseCode() + " " + mConnection.getResponseMessage());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
            String line = null;

            while ((line = br.readLine()) != null) 
                builder.append(line + "\n");
            br.close();

        } catch (Exception e) {
            // The error is logged under the same "IPCHECK" tag as the URL line and then rethrown
            // unchanged.
            Tracer.error("IPCHECK", e.getMessage());
            throw e;
        } finally {
            // Runs whether request succeeds or fails; the body is already in builder by then.
            if (mConnection != null)
                mConnection.disconnect();
        }

        return builder.toString();
    }

    /**
     * After close, mUrl is null, so a later request call fails when the URL is parsed.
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
