package teldenex.appstore.download;

import com.mx.renrolix.item.ApkInfoItem;

/**
 * The screen or service that ForegroundThreadPool tells about its downloads, on the main thread.
 */
public interface IDownloadObserver {

	/** A download moved on: its item carries the package, state and progress (0..100). */
	public void onDownload(ApkInfoItem download);

	/** The download of this package failed. */
	public void onDownloadFailed(String packageName);

	public String getObserverKey();
}
