/*
 * Runs the push service's real HTTP server and talks to it over loopback from the test thread.
 * Each test first stops any server left running, clears the published port and address, creates
 * the service and polls until an address appears. The tests cover the address on the page and the
 * screen, the port reported to the stub server, APK upload with icon and install status, rejection
 * of a non-APK file, and pushed download URLs with and without the main screen.
 */
package teldenex.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norvovex.R;
import com.selmetra.appstore.push.Constant;
import com.selmetra.appstore.push.PushLauncher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.PushPortHandler;
import stubserver.StoreServer;
import teldenex.appstore.MainActivity;
import teldenex.appstore.RemoteInstallActivity;
import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.download.DownThread;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.Tools;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.MyAlertDialog_Tuisong;

/** TuisongService's push server, spoken to over 127.0.0.1 on the port it actually took. */
@RunWith(RobolectricTestRunner.class)
public class TuisongServiceTest {
	private Application app;
	private File dir;

	@Before
	public void setUp() throws Exception {
		StoreServer.start();
		// The JVM outlives each test's app, so a server from an earlier test is stopped before a
		// new one binds.
		PushLauncher.getInstance().stopService();
		// Resetting both values lets the loop below tell when the new service has published its
		// own address.
		Tools.tuiPort = 0;
		TeldenexStoreApplication.ipAddress = null;
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(TuisongService.class).create();
		// Polls at most 500 times at 20 ms each, about ten seconds.
		for (int i = 0; i < 500 && TeldenexStoreApplication.ipAddress == null; i++) {
			Thread.sleep(20);
		}
		dir = new File(PushLauncher.getInstance().getLaunchHelpler().getSaveDir());
	}

	@After
	public void tearDown() {
		PushLauncher.getInstance().stopService();
	}

	/**
	 * Sends a GET, or a POST with the given body and content type when body is non-null
	 * (setDoOutput switches HttpURLConnection to POST), and returns the answer decoded as UTF-8.
	 */
	static String http(String path, byte[] body, String type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Tools.tuiPort + path).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return new String(read(conn.getInputStream()), StandardCharsets.UTF_8);
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the stream's end, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** What the page's upload form sends: upload_status 10 and the file. */
	static JSONObject upload(String name, byte[] data) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String b = "----pushtest";
		// Each part opens with -- plus the boundary; the first part carries upload_status and the
		// second the file under the given name. The body closes with -- boundary --.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"upload_status\"\r\n\r\n10\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return new JSONObject(http("/", body.toByteArray(), "multipart/form-data; boundary=" + b));
	}

	/** Lets the main thread run until the installer is started (the silent install tries first). */
	private Intent startedInstaller() throws Exception {
		// Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so
		// posted work can start the activity, and null is returned on timeout.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void pageAndScreenShowTheTvAddressAndTheStoreIsToldThePort() throws Exception {
		String address = "http://" + Constant.IP_ADDRESS + ":" + Tools.tuiPort;
		assertEquals(address, TeldenexStoreApplication.ipAddress);
		assertTrue(http("/", null, null).contains(address));
		// The port reaches the stub server asynchronously, so this waits up to about five seconds
		// for its entry.
		for (int i = 0; i < 250 && !PushPortHandler.ports.containsKey(Constant.IP_ADDRESS); i++) {
			Thread.sleep(20);
		}
		assertEquals(Tools.tuiPort, (int) PushPortHandler.ports.get(Constant.IP_ADDRESS));
		RemoteInstallActivity screen = Robolectric.buildActivity(RemoteInstallActivity.class).setup().get();
		assertEquals(address, ((LoadTextView) screen.findViewById(R.id.activity_remote_install_address)).getText().toString());
	}

	@Test
	public void uploadedApkIsSavedReportedInstalledAndItsInstallAnswered() throws Exception {
		byte[] apk = read(TuisongServiceTest.class.getResourceAsStream("tiny.apk"));
		JSONObject r = upload("tiny.apk", apk);
		assertEquals("true", r.getString("upload_success"));
		assertEquals("Tiny", r.getJSONObject("package_info").getString("app_name"));
		assertEquals("org.sample.tiny", r.getJSONObject("package_info").getString("package_name"));
		File saved = new File(dir, "tiny.apk");
		assertTrue(saved.isFile());
		// The upload also writes an icon file for the package under icons/ in the save directory.
		assertTrue(new File(dir, "icons/org.sample.tiny1.2.png").length() > 0);

		Intent installer = startedInstaller();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(saved.getAbsolutePath(), installer.getData().getPath());
		// The toast joins the app's label and the installing string.
		assertEquals("Tiny" + app.getString(R.string.installing), ShadowToast.getTextOfLatestToast());

		// Before the package is added, the status query answers an empty object.
		assertEquals("{}", http("/tv/checkisinstall?upload_id=tiny.apk", null, null));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.tiny")));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject done = new JSONObject(http("/tv/checkisinstall?upload_id=tiny.apk", null, null));
		assertEquals(1, done.getInt("install_status"));
		assertEquals("org.sample.tiny", done.getJSONObject("package_info").getString("package_name"));
		// A confirmed install deletes the uploaded file.
		assertFalse(saved.exists());
	}

	@Test
	public void fileThatIsNoApkIsAFormatErrorAndNotInstalled() throws Exception {
		// The name ends in .apk but the bytes are no package, so the server answers with the
		// format-error id.
		JSONObject r = upload("notes.apk", "not an apk".getBytes(StandardCharsets.UTF_8));
		assertEquals(Constant.UPLOAD_FILE_FORMAT_ERROR, r.getInt("fail_id"));
		assertEquals("false", r.getString("upload_success"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** What the page's push form sends; answers the package's download state once its row is written. */
	private int push(String pkg) throws Exception {
		// callback=pushed wraps the answer as JSONP. Uri.encode escapes the nested URL's ? and =
		// so they stay inside the url parameter.
		String r = http("/tuisong?upload_status=60&callback=pushed&type=url&name=Pushed&apkid=7&packages=" + pkg
				+ "&url=" + Uri.encode("http://apps.example/pushtest.apk?id=7"), null, null);
		assertEquals("pushed({\"status\":1})", r);
		ForegroundThreadPool pool = ForegroundThreadPool.getInstance();
		// Polls for about five seconds while the pool still reports 0 for the package; if nothing
		// changes, 0 is returned.
		for (int i = 0; i < 250 && pool.queryDownStatus(pkg) == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return pool.queryDownStatus(pkg);
	}

	@Test
	public void pushedUrlStartsADownload() throws Exception {
		assertTrue(push("org.sample.pushed") != 0);
	}

	@Test
	public void pushedUrlWithTheMainScreenRunningIsShownInItsDialog() throws Exception {
		Intent update = new Intent(app, CheckMyAppUpdateService.class);
		// Makes bindService for this component return the binder of a service that was actually
		// created, so the main screen can bind it.
		shadowOf(app).setComponentNameAndServiceForBindService(update.getComponent(),
				Robolectric.buildService(CheckMyAppUpdateService.class, update).create().get().onBind(update));
		app.getSharedPreferences("firstRecommend", 0).edit().putBoolean("firststart", false).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			assertTrue(push("org.sample.main") != 0);
			// Waits up to about five seconds for the push dialog before asserting on it.
			for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_Tuisong); i++) {
				Thread.sleep(20);
			}
			assertTrue(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_Tuisong);
		} finally {
			// Runs even when an assertion above fails, so the screen always goes through its end.
			main.pause().stop().destroy();
			// the main screen's end stops the downloads of this process; the next test is a new one
			DownThread.stopThread = false;
		}
	}
}
