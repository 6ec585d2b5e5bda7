package stubserver;

import java.io.File;

/**
 * Stand-in for the store's file host, http://cdn.example/...: serves the files under stubs/data
 * (icons/, shots/, posters/, subjects/, bg/ pictures, apks/ packages that the catalogue names and
 * videos/film.mp4, a 10-second plain blue placeholder film that the main screen's film tiles play).
 */
public class CdnHandler implements StoreServer.Handler {

	@Override
	public StoreServer.Reply handle(StoreServer.Request request) throws Exception {
		File file = new File(StoreServer.dataDir(), request.path).getCanonicalFile();
		if (!file.getPath().startsWith(StoreServer.dataDir().getCanonicalPath() + File.separator)) {
			return StoreServer.Reply.notFound();
		}
		String type = file.getName().endsWith(".png") ? "image/png"
				: file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
				: file.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		return StoreServer.Reply.file(type, file);
	}
}
