package com.milevo.hsp.unity;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed to Unity by handle: Unity keeps the number and asks for the object's values with
 * it.
 */
public class ObjectManager {
	private static final Map<Integer, Object> sObjects = new HashMap<Integer, Object>();
	private static int sLastHandle;

	public static synchronized int addObject(Object object) {
		sObjects.put(++sLastHandle, object);
		return sLastHandle;
	}

	public static synchronized Object getObject(int handle) {
		return sObjects.get(handle);
	}
}
