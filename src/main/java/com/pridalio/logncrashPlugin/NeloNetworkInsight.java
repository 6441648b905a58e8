/*
 * Runs a background network check for the crash-reporting client. get_performance_list fetches a
 * JSON settings document and stores the log, session, crash and network-insights switches in
 * fields and in lnc_settings.data, along with the URLs to probe. When started as a thread, run
 * queues those URLs, and performance_measurement requests each one and sends its status code and
 * latency as an event through the transport. initService must be called before either step,
 * because it builds the settings URL and creates the queue. SendMessage picks the HTTP or HTTPS
 * sender and is synchronized, since both connection objects are shared fields.
 */
package com.pridalio.logncrashPlugin;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeloNetworkInsight extends Thread {
	/*Variables*/
	public boolean debug = true;
	/**
	 * Queue of target URLs; null until initService creates it, then filled by run from
	 * performance_array.
	 */
	private LinkedList<String> plist = null;

	public boolean ThreadKill = false;
	/**
	 * Shared by every call to httpsSend and httpSend; the synchronized SendMessage keeps
	 * concurrent requests from overwriting them.
	 */
	HttpsURLConnection httpsURLConnection = null;
	HttpURLConnection httpURLConnection = null;

	public NeloHandle handle = null;
	public LogQueue logQueue = null;
	public NeloHttpTransport transport = null;
	public boolean networkInsightReady = false;

	public String url;
	/**
	 * URLs parsed from the settings response by get_performance_list; run reads it only when
	 * networkInSightsStatus is true.
	 */
	public JSONArray performance_array;
	public String sessionID;

	/**
	 * Feature switches, set from the settings response or from lnc_settings.data, and true by
	 * default.
	 */
	public  boolean logStatus;
	public  boolean sessionStatus;
	public  boolean crashStatus;
	public  boolean networkInSightsStatus;
	public boolean isPerformance;

	/**
	 * Progress counters for a measurement pass: MaxCount is the number of queued URLs, and
	 * NowCount rises by one per URL whether or not its request succeeds.
	 */
	public int MaxCount;
	public int NowCount;


	public void DebugLog(String tag, String str){
		if(this.debug == true){
			Log.i(tag, str);
		}
	}

	/**
	 * Leaves url and plist unset, so initService must be called before get_performance_list or
	 * run.
	 */
	NeloNetworkInsight(NeloHandle handle, NeloHttpTransport transport, String sessionID){
		this.handle = handle;
		this.transport = transport;
		this.sessionID = sessionID;
	}

	@Override
	public void run(){
		// Nothing is measured unless the settings response enabled network insights and supplied a
		// URL array.
		if(networkInSightsStatus == true) {
			if(performance_array!=null) {
				for(int i=0; i<performance_array.length(); i++){
					try {
						// An entry that cannot be read as a string is logged and skipped, and the
						// other entries are still measured.
						plist.offer(performance_array.getString(i));
					}
					catch(Exception e){
						Log.e("LOGNCRASH", "[performance_array] "+e.getMessage());
					}
				}
				performance_measurement();
			}
		}
	}

	/**
	 * Only this exact server string gets the '/v2/settings/' path; any other host uses
	 * '/v2/<projectName>/logsconf'.
	 */
	public String getSetting(String server){
		if(server.equals("http://203.0.113.10:10092")){
			return (server + "/v2/settings/" + handle.projectName + "/logsconf");
		} else {
			return (server + "/v2/" + handle.projectName + "/logsconf");
		}

	}

	public void initService() {
		String reportUrls;
		// The settings host is chosen by an exact string match on the report server; any other
		// value falls back to the default settings host.
		if(handle.reportServer.equals("http://203.0.113.20:80/v2/log")){
			reportUrls = "http://203.0.113.10:10092";
		} else {
			reportUrls = "http://setting-logncrash.cloud.pridalio.com";
		}
		url = getSetting(reportUrls);
		// Because the queue and counters are reset here, calling initService again starts a fresh
		// measurement pass.
		plist = new LinkedList<String>();
		MaxCount = 0;
		NowCount = 0;
	}
	// HTTP 프로토콜로 get 요청
	public String httpSend(String send_url, int opt){
		String getMsg = "";
		try {
			URL url = new URL(send_url);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			if(httpURLConnection != null) {
				// timeout and request method setting
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setConnectTimeout(10000);
				httpURLConnection.setReadTimeout(10000);
				// The latency covers only connect(), not the wait for the reply that
				// getResponseCode performs afterwards.
				long start_time = System.currentTimeMillis();
				httpURLConnection.connect();
				long end_time = System.currentTimeMillis() - start_time;
				int resp_code = httpURLConnection.getResponseCode();
				// With opt 0 the response body text is returned; any other opt returns '<status>
				// <ms>', so a 200 reply whose connect took 153 ms gives '200 153'.
				if(opt==0) {
					// read the response body
					InputStream is = httpURLConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] byteBuffer = new byte[1024];
					byte[] byteData = null;
					int nLength = 0;
					while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
						baos.write(byteBuffer, 0, nLength);
					}
					byteData = baos.toByteArray();
					// The bytes are decoded with the platform default charset.
					getMsg = new String(byteData);
				} else {
					// performance 측정
					String latency = Integer.toString((int)end_time);
					getMsg = Integer.toString(resp_code) + " " + latency;
				}
			} else {
				Log.e("LOGNCRASH", "[initPerformance] httpURLConnection failed");
			}

		}
		catch (Exception e) {
			// Any failure, such as a bad URL, a timeout or no network, yields '-400 10000'.
			// performance_measurement reports this as status -400 and latency 10000, and
			// get_performance_list cannot parse it as JSON.
			getMsg = Integer.toString(-400) + " " + Integer.toString(10000);
			Log.e("LOGNCRASH", "[initPerformance] MalformedURLException occur : "+e.getMessage());
		}

		if(httpURLConnection != null) {
			httpURLConnection.disconnect();
		}

		return getMsg;
	}

	// HTTPS 프로토콜로 get 요청
	public String httpsSend(String send_url, int opt){
		String getMsg;
		try {
			URL url = new URL(send_url);
			// For a non-HTTPS URL the cast throws ClassCastException, which the catch below turns
			// into '-400 10000'.
			httpsURLConnection = (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setRequestMethod("GET");
			// These timeouts are twice the 10 seconds used by httpSend.
			httpsURLConnection.setConnectTimeout(20000);
			httpsURLConnection.setReadTimeout(20000);
			long start_time = System.currentTimeMillis();
			httpsURLConnection.connect();
			long end_time = System.currentTimeMillis() - start_time;
			int resp_code = httpsURLConnection.getResponseCode();
			if(opt==0) {
				// read the response body
				InputStream is = httpsURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024];
				byte[] byteData = null;
				int nLength = 0;
				while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					baos.write(byteBuffer, 0, nLength);
				}
				byteData = baos.toByteArray();
				getMsg = new String(byteData);
			} else {
				// performance 측정
				String latency = Integer.toString((int)end_time);
				getMsg = Integer.toString(resp_code) + " " + latency;
			}
		}
		catch (Exception e) {
			getMsg = Integer.toString(-400) + " " + Integer.toString(10000);
			Log.e("LOGNCRASH", "[initPerformance] MalformedURLException occur : "+e.getMessage());
		}
		if(httpsURLConnection != null) {
			httpsURLConnection.disconnect();
		}

		return getMsg;
	}

	public synchronized String SendMessage(String host, int opt){
		String result = "";
		if(host.contains("http://")) {
			result = httpSend(host, opt);
		} else if(host.contains("https://")) {
			result = httpsSend(host, opt);
		}
		return result;
	}

	public void setDefaultSetting(){
		// The defaults are set before the file is read, so any failure below leaves every switch
		// not yet read at true.
		logStatus = true;
		sessionStatus = true;
		crashStatus = true;

		String seetings_path = null;
		File Setting_File = null;

		try {
			// lnc_settings.data 의 위치를 구하고 없으면 아무것도 안함
			seetings_path = handle.context.getFilesDir().getAbsolutePath() + File.separator + "lnc_settings.data";
			Setting_File = new File(seetings_path);
			if (Setting_File.exists() == true) {
				//lnc_settings.data 를 읽어서 before_setting 에 넣어준다.
				String file_data = readFile(Setting_File);
				JSONObject before_setting = new JSONObject(file_data);
				// getBoolean throws when a key is missing or not boolean, and the catch then keeps
				// the values assigned so far.
				logStatus = before_setting.getBoolean("logStatus");
				sessionStatus = before_setting.getBoolean("sessionStatus");
				crashStatus = before_setting.getBoolean("crashStatus");
			} else {
				logStatus = true;
				sessionStatus = true;
				crashStatus = true;
			}
		} catch (Exception e) {
			Log.e("LOGNCRASH", "[setDefaultSetting] : " + e.toString());
		}
	}

	public void saveSettingsAPI(){
		//seetings.data 의 위치를 구하고 기존에 있던 파일을 삭제 후 기존에 받아둔 plist 를 기록한다.
		String seetings_path = null;
		File Setting_File = null;

		try{
			seetings_path = handle.context.getFilesDir().getAbsolutePath() + File.separator + "lnc_settings.data";
			Setting_File = new File(seetings_path);
			// Creating the file first means the delete-and-recreate sequence below always starts
			// from an existing file.
			Setting_File.createNewFile();
			if(Setting_File.exists()==true){
				Setting_File.delete();
				if(Setting_File.exists()==false) {
					Setting_File.createNewFile();
					if(Setting_File.exists()==true){
						// Besides the three switches that setDefaultSetting reads back, this also
						// stores networkInSightsStatus and the current queue contents.
						JSONObject after_setings = new JSONObject();
						after_setings.put("logStatus", logStatus);
						after_setings.put("sessionStatus", sessionStatus);
						after_setings.put("crashStatus", crashStatus);
						after_setings.put("networkInSightsStatus", networkInSightsStatus);
						JSONArray urls = new JSONArray();
						for(int i=0; i<plist.size(); i++){
							urls.put(plist.get(i));
						}
						after_setings.put("urls", urls);
						writeFile(Setting_File, after_setings.toString().getBytes());
					}
				}
			}
		}
		catch (Exception e){
			Log.e("LOGNCRASH", "[saveSettingsAPI] : " + e.toString());
		}
	}


	/**
	 * Returns true when there is nothing to write (null file, missing file or null data) and false
	 * only when opening or writing fails.
	 */
	private boolean writeFile(File file, byte[] byteBuffer) {
		if(file == null){
			return true;
		}
		if(file.exists()==false){
			return true;
		}
		if(byteBuffer == null){
			return true;
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			fout.write(byteBuffer);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			if(fout != null)
				try { fout.close(); } catch (Exception e1) { }
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty string for a null or missing file but null when reading fails;
	 * setDefaultSetting passes the result to JSONObject inside its own try block.
	 */
	private String readFile(File file) {
		if(file == null){
			return "";
		}
		if(file.exists()==false){
			return "";
		}

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			byte[] byteBuffer = new byte[(int) file.length()];
			fin.read(byteBuffer);
			fin.close();
			return new String(byteBuffer);
		} catch (Exception e) {
			if(fin != null)
				try { fin.close(); } catch (Exception e1) { }
			return null;
		}
	}

	/**
	 * Any reply that is not JSON or lacks a field, such as the '-400 10000' failure string, falls
	 * back to setDefaultSetting.
	 */
	public synchronized void get_performance_list(){
		//1. 서버에서 리스트를 받아옴
		String result = SendMessage(url, 0);
		if (result != null) {
			if (result.isEmpty() == false) {
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(result);
					logStatus = jObject.getJSONObject("result").getJSONObject("log").getBoolean("enable");
					sessionStatus = jObject.getJSONObject("result").getJSONObject("session").getBoolean("enable");
					crashStatus = jObject.getJSONObject("result").getJSONObject("crash").getBoolean("enable");
					networkInSightsStatus = jObject.getJSONObject("result").getJSONObject("networkinsights").getBoolean("enable");
					// urls is read with getString and then parsed again, so the value may be
					// either a JSON array or a string holding array text.
					performance_array = new JSONArray(jObject.getJSONObject("result").getJSONObject("networkinsights").getString("urls"));
					// The settings are saved only after every field has parsed, so a failed
					// response never overwrites the stored switches.
					saveSettingsAPI();
				}catch(JSONException e){
					Log.i("LOGNCRASH", "setDefaultSetting");
					setDefaultSetting();
				}
			}
			else { // result 에 값 없음.
				setDefaultSetting();
			}
		}
		else{
			setDefaultSetting();
		}
	}

	private synchronized void performance_measurement() {
		// MaxCount is fixed from the queue size before the loop starts, so observers can compare
		// NowCount against it.
		MaxCount = plist.size();
		for (int i = 0; i < plist.size(); i++) {
			try {
				String target = plist.get(i);
				NowCount++;
				// Each request is preceded by a 500 ms pause, so n URLs take at least n
				// half-seconds.
				SystemClock.sleep(500);
				String result = SendMessage(target, 1);
				try {
					NeloEvent pevent = new NeloEvent("NETWORKINSIGHTS LOG", "INFO", "NETWORKINSIGHTS", this.handle.logSource, this.handle, sessionID);
					if (pevent.fields == null) {
						pevent.fields = new HashMap<String, String>();
					}
					pevent.putCustomMessage("NIVersion", "1.1.0");
					// The result is split on a space: '200 153' gives Status 200 and Latency 153.
					// An empty result from an unknown scheme has no second part, so the index
					// throws, and the event is logged and skipped.
					pevent.putCustomMessage("Latency", result.split(" ")[1]);
					pevent.putCustomMessage("Url", target);
					pevent.putCustomMessage("Status", result.split(" ")[0]);
					this.transport.sendNeloEvent(pevent);
				} catch (Exception e) {
					Log.e("LOGNCRASH", "performance_measurement error : "+e);
				}
			}
			catch(Exception e){
				// The URL is still counted when this step fails, so NowCount keeps pace with the
				// URLs attempted.
				NowCount++;
			}
		}
	}
}
