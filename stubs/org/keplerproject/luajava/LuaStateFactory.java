package org.keplerproject.luajava;

/**
 * Stand-in for LuaJava's LuaStateFactory (LuaJava needs a native library): makes LuaState
 * objects that hand on to LuaJ.
 */
public class LuaStateFactory {

	public static LuaState newLuaState() {
		return new LuaState();
	}
}
