/*
 * Installs itself as the process-wide uncaught exception handler when constructed, and passes
 * every uncaught throwable to logncrashPlugin.send_uncaught_exception. The handler installed
 * before it is kept, and it is called only when that call throws an Exception.
 */
package com.pridalio.logncrashPlugin;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static String TAG = "LOGNCRASH";
	private final Thread.UncaughtExceptionHandler defaultCrashHandler;
	public static boolean debug;

	public void DebugLog(String tag, String msg)
	{
		if(debug == true)
		{
			Log.i(tag, msg);
		}
	}

	public CrashHandler()
	{
		DebugLog(TAG, "create CrashHandler");
        
		// The previous handler has to be read before setDefaultUncaughtExceptionHandler replaces
		// it. In the other order the fallback would be this object, and the catch block would call
		// itself.
		defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		try
		{
			sendCrashLogSlient(e);
		}
		catch (Exception ex)
		{
			// fall back to the previously installed handler if reporting fails
			defaultCrashHandler.uncaughtException(thread, e);
		}
	}

	private void sendCrashLogSlient(Throwable e)
	{
		if(e != null)
		{
			logncrashPlugin.send_uncaught_exception(e);
		}
		else
		{
			logncrashPlugin.send_uncaught_exception(null);
		}
	}
}
