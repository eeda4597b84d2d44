/*
 * An HttpGet subclass that adds nothing; its constructor passes the URI string straight to
 * HttpGet.
 */
package com.daltalin.quickpai.business.common;

import org.apache.http.client.methods.HttpGet;

public class SSGet extends HttpGet {

	public SSGet(String uri) {
		super(uri);
	}
}
