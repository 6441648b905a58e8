package com.pridalio.logncrashPlugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The entry that the Unity game calls: init builds the sending pipeline (queue, transport, send
 * thread, crash handler) and the log calls queue events for it.
 */
public class logncrashPlugin
{
	private static final String TAG = "LOGNCRASH";
	/** The Unity game object that call_unity_method tells. */
	public static final String UNITY_OBJECT = "logncrashPlugin";

	public static Context context = null;
	public static LogQueue logQueue = null;
	public static NeloHandle neloHandle = null;
	private static NeloHttpTransport transport = null;
	private static LogSendThread sendThread = null;
	private static Thread.UncaughtExceptionHandler previousHandler = null;
	private static HashMap<String, String> customFields = new HashMap<String, String>();

	/**
	 * Fills the handle, starts the send thread, installs the crash handler once and queues the
	 * session event. The report server is an http or https URL, e.g. "https://host/v2/log".
	 */
	public static boolean init(Context ctx, String reportServer, String projectName, String projectVersion, String userId)
	{
		try
		{
			NeloHandle handle = new NeloHandle();
			handle.context = ctx.getApplicationContext();
			handle.reportServer = reportServer;
			handle.projectName = projectName;
			handle.projectVersion = projectVersion;
			handle.userId = userId;
			handle.logVersion = "v2";
			handle.logType = "NORMAL";
			handle.logSource = "android";
			handle.sessionID = UUID.randomUUID().toString();
			handle.deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			handle.deviceModel = Build.MODEL;
			handle.platform = "Android " + Build.VERSION.RELEASE;
			handle.countryCode = Locale.getDefault().getCountry();
			handle.carrier = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			NetworkInfo network = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			handle.networkType = (network != null) ? network.getTypeName() : "NONE";

			context = handle.context;
			neloHandle = handle;
			logQueue = new LogQueue();
			transport = new NeloHttpTransport(handle);
			sendThread = new LogSendThread(logQueue, transport, handle.sessionID);
			sendThread.setDaemon(true);
			sendThread.start();
			if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
			{
				previousHandler = Thread.getDefaultUncaughtExceptionHandler();
				new CrashHandler();
			}
			logQueue.put(newEvent("Session Created", "INFO", "SESSION"));
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[logncrashPlugin] init failed : " + e);
			return false;
		}
	}

	private static NeloEvent newEvent(String body, String level, String type)
	{
		NeloEvent event = new NeloEvent(body, level, type, neloHandle.logSource, new NeloHandle(neloHandle), neloHandle.sessionID);
		for (Map.Entry<String, String> field : customFields.entrySet())
		{
			event.putCustomMessage(field.getKey(), field.getValue());
		}
		return event;
	}

	/**
	 * Queues a log event; level is DEBUG, INFO, WARN, ERROR or FATAL.
	 */
	public static void send_log(String level, String body)
	{
		logQueue.put(newEvent(body, level, neloHandle.logType));
	}

	/**
	 * Queues an exception that the game caught (or that Unity reported) as a HANDLED event.
	 */
	public static void send_handled_exception(String message, String stackTrace)
	{
		NeloEvent event = newEvent(message, "ERROR", "HANDLED");
		event.putCustomMessage("Exception", stackTrace);
		logQueue.put(event);
	}

	/**
	 * A field that every later event carries; a null or empty value removes it.
	 */
	public static void set_custom_field(String key, String value)
	{
		if (value == null || value.isEmpty())
			customFields.remove(key);
		else
			customFields.put(key, value);
	}

	public static void set_user_id(String userId)
	{
		neloHandle.userId = userId;
	}

	public static void set_duplicate(boolean duplicate)
	{
		sendThread.setDuplicate(duplicate);
	}

	/**
	 * Sends the crash at once on the crashing thread, then hands it to the handler that was
	 * installed before the crash handler (on Android the one that ends the process).
	 */
	public static void send_uncaught_exception(Throwable e)
	{
		NeloEvent event = newEvent(String.valueOf(e), "FATAL", "CRASH");
		event.putCustomMessage("Exception", Log.getStackTraceString(e));
		if (sendThread.checkSendCondition(event))
		{
			transport.sendNeloEvent(event);
		}
		if (previousHandler != null)
		{
			previousHandler.uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Tells the game that a crash dump was reported.
	 */
	public static void call_unity_method()
	{
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnCrashReported", "");
	}
}
