package teldenex.appstore.bean;

/**
 * One programme of a channel's carousel; its url is resolved by the Lua script of sourceFrom.
 */
public class LunBoItem {
	/**
	 * Fields default to "", so an item never holds null.
	 */
	public String title = "";
	public String url = "";
	public String sourceFrom = "";
}
