package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Stand-in for LuaJava's LuaState (LuaJava needs a native library): a Lua state on LuaJ's
 * interpreter.
 */
public class LuaState {

	Globals globals;

	LuaState() {
		globals = new Globals();
		LoadState.install(globals);
		LuaC.install(globals);
	}

	public void openLibs() {
		globals = JsePlatform.standardGlobals();
	}

	/** Runs a chunk; 0 on success, 1 on an error, as LuaJava's luaL_dostring. */
	public int LdoString(String chunk) {
		if (chunk == null) {
			return 1;
		}
		try {
			globals.load(chunk).call();
			return 0;
		} catch (LuaError e) {
			return 1;
		}
	}

	public LuaObject getLuaObject(String name) {
		return new LuaObject(globals.get(name));
	}

	/** Ends the state, as LuaJava's close(); LuaJ's globals are left to the garbage collector. */
	public void close() {
		globals = null;
	}
}
