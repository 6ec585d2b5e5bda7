package teldenex.appstore.bean;

/**
 * One programme of the guide: start time ("HH:mm"), title and length in seconds.
 */
public class BackItem {
	/**
	 * Defaults of "" mean a missing field reads as empty, never null.
	 */
	public String startTime = "";
	public String title = "";
	public String duration = "";
}
