package org.keplerproject.luajava;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;

/**
 * Stand-in for LuaJava's LuaObject (LuaJava needs a native library): a Lua value held by LuaJ.
 */
public class LuaObject {

	private final LuaValue value;

	LuaObject(LuaValue value) {
		this.value = value;
	}

	/** Calls the function with args and returns its first nres results as Java objects. */
	public Object[] call(Object[] args, int nres) throws LuaException {
		// Only functions get through here, while LuaJava also calls tables and userdata.
		if (!value.isfunction()) {
			throw new LuaException("Invalid object. Not a function, table or userdata .");
		}
		LuaValue[] luaArgs = new LuaValue[args.length];
		for (int i = 0; i < args.length; i++) {
			luaArgs[i] = CoerceJavaToLua.coerce(args[i]);
		}
		try {
			Varargs ret = value.invoke(luaArgs);
			Object[] result = new Object[nres];
			for (int i = 0; i < nres; i++) {
				LuaValue v = ret.arg(i + 1);
				result[i] = v.isnil() ? null : CoerceLuaToJava.coerce(v, Object.class);
			}
			return result;
		} catch (LuaError e) {
			throw new LuaException(e.getMessage());
		}
	}
}
