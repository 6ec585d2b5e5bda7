package teldenex.appstore.bean;

import java.util.ArrayList;

/**
 * A channel's programme guide, one list a day: index 0 is today, index 1 tomorrow.
 */
public class Back {
	/**
	 * Empty until filled; readers must check the size before asking for index 1.
	 */
	public ArrayList<ArrayList<BackItem>> backList = new ArrayList<ArrayList<BackItem>>();
}
