package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import java.util.Map;

/**
 * Asynchronous HTTP requests on the SDK's pool. The handler gets a success for status 200,
 * else code 61440 (an HTTP error) or 4097 (no connection), with the status and the body.
 */
public class HttpManager {
	private static final String TAG = "HttpManager";

	public static void requestGet(String url, HttpUtil.ResponseType type, Map<String, String> headers, HSPHttpResHandler handler) {
		request(new HttpGet(url), type, headers, handler);
	}

	public static void requestPost(String url, HttpUtil.ResponseType type, Map<String, String> headers, HttpEntity body, HSPHttpResHandler handler) {
		HttpPost post = new HttpPost(url);
		post.setEntity(body);
		request(post, type, headers, handler);
	}

	private static void request(final HttpRequestBase request, final HttpUtil.ResponseType type, Map<String, String> headers, final HSPHttpResHandler handler) {
		if (headers != null)
			for (Map.Entry<String, String> header : headers.entrySet())
				request.setHeader(header.getKey(), header.getValue());
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil.HttpResult answer = HttpUtil.queryRESTurl(request, type);
					HSPResult result = answer.getStatusCode() == 200 ? HSPResult.getSuccessResult("HTTPSERVICE")
							: HSPResult.getResult("HTTPSERVICE", 61440, "HTTP status " + answer.getStatusCode());
					HandlerDelegator.delegateEventHolder(handler, null, result, answer.getStatusCode(), answer.getContent());
				} catch (Exception e) {
					Log.e(TAG, "Fail to request " + request.getURI(), e);
					HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("HTTPSERVICE", 4097, e.toString()), 0, null);
				}
			}
		});
	}
}
