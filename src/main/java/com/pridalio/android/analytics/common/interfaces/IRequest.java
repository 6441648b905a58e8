package com.pridalio.android.analytics.common.interfaces;

/**
 * One network request that a RequestOperation runs: request() returns the response body.
 */
public interface IRequest {
    String request() throws Exception;

    void close();
}
