/*
 * Base for the app's response callbacks; subclasses need only onSuccess, since failures are
 * ignored unless overridden.
 */
package com.mimenex.http;

import android.content.Context;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler implements ResponseHandlerInterface {

	public AsyncHttpResponseHandler() {
		super();
	}

	/**
	 * The context is accepted but not kept; this behaves like the no-argument constructor.
	 */
	public AsyncHttpResponseHandler(Context context) {
		super();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
