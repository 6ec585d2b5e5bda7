/*
 * Eagerly created singleton holding one enabled flag, which stays false until setEnabled(true) is
 * called.
 */
package com.garlerix.protocol;

public class ProtocolSwitch {
	private boolean enabled = false;

	private static ProtocolSwitch instance = new ProtocolSwitch();

	public static ProtocolSwitch getInstance() {
		return instance;
	}

	private ProtocolSwitch() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
