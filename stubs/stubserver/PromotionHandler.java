package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the store's promotion interface that the lucky-draw screen lists
 * (http://store.appstore.example/api/v5/interface?mod=promotion&slug=): the promotion's apps from
 * stubs/data/promotion.json, each with the coins (selmetra_num) its download earns, their names,
 * packages, icons and detail pages taken from the catalogue (Catalogue). Answers {items: [...]}.
 */
public class PromotionHandler implements StoreServer.Handler {

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		JSONArray promotion = promotion(request.get("slug", ""));
		if (!request.get("mod", "").equals("promotion") || promotion == null) {
			return StoreServer.Reply.notFound();
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < promotion.length(); i++) {
			JSONObject app = Catalogue.appItem(Catalogue.find("apps", "id", promotion.getJSONObject(i).getInt("app")));
			items.put(new JSONObject().put("id", app.getInt("id")).put("name", app.getString("name"))
					.put("package", app.getString("package")).put("icon", app.getString("icon"))
					.put("apk_detail", app.getString("url"))
					.put("selmetra_num", String.valueOf(promotion.getJSONObject(i).getInt("selmetra_num"))));
		}
		return StoreServer.Reply.json(new JSONObject().put("items", items));
	}

	/** The promotion's entries in stubs/data/promotion.json (app id, selmetra_num), or null. */
	static JSONArray promotion(String slug) throws Exception {
		File file = new File(StoreServer.dataDir(), "promotion.json");
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optJSONArray(slug);
	}
}
