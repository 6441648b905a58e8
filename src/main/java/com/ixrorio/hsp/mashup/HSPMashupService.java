package com.ixrorio.hsp.mashup;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mashup transport to the HSP game server. A request is one HTTP POST of its XDR bytes to
 * the mashup address that the launching info names; the XDR header at the start of the bytes
 * carries the method id, and the answer's body is the XDR bytes of the matching Ans message.
 * Answers that the server pushes (server push frames of method id and XDR bytes) go to the
 * response hooker registered for their method id.
 */
public class HSPMashupService {
	private static final String TAG = "HSPMashupService";
	private static final int TIMEOUT_MILLIS = 30000;

	private static final Map<Integer, ResponseHooker> sHookers = new ConcurrentHashMap<Integer, ResponseHooker>();

	public interface ResponseHooker {
		void onReceiveResponse(int method, byte[] responseData);
	}

	public static void putResponseHooker(int methodId, ResponseHooker hooker) {
		sHookers.put(methodId, hooker);
	}

	/** Hands a pushed answer to the hooker of its method id; false when there is none. */
	public static boolean hookResponse(int methodId, byte[] responseData) {
		ResponseHooker hooker = sHookers.get(methodId);
		if (hooker == null)
			return false;
		hooker.onReceiveResponse(methodId, responseData);
		return true;
	}

	/**
	 * Sends a request and waits for its answer: the answer's bytes, or null when the server
	 * answers with an HTTP error. A timeout throws SocketTimeoutException.
	 */
	public static byte[] requestSync(byte[] request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(LncInfoManager.getMashupUrl()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "mashup answered HTTP " + connection.getResponseCode());
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}
}
