package teldenex.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import teldenex.appstore.api.AesDecrypt;
import teldenex.appstore.api.LuaJsonResult;
import teldenex.appstore.wedgit.VideoViewTV;

/**
 * The bound service both players play through: it hands a stream url to the VideoViewTV it was
 * given. A url whose scheme names a source with a Lua script in filesDir ("name.lua", copied
 * there from assets by the live player) is first resolved by the script's getByUrl, as the live
 * player's LuaThread does; what the script gives no url for is not played. Opened scripts are
 * kept until clearLuaContent.
 */
public class VideoPlayerService extends Service {
	private VideoViewTV mVideoView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ConcurrentHashMap<String, String> luaContent = new ConcurrentHashMap<String, String>();

	public class MyBinder extends Binder {
		public VideoPlayerService getService() {
			return VideoPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	public void setVideoView(VideoViewTV videoView) {
		mVideoView = videoView;
	}

	public void playVideo(final String path) {
		final String source = Uri.parse(path).getScheme();
		final File script = new File(getFilesDir(), source + ".lua");
		if (source == null || !script.exists()) {
			mVideoView.PlayNext(Uri.parse(path));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String content = luaContent.get(source);
				if (content == null) {
					content = AesDecrypt.decrypt(script.getAbsolutePath());
					if (content == null) {
						return;
					}
					luaContent.put(source, content);
				}
				LuaState L = LuaStateFactory.newLuaState();
				L.openLibs();
				L.LdoString(content);
				LuaObject func = L.getLuaObject("getByUrl");
				try {
					Object[] result = func.call(new Object[] { path }, 1);
					final String url = result[0] == null ? "" : LuaJsonResult.getUtl(result[0].toString());
					if (!url.equals("")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								mVideoView.PlayNext(Uri.parse(url));
							}
						});
					}
				} catch (LuaException e) {
					e.printStackTrace();
				} finally {
					L.close();
				}
			}
		}.start();
	}

	public void clearLuaContent() {
		luaContent.clear();
	}
}
