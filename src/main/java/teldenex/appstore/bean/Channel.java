package teldenex.appstore.bean;

import java.util.ArrayList;

/**
 * A live channel of the channel list: its sources (stream urls), the menu ids it is listed
 * under and the id of its programme guide.
 */
public class Channel {
	public String id = "";
	/** Menu id, or several separated by commas ("1,3"). */
	public String type = "";
	public String title = "";
	/** Its number over all menus, given by the player. */
	public String numid = "";
	/** The id its programme guide is asked for by. */
	public String epg = "";
	public String icon = "";
	public String mark = "";
	/** Length of a self-built channel's day in seconds; its items repeat after it. */
	public String durcation = "";
	/** Whether a self-built channel starts over after its last item. */
	public boolean isLoop = false;
	/** How many sources the channel has. */
	public int sourceCount = 0;
	public int prioritySource = 0;
	public ArrayList<String> urlList = new ArrayList<String>();
	public ArrayList<String> urlNameList = new ArrayList<String>();
}
