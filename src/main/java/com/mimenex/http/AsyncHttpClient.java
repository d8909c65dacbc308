/*
 * Sets up the Loopj client to use the JVM's http.proxyHost property when it is non-empty, with
 * http.proxyPort as the port or 80 when that is absent or not a number.
 */
package com.mimenex.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && !proxyHost.equals("")) {
			setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		}
	}
}
