/*
 * Reports true only when the connectivity service exists and its active network is connected; a
 * missing service or no active network gives false.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the box is on a network.
 */
public class ConnectionDetetor {
	private Context context;

	public ConnectionDetetor(Context context) {
		this.context = context;
	}

	public boolean isConnecting() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
