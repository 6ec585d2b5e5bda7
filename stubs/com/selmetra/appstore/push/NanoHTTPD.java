/*
 * Maps the old NanoHTTPD API onto org.nanohttpd. Each session becomes one call of the
 * five-argument serve, whose Response is sent back as a chunked reply. Any exception there answers
 * 500 with the exception's text.
 */
package com.selmetra.appstore.push;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old NanoHTTPD that SimpleFileServer was written against (bundled in its
 * package, served by no registry): that API (public Response constructors, the 5-argument serve)
 * handing the HTTP work on to org.nanohttpd 2.3.1. For a GET, files carries the query; an
 * upload's file is copied to Constant.BASE_DIR and files.get("file") is its name there.
 */
public abstract class NanoHTTPD {

	public enum Method {
		GET, PUT, POST, DELETE, HEAD, OPTIONS
	}

	public static class Response {

		public enum Status {
			/**
			 * Only OK exists in this stub, where NanoHTTPD's own Status has many codes; each one
			 * maps to org.nanohttpd's status of the same name.
			 */
			OK(fi.iki.elonen.NanoHTTPD.Response.Status.OK);

			final fi.iki.elonen.NanoHTTPD.Response.Status status;

			Status(fi.iki.elonen.NanoHTTPD.Response.Status status) {
				this.status = status;
			}
		}

		final Status status;
		final String mimeType;
		final InputStream data;

		public Response(Status status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public Response(Status status, String mimeType, String txt) {
			this(status, mimeType, new ByteArrayInputStream(
					(txt == null ? "" : txt).getBytes(StandardCharsets.UTF_8)));
		}

		public Response(String msg) {
			this(Status.OK, "text/html", msg);
		}
	}

	private final fi.iki.elonen.NanoHTTPD server;

	public NanoHTTPD(int port) {
		server = new fi.iki.elonen.NanoHTTPD(port) {
			@Override
			public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
				return answer(session);
			}
		};
	}

	public void start() throws IOException {
		server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public void stop() {
		server.stop();
	}

	public abstract Response serve(String uri, Method method, Map<String, String> header,
			Map<String, String> parms, Map<String, String> files);

	@SuppressWarnings("deprecation")
	private fi.iki.elonen.NanoHTTPD.Response answer(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
		Method method = Method.valueOf(session.getMethod().name());
		Map<String, String> files = new HashMap<String, String>();
		try {
			if (method != Method.GET) {
				session.parseBody(files);
			}
			Map<String, String> parms = session.getParms();
			if (method == Method.GET) {
				files.putAll(parms);
			} else if (files.containsKey("file")) {
				String name = new File(parms.get("file")).getName();
				Files.copy(new File(files.get("file")).toPath(),
						new File(Constant.BASE_DIR, name).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
				files.put("file", name);
			}
			Response r = serve(session.getUri(), method, session.getHeaders(), parms, files);
			InputStream data = r.data == null ? new ByteArrayInputStream(new byte[0]) : r.data;
			return fi.iki.elonen.NanoHTTPD.newChunkedResponse(r.status.status, r.mimeType, data);
		} catch (Exception e) {
			return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(
					fi.iki.elonen.NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain",
					String.valueOf(e));
		}
	}
}
