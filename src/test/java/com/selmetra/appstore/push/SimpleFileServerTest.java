/*
 * Starts PushLauncher on a port another socket already holds and checks that onStart reports
 * success with a higher port and that the server answers HTTP there.
 */
package com.selmetra.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** The push server's start: a port that is taken moves it to the next one (TuisongServiceTest has its jobs). */
@RunWith(RobolectricTestRunner.class)
public class SimpleFileServerTest {

	@After
	public void tearDown() {
		PushLauncher.getInstance().stopService();
	}

	@Test
	public void takenPortMovesToTheNextOne() throws Exception {
		// Stops any server left running, so the start below is a fresh one.
		PushLauncher.getInstance().stopService();
		Application app = RuntimeEnvironment.getApplication();
		// Holds the port and status from onStart; it is an array because the anonymous listener
		// can only write through a final reference.
		final int[] started = new int[2];
		OnPushListener listener = new OnPushListener() {
			@Override
			public void onPush(String fileName, java.util.Map<String, String> info, int status) {
			}

			@Override
			public void onStart(String ip, int port, int status) {
				started[0] = port;
				started[1] = status;
			}

			@Override
			public void onStop(String ip, int port) {
			}
		};
		// Port 0 takes a free port, which stays taken until the finally block.
		ServerSocket taken = new ServerSocket(0);
		try {
			PushLauncher.getInstance().startService(new LaunchHelper(new File(app.getFilesDir(), "push").getPath(),
					taken.getLocalPort(), listener, app));
			assertEquals(Constant.REASON_SUCCESS, started[1]);
			assertTrue(started[0] > taken.getLocalPort());
			// A request to the root on the reported port must get status 200.
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + started[0] + "/").openConnection();
			assertEquals(200, conn.getResponseCode());
			conn.disconnect();
		} finally {
			taken.close();
		}
	}
}
