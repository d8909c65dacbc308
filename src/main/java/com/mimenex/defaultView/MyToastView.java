/*
 * Shows messages through one shared, centred Toast and reuses it, so a new message replaces the
 * current one instead of queueing another.
 */
package com.mimenex.defaultView;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToastView {

	private static Toast mToast;
	public static final int AIRPLAY_MESSAGE_HIDE_TOAST=1;

	public static void showToast(final String str,
			final Context mContext) {
		if (mToast == null) {

			try {
				mToast = Toast.makeText(mContext.getApplicationContext(), str,
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				
			} catch (Exception e) {
				mToast = null;
				return;
			}

		} else {

			try {
				mToast.setText(str);
			} catch (Exception e) {
			}
			// A reused toast switches to the short duration. Only the first toast created is long,
			// and it is shown twice on creation.
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}

}
