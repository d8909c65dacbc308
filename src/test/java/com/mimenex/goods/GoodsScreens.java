package com.mimenex.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.MscActivity;
import com.mimenex.activity.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the goods-source tests share: an approved driver, the supply tab's lists and the app's dialogs. */
public abstract class GoodsScreens extends AppTestBase {

	/** Registers a driver whose profile and vehicle are on file, so the server's review approves him. */
	static String approvedDriver(String phone) throws Exception {
		String code = registerDriver(phone, "123456", "李师傅");
		post("/api/user/modifyDriverMessageInfo", "userCode", code, "userName", "李师傅", "idCard", "370102199001011234");
		post("/api/user/modifyCarMessageInfo", "userCode", code, "carNo", "鲁A" + phone.substring(6), "carKindCode", "1",
				"carLengthCode", "1", "carWeight", "30");
		return code;
	}

	/** Logs in and waits for the start-up review check to store its verdict. */
	static MainActivity loginAndReview(String phone) {
		final MainActivity main = (MainActivity) login(phone, "123456");
		waitUntil(() -> main.getSharedPreferences("userCode", Context.MODE_PRIVATE).getString("checked", null) != null);
		return main;
	}

	/** Opens the supply tab and waits until the list with this id shows rows and the tab's loads are done. */
	static ListView supplyList(MainActivity main, int listId) {
		click(main, R.id.r2);
		final ListView lv = (ListView) main.findViewById(listId);
		waitUntil(() -> rows(lv) > 0);
		settle();
		return lv;
	}

	/** The rows the list's own adapter holds (header and footer excluded). */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view the adapter makes for a row, as the list would show it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
		click(a, row);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		MscActivity msc = Robolectric.buildActivity(MscActivity.class, req.intent).setup().get();
		final Spinner districts = (Spinner) msc.findViewById(R.id.id_district);
		waitUntil(() -> {
			tick(20);
			return districts.getAdapter() != null;
		});
		choose(msc, R.id.id_province, province);
		choose(msc, R.id.id_city, city);
		choose(msc, R.id.id_district, area);
		click(msc, R.id.btn_confirm);
		shadowOf(a).receiveResult(req.intent, shadowOf(msc).getResultCode(), shadowOf(msc).getResultIntent());
		settle();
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
