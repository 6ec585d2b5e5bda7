/*
 * Checks the answer cache keyed by URL. A later insert replaces an earlier one, an unknown URL
 * yields an empty string, the data survives closing the database, and clearing removes it.
 */
package teldenex.appstore.databases;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebDataSqlLiteHelpTest {

	@Test
	public void keepsTheLatestAnswerByUrlUntilClearedAndWorksAgainAfterClosing() throws Exception {
		// each Robolectric test is a new process: drop the last test's instance
		Field instance = WebDataSqlLiteHelp.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Passing null as the target object sets the static field.
		instance.set(null, null);
		WebDataSqlLiteHelp cache = WebDataSqlLiteHelp.getInstance(RuntimeEnvironment.getApplication());
		String url = "http://apps.example/api/interface?mod=detail&id=24";
		cache.insert(url, "{\"id\":1}");
		cache.insert(url, "{\"id\":24}");
		assertEquals("{\"id\":24}", cache.query(url));
		// A miss returns an empty string, not null.
		assertEquals("", cache.query(url + "0"));
		cache.closeDb();
		// getInstance after closeDb still reaches the same stored rows.
		assertEquals("{\"id\":24}", WebDataSqlLiteHelp.getInstance(RuntimeEnvironment.getApplication()).query(url));
		cache.clearFeedTable();
		assertEquals("", cache.query(url));
	}
}
