package com.ixrorio.hsp.cgp.request;

import java.util.Map;

/**
 * The parameters of a CGP request, with the URL it is logged under; the request itself goes over
 * the mashup transport.
 */
public class HttpRequest {
	public String url;
	public Map<String, String> parameterMap;

	public HttpRequest(String url, Map<String, String> params) {
		this.url = url;
		this.parameterMap = params;
	}

	@Override
	public String toString() {
		return "HttpRequest [url=" + url + ", parameterMap=" + parameterMap + "]";
	}
}
