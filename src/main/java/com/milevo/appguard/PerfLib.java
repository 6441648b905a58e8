/*
 * Thin static bridge to a native library loaded when the class initializes; the protected wrappers
 * forward their arguments to matching native methods and return fixed booleans instead of the
 * native results. The only Java-side state is logLevel, which setLogLevel changes and startPerf
 * passes as the ncm argument, so it has to be set before startPerf to have any effect.
 */
package com.milevo.appguard;

import android.content.Context;
import android.support.v4.soft.FileCoder;

class PerfLib
{
	private static int logLevel = 2;
    static {
    	// A load failure is swallowed, so the class still initializes, and any later native call
    	// then throws UnsatisfiedLinkError instead.
    	try
    	{
    		System.loadLibrary(FileCoder.d(""));
    	}
    	catch (UnsatisfiedLinkError e)
    	{
    	}
    }
    
    protected static native int perfStart(String ri, String fn, long pt, String sip, int port, String ste, String inf, int ncm, Object ctx, String msg);
    protected static native int perfLoad(String kz, String gz, boolean trigger, boolean autoInst);
    protected static native int perfCheck2(Object c);
    protected static native int perfCheck();
    protected static native void perfUnload(String name, String mppTime, boolean enable);
    protected static native int perfQuery();
    protected static native void perfL(int level);
    protected static native int perfData(int flag);
    protected static native int perfTest();
    protected static native long perfEtc();
    protected static native String perfE();
    protected static native String perfList(String type);
    protected static native int perfCount(String type);
    protected static native int perfValue(String id, String type, String ste);
    protected static native int perfSrcDelete(int nameType);
    protected static native String perfA();
    protected static native String perfD();
    
    
    protected static long getPerfEtc()
    {    
    		return perfEtc();
    }
    
    protected static void setLogLevel(int level)
    {
    	logLevel = level;
    }
    
    /**
     * The int from perfQuery is discarded, and callers always get false.
     */
    protected static boolean queryPerf()
    {
    	perfQuery();
    	return false;
    }
    
	protected static boolean checkPerfWithContext(Context context)
	{
		perfCheck2(context);
		return true;
	}
	
	protected static boolean startPerf(String ri, String fn, long pt, String sip, int port, String ste, String inf, Object context, String etc)
	{
		perfStart(ri, fn, pt, sip, port, ste, inf, logLevel, context, etc);
		return true;
	}

	/**
	 * As in queryPerf, the native result is dropped and false is returned every time.
	 */
	protected static boolean setPerfValue(String id, String type, String etc)
	{
		perfValue(id, type, etc);
		return false;
	}
	
	protected static boolean runPerfTest()
	{
		perfTest();
		return true;
	}
		
	/**
	 * The timer flag is forwarded as perfUnload's enable parameter.
	 */
	protected static boolean unloadPerf(String kz, String gz, boolean timer)
	{
		perfUnload(kz, gz, timer);
		return true;
	}
	
	protected static boolean loadPerf(String kz, String gz, boolean trigger, boolean autoInst)
	{
		perfLoad(kz, gz, trigger, autoInst);
		return true;
	}

	protected static boolean checkPerf()
	{
		perfCheck();
		return true;
	}	
}
