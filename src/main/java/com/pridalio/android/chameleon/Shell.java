package com.pridalio.android.chameleon;

import java.util.ArrayList;

/**
 * <p>
 * Abstraction for Chameleon Shell
 * </p>
 */
public class Shell {
	/**
	 * Every Var created for this shell adds itself here. dispose iterates over a copy because
	 * Var.dispose removes entries from this list.
	 */
	ArrayList<Var> _vars = new ArrayList<Var>();
	Message _stack;
	
	public static Var getNull() {
		return Var._null;
	}
	
	protected Shell(Message stack) {
		_stack = stack;
	}
	
	Var newString(String str) {
		return new Var(this, _stack.addString(str));
	}
	
	public void dispose() {
		ArrayList<Var> vars = new ArrayList<Var>(_vars);
		
		for (Var var : vars) {
			var.dispose();
		}
	}
	
	public static class Var {
		/**
		 * Shared null Var: it has no shell and pointer -1, and any negative pointer counts as
		 * null.
		 */
		public static Var _null = new Var(null, -1);
		Shell _shell;
		int _pointer;
		
		public Var(Shell shell, int pointer) {
			_shell = shell;
			_pointer = pointer;
			if (_shell != null) _shell._vars.add(this);
		}
		
		public boolean isNull() {
			return (_pointer < 0);
		}
		
		public Var get(String field) {
			throw new UnsupportedOperationException();
		}
		
		public void set(String field, Object value) {
			throw new UnsupportedOperationException();
		}
		
		public Var call(String method, Object ...args) {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Removes the stack entry and marks the Var null, so a second dispose leaves the stack
		 * alone.
		 */
		public void dispose() {
			if (!isNull() && (_shell != null)) {
				_shell._stack.removeAt(_pointer);
			}
			_pointer = -1;
			if (_shell != null) _shell._vars.remove(this);
		}
		
		public int intValue() {
			return _shell._stack.getInteger(_pointer);
		}
	}
}
