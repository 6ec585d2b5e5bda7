package teldenex.appstore.imp;

/**
 * Told by the page wheels when their current page changes.
 */
public interface PageChange {

	/**
	 * currentPos is the position of the page that has just become current.
	 */
	void onChanged(int currentPos);
}
