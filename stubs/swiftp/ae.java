package swiftp;

import android.content.Context;

/**
 * Stand-in for the entry point of a closed FTP-server library that cannot be had here: it keeps
 * the context it is given and starts no server.
 */
public class ae {

	public static Context context;

	public static void a(Context c) {
		context = c;
	}
}
