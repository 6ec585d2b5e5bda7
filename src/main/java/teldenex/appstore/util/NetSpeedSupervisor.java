package teldenex.appstore.util;

import android.net.TrafficStats;

/**
 * The speed the box receives at, for the players' speed display.
 */
public class NetSpeedSupervisor {
	private static NetSpeedSupervisor instance;
	private long lastBytes = TrafficStats.getTotalRxBytes();
	private long lastTime = System.currentTimeMillis();

	public static synchronized NetSpeedSupervisor sharedInstance() {
		if (instance == null) {
			instance = new NetSpeedSupervisor();
		}
		return instance;
	}

	/** KB received a second since the last call. */
	public synchronized long getCurNetSpeed() {
		long bytes = TrafficStats.getTotalRxBytes();
		long now = System.currentTimeMillis();
		// Bytes since the last call times 1000, over 1024, over elapsed ms gives KB/s; 512000
		// bytes in 500 ms is 1000. With no time passed it gives 0.
		long speed = now > lastTime ? (bytes - lastBytes) * 1000 / 1024 / (now - lastTime) : 0;
		lastBytes = bytes;
		lastTime = now;
		// A counter that went back gives a negative difference, shown as 0.
		return Math.max(speed, 0);
	}
}
