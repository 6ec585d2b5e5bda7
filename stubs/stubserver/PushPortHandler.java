package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the store server's record of the TVs' push servers (HttpServices.sendIPport):
 * GET /api/push/port?ip=&port= keeps the port each TV address last told, and answers that record.
 */
public class PushPortHandler implements StoreServer.Handler {

	/** TV address to the port of its push server. */
	public static final Map<String, Integer> ports = new ConcurrentHashMap<String, Integer>();

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		String ip = request.get("ip", "");
		int port = request.getInt("port", 0);
		if (ip.isEmpty() || port <= 0) {
			return new StoreServer.Reply(400, "application/json", "{\"status\":0}".getBytes("UTF-8"));
		}
		ports.put(ip, port);
		return StoreServer.Reply.json(new JSONObject().put("status", 1).put("ip", ip).put("port", port));
	}
}
