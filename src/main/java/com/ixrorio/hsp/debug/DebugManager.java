/*
 * Gathers SDK debugging helpers. It sets the logging level from a level name and keeps a bounded
 * in-memory list of error lines, which saveErrorInfo writes to an app-private file on the thread
 * pool. It also formats a short caller stack for log messages and logs connectivity broadcasts.
 * The error list is the shared state, and it is guarded by synchronizing on the list itself.
 */
package com.ixrorio.hsp.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class DebugManager {
	private static final String TAG = "DebugUtil";

	private static final ArrayList<String> errorLogList = new ArrayList<String>();
	private static String logFileName;
	private static int MAX_LIST_SIZE = 100;

	private static int debugIndex = 0;
	public static void setDebugIndex(int index) {
		debugIndex = index;
	}
	public static int getDebugIndex() {
		return debugIndex;
	}
	public static void initDebugIndex() {
		debugIndex = 0;
	}
	
	/**
	 * Matches the name case-insensitively. An unknown or null name leaves the level as it was, yet
	 * profiling is still enabled.
	 */
	public static void setDebugLevel(String logLevel) {
		Log.w(TAG, "HSP Set Debug Level: " + logLevel);
		if ("HIGH".equalsIgnoreCase(logLevel)) {
			setLoggingLevel(Log.VERBOSE);
		} else if ("MIDDLE".equalsIgnoreCase(logLevel)) {
			setLoggingLevel(Log.DEBUG);
		} else if ("LOW".equalsIgnoreCase(logLevel)) {
			setLoggingLevel(Log.ERROR);
		} else if ("NONE".equalsIgnoreCase(logLevel)) {
			setLoggingLevel(Log.ASSERT);
		}
		
		ProfilingManager.enable();
	}
	
	public static void buildErrorInfo(String tag, String msg) {
		String info = "[" + tag + "] " + msg + "\n";

		synchronized (errorLogList) {
		int listSize = errorLogList.size();
		// With MAX_LIST_SIZE at 100 this adds while fewer than 100 entries exist. At 100, the
		// oldest entry is dropped before the new one is added, so the list stays at 100.
		if (listSize <= 1 || listSize < MAX_LIST_SIZE) {
			errorLogList.add(info);
		} else {
			errorLogList.remove(0);
			errorLogList.add(info);
		}
		}
	}
	
	public static void saveErrorInfo() {
		
		long now = System.currentTimeMillis();
		Date date = new Date(now); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = sdf.format(date); 

		// The name is built from the game number, the game ID and the local time, for example
		// errorLog_<no>_<id>_20240101123000.txt.
		logFileName = "errorLog_" + HSPCore.getInstance().getGameNo() + "_" + HSPCore.getInstance().getGameID() 
					+ "_" + nowTime + ".txt";

		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					fos = ResourceUtil.getContext().openFileOutput(logFileName, Context.MODE_PRIVATE);  
					// ObjectOutputStream writes its stream header first, so the file starts with
					// that header, followed by the raw default-charset bytes of each entry.
					ObjectOutputStream out = new ObjectOutputStream(fos);  
					
					String str;
					ArrayList<String> snapshot;
					// Copies the list under its lock, so buildErrorInfo callers are not blocked
					// while the file is written.
					synchronized (errorLogList) {
						snapshot = new ArrayList<String>(errorLogList);
					}
					Iterator<String> i = snapshot.iterator();
					while (i.hasNext()) {
						str = i.next();
						out.write(str.getBytes());
					}
					
					out.close();
				} catch (Exception e) {
					com.ixrorio.hsp.util.Log.d(TAG, e.toString(), e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							com.ixrorio.hsp.util.Log.d(TAG, e.toString(), e);
						}
					}
				}
			}
		});
		
	}
	
	private static void setLoggingLevel(int level) {
		com.ixrorio.hsp.util.Log.setLoggingLevel(level);
	}

	public static String getCallerTrace() {
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StringBuffer caller = new StringBuffer(); 
		// Index 0 is this method's own frame, so up to four frames are appended, beginning with
		// the caller. Each is followed by " <- ", including the last.
		for (int i = 1; i < Math.min(trace.length, 5); i++) {
			caller.append(trace[i].toString()).append(" <- ");
		}
		return caller.toString();
	}
	
	/** 네크워크 모니터 */
	public static void monitorNetwork(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The NO_CONNECTIVITY extra defaults to false, so a broadcast without it is logged
				// as connected.
				boolean isConnect = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
				com.ixrorio.hsp.util.Log.i("NETWORK-MONITOR", (isConnect ? "" : "NO ") + "CONNECT: " + networkInfo);
			}
		}, intentFilter);
	}

}
