/*
 * Gathers environment values lazily into a Message, collecting each named item at most once as
 * tracked by _factors. It also stores a Runnable dispatcher as pointer 0 of a "globals"
 * sub-message.
 */
package com.pridalio.android.chameleon;

public class Sysinfo {
	boolean[] _factors;
	Message _info;
	
	public Sysinfo() {
		_info = new Message();
		// Indexed by Consts.get(), so every name used must be below Skin.XmlRecord.get().
		_factors = new boolean[Skin.XmlRecord.get()];
	}
	
	void collectEnv(Consts name) {
		if (!_factors[name.get()]) {
			_info.collectEnv(name);
			_factors[name.get()] = true;
		}
	}
	
	public void dispose() {
		_info.dispose();
	}
	
	public Runnable getDispatcher() {
		Message globals = _info.getMessage(Skin.Globals);
		// Returns null when setDispatcher has never created the globals sub-message.
		return (globals != null)?(Runnable)globals.getPointer(0):null;
	}
	
	public int getOsType() {
		collectEnv(Skin.OsType);
		return _info.getInteger(Skin.OsType);
	}

	public void setDispatcher(Runnable runnable) {
		Message globals = _info.getMessage(Skin.Globals);
		if (globals == null) {
			globals = new Message();
			_info.setMessage(Skin.Globals, globals);
		}
		globals.setPointer(0, runnable);
		// Called after the pointer is set, so the updated globals entry is what gets applied.
		_info.overrideEnv(Skin.Globals);
	}
	
	// constants for getOsType()
	public static final int
		I_OS = 1,
		ANDROID_OS = 2,
		WINDOWS_OS = 3,
		MAC_OS = 4,
		WEB_BROWSER = 9;
}
