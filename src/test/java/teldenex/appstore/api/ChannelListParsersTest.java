/*
 * Feeds small inputs to the live channel parsers. The XML list parser must keep menus in document
 * order, with ids and names in parallel lists, and give each channel its source urls and source
 * names. The three network readers must return null when the url gives no list. The user file
 * reader turns lines into channels. The script answer reader yields the url or an empty string.
 */
package teldenex.appstore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.TvList;

@RunWith(RobolectricTestRunner.class)
public class ChannelListParsersTest {

	@Test
	public void theChannelListKeepsTheMenusInOrderAndEachChannelsSources() throws Exception {
		// The two menus are deliberately out of id order, so the assertions show that document
		// order is kept, not id order.
		TvList list = TvListXmlPullParser.parse(new ByteArrayInputStream(("<tvlist server=\"http://s/\">"
				+ "<menu id=\"2\" name=\"b\"/><menu id=\"1\" name=\"a\"/>"
				+ "<channel id=\"7\" type=\"1,2\" title=\"T\"><url name=\"hd\">http://u/1</url>"
				+ "<url name=\"sd\"> http://u/2 </url></channel></tvlist>").getBytes("utf-8")));
		assertEquals("http://s/", list.server);
		assertEquals(2, (int) list.ids.get(0));
		assertEquals("a", list.menu.get(1));
		Channel channel = list.channels.get(0);
		assertEquals("1,2", channel.type);
		assertEquals(2, channel.sourceCount);
		// The second url's text is padded with spaces in the input; the parser must trim it.
		assertEquals("http://u/2", channel.urlList.get(1));
		assertEquals("sd", channel.urlNameList.get(1));
		// A channel without an epg attribute gets an empty string, not null.
		assertEquals("", channel.epg);
	}

	@Test
	public void aListThatDoesNotAnswerIsNull() {
		Context context = RuntimeEnvironment.getApplication();
		// None of the three readers gets a list from this url, and each returns null rather than
		// an empty list.
		assertNull(TvListXmlPullParser.getTvList("http://channels.example/none.php", context));
		assertNull(new SelfListXmlPullParser().getTvList("http://channels.example/none.php", context));
		assertNull(new EpgListJson("none", context, "").getList());
	}

	@Test
	public void aUsersFileGivesOneChannelALineWithItsSourcesAndSkipsTheRest() throws Exception {
		File file = File.createTempFile("channels", ".txt");
		// Worked input: the genre header line, the blank line and the line without a url are
		// dropped, leaving two channels. "#" splits A into two sources, and "B " is trimmed to B.
		Files.write(file.toPath(), "央视,#genre#\nA,http://a/1#http://a/2\n\nB , http://b/1\nno url\n".getBytes("utf-8"));
		ArrayList<Channel> channels = ReadDocument.readDocument(RuntimeEnvironment.getApplication(), file.getPath());
		assertEquals(2, channels.size());
		assertEquals(2, channels.get(0).sourceCount);
		assertEquals("http://a/2", channels.get(0).urlList.get(1));
		assertEquals("B", channels.get(1).title);
		assertEquals("http://b/1", channels.get(1).urlList.get(0));
		// A file that does not exist gives null, not an empty list.
		assertNull(ReadDocument.readDocument(RuntimeEnvironment.getApplication(), file.getPath() + ".gone"));
	}

	@Test
	public void aScriptsAnswerWithoutAUrlGivesNone() {
		assertEquals("http://a/1", LuaJsonResult.getUtl("{\"url\":\"http://a/1\"}"));
		// Valid JSON without a url field and text that is not JSON both give an empty string, not
		// null.
		assertEquals("", LuaJsonResult.getUtl("{\"code\":1}"));
		assertEquals("", LuaJsonResult.getUtl("not json"));
	}
}
