/*
 * Shared base for request managers: each instance creates its own regular client, an upload client
 * with a 60 * 1000 millisecond timeout, and an empty parameter set for subclasses to fill.
 */
package com.mimenex.base;

import android.content.Context;

import com.mimenex.http.AsyncHttpClient;
import com.mimenex.http.RequestParams;

public class BaseManagerBase {

	protected Context mContext;
	protected AsyncHttpClient client;
	protected AsyncHttpClient uploadClient;
	protected RequestParams params;

	public BaseManagerBase(Context context, boolean isShowToast, String loadingText) {
		mContext = context;
		client = new AsyncHttpClient();
		uploadClient = new AsyncHttpClient();
		uploadClient.setTimeout(60 * 1000);
		params = new RequestParams();
	}
}
