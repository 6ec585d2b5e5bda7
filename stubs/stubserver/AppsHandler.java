package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the store's app interface, http://apps.example/api/interface?mod=...: every answer
 * is computed from the catalogue (Catalogue). Lists answer {total, next, list} (Catalogue.page).
 * <ul>
 * <li>index: the main screen's tabs, {tabs: [{key, name, bigest, big, small, collect, types, videos}]};
 * a tab's video is a film its tile plays, url the film itself (cdn.example's placeholder film)</li>
 * <li>category&amp;slug=: a category's apps, most downloaded first</li>
 * <li>heji&amp;slug=: a collection (search, recommend, live) in its order</li>
 * <li>dser&amp;keyword=: apps whose name or initials hold the keyword, most downloaded first</li>
 * <li>newest&amp;kind=app|game: apps (all but games) or games, newest first</li>
 * <li>rank&amp;kind=app|game: {ranks: [{name, img, list}] x 3}, ten each, most downloaded first</li>
 * <li>subject&amp;id=: a topic, {name, image, bg, list}</li>
 * <li>detail&amp;id=: an app's detail page (GET or POST)</li>
 * <li>update, form param={"packages":[{code, name}]}: the apps sent whose catalogue version code is higher</li>
 * </ul>
 */
public class AppsHandler implements StoreServer.Handler {

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		String mod = request.get("mod", "");
		String slug = request.get("slug", "");
		String kind = request.get("kind", "app");
		List<JSONObject> apps;
		switch (mod) {
		case "index":
			return StoreServer.Reply.json(index());
		case "category":
			apps = Catalogue.list("apps", o -> o.optString("category").equals(slug));
			apps.sort(Catalogue.DOWNLOADS);
			break;
		case "heji":
			apps = Catalogue.byIds("apps", Catalogue.data().getJSONObject("collections").optJSONArray(slug));
			break;
		case "dser":
			String keyword = request.get("keyword", "").toUpperCase();
			apps = Catalogue.list("apps", o -> o.optString("letters").contains(keyword)
					|| o.optString("name").toUpperCase().contains(keyword));
			apps.sort(Catalogue.DOWNLOADS);
			break;
		case "newest":
			apps = Catalogue.list("apps", o -> o.optString("kind").equals("game") == kind.equals("game"));
			apps.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
			break;
		case "rank":
			return StoreServer.Reply.json(rank(kind));
		case "subject":
			JSONObject subject = Catalogue.find("subjects", "id", request.get("id", ""));
			if (subject == null || !subject.has("apps")) {
				return StoreServer.Reply.notFound();
			}
			return StoreServer.Reply.json(Catalogue.subjectItem(subject)
					.put("list", new JSONArray(items(Catalogue.byIds("apps", subject.getJSONArray("apps"))))));
		case "detail":
			JSONObject app = Catalogue.find("apps", "id", request.get("id", ""));
			return app == null ? StoreServer.Reply.notFound() : StoreServer.Reply.json(Catalogue.appDetail(app));
		case "update":
			JSONArray packages = new JSONObject(request.get("param", "{}")).getJSONArray("packages");
			JSONArray newer = new JSONArray();
			for (int i = 0; i < packages.length(); i++) {
				JSONObject sent = packages.getJSONObject(i);
				JSONObject known = Catalogue.find("apps", "package", sent.getString("name"));
				if (known != null && known.getInt("versioncode") > sent.getInt("code")) {
					newer.put(Catalogue.appItem(known));
				}
			}
			return StoreServer.Reply.json(new JSONObject().put("total", newer.length()).put("list", newer));
		default:
			return StoreServer.Reply.notFound();
		}
		return StoreServer.Reply.json(Catalogue.page(request, items(apps)));
	}

	private static List<JSONObject> items(List<JSONObject> apps) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject app : apps) {
			items.add(Catalogue.appItem(app));
		}
		return items;
	}

	/** The tabs, with their apps, topics, categories (name and first page's URL) and videos. */
	private static JSONObject index() throws Exception {
		JSONArray tabs = new JSONArray();
		for (JSONObject tab : Catalogue.list("tabs", o -> true)) {
			JSONObject item = new JSONObject().put("key", tab.getString("key")).put("name", tab.getString("name"))
					.put("big", new JSONArray(items(Catalogue.byIds("apps", tab.optJSONArray("big")))))
					.put("small", new JSONArray(items(Catalogue.byIds("apps", tab.optJSONArray("small")))));
			if (tab.has("bigest")) {
				item.put("bigest", Catalogue.appItem(Catalogue.find("apps", "id", tab.get("bigest"))));
			}
			JSONArray collect = new JSONArray();
			for (JSONObject subject : Catalogue.byIds("subjects", tab.optJSONArray("collect"))) {
				collect.put(Catalogue.subjectItem(subject));
			}
			JSONArray types = new JSONArray();
			JSONArray slugs = tab.optJSONArray("types");
			// a category comes 60 apps a fetch: the five grid pages of 12 its screen's page wheel holds,
			// which takes a later fetch's pages only as it moves on from the middle of those five
			for (int i = 0; slugs != null && i < slugs.length(); i++) {
				types.put(new JSONObject().put("name", Catalogue.find("categories", "slug", slugs.get(i)).get("name"))
						.put("url", Catalogue.APPS_API + "category&slug=" + slugs.get(i) + "&page=1&limit=60"));
			}
			slugs = tab.optJSONArray("video_types");
			for (int i = 0; slugs != null && i < slugs.length(); i++) {
				types.put(new JSONObject().put("name", Catalogue.find("video_types", "slug", slugs.get(i)).get("name"))
						.put("url", Catalogue.VIDEO_API + "vtype&type=" + slugs.get(i) + "&page=1&limit=24"));
			}
			JSONArray videos = new JSONArray();
			for (JSONObject video : Catalogue.byIds("videos", tab.optJSONArray("videos"))) {
				videos.put(Catalogue.videoAllInfo(video).put("url", Catalogue.CDN + "videos/film.mp4"));
			}
			tabs.put(item.put("collect", collect).put("types", types).put("videos", videos));
		}
		return new JSONObject().put("tabs", tabs);
	}

	/** Three columns, each a category or a kind of app: name, img (its first app's icon), list. */
	private static JSONObject rank(String kind) throws Exception {
		JSONArray ranks = new JSONArray();
		JSONArray columns = Catalogue.data().getJSONObject("ranks").getJSONArray(kind);
		for (int i = 0; i < columns.length(); i++) {
			JSONObject column = columns.getJSONObject(i);
			String key = column.has("category") ? "category" : "kind";
			List<JSONObject> apps = Catalogue.list("apps", o -> o.optString(key).equals(column.optString(key)));
			apps.sort(Catalogue.DOWNLOADS);
			List<JSONObject> top = items(apps.subList(0, Math.min(10, apps.size())));
			ranks.put(new JSONObject().put("name", column.getString("name"))
					.put("img", top.isEmpty() ? "" : top.get(0).getString("icon")).put("list", new JSONArray(top)));
		}
		return new JSONObject().put("ranks", ranks);
	}
}
