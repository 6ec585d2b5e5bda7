/*
 * Callback that hands a NetworkInfo result to its implementer.
 */
package com.selmetra.cookie_manager_jar;

public interface networkInterface {
	public void setNetWorkReturn(NetworkInfo info);
}
