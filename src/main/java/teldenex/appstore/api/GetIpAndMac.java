package teldenex.appstore.api;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The box's own network address.
 */
public class GetIpAndMac {

	/** The hardware address of the first interface that has one ("00:11:22:aa:bb:cc"), or null. */
	public static String getLocalMacAddress() {
		try {
			// Interfaces come in the order the system gives them. Those with no hardware address,
			// such as loopback, are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02x keeps leading zeros and is lowercase, and negative bytes print
					// unsigned: 0x0A gives "0a", -1 gives "ff".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
