package com.pridalio.android.analytics.common.network;

/**
 * A RequestOperation whose result is the response body as text.
 */
public class RequestLoggingAnalyticsDataOperation extends RequestOperation<String> {
    @Override
    protected String parseResponse(String response) {
        return response;
    }
}
