package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;

/**
 * Stand-in for the live-TV servers: the channel list (channels.example
 * liveInterface.php) and the self-built channels (liveInterfaceRec.php) in the XML the player's
 * parsers read, the pictures shown while a channel changes (liveInterfaceImg.php?number=), the
 * programme guide and the programmes to watch again on the live server (zb.livetv.example
 * epg.php, back.php), the catch-up streams (vdn.apps.cntv.cn liveback.do) and the daily upload
 * of the player's notes (uploads.example zbuploadsfile.php). Everything is computed from
 * stubs/data/live.json; channel icons and pictures are served from stubs/data/live/.
 */
public class LiveHandler implements StoreServer.Handler {
	private JSONObject live;

	@Override
	public synchronized StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		if (live == null) {
			live = new JSONObject(new String(Files.readAllBytes(new File(StoreServer.dataDir(),
					"live.json").toPath()), StandardCharsets.UTF_8));
		}
		String path = request.path;
		if (path.endsWith(".png")) {
			return StoreServer.Reply.file("image/png", new File(StoreServer.dataDir(),
					"live/" + path.replaceFirst("^/(live/)?", "")));
		} else if (path.endsWith("/liveInterface.php")) {
			return StoreServer.Reply.text("text/xml; charset=utf-8", channelList());
		} else if (path.endsWith("/liveInterfaceRec.php")) {
			return StoreServer.Reply.text("text/xml; charset=utf-8", selfList());
		} else if (path.endsWith("/liveInterfaceImg.php")) {
			StringBuilder xml = new StringBuilder("<imgs>");
			JSONArray ads = live.getJSONArray("ads");
			for (int i = 0; i < Math.min(request.getInt("number", 1), ads.length()); i++) {
				xml.append("<img>").append(live.getString("server")).append(ads.getString(i)).append("</img>");
			}
			return StoreServer.Reply.text("text/xml; charset=utf-8", xml.append("</imgs>").toString());
		} else if (path.endsWith("/epg.php") || path.endsWith("/back.php")) {
			JSONArray day = "1".equals(request.get("isrec", "")) ? selfDay(request.get("id", ""))
					: guideDay(request.get("id", ""));
			if (day == null) {
				return StoreServer.Reply.notFound();
			}
			JSONArray days = new JSONArray();
			if (path.endsWith("/epg.php")) {
				days.put(day).put(day);
			} else {
				days.put(started(day)).put(day);
			}
			return StoreServer.Reply.json(new JSONObject().put("days", days));
		} else if (path.endsWith("/liveback.do")) {
			String channel = request.get("channel", "");
			if (guideDay(channel) == null) {
				return StoreServer.Reply.notFound();
			}
			return StoreServer.Reply.json(new JSONObject().put("urls", new JSONArray().put(
					"http://cdn.example/back/" + channel + "/" + request.get("starttime", "") + "_"
							+ request.get("endtime", "") + ".ts")));
		} else if (path.endsWith("/zbuploadsfile.php")) {
			return upload(request);
		}
		return StoreServer.Reply.notFound();
	}

	private String channelList() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<tvlist server=\"")
				.append(esc(live.getString("server"))).append("\">\n");
		JSONArray menus = live.getJSONArray("menus");
		for (int i = 0; i < menus.length(); i++) {
			JSONObject menu = menus.getJSONObject(i);
			xml.append("<menu id=\"").append(menu.getInt("id")).append("\" name=\"")
					.append(esc(menu.getString("name"))).append("\"/>\n");
		}
		JSONArray channels = live.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			xml.append("<channel id=\"").append(esc(c.getString("id"))).append("\" type=\"")
					.append(esc(c.getString("type"))).append("\" title=\"").append(esc(c.getString("title")))
					.append("\" epg=\"").append(esc(c.getString("epg"))).append("\" icon=\"")
					.append(esc(c.getString("icon"))).append("\" mark=\"\">\n");
			JSONArray urls = c.getJSONArray("urls");
			for (int j = 0; j < urls.length(); j++) {
				xml.append("<url name=\"").append(esc(urls.getJSONObject(j).getString("name"))).append("\">")
						.append(esc(urls.getJSONObject(j).getString("url"))).append("</url>\n");
			}
			xml.append("</channel>\n");
		}
		return xml.append("</tvlist>\n").toString();
	}

	private String selfList() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<selflist>\n");
		JSONArray self = live.getJSONArray("self");
		for (int i = 0; i < self.length(); i++) {
			JSONObject c = self.getJSONObject(i);
			xml.append("<channel id=\"").append(esc(c.getString("id"))).append("\" title=\"")
					.append(esc(c.getString("title"))).append("\" duration=\"").append(c.getInt("duration"))
					.append("\" loop=\"").append(c.getInt("loop")).append("\" icon=\"")
					.append(esc(c.getString("icon"))).append("\">\n");
			JSONArray items = c.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				xml.append("<item title=\"").append(esc(item.getString("title"))).append("\" url=\"")
						.append(esc(item.getString("url"))).append("\" start=\"").append(item.getInt("start"))
						.append("\" duration=\"").append(item.getInt("duration")).append("\" source=\"")
						.append(esc(item.getString("source"))).append("\" ad=\"")
						.append(item.optInt("ad", 0)).append("\" download=\"")
						.append(esc(item.optString("download", ""))).append("\" qrimg=\"")
						.append(esc(item.optString("qrimg", ""))).append("\"/>\n");
			}
			xml.append("</channel>\n");
		}
		return xml.append("</selflist>\n").toString();
	}

	/** A guide's day: each programme lasts until the next starts, the last until midnight. */
	private JSONArray guideDay(String epg) throws Exception {
		JSONArray shows = live.getJSONObject("schedule").optJSONArray(epg);
		if (shows == null) {
			return null;
		}
		JSONArray day = new JSONArray();
		for (int i = 0; i < shows.length(); i++) {
			String time = shows.getJSONArray(i).getString(0);
			int end = i + 1 < shows.length() ? minutes(shows.getJSONArray(i + 1).getString(0)) : 24 * 60;
			day.put(new JSONObject().put("time", time).put("title", shows.getJSONArray(i).getString(1))
					.put("duration", String.valueOf((end - minutes(time)) * 60)));
		}
		return day;
	}

	/** A self-built channel's programmes as a guide's day. */
	private JSONArray selfDay(String id) throws Exception {
		JSONArray self = live.getJSONArray("self");
		for (int i = 0; i < self.length(); i++) {
			if (self.getJSONObject(i).getString("id").equals(id)) {
				JSONArray items = self.getJSONObject(i).getJSONArray("items");
				JSONArray day = new JSONArray();
				for (int j = 0; j < items.length(); j++) {
					int start = items.getJSONObject(j).getInt("start");
					day.put(new JSONObject().put("time", String.format("%02d:%02d", start / 3600, start / 60 % 60))
							.put("title", items.getJSONObject(j).getString("title"))
							.put("duration", String.valueOf(items.getJSONObject(j).getInt("duration"))));
				}
				return day;
			}
		}
		return null;
	}

	/** The programmes of the day that have begun by now. */
	private JSONArray started(JSONArray day) throws Exception {
		int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
		JSONArray started = new JSONArray();
		for (int i = 0; i < day.length(); i++) {
			if (minutes(day.getJSONObject(i).getString("time")) <= now) {
				started.put(day.getJSONObject(i));
			}
		}
		return started;
	}

	/** The player's notes (one line a record): the answer counts the records taken. */
	private StoreServer.Reply upload(StoreServer.Request request) throws Exception {
		String body = new String(request.body, StandardCharsets.UTF_8);
		String type = request.headers.getOrDefault("content-type", "");
		int at = type.indexOf("boundary=");
		if (at < 0 || !body.contains("name=\"file\"")) {
			return new StoreServer.Reply(400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
		}
		String part = body.split(java.util.regex.Pattern.quote("--" + type.substring(at + 9)))[1];
		String content = part.substring(part.indexOf("\r\n\r\n") + 4).replaceAll("\r\n$", "");
		int lines = content.isEmpty() ? 0 : content.split("\n").length;
		return StoreServer.Reply.json(new JSONObject().put("code", 0).put("lines", lines));
	}

	private static int minutes(String time) {
		String[] hm = time.split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
