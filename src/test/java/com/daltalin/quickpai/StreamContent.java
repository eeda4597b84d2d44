package com.daltalin.quickpai;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Host support: as on Android, URL.getContent() hands back the response's stream (the JDK would
 * decode an image itself); the product images (HttpUtils.loadImageFromUrl) rest on it.
 * Jobs.startServer installs it for every run, the tests and the start.
 */
final class StreamContent {

	private StreamContent() {
	}

	static void install() {
		try {
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// the JVM takes one factory: set by an earlier class of this run
		}
	}
}
