/*
 * Sends one JSON-encoded log event per call to a report server, using a shared AndroidHttpClient
 * on API level 8 (Froyo) or lower and a fresh HttpURLConnection or HttpsURLConnection per send on
 * newer versions. sendMessage builds the connection through initHttpsClientFactory, serializes the
 * event and passes the body to sendMessageByHttps, which returns the HTTP status and keeps a
 * per-event "errorRate" retry counter. Any status other than 200 makes sendMessage write the JSON
 * to a FileHandler cache, and a native-crash event then kills the process. close() does not
 * release anything at once: it schedules dispose() on a daemon timer, and the closed flag lets
 * that timed dispose run at most once.
 */
package com.pridalio.logncrashPlugin;

import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NeloHttp implements NeloHttpConnector {
	private static final String TAG = "LOGNCRASH";
	/**
	 * Daemon timer, so it never keeps the process alive; dispose() cancels it and sets it to null,
	 * after which close() schedules nothing.
	 */
	private Timer timer = null;
	private TimerTask closer = null; // 소켓 close 예약 객체
	/**
	 * Delay in milliseconds before the scheduled dispose: 10 * 1000 = 10 seconds.
	 */
	private int waitClosedTime = 10 * 1000;
	/**
	 * Set to true only by the scheduled closer task and never reset, so once that task has run,
	 * close() no longer schedules anything.
	 */
	AtomicBoolean closed = new AtomicBoolean(false);
	HttpsURLConnection httpsURLConnection = null;
	HttpURLConnection httpURLConnection = null;
	AndroidHttpClient androidHttpClient = null;

	private final String requestHost;

	public NeloHttp(String host) throws Exception {
		requestHost = host;
		timer = new Timer(true);
		closed.set(false);
	}

	/**
	 * On the old path the client is created once and reused; on the new path each call opens a new
	 * connection object and replaces the field, because an HttpURLConnection serves only one
	 * request. Both use 5000 ms connect and read timeouts. Exceptions are only logged, so the
	 * fields keep their previous values, or stay null on a first call.
	 */
	private void initHttpsClientFactory() {
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
			try {
				if (androidHttpClient == null) {
					androidHttpClient = AndroidHttpClient.newInstance("Android");
					HttpParams httpParams = androidHttpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 5000);
				}
			} catch (Exception e) {
				Log.e(TAG, "[NeloHttp] initHttpsClientFactory Exception occur : " + e.getMessage());
			}
		} else {
			try {
				URL url = new URL(requestHost);
				if (requestHost.contains("http://")) {
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setReadTimeout(5000);
					httpURLConnection.setDoOutput(true);
					// A chunk length of 0 selects the default chunk size, so the body streams
					// without a Content-Length header.
					httpURLConnection.setChunkedStreamingMode(0);
					httpURLConnection.setRequestProperty("Accept", "application/json");
					httpURLConnection.setRequestProperty("Content-type", "application/json");
				} else if (requestHost.contains("https://")) {
					httpsURLConnection = (HttpsURLConnection) url.openConnection();
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setConnectTimeout(5000);
					httpsURLConnection.setReadTimeout(5000);
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setChunkedStreamingMode(0);
					httpsURLConnection.setRequestProperty("Accept", "application/json");
					httpsURLConnection.setRequestProperty("Content-type", "application/json");
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, "[initHttpsClientFactory] MalformedURLException occur : " + e.getMessage());
			} catch (java.io.IOException e) {
				Log.e(TAG, "[initHttpsClientFactory] IOException occur : " + e.getMessage());
			}
		}
	}

	/**
	 * Posts the JSON payload and returns the HTTP status code
	 * (200 once a failed event has reached its retry limit).
	 */
	private int sendMessageByHttps(String data, NeloEvent event) {
		// Stays 0 when an exception occurs before a status is read; sendMessage treats 0 as a
		// failure and caches the request.
		int errorCode = 0;
		int result = 0;
		// The old path returns the status as is, with no body check and no errorRate counting.
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
			try {
				HttpPost httpPost = new HttpPost(requestHost);
				httpPost.setEntity(new StringEntity(data, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				HttpResponse response = androidHttpClient.execute(httpPost);
				HttpEntity httpEntity = response.getEntity();
				// Consuming the entity lets the shared client reuse the connection for the next
				// send.
				httpEntity.consumeContent();

				errorCode = response.getStatusLine().getStatusCode();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			OutputStreamWriter os = null;
			OutputStream stream = null;
			BufferedWriter writer = null;
			try {
				if (requestHost.contains("http://")) {
					stream = httpURLConnection.getOutputStream();
				} else if (requestHost.contains("https://")) {
					stream = httpsURLConnection.getOutputStream();
				} else {
					// A host with neither scheme returns 0 without touching the event's counter.
					return 0;
				}
				os = new OutputStreamWriter(stream, "UTF-8");
				writer = new BufferedWriter(os);
				writer.write(data);
				writer.flush();
				writer.close();
				os.close();
				stream.close();

				if (requestHost.contains("http://")) {
					httpURLConnection.connect();
					errorCode = httpURLConnection.getResponseCode();
				} else if (requestHost.contains("https://")) {
					httpsURLConnection.connect();
					errorCode = httpsURLConnection.getResponseCode();
				}

				// Success needs both status 200 and the marker text in the body; a 200 without the
				// marker leaves result at 0.
				if (errorCode == 200) {
					InputStream inputStream = null;
					if (requestHost.contains("http://")) {
						inputStream = httpURLConnection.getInputStream();
					} else if (requestHost.contains("https://")) {
						inputStream = httpsURLConnection.getInputStream();
					}
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] inData = new byte[1024];
					while ((nRead = inputStream.read(inData, 0, inData.length)) != -1) {
						buffer.write(inData, 0, nRead);
					}
					byte[] byteArray = buffer.toByteArray();
					// Decodes with the platform default charset.
					String text = new String(byteArray);
					Log.i(TAG, text);
					if (text.contains("{\"header\":{\"isSuccessful\"")) {
						result = 1;
					}
				}

				// The counter lives on the event object and advances across repeated sends of that
				// same event. Trace: absent → "0", "0" → "1", "1" → "2", then "2" gives 3, which
				// fails the check, so the fourth failed send returns 200 and sendMessage does not
				// cache it again. Otherwise errorCode is returned unchanged, so a 200 without the
				// marker still counts as delivered.
				if (result == 0) { // 레포트 실패 시,
					if (!event.isContainKey("errorRate")) {
						event.putCustomMessage("errorRate", "0");
					}
					else {
						int rate = Integer.parseInt(event.getValue("errorRate")) + 1;
						if( rate < 3 ) { //최대 3번
							event.putCustomMessage("errorRate", String.valueOf(rate));
						}
						else {
							closeQuietly(writer);
							closeQuietly(stream);
							closeQuietly(os);

							if (requestHost.contains("http://")) {
								httpURLConnection.disconnect();
							} else if (requestHost.contains("https://")) {
								httpsURLConnection.disconnect();
							}
							// The finally block still runs after this return.
							return 200;
						}
					}
				}
			} catch (java.io.IOException e) {
				Log.e(TAG, "[sendMessageByHttps] IOException occur : " + e.getMessage());
			} finally {
				closeQuietly(writer);
				closeQuietly(stream);
				closeQuietly(os);

				if (requestHost.contains("http://")) {
					httpURLConnection.disconnect();
				} else if (requestHost.contains("https://")) {
					httpsURLConnection.disconnect();
				}
			}
		}
		return errorCode;
	}

	/**
	 * A null argument is ignored, and exceptions thrown by close() are logged rather than
	 * rethrown.
	 */
	public void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e(TAG, "[closeQuietly] " + e);
			}
		}
	}

	public void sendMessage(NeloEvent event, boolean isHandle) throws Exception {
		int errorCode = 0;
		String jsonRequest = "";
		String errorRate = "";
		String logLevel = "";
		String logType = "";
		try {
			initHttpsClientFactory();
			// The counter is removed before serialization so it is not sent to the server, then
			// put back after serialization so sendMessageByHttps can read and advance it.
			if (event.isContainKey("errorRate")) {
				errorRate = event.getValue("errorRate");
				event.deleteKey("errorRate");
			}

			jsonRequest = event.NeloEventToJSONString();
			if (jsonRequest.isEmpty() || jsonRequest == null) {
				Log.e(TAG, "[sendMessage] jsonRequest is null");
				return;
			}

			if (!errorRate.isEmpty()) {
				event.putCustomMessage("errorRate", errorRate);
			}

			errorCode = sendMessageByHttps(jsonRequest, event);

		} catch (Exception e) {
			Log.e(TAG, "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send failed..   Exception : " + e.toString() + " / message : "
					+ e.getMessage());
			// -1 marks an exception, and like any other status except 200 it leads to caching
			// below.
			errorCode = -1;
		}

		if (event != null) {
			logLevel = event.logLevel;
			logType = event.logType;
		}
		// Only an event that is not HANDLED, has level FATAL and carries "DmpData" invokes the
		// plugin's Unity callback.
		if (!logType.equals("HANDLED") && logLevel.equals("FATAL") && event.isContainKey("DmpData")) { // FATAL수준이면 dmp파일을 전송한다는 뜻입니다.
			logncrashPlugin.call_unity_method();
		}

		// Send failed -> cache the request to file
		if (errorCode != 200) {
			try {
				FileHandler fileHandler = new FileHandler(logncrashPlugin.context, logncrashPlugin.logQueue, logncrashPlugin.neloHandle.host);
				fileHandler.fileWrite(jsonRequest);
			} catch (Exception e) {
				Log.e(TAG, "File Write Failed");
			}
		}

		// Comes last so that the report attempt and caching finish before the process is killed;
		// exit code 10.
		if (event.nativeCrash) {
			Log.e(TAG, "[Native Crash Occur] android.os.Process.killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * Reports only whether the client or connection object exists, not whether a network
	 * connection is live.
	 */
	public boolean isValid() {
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
			if (androidHttpClient != null) {
				return true;
			}
		} else {
			if (httpsURLConnection != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cancelling and nulling the timer makes every later close() call a no-op.
	 */
	public synchronized void dispose() {
		if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized boolean isOpen() {
		return isValid();
	}

	/**
	 * Each call cancels any pending closer and schedules a new one, restarting the delay: close at
	 * 0 s and again at 4 s disposes at 14 s.
	 */
	public synchronized void close() {
		try {
			if (!closed.get() && timer != null) {
				if (this.closer != null) {
					this.closer.cancel();
					this.closer = null;
				}
				this.closer = new TimerTask() {
					@Override
					public void run() {
						try {
							if (closed.compareAndSet(false, true)) {
								dispose();
							}
						} catch (Exception ex) {
						}
					}
				};
				timer.schedule(this.closer, this.waitClosedTime); // 소켓 종료 예약
			}
		} catch (Exception ex) {
			// If scheduling throws, for example because the timer was already cancelled, resources
			// are released immediately.
			dispose();
		}
	}
}
