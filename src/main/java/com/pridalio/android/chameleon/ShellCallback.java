package com.pridalio.android.chameleon;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Handler behind the proxies made by toProxy. Calls record their arguments in _info and return
 * null, except the id, info, toString, hashCode and equals queries.
 */
public class ShellCallback implements InvocationHandler {
	public int _id;
	public Message _info;
	Class<?> _callbackClass;
	
	public interface TestCallback {
		void onCallback();
	}
	
	public static void test(final TestCallback callback) {
		Log.w("chameleon", "ShellCallback.test");
		
		// Calls the callback three times, about one second apart, on a new thread. Interruptions
		// during sleep are ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 3; i++) {
					try {
						Thread.sleep(1000);
					}
					catch (Exception ex) {
					}
					Log.w("chameleon", "ShellCallback,thread");
					callback.onCallback();
				}
			}
		}).start();
	}
	
	public ShellCallback(int id) {
		_id = id;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Log.d("chameleon", "ShellCallback.invoke," + method + ",args=" + (args != null ? args.length : 0));
		
		if (method.getName().equals("toString")) {
			// _callbackClass is set only by toProxy.
			return _callbackClass.toString();
		}
		else if (method.getName().equals("hashCode") && (args == null)) {
			return System.identityHashCode(proxy);
		}
		else if (method.getName().equals("equals") && (args != null) && (args.length == 1)) {
			return proxy == args[0];
		}
		else if (method.getName().equals("id")) {
			return _id;
		}
		else if (method.getName().equals("info")) {
			return _info;
		}
		else if (method.getName().equals("onCallback") && (args != null) && (args.length == 2)) {
			Object res = (args[0] != null) ? args[0] : args[1];
			Method infoMethod = res.getClass().getMethod("getInfo");
			Message info = (Message)infoMethod.invoke(res);
			_info = new Message(info);
			return null;
		}
		
		// Arguments are stored by runtime type. Anything other than Boolean, Integer, Long or
		// String, including null, goes through addPointer.
		Message info = new Message();
		
		if (args != null) {
			for (Object obj : args) {
				Log.d("chameleon", "ShellCallback.invoke," + obj);
				
				if (obj instanceof Boolean) {
					info.addBoolean((Boolean)obj);
				}
				else if (obj instanceof Integer) {
					info.addInteger((Integer)obj);
				}
				else if (obj instanceof Long) {
					info.addLong((Long)obj);
				}
				else if (obj instanceof String) {
					info.addString((String)obj);
				}
				else {
					info.addPointer(obj);
				}
			}
		}
		_info = info;
		
		return null;
	}
	
	public Object toProxy(Class<?> classType) {
		Class<?> classList[] = {classType};
		Object proxy = Proxy.newProxyInstance(classType.getClassLoader(), classList, this);
		
		_callbackClass = classType;
		
		return proxy;
	}
}
