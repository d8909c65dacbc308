/*
 * Builds a small dialog in code, with no title, holding a spinning progress bar followed by a text
 * label. Callers change the label through setText and choose whether the back key may dismiss it.
 */
package com.mimenex.defaultView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	private TextView tvText;

	public LoadingDialog(Context context) {
		super(context);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels; at density 2.0 this is 32.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		tvText = new TextView(context);
		tvText.setPadding(pad, 0, 0, 0);
		layout.addView(tvText);
		setContentView(layout);
		// Outside touches never close it, but the back key still cancels it unless
		// setCancelEnable(false) is called.
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		tvText.setText(text);
	}

	public void setCancelEnable(boolean enable) {
		setCancelable(enable);
	}
}
