package teldenex.appstore.bean;

/**
 * One programme of a self-built channel: it starts startTime seconds into the channel's day and
 * lasts duration seconds. Its url is resolved by the Lua script of sourceFrom where one exists.
 */
public class SelfBuiltItem implements Cloneable {
	public String title = "";
	public String url = "";
	/**
	 * Seconds as text, "0" by default, so a missing value still parses as a number.
	 */
	public String startTime = "0";
	public String duration = "0";
	public String sourceFrom = "";
	public boolean isAd = false;
	public String download_url = "";
	public String qrimg = "";

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
