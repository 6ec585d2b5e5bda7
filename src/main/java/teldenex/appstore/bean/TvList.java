package teldenex.appstore.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The channel list: its menus in their order, the menu names by id, the channels and the
 * server their icons are on.
 */
public class TvList {
	public String server = "";
	/**
	 * ids keeps the menus in document order; menu, a HashMap, has no order.
	 */
	public ArrayList<Integer> ids = new ArrayList<Integer>();
	public HashMap<Integer, String> menu = new HashMap<Integer, String>();
	public ArrayList<Channel> channels = new ArrayList<Channel>();
}
