package org.keplerproject.luajava;

/**
 * Stand-in for LuaJava's LuaException (LuaJava needs a native library).
 */
public class LuaException extends Exception {

	public LuaException(String message) {
		super(message);
	}
}
