/*
 * Creates, shows and returns a cancelable loading dialog that reads "registering" for type "13"
 * and "fetching" for any other type.
 */
package com.mimenex.util;

import android.content.Context;

import com.mimenex.defaultView.LoadingDialog;

public class LoginUtils {

	public static LoadingDialog setDialog_wait(Context context, String type) {
		LoadingDialog dialog = new LoadingDialog(context);
		if ("13".equals(type)) {
			dialog.setText("正在注册...");
		} else {
			dialog.setText("正在获取...");
		}
		dialog.setCancelEnable(true);
		dialog.show();
		return dialog;
	}
}
