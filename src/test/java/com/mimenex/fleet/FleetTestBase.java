package com.mimenex.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MyCarLengthsActivity;
import com.mimenex.activity.MyCarTypeActivity;
import com.mimenex.activity.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the fleet screens share: a company logged in, the Me tab, list rows, confirm dialogs, pickers. */
public abstract class FleetTestBase extends AppTestBase {
	String company;

	/** The screens keep picked photos under /sdcard, as on a device. */
	@BeforeClass
	public static void sdcard() {
		new File("/sdcard").mkdirs();
	}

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

	static <T extends Activity> T openMe(Activity main, int entry, Class<T> screen) {
		click(main, R.id.r4);
		click(main, entry);
		return next(main, screen);
	}

	static String plate() {
		return "鲁A" + newPhone().substring(6);
	}

	/** A self-operated vehicle of the company, stored at the backend; returns its carCode. */
	String addCar(String carNo) throws Exception {
		return post("/api/user/tanscom/addVehicle", "userCode", company, "carNo", carNo, "carKindCode", "1", "carLengthCode", "1", "carWeight",
				"30", "axlNum", "3", "transportNum", "T100", "deal_type", "0").getJSONObject("result").getString("carCode");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper task by task until the toast shows text (the app reuses one toast, a later message replaces it). */
	static void waitToast(String text) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (!text.equals(toast())) {
			assertTrue("no toast " + text + ", last " + toast(), System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				SystemClock.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i of a list, as its adapter draws it. */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(View v, int id) {
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest dialog; answers it with 确定 when confirm is set, else 取消. */
	static String answer(boolean confirm) {
		Dialog d = ShadowDialog.getLatestDialog();
		String q = text(d.getWindow().getDecorView(), R.id.content_update);
		d.getWindow().findViewById(confirm ? R.id.bt2_queding : R.id.bt1_quxiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return q;
	}

	/** Taps the list's 加载更多 footer. */
	static void loadMore(ListView l) {
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses an entry of the status popup. */
	static void popup(int entry) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the picker the screen started for a result (vehicle type or length) with its row i. */
	static void pick(Activity a, int i) {
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Class<? extends Activity> c = req.intent.getComponent().getClassName().endsWith("MyCarTypeActivity") ? MyCarTypeActivity.class
				: MyCarLengthsActivity.class;
		Activity picker = Robolectric.buildActivity(c, req.intent).setup().get();
		ListView l = (ListView) picker.findViewById(R.id.my_road_list);
		waitUntil(() -> rows(l) > i);
		l.performItemClick(row(l, i), i, i);
		shadowOf(a).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	/** Taps the photo link, chooses 从相册选择 in the sheet and returns a picture from the gallery. */
	static void photo(Activity a, int link, String name) throws Exception {
		click(a, link);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View item = find(sheet, "从相册选择");
		assertNotNull(item);
		item.performClick();
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, req.intent.getAction());
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
