package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the store's own update service (UpdateManager.checkUpdate). GET /api/upgrade?code=
 * (the store's versionCode) answers {"update":1, code, name, size, info, url} when
 * stubs/data/upgrade.json holds a newer version, else {"update":0}; GET /api/upgrade/<apk> serves
 * that version's APK from stubs/data.
 */
public class UpgradeHandler implements StoreServer.Handler {

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		JSONObject latest = new JSONObject(new String(
				Files.readAllBytes(new File(StoreServer.dataDir(), "upgrade.json").toPath()), StandardCharsets.UTF_8));
		String apk = latest.getString("apk");
		if (request.path.equals("/api/upgrade/" + apk)) {
			return StoreServer.Reply.file("application/vnd.android.package-archive", new File(StoreServer.dataDir(), apk));
		}
		if (!request.path.equals("/api/upgrade")) {
			return StoreServer.Reply.notFound();
		}
		if (request.getInt("code", 0) >= latest.getInt("code")) {
			return StoreServer.Reply.json(new JSONObject().put("update", 0));
		}
		return StoreServer.Reply.json(new JSONObject().put("update", 1).put("code", latest.getInt("code"))
				.put("name", latest.getString("name")).put("size", latest.getString("size"))
				.put("info", latest.getString("info")).put("url", "http://" + request.host + "/api/upgrade/" + apk));
	}
}
