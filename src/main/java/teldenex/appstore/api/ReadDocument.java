package teldenex.appstore.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import teldenex.appstore.bean.Channel;

/**
 * Reads a channel list file the user brings (on a USB stick or the SD card): one channel a line,
 * "name,url", more sources of the channel after the first separated by '#'. Lines without a
 * url are left out.
 */
public class ReadDocument {

	/** The file's channels, or null when it cannot be read. */
	public static ArrayList<Channel> readDocument(Context context, String path) {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "utf-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int comma = line.indexOf(',');
					if (comma <= 0 || !line.substring(comma + 1).trim().startsWith("http")) {
						continue;
					}
					Channel channel = new Channel();
					channel.title = line.substring(0, comma).trim();
					for (String url : line.substring(comma + 1).split("#")) {
						if (url.trim().length() != 0) {
							channel.urlList.add(url.trim());
						}
					}
					channel.sourceCount = channel.urlList.size();
					channels.add(channel);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return channels;
	}
}
