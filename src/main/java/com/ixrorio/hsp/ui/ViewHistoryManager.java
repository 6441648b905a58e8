/*
 * Keeps a process-wide history of shown UI URIs as a stack, newest on top, behind one static lock
 * so that each read or change is atomic against the others. Callers push when a view is shown and
 * pop when it closes. Index-based lookups count from the bottom, so index 0 is the oldest entry.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.Stack;

class ViewHistoryManager {

	private static final String TAG = "ViewHistoryManager";
	
	/**
	 * Every method uses this one monitor. Stack's own per-call synchronization would not keep
	 * compound steps, such as checking the size and then getting an entry, consistent.
	 */
	private static final Object lock = new Object[0];
	private static final Stack<HSPUiUri> sViewStack = new Stack<HSPUiUri>();

	private ViewHistoryManager() {

	}

	static void push(HSPUiUri uri) {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			// The logged size is the size after the push, e.g. pushing onto 2 entries logs
			// PUSH(3).
			Log.v(TAG, "PUSH(" + (stack.size() + 1) + "): " + uri);
			stack.push(uri);
		}
	}

	static HSPUiUri pop() {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			// An empty stack returns null here instead of letting Stack.pop throw
			// EmptyStackException.
			if (stack.isEmpty()) {
				Log.v(TAG, "POP() : empty stack");
				return null;
			}
			HSPUiUri uri = stack.pop();
			Log.v(TAG, "POP(" + stack.size() + "): " + uri);
			return uri;
		}
	}

	static HSPUiUri getCurrentView() {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			Log.v(TAG, "getCurrentUri(" + stack.size() + ")");
			if (stack.size() == 0) {
				return null;
			}
			Log.v(TAG, "getCurrent(" + stack.size() + "): " + stack.peek());
			return stack.peek();
		}
	}
	
	/**
	 * Returns the entry just below the top, which needs at least two entries, e.g. size 3 returns
	 * index 1.
	 */
	static HSPUiUri getPreviousView() {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			if (stack.size() <= 1) {
				return null;
			}
			HSPUiUri uri = stack.get(stack.size() - 2);
			return uri;
		}
	}

	static HSPUiUri getView(int index) {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			// An index at or past the size returns null.
			if (stack.size() <= index) {
				return null;
			}
			HSPUiUri uri = stack.get(index);
			return uri;
		}
	}

	static HSPUiUri removeView(int index) {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			if (stack.size() <= index) {
				return null;
			}
			HSPUiUri uri = stack.remove(index);
			return uri;
		}
	}

	/**
	 * Removes the first entry equal by equals() and reports whether one was found.
	 */
	static boolean removeView(HSPUiUri uri) {
		synchronized (lock) {
			return sViewStack.remove(uri);
		}
	}

	static int getSize() {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			if (stack == null) {
				return 0;
			}
			return stack.size();
		}
	}

	static boolean isEmpty() {
		synchronized (lock) {
			return sViewStack.isEmpty();
		}
	}

	static boolean isFirstView() {
		synchronized (lock) {
			// True only for exactly one entry; an empty history gives false.
			return sViewStack.size() == 1 ? true : false;
		}
	}

	static void clearHistory() {
		synchronized (lock) {
			Stack<HSPUiUri> stack = sViewStack;
			Log.v(TAG, "clearHistory: " + stack.size());
			stack.clear();
		}
	}

}
