/*
 * Holds the device, user, project and server settings that events carry. Its fields are public and
 * are read and written directly by FileHandler, NeloEvent and LogSendThread. The copy constructor
 * copies each field, sharing Context and string references, so changing one handle's fields, such
 * as sendTime, leaves the other unchanged. The no-arg constructor leaves every reference null and
 * reportPort at -1.
 */
package com.pridalio.logncrashPlugin;

import android.content.Context;

public class NeloHandle 
{
	public Context context		   = null;
    public String logVersion       = null;
	public String userId           = null;
	public String sessionID        = null;
	public String deviceID         = null;
	public String projectName      = null;
	public String projectVersion   = null;
	public String reportServer     = null;
	/**
	 * -1 is the value before any port is assigned. Handles rebuilt by onFileRead copy the port
	 * from the caller's handle.
	 */
	public int    reportPort	   = -1;
	public String logType          = null;
	public String logSource        = null;
	public String networkType      = null;
	public String host		       = null;
	public String sdkVersion	   = null;
	public String deviceModel	   = null;
	public String platform		   = null;
	public String symMethod        = null;
	public String crashStyle       = null;
	public String countryCode      = null;
	public String carrier          = null;
	public String sendTime         = null;

	/**
	 * The source handle must be non-null. The new handle shares its Context.
	 */
	public NeloHandle(NeloHandle handle)
	{
		this.logVersion     = handle.logVersion;
		this.context		= handle.context;
		this.userId         = handle.userId;
		this.sessionID      = handle.sessionID;
		this.deviceID       = handle.deviceID;
		this.projectName    = handle.projectName;
		this.projectVersion = handle.projectVersion;
		this.reportServer   = handle.reportServer;
		this.reportPort     = handle.reportPort;
		this.logType        = handle.logType;
		this.logSource      = handle.logSource;
		this.networkType    = handle.networkType;
		this.host		    = handle.host;
		this.sdkVersion     = handle.sdkVersion;
		this.deviceModel	= handle.deviceModel;
		this.platform	    = handle.platform;
		this.symMethod      = handle.symMethod;
		this.crashStyle     = handle.crashStyle;
		this.countryCode    = handle.countryCode;
		this.carrier        = handle.carrier;
		// The copied sendTime is replaced with the current time as soon as the handle is passed to
		// a NeloEvent constructor.
		this.sendTime       = handle.sendTime;
	}

	public NeloHandle()
	{
        this.logVersion = null;
		this.context = null;
		this.userId = null;
		this.sessionID = null;
		this.deviceID = null;
		this.projectName = null;
		this.projectVersion = null;
		this.reportServer = null;
		this.reportPort = -1;
		this.logType = null;
		this.logSource = null;
		this.networkType = null;
		this.host = null;
		this.sdkVersion = null;
		this.deviceModel = null;
		this.platform = null;
		this.symMethod = null;
		this.crashStyle = null;
		this.countryCode = null;
		this.carrier = null;
		this.sendTime = null;
	}
}
