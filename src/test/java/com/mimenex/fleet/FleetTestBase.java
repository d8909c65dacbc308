package com.mimenex.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the fleet screens share: a company logged in, the Me tab, list rows, confirm dialogs, pickers. */
public abstract class FleetTestBase extends AppTestBase {
	String company;

	/** Registers a reviewed carrier company and logs it in; returns the home screen. */
	Activity loginCompany() throws Exception {
		String login = "co" + newPhone();
		String phone = newPhone();
		company = registerCompany(login, "pw123456", phone);
		post("/api/user/submitCompanyMessageInfo", "userCode", company, "corpName", "测试物流", "address", "济南市经十路1号", "phone", phone);
		Activity main = login(login, "pw123456");
		settle();
		return main;
	}

	static String plate() {
		return "鲁A" + newPhone().substring(6);
	}

	/** A self-operated vehicle of the company, stored at the backend; returns its carCode. */
	String addCar(String carNo) throws Exception {
		return post("/api/user/tanscom/addVehicle", "userCode", company, "carNo", carNo, "carKindCode", "1", "carLengthCode", "1", "carWeight",
				"30", "axlNum", "3", "transportNum", "T100", "deal_type", "0").getJSONObject("result").getString("carCode");
	}

	/**
	 * Runs the main looper task by task until the toast shows text (the app reuses one toast, a later message replaces it).
	 * While a reply is awaited it waits in real time: the looper's clock stands still.
	 */
	static void waitToast(String text) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (!text.equals(toast())) {
			assertTrue("no toast " + text + ", last " + toast(), System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
	}

	/**
	 * The text of the latest dialog; answers it with 确定 when confirm is set, else 取消. Runs nothing on the looper, so that
	 * waitToast sees each message the reply brings before a later one replaces it.
	 */
	static String answer(boolean confirm) {
		Dialog d = ShadowDialog.getLatestDialog();
		String q = text(d.getWindow().getDecorView(), R.id.content_update);
		d.getWindow().findViewById(confirm ? R.id.bt2_queding : R.id.bt1_quxiao).performClick();
		return q;
	}

	/** Taps the list's 加载更多 footer. */
	static void loadMore(ListView l) {
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps 加载更多 offline, then with the server unreachable, then once more online; each failed try must leave the list usable. */
	static void loadMoreAfterAnOfflineAndAFailedTry(ListView list) throws Exception {
		online(false);
		loadMore(list);
		assertEquals("网络异常，请检查网络", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(withText(row(list, rows(list)), "加载更多"));
		online(true);
		serverReachable(false);
		try {
			loadMore(list);
		} finally {
			serverReachable(true);
		}
		requestEnded();
		loadMore(list);
	}

	/** Chooses an entry of the status popup. */
	static void popup(int entry) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
