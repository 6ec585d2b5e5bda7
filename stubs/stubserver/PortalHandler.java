package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the portal's user API (www.portal.example, cookie_manager_jar's excuteTask and
 * GetUserInfoTask): the user of the login cookie `auth`, a daily sign-in that adds points once a
 * day, the gift list and the exchange that takes points, the lucky-draw wheel, its draw and the
 * prize history. Users, gifts and wheel slots come from stubs/data/portal.json; points, sign-ins,
 * exchanges and prizes are kept in memory while the server runs. A promoted app downloaded from the
 * lucky draw (rewards.php?ac=download&uid=&pkg=) adds its coins from stubs/data/promotion.json. The
 * QR login page is a plain page: the cookie is the login. Pictures are served from
 * stubs/data/portal/.
 */
public class PortalHandler implements StoreServer.Handler {

	private static class User {
		JSONObject data;
		int points;
		LocalDate signed;
		List<JSONObject> exchanges = new ArrayList<JSONObject>();
		List<JSONObject> prizes = new ArrayList<JSONObject>();
	}

	private JSONObject portal;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Integer> stock = new HashMap<String, Integer>();
	private final Random random = new Random();

	@Override
	public synchronized StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		if (portal == null) {
			load();
		}
		String path = request.path;
		if (path.startsWith("/data/attachment/")) {
			return StoreServer.Reply.file("image/png",
					new File(StoreServer.dataDir(), "portal/" + new File(path).getName()));
		}
		User user = users.get(request.cookie("auth"));
		String ac = request.get("ac", "");
		if (path.endsWith("/uinfo.php")) {
			return StoreServer.Reply.json(user == null ? new JSONObject().put("uid", 0) : userInfo(user));
		} else if (path.endsWith("/auclist.php")) {
			return StoreServer.Reply.json(gifts(null));
		} else if (path.endsWith("/signin.php") && ac.equals("getauction")) {
			return StoreServer.Reply.json(gifts(user));
		} else if (path.endsWith("/rewards.php") && ac.equals("rewardlist")) {
			return StoreServer.Reply.json(portal.getJSONArray("rewards"));
		} else if (path.endsWith("/rewards.php") && ac.equals("urewards")) {
			return StoreServer.Reply.json(user == null ? new JSONArray() : new JSONArray(user.prizes));
		} else if (path.endsWith("/rewards.php") && ac.equals("go")) {
			return StoreServer.Reply.json(draw(user));
		} else if (path.endsWith("/rewards.php") && ac.equals("download")) {
			return StoreServer.Reply.json(download(request.getInt("uid", 0), request.get("pkg", "")));
		} else if (path.endsWith("/signin.php")) {
			if (user == null) {
				return StoreServer.Reply.json(new JSONObject().put("flag", 0).put("message", "nologin"));
			} else if (ac.equals("signstate")) {
				boolean today = LocalDate.now().equals(user.signed);
				return StoreServer.Reply.json(new JSONObject().put("flag", today ? 0 : 1).put("message", today ? "已签到" : "未签到"));
			} else if (ac.equals("signin")) {
				return StoreServer.Reply.json(signin(user));
			} else if (ac.equals("auction")) {
				return StoreServer.Reply.json(exchange(user, request.get("tid", "")));
			}
		} else if (path.endsWith("/login.php")) {
			return page("扫码登录", "登录后页面转到 back.php，门户写下登录 Cookie auth。");
		} else if (path.endsWith("/back.php")) {
			return page("登录成功", "");
		} else if (path.endsWith("/virtualcode.php")) {
			return page("兑换码", request.get("code", ""));
		}
		return StoreServer.Reply.notFound();
	}

	private void load() throws Exception {
		File file = new File(StoreServer.dataDir(), "portal.json");
		portal = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray list = portal.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			User user = new User();
			user.data = list.getJSONObject(i);
			user.points = user.data.getInt("extcredits4");
			users.put(user.data.getString("auth"), user);
		}
		list = portal.getJSONArray("gifts");
		for (int i = 0; i < list.length(); i++) {
			stock.put(list.getJSONObject(i).getString("tid"), list.getJSONObject(i).getInt("number"));
		}
	}

	private JSONObject userInfo(User user) throws Exception {
		return new JSONObject().put("uid", user.data.getInt("uid"))
				.put("username", URLEncoder.encode(user.data.getString("username"), "UTF-8"))
				.put("avatar", user.data.getString("avatar"))
				.put("extcredits4", String.valueOf(user.points))
				.put("num", user.points / portal.getInt("drawCost"));
	}

	private JSONObject signin(User user) throws Exception {
		if (LocalDate.now().equals(user.signed)) {
			return new JSONObject().put("flag", 0).put("message", "已签到");
		}
		user.signed = LocalDate.now();
		user.points += portal.getInt("signinPoints");
		return new JSONObject().put("flag", 1).put("message", "签到成功")
				.put("data", new JSONObject().put("extcredits4", String.valueOf(user.points)));
	}

	/** The gifts, with what the user (if any) has exchanged: how often, and the last code of a virtual one. */
	private JSONArray gifts(User user) throws Exception {
		JSONArray list = portal.getJSONArray("gifts");
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject gift = new JSONObject(list.getJSONObject(i).toString());
			String tid = gift.getString("tid");
			int applyed = 0;
			String virtualcode = "";
			String code = "";
			for (JSONObject done : user == null ? new ArrayList<JSONObject>() : user.exchanges) {
				if (done.getString("tid").equals(tid)) {
					applyed++;
					virtualcode = done.getString("virtualcode");
					code = done.getString("code");
				}
			}
			gift.put("number", String.valueOf(stock.get(tid))).put("applyed", applyed)
					.put("virtualcode", virtualcode).put("code", code);
			out.put(gift);
		}
		return out;
	}

	private JSONObject exchange(User user, String tid) throws Exception {
		JSONObject gift = null;
		JSONArray list = portal.getJSONArray("gifts");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("tid").equals(tid)) {
				gift = list.getJSONObject(i);
			}
		}
		String message = null;
		if (gift == null) {
			message = "没有该礼品";
		} else if (stock.get(tid) <= 0) {
			message = "礼品已兑完";
		} else if (user.points < gift.getInt("ext_price")) {
			message = "果子币不足";
		}
		if (message != null) {
			return new JSONObject().put("flag", 0).put("message", message);
		}
		user.points -= gift.getInt("ext_price");
		stock.put(tid, stock.get(tid) - 1);
		String virtualcode = "";
		String code = "";
		if (gift.getString("virtual").equals("1")) {
			int n = user.exchanges.size() + 1;
			virtualcode = "V" + tid + "-" + user.data.getInt("uid") + "-" + n;
			code = String.format("%08d", Math.floorMod(virtualcode.hashCode() * 31 + n, 100000000));
		}
		user.exchanges.add(new JSONObject().put("tid", tid).put("virtualcode", virtualcode).put("code", code));
		return new JSONObject().put("flag", 1).put("message", "兑换成功")
				.put("virtualcode", virtualcode).put("code", code);
	}

	/** One turn of the wheel: costs drawCost points and stops on a slot picked by the slots' weights. */
	private JSONObject draw(User user) throws Exception {
		int cost = portal.getInt("drawCost");
		JSONObject result = new JSONObject().put("unit", -1).put("rewardcode", "").put("praisename", "").put("img", "");
		if (user == null || user.points < cost) {
			int points = user == null ? 0 : user.points;
			return result.put("extcredits4", String.valueOf(points)).put("num", String.valueOf(points / cost));
		}
		user.points -= cost;
		JSONArray slots = portal.getJSONArray("rewards");
		int total = 0;
		for (int i = 0; i < slots.length(); i++) {
			total += slots.getJSONObject(i).getInt("weight");
		}
		int pick = random.nextInt(total);
		JSONObject slot = slots.getJSONObject(0);
		for (int i = 0; i < slots.length(); i++) {
			slot = slots.getJSONObject(i);
			pick -= slot.getInt("weight");
			if (pick < 0) {
				break;
			}
		}
		String rewardcode = "";
		if (slot.getBoolean("prize")) {
			rewardcode = "R" + user.data.getInt("uid") + "-" + (user.prizes.size() + 1);
			user.prizes.add(new JSONObject().put("praisename", slot.getString("name")).put("rewardcode", rewardcode));
		}
		return result.put("unit", slot.getInt("unit")).put("rewardcode", rewardcode)
				.put("praisename", slot.getString("name")).put("img", slot.getString("img"))
				.put("extcredits4", String.valueOf(user.points)).put("num", String.valueOf(user.points / cost));
	}

	/** A promoted app downloaded from the lucky draw: its coins (stubs/data/promotion.json) go to the user of that uid. */
	private JSONObject download(int uid, String pkg) throws Exception {
		// the lucky draw's promotion (GameActivity's slug)
		JSONArray promotion = PromotionHandler.promotion("selmetra");
		int incr = 0;
		for (int i = 0; i < promotion.length(); i++) {
			if (Catalogue.find("apps", "id", promotion.getJSONObject(i).getInt("app")).getString("package").equals(pkg)) {
				incr = promotion.getJSONObject(i).getInt("selmetra_num");
			}
		}
		User user = null;
		for (User one : users.values()) {
			if (one.data.getInt("uid") == uid) {
				user = one;
			}
		}
		if (user == null || incr == 0) {
			return new JSONObject().put("flag", 0).put("msg", user == null ? "请先登录" : "该应用没有果子币").put("incr", 0);
		}
		user.points += incr;
		return new JSONObject().put("flag", 1).put("msg", "下载成功，获得" + incr + "个果子币").put("incr", incr)
				.put("extcredits4", String.valueOf(user.points));
	}

	private static StoreServer.Reply page(String title, String text) {
		return StoreServer.Reply.text("text/html; charset=utf-8",
				"<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
	}
}
