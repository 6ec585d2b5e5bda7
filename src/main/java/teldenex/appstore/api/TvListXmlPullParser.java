/*
 * Builds a TvList from the server's channel list, either downloaded by getTvList or read from a
 * saved file by TvListDownloadPullParser through parse. parse walks the XML start tags in document
 * order and keeps the last tvlist and channel it saw, so a menu or channel tag needs a tvlist
 * before it, and a url tag needs a channel before it. getTvList waits up to 10 seconds for the
 * download and turns any failure into null. SelfListXmlPullParser shares attr.
 */
package teldenex.appstore.api;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.TvList;
import teldenex.appstore.util.Utils;

/**
 * Reads the channel list from the server:
 * <pre>
 * &lt;tvlist server="icon server"&gt;
 *   &lt;menu id="1" name="..."/&gt; ...
 *   &lt;channel id="1" type="1,3" title="..." epg="..." icon="..." mark=""&gt;
 *     &lt;url name="..."&gt;stream url&lt;/url&gt; ...
 *   &lt;/channel&gt; ...
 * &lt;/tvlist&gt;
 * </pre>
 */
public class TvListXmlPullParser {

	/** The list at url, or null when it cannot be had or read. */
	public static TvList getTvList(String url, Context context) {
		try {
			return parse(new ByteArrayInputStream(Utils.readUrl(url, 10000)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static TvList parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		// Stays null when the document has no tvlist tag, and parse then returns null.
		TvList list = null;
		Channel channel = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("tvlist".equals(tag)) {
				list = new TvList();
				list.server = attr(parser, "server");
			} else if ("menu".equals(tag)) {
				// An id that is not a number throws NumberFormatException, which getTvList turns
				// into null.
				int id = Integer.parseInt(attr(parser, "id"));
				list.ids.add(id);
				list.menu.put(id, attr(parser, "name"));
			} else if ("channel".equals(tag)) {
				channel = new Channel();
				channel.id = attr(parser, "id");
				channel.type = attr(parser, "type");
				channel.title = attr(parser, "title");
				channel.epg = attr(parser, "epg");
				channel.icon = attr(parser, "icon");
				channel.mark = attr(parser, "mark");
				list.channels.add(channel);
			} else if ("url".equals(tag)) {
				channel.urlNameList.add(attr(parser, "name"));
				// nextText returns the element's text and moves to its end tag. sourceCount is set
				// again after each url, so after a channel's third url it is 3.
				channel.urlList.add(parser.nextText().trim());
				channel.sourceCount = channel.urlList.size();
			}
		}
		return list;
	}

	static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// getAttributeValue gives null for a missing attribute, so callers get "" and can store
		// the value unchecked.
		return value == null ? "" : value;
	}
}
