/*
 * Process-wide singleton that forwards point-added amounts to at most one observer: setObservers
 * replaces any earlier observer, and notifyPointAdded does nothing while none is set.
 */
package com.jalbevel.atom;

public class MyPointSubject {

	private static MyPointSubject instance = new MyPointSubject();

	public static MyPointSubject getInstance() {
		return instance;
	}

	public MyPointChangeObserver observer;

	private MyPointSubject() {

	}

	public void notifyPointAdded(int amount) {

		if (observer != null)
			observer.onChanged(amount);
	}

	public void setObservers(MyPointChangeObserver observer) {
		this.observer = observer;
	}

}
