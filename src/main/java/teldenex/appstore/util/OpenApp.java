package teldenex.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoAllInfo;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;

import teldenex.appstore.DetailActivity;
import teldenex.appstore.databases.VideoSqlLiteHelp;

/**
 * Opens a video in the source app the user picked: the app's launch intent, carrying the video's
 * address in that app ("url") and its name ("name"). The video then goes into the watch history.
 * An app that is not installed opens its detail page instead, as the callers do.
 */
public class OpenApp {

	/** A video of a list or a search, in one of its sources. */
	public static void open(Context context, VideoSearchItem video, SourceInfoItem source, VideoSourceTypeItem type) {
		// Copies the list video and its chosen source into the form the other open takes, with no
		// handler.
		VideoAllInfo info = new VideoAllInfo();
		info.title = video.getTitle();
		info.image = video.getImage();
		info.score = video.getScore();
		info.url = source.getUrl();
		info.packageName = type.getPackageName();
		info.appName = type.getAppName();
		info.appInfoUrl = type.getAppInfoUrl();
		open(context, info, null);
	}

	/** A video with its source app; handler, when given, gets message 4 once the history has it. */
	public static void open(Context context, VideoAllInfo info, Handler handler) {
		// Null when the package is not installed or has no launch activity; its detail page opens
		// instead and nothing goes into the history.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
		if (intent == null) {
			intent = new Intent(context, DetailActivity.class);
			intent.putExtra("url", info.appInfoUrl);
			intent.putExtra("pkg", info.packageName);
			context.startActivity(intent);
			return;
		}
		intent.putExtra("url", info.url);
		intent.putExtra("name", info.title);
		context.startActivity(intent);
		// Only a launched video is recorded, after its start was requested.
		VideoSqlLiteHelp.getInstance(context).addNativeCollect(info);
		if (handler != null) {
			// Sent only on this path, so message 4 always means the history has the video.
			handler.sendEmptyMessage(4);
		}
	}
}
