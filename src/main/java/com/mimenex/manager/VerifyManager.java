/*
 * Sends the two verification requests: first fetch a uid code, then submit it with a phone number.
 * Both post the inherited params through the inherited client with the caller's handler.
 */
package com.mimenex.manager;

import android.content.Context;

import com.mimenex.base.BaseManagerBase;
import com.mimenex.consts.NetURL;
import com.mimenex.http.AsyncHttpResponseHandler;

public class VerifyManager extends BaseManagerBase {

	public VerifyManager(Context context, boolean isShowToast, String loadingText) {
		super(context, isShowToast, loadingText);
	}

	public void getUidCode(AsyncHttpResponseHandler handler) {
		// Posts whatever params already holds; nothing is added here.
		client.post(NetURL.RESULT, params, handler);
	}

	public void getVerify(String phone, String uidCode, AsyncHttpResponseHandler handler) {
		params.put("phone", phone);
		params.put("uidCode", uidCode);
		client.post(NetURL.VERIFY, params, handler);
	}
}
