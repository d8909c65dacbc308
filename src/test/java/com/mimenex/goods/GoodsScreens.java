package com.mimenex.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the goods-source tests share: the supply tab's lists and the app's dialogs. */
public abstract class GoodsScreens extends AppTestBase {

	/** Opens the supply tab and waits until the list with this id shows rows and the tab's loads are done. */
	static ListView supplyList(MainActivity main, int listId) {
		click(main, R.id.r2);
		final ListView lv = (ListView) main.findViewById(listId);
		waitUntil(() -> rows(lv) > 0);
		settle();
		return lv;
	}

	/** Chooses the entry showing this name in a spinner, once the app has loaded it, and lets its listener run. */
	static void choose(Activity a, int id, final String name) {
		final Spinner s = (Spinner) a.findViewById(id);
		waitUntil(() -> {
			tick(20);
			return position(s, name) >= 0;
		});
		s.setSelection(position(s, name));
		tick(50);
		settle();
	}

	private static int position(Spinner s, String name) {
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
			if (name.equals(s.getAdapter().getItem(i))) return i;
		}
		return -1;
	}

	/** Taps a place row, chooses province, city and district in the picker the app opens, and hands its result back. */
	static void place(Activity a, int row, String province, String city, String area) {
		pickRegion(a, row, msc -> {
			final Spinner districts = (Spinner) msc.findViewById(R.id.id_district);
			waitUntil(() -> {
				tick(20);
				return districts.getAdapter() != null;
			});
			choose(msc, R.id.id_province, province);
			choose(msc, R.id.id_city, city);
			choose(msc, R.id.id_district, area);
		});
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the app's custom dialogs (dialog_01/dialog_05). */
	static void press(AlertDialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertDialogText(String expected) {
		assertEquals(expected, text(dialog().getWindow().getDecorView(), R.id.content_update));
	}
}
