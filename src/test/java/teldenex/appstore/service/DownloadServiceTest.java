/*
 * Hands one app to the download service inside its start intent and waits for the database to
 * record that package's download as finished.
 */
package teldenex.appstore.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mx.renrolix.item.ApkInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teldenex.appstore.download.Downloads;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void theAppItHandsOverIsDownloaded() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		ApkInfoItem apk = new ApkInfoItem();
		apk.setName("星河影视");
		apk.setPackageName("com.xinghe.video");
		apk.setUrl("http://cdn.example/apks/com.xinghe.video.apk");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
		intent.putExtra("downloadinfo", apk);
		// Creates the service, then delivers the intent with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

		// Polls the package's row until its state column reads 4.
		Downloads.waitFor(() -> "4".equals(Downloads.row(RuntimeEnvironment.getApplication(), "com.xinghe.video")[0]));
		// Progress is the row's second field, stored as text.
		assertEquals("100", Downloads.row(RuntimeEnvironment.getApplication(), "com.xinghe.video")[1]);
	}
}
