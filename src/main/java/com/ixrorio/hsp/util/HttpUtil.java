package com.ixrorio.hsp.util;

import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Synchronous HTTP requests; the answer's body is read as text or as a bitmap.
 */
public class HttpUtil {

	public enum ResponseType {
		STRING, BITMAP
	}

	public static class HttpResult {
		private final int mStatusCode;
		private final Object mContent;

		HttpResult(int statusCode, Object content) {
			mStatusCode = statusCode;
			mContent = content;
		}

		public int getStatusCode() {
			return mStatusCode;
		}

		public Object getContent() {
			return mContent;
		}
	}

	public static HttpResult queryRESTurl(HttpRequestBase request, ResponseType type) throws IOException {
		try (CloseableHttpClient client = HttpClients.createSystem()) {
			HttpResponse response = client.execute(request);
			Object content = null;
			if (response.getEntity() != null) {
				content = type == ResponseType.BITMAP
						? BitmapFactory.decodeStream(response.getEntity().getContent())
						: EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			return new HttpResult(response.getStatusLine().getStatusCode(), content);
		}
	}
}
