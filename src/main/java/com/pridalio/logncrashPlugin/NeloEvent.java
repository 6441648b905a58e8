/*
 * Represents one log event: body, level, type, source, session and a map of custom string fields.
 * It also holds a shared NeloHandle with device and project metadata. NeloEventToJSONString
 * flattens handle and event into one flat JSON object. It skips null or empty values and adds
 * SymMethod and CrashStyle only for CRASH and HANDLED. FileHandler.onFileRead parses these same
 * keys back.
 */
package com.pridalio.logncrashPlugin;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NeloEvent
{
	private static final String TAG = "LOGNCRASH";
	
	public NeloHandle handle;
	public String body      = null;
	public String logType   = null;
	public String logLevel  = null;
	public String logSource = null;
	public String SessionID = null;
	public boolean nativeCrash    = false;

	/**
	 * Custom fields are written after the fixed ones, so a custom key with a built-in name
	 * replaces that value in the JSON.
	 */
	public HashMap <String, String> fields = null;

	public NeloEvent(String body, String level, String logType, String source, NeloHandle handle, String SessionID)
	{
		this.nativeCrash = false;
		this.SessionID = SessionID;
		this.body      = body;
		this.logLevel  = level;
		this.logType   = logType;
		this.logSource = source;
		this.handle    = handle;

		// The time is written into the handle object itself. Every event sharing that handle
		// serializes the sendTime of the most recently constructed event.
		if(this.handle != null)
		{
			long currentTime = System.currentTimeMillis();
			this.handle.sendTime = String.valueOf(currentTime);
		}

		// fields is always null at this point, so every new event gets an empty map.
		if(this.fields == null)
		{
			fields = new HashMap<String, String>();
		}
	}

	/**
	 * Skips a null or empty key or value. Example: a carrier of "" leaves Carrier out of the JSON.
	 */
	public void setField(HashMap map, String key, String value)
	{
		if(key != null && !key.isEmpty() &&
		   value != null && !value.isEmpty())
		{
			map.put(key, value);
		}
	}
	
	public String NeloEventToJSONString()
	{
		HashMap map = new HashMap();

		JSONObject json;
		try
		{
			setField(map, "body" , this.body);
			setField(map, "projectName" , this.handle.projectName);
			setField(map, "SessionID", this.SessionID);
			setField(map, "logVersion", this.handle.logVersion);
			setField(map, "projectVersion" , this.handle.projectVersion);
			// A null sendTime becomes the text "null" through String.valueOf(Object), so it is
			// written rather than skipped.
			setField(map, "sendTime", String.valueOf(this.handle.sendTime));
			setField(map, "host", this.handle.host);
			setField(map, "NetworkType", this.handle.networkType);
			setField(map, "logSource", this.logSource);
			setField(map, "logType", this.logType);
			setField(map, "logLevel", this.logLevel);
			setField(map, "UserID", this.handle.userId);
			setField(map, "DeviceID", this.handle.deviceID);
			setField(map, "SdkVersion", this.handle.sdkVersion);
			setField(map, "DeviceModel", this.handle.deviceModel);
			setField(map, "Platform", this.handle.platform);
			setField(map, "CountryCode", this.handle.countryCode);
			setField(map, "Carrier", this.handle.carrier);

			if(this.logType != null && (this.logType.equals("CRASH") || this.logType.equals("HANDLED")))
			{
				setField(map, "SymMethod", this.handle.symMethod);
				setField(map, "CrashStyle", this.handle.crashStyle);
			}

			if(this.fields == null)
			{
				fields = new HashMap<String,String>();
			}
				
			// This loop runs after all built-in keys, which is how a custom entry overrides them.
			for(Map.Entry<String,String> ele : fields.entrySet())
			{
				setField(map, ele.getKey(), ele.getValue());
			}
			
			json = new JSONObject(map);
		}
		catch (Exception e)
		{
			Log.e(TAG, "[NeloEventToJSONString] Could not parse malformed JSON");

			map.clear();
			json = new JSONObject(map);
		}

		return json.toString();
	}

	/**
	 * An empty key or value is ignored. An existing key is overwritten.
	 */
	public void putCustomMessage(String key, String value)
	{
		if(this.fields == null)
			this.fields = new HashMap<String,String>();

		if(TextUtils.isEmpty(key) == true
				|| TextUtils.isEmpty(value) == true)
		{
			return;
		}
		this.fields.put(key, value);
	}

	public HashMap<String,String> getFields()
	{
		if(this.fields == null)
		{
			this.fields = new HashMap<String,String>();
		}

		return this.fields;
	}

	public boolean isContainKey(String key)
	{
		if(TextUtils.isEmpty(key) == true)
		{
			return false;
		}

		if(this.fields == null)
		{
			this.fields = new HashMap<String,String>();
		}

		return this.fields.containsKey(key);
	}

	public void deleteKey(String key)
	{
		if(key == null || key.isEmpty() == true)
			return;
		
		if(this.fields == null)
			return;

		if(this.fields.containsKey(key))
			this.fields.remove(key);
	}
	
	/**
	 * get custom field value using key
	 */
	public String getValue(String key)
	{
		if(key == null || key.isEmpty() == true)
			return null;

		if(this.fields == null)
			return null;

		return this.fields.get(key);
	}
	
	/**
	 * replace custom fields
	 */
	public void setFields(HashMap <String, String> pairs)
	{
		// The caller's map is stored as is, so later changes the caller makes to it show up in
		// this event.
		this.fields = (pairs == null) ? new HashMap<String,String>() : pairs;
	}
}
