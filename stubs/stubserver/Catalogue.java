package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's catalogue, stubs/data/catalogue.json: apps (with their categories,
 * collections, topics, rankings and the main screen's tabs) and videos (with their types, source
 * apps and topics), and the JSON forms in which the server hands them to AllPageResponse. The
 * pictures and APKs it names are files under stubs/data, served from cdn.example.
 */
public class Catalogue {

	public static final String CDN = "http://cdn.example/";
	public static final String APPS_API = "http://apps.example/api/interface?mod=";
	public static final String VIDEO_API = "http://store.appstore.example/api/video/interface?mod=";

	private static JSONObject data;

	public static synchronized JSONObject data() throws Exception {
		if (data == null) {
			File file = new File(StoreServer.dataDir(), "catalogue.json");
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		return data;
	}

	/** The records of one list of the catalogue ("apps", "videos", "subjects", ...) that test keeps. */
	public static List<JSONObject> list(String name, Predicate<JSONObject> test) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data().getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			if (test.test(array.getJSONObject(i))) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	/** The record of list name whose key has value, or null. */
	public static JSONObject find(String name, String key, Object value) throws Exception {
		List<JSONObject> found = list(name, o -> String.valueOf(o.opt(key)).equals(String.valueOf(value)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The records of list name with the ids of array, in its order. */
	public static List<JSONObject> byIds(String name, JSONArray ids) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			list.add(find(name, "id", ids.get(i)));
		}
		return list;
	}

	/** Most downloaded first. */
	public static final Comparator<JSONObject> DOWNLOADS = Comparator.comparingInt((JSONObject o) -> -o.optInt("downloads"));

	/** An app as the lists give it: url is its detail page, apk_url its APK. */
	public static JSONObject appItem(JSONObject app) throws Exception {
		String captures = captures(app);
		return new JSONObject().put("id", app.getInt("id")).put("name", app.getString("name"))
				.put("package", app.getString("package")).put("icon", CDN + "icons/" + app.getInt("id") + ".png")
				.put("url", APPS_API + "detail&id=" + app.getInt("id"))
				.put("apk_url", CDN + "apks/" + app.getString("package") + ".apk").put("score", app.getInt("score"))
				.put("size", app.getString("size")).put("down_num", String.valueOf(app.getInt("downloads")))
				.put("versioncode", String.valueOf(app.getInt("versioncode")))
				.put("versionname", app.getString("versionname")).put("style", app.getString("style"))
				.put("video_img", captures.split(",")[0]);
	}

	/** An app's detail page: captures are its screenshots joined by commas, related its category's other apps. */
	public static JSONObject appDetail(JSONObject app) throws Exception {
		JSONArray related = new JSONArray();
		List<JSONObject> same = list("apps", o -> o.optString("category").equals(app.optString("category"))
				&& o.optInt("id") != app.optInt("id"));
		same.sort(DOWNLOADS);
		for (JSONObject o : same.subList(0, Math.min(8, same.size()))) {
			related.put(appItem(o));
		}
		return appItem(app).put("update_date", app.getString("date")).put("update_log", app.getString("update_log"))
				.put("desc", app.getString("desc")).put("owner", app.getString("owner"))
				.put("support", app.getString("support")).put("safe", app.getBoolean("safe"))
				.put("official", app.getBoolean("official")).put("is_dead", 0).put("captures", captures(app))
				.put("related", related);
	}

	private static String captures(JSONObject app) throws Exception {
		StringBuilder captures = new StringBuilder();
		for (int i = 1; i <= app.getInt("shots"); i++) {
			captures.append(i > 1 ? "," : "").append(CDN + "shots/" + i + ".png");
		}
		return captures.toString();
	}

	/** A topic as the tabs list it: url gives its apps (apps.example) or videos (the video host). */
	public static JSONObject subjectItem(JSONObject subject) throws Exception {
		int id = subject.getInt("id");
		return new JSONObject().put("name", subject.getString("name")).put("image", CDN + "subjects/" + id + ".png")
				.put("url", (subject.has("videos") ? VIDEO_API : APPS_API) + "subject&id=" + id)
				.put("bg", CDN + "bg/" + id + ".png");
	}

	/** A video with its sources: [{slug, url}], url being the video's address in the source app. */
	public static JSONObject videoItem(JSONObject video) throws Exception {
		return new JSONObject().put("id", video.getInt("id")).put("title", video.getString("title"))
				.put("image", CDN + "posters/" + video.getInt("id") + ".png").put("score", video.getString("score"))
				.put("sources", video.getJSONArray("sources"));
	}

	/** The source apps by slug: {slug: {app_name, package, icon, app_url}}. */
	public static JSONObject videoSources() throws Exception {
		JSONObject sources = new JSONObject();
		for (JSONObject source : list("video_sources", o -> true)) {
			JSONObject app = find("apps", "id", source.getInt("app"));
			JSONObject item = appItem(app);
			sources.put(source.getString("slug"), new JSONObject().put("app_name", item.getString("name"))
					.put("package", item.getString("package")).put("icon", item.getString("icon"))
					.put("app_url", item.getString("url")));
		}
		return sources;
	}

	/** A video with its first source: {title, image, score, url, package, app_name, app_url}. */
	public static JSONObject videoAllInfo(JSONObject video) throws Exception {
		JSONObject item = videoItem(video);
		JSONObject source = video.getJSONArray("sources").getJSONObject(0);
		JSONObject app = videoSources().getJSONObject(source.getString("slug"));
		return new JSONObject().put("title", item.getString("title")).put("image", item.getString("image"))
				.put("score", item.getString("score")).put("url", source.getString("url"))
				.put("package", app.getString("package")).put("app_name", app.getString("app_name"))
				.put("app_url", app.getString("app_url"));
	}

	/**
	 * The page the request asks (page, from 1; limit) of items: {total, next, list}, next being
	 * the request's URL for the page after, or "" on the last.
	 */
	public static JSONObject page(StoreServer.Request request, List<JSONObject> items) throws Exception {
		int page = Math.max(1, request.getInt("page", 1));
		int limit = Math.max(1, request.getInt("limit", 12));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(page * limit, items.size()); i++) {
			list.put(items.get(i));
		}
		StringBuilder next = new StringBuilder();
		if (page * limit < items.size()) {
			Map<String, String> query = new LinkedHashMap<String, String>(request.query);
			query.put("page", String.valueOf(page + 1));
			for (Map.Entry<String, String> e : query.entrySet()) {
				next.append(next.length() == 0 ? "http://" + request.host + request.path + "?" : "&").append(e.getKey())
						.append("=").append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
			}
		}
		return new JSONObject().put("total", items.size()).put("next", next.toString()).put("list", list);
	}
}
