package teldenex.appstore.api;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.SelfBuiltItem;
import teldenex.appstore.util.Utils;

/**
 * Reads the self-built channels from the server; getMap() then holds each channel's programmes
 * by channel id:
 * <pre>
 * &lt;selflist&gt;
 *   &lt;channel id="..." title="..." duration="day length, s" loop="1" icon=""&gt;
 *     &lt;item title="..." url="..." start="s" duration="s" source="script" ad="0"
 *       download="apk url" qrimg="image url"/&gt; ...
 *   &lt;/channel&gt; ...
 * &lt;/selflist&gt;
 * </pre>
 */
public class SelfListXmlPullParser {
	/** The menu id of the self-built channels. */
	private static final String SELF_TYPE = "102";

	private HashMap<String, ArrayList<SelfBuiltItem>> map = new HashMap<String, ArrayList<SelfBuiltItem>>();

	public ArrayList<Channel> getTvList(String url, Context context) {
		return getTvList(url, context, 10000);
	}

	/** The channels at url, or null when they cannot be had within timeout ms or read. */
	public ArrayList<Channel> getTvList(String url, Context context, int timeout) {
		try {
			return parse(new ByteArrayInputStream(Utils.readUrl(url, timeout)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HashMap<String, ArrayList<SelfBuiltItem>> getMap() {
		return map;
	}

	public ArrayList<Channel> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		ArrayList<Channel> channels = new ArrayList<Channel>();
		HashMap<String, ArrayList<SelfBuiltItem>> items = new HashMap<String, ArrayList<SelfBuiltItem>>();
		ArrayList<SelfBuiltItem> current = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("channel".equals(parser.getName())) {
				Channel channel = new Channel();
				channel.id = TvListXmlPullParser.attr(parser, "id");
				channel.type = SELF_TYPE;
				channel.title = TvListXmlPullParser.attr(parser, "title");
				channel.epg = channel.id;
				channel.icon = TvListXmlPullParser.attr(parser, "icon");
				channel.durcation = TvListXmlPullParser.attr(parser, "duration");
				channel.isLoop = "1".equals(TvListXmlPullParser.attr(parser, "loop"));
				channel.sourceCount = 1;
				channels.add(channel);
				current = new ArrayList<SelfBuiltItem>();
				items.put(channel.id, current);
			} else if ("item".equals(parser.getName())) {
				SelfBuiltItem item = new SelfBuiltItem();
				item.title = TvListXmlPullParser.attr(parser, "title");
				item.url = TvListXmlPullParser.attr(parser, "url");
				item.startTime = TvListXmlPullParser.attr(parser, "start");
				item.duration = TvListXmlPullParser.attr(parser, "duration");
				item.sourceFrom = TvListXmlPullParser.attr(parser, "source");
				item.isAd = "1".equals(TvListXmlPullParser.attr(parser, "ad"));
				item.download_url = TvListXmlPullParser.attr(parser, "download");
				item.qrimg = TvListXmlPullParser.attr(parser, "qrimg");
				current.add(item);
			}
		}
		map = items;
		return channels;
	}
}
