package com.selmetra.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The push server over 127.0.0.1, on the port it actually took. */
@RunWith(RobolectricTestRunner.class)
public class SimpleFileServerTest {
	private final List<Map<String, String>> pushed = new ArrayList<Map<String, String>>();
	private Application app;
	private File dir;

	private final OnPushListener listener = new OnPushListener() {
		@Override
		public void onPush(String fileName, Map<String, String> info, int status) {
			pushed.add(info);
		}

		@Override
		public void onStart(String ip, int port, int status) {
		}

		@Override
		public void onStop(String ip, int port) {
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dir = new File(app.getFilesDir(), "push");
		PushLauncher.getInstance().stopService();
	}

	@After
	public void tearDown() {
		PushLauncher.getInstance().stopService();
	}

	private void start(int port) {
		PushLauncher.getInstance().startService(new LaunchHelper(dir.getPath(), port, listener, app));
	}

	static String http(String method, String path, byte[] body, String type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Constant.PORT + path).openConnection();
		conn.setRequestMethod(method);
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
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A phone's upload form: the file and upload_status 10. */
	static JSONObject upload(String name, byte[] data) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String b = "----pushtest";
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"upload_status\"\r\n\r\n10\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return new JSONObject(http("POST", "/", body.toByteArray(), "multipart/form-data; boundary=" + b));
	}

	static byte[] testApk() throws Exception {
		return read(SimpleFileServerTest.class.getResourceAsStream("tiny.apk"));
	}

	@Test
	public void pageNamesTheTvAddressAndItsFilesAreServed() throws Exception {
		start(12345);
		String page = http("GET", "/", null, null);
		assertTrue(page.contains("http://" + Constant.IP_ADDRESS + ":" + Constant.PORT));
		assertTrue(page.contains("upload_status"));
		assertTrue(http("GET", "/main.js", null, null).contains("/tuisong?"));
		assertTrue(http("GET", "/main.css", null, null).length() > 0);
		assertTrue(http("GET", "/logo.png", null, null).contains("PNG"));
	}

	@Test
	public void uploadedApkIsSavedWithItsIconReportedAndItsInstallAnswered() throws Exception {
		start(12345);
		Constant.installeds.clear();
		JSONObject r = upload("tiny.apk", testApk());
		assertEquals("true", r.getString("upload_success"));
		assertEquals("tiny.apk", r.getString("upload_id"));
		assertEquals("Tiny", r.getJSONObject("package_info").getString("app_name"));
		assertEquals("org.sample.tiny", r.getJSONObject("package_info").getString("package_name"));
		assertTrue(new File(dir, "tiny.apk").isFile());
		assertTrue(new File(dir, "icons/org.sample.tiny1.2.png").length() > 0);
		assertEquals(1, pushed.size());
		assertEquals("org.sample.tiny", pushed.get(0).get("packageName"));
		assertEquals(new File(dir, "tiny.apk").getPath(), new File(pushed.get(0).get("filePath")).getPath());

		// not installed yet: nothing to tell
		assertEquals("{}", http("GET", "/tv/checkisinstall?upload_id=tiny.apk", null, null));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.tiny")));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject installed = new JSONObject(http("GET", "/tv/checkisinstall?upload_id=tiny.apk", null, null));
		assertEquals(1, installed.getInt("install_status"));
		assertEquals("Tiny", installed.getJSONObject("package_info").getString("app_name"));
		assertFalse(new File(dir, "tiny.apk").exists());
	}

	@Test
	public void fileThatIsNoApkIsAFormatError() throws Exception {
		start(12345);
		JSONObject r = upload("notes.apk", "not an apk".getBytes(StandardCharsets.UTF_8));
		assertEquals(Constant.UPLOAD_FILE_FORMAT_ERROR, r.getInt("fail_id"));
		assertEquals("false", r.getString("upload_success"));
		assertTrue(pushed.isEmpty());
	}

	@Test
	public void pushedUrlIsHandedOnAndAnsweredAsJsonp() throws Exception {
		start(12345);
		String r = http("GET", "/tuisong?upload_status=60&callback=pushed&type=url&url=http%3A%2F%2Fapps.example%2Fa.apk%3Fid%3D1&name=A&packages=org.a&apkid=1", null, null);
		assertEquals("pushed({\"status\":1})", r);
		assertEquals("http://apps.example/a.apk?id=1", pushed.get(0).get("url"));
		assertEquals("url", pushed.get(0).get("type"));
	}

	@Test
	public void takenPortMovesToTheNextOne() throws Exception {
		ServerSocket taken = new ServerSocket(0);
		try {
			start(taken.getLocalPort());
			assertTrue(Constant.PORT > taken.getLocalPort());
			assertTrue(http("GET", "/", null, null).contains(":" + Constant.PORT));
		} finally {
			taken.close();
		}
	}
}
