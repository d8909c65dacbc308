/*
 * Adds nothing to LoadingDialog; it shows the same spinner-and-text dialog under another name.
 */
package com.mimenex.defaultView;

import android.content.Context;

public class CustomProgressDialog extends LoadingDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
