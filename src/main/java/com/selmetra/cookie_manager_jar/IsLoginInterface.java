/*
 * Callback that receives the parsed user info, or null when the request or its parsing failed.
 */
package com.selmetra.cookie_manager_jar;

public interface IsLoginInterface {
	public void setReturn(LoginInfo info);
}
