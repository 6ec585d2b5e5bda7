package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the store's video interface, http://store.appstore.example/api/video/...: every
 * answer is computed from the catalogue's videos (Catalogue). Lists answer {code, total, next,
 * list, sources} (Catalogue.page, and the source apps by slug).
 * <ul>
 * <li>interface?mod=heji&amp;slug=video_search: the videos the search shows first, best scored first</li>
 * <li>interface?mod=vtype&amp;type=: a type's videos, with the video topics that hold one ("subjects")</li>
 * <li>interface?mod=subject&amp;id=: a video topic, {name, list} of its videos, each in its first source</li>
 * <li>search?ver=&amp;keyword=&amp;code=: the videos whose title or initials hold the keyword; code
 * must be the MD5 of keyword + "SALT_PLACEHOLDER" + ver, as the client makes it (else code 2), and
 * ver not older than the catalogue's video_ver (else code 1)</li>
 * </ul>
 */
public class VideoHandler implements StoreServer.Handler {

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		List<JSONObject> videos;
		JSONArray subjects = null;
		if (request.path.equals("/api/video/search")) {
			String keyword = request.get("keyword", "");
			String ver = request.get("ver", "");
			if (!md5(keyword + "SALT_PLACEHOLDER" + ver).equalsIgnoreCase(request.get("code", ""))) {
				return StoreServer.Reply.json(new JSONObject().put("code", 2));
			}
			if (request.getInt("ver", 0) < Catalogue.data().getInt("video_ver")) {
				return StoreServer.Reply.json(new JSONObject().put("code", 1));
			}
			String upper = keyword.toUpperCase();
			videos = Catalogue.list("videos", o -> o.optString("letters").contains(upper)
					|| o.optString("title").toUpperCase().contains(upper));
		} else if (!request.path.equals("/api/video/interface")) {
			return StoreServer.Reply.notFound();
		} else {
			switch (request.get("mod", "")) {
			case "heji":
				videos = Catalogue.list("videos", o -> true);
				videos.sort(Comparator.comparingDouble((JSONObject o) -> -o.optDouble("score")));
				break;
			case "vtype":
				String type = request.get("type", "");
				videos = Catalogue.list("videos", o -> o.optString("type").equals(type));
				subjects = new JSONArray();
				for (JSONObject subject : Catalogue.list("subjects", o -> o.has("videos"))) {
					for (JSONObject video : Catalogue.byIds("videos", subject.getJSONArray("videos"))) {
						if (video.optString("type").equals(type)) {
							subjects.put(Catalogue.subjectItem(subject));
							break;
						}
					}
				}
				break;
			case "subject":
				JSONObject subject = Catalogue.find("subjects", "id", request.get("id", ""));
				if (subject == null || !subject.has("videos")) {
					return StoreServer.Reply.notFound();
				}
				JSONArray list = new JSONArray();
				for (JSONObject video : Catalogue.byIds("videos", subject.getJSONArray("videos"))) {
					list.put(Catalogue.videoAllInfo(video));
				}
				return StoreServer.Reply.json(Catalogue.subjectItem(subject).put("list", list));
			default:
				return StoreServer.Reply.notFound();
			}
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject video : videos) {
			items.add(Catalogue.videoItem(video));
		}
		return StoreServer.Reply.json(Catalogue.page(request, items).put("code", 0)
				.put("sources", Catalogue.videoSources()).putOpt("subjects", subjects));
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
