/*
 * Bottom sheet built in code. builder creates a vertical layout with a hidden title row, a
 * container for items and a cancel row, and places it in a title-less dialog pinned to the bottom
 * at full width. builder must run before any other method, since it creates the title, the
 * container and the dialog. Each added item closes the dialog and then reports its position, and
 * show displays it.
 */
package com.mimenex.defaultView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// The title stays hidden unless setTitle is called.
		txt_title = createRow("", Color.GRAY);
		txt_title.setVisibility(View.GONE);
		layout.addView(txt_title);
		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		layout.addView(lLayout_content);
		TextView txt_cancel = createRow("取消", Color.BLACK);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(txt_cancel);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title, int textSize) {
		txt_title.setText(title);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Index is taken before the row is added, so it equals the number of earlier items: the
		// first item gets 0, the second 1.
		final int index = lLayout_content.getChildCount();
		TextView textView = createRow(strItem, Color.parseColor(color.getName()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is closed before the listener's action starts.
				dialog.dismiss();
				listener.onClick(index);
			}
		});
		lLayout_content.addView(textView);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView createRow(String text, int textColor) {
		// 14 dp converted to pixels; at a density of 2.0 this is 28 pixels on each side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(pad, pad, pad, pad);
		return textView;
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * Only one colour is defined; its hex string is parsed with Color.parseColor each time an
		 * item is added.
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
