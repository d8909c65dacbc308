/*
 * Tests the driver's vehicle screen from the Me tab and the kind and length pickers it starts for
 * a result. The helpers build on each other. openCar logs in and waits for the screen's load, and
 * fill types the eight text fields in a fixed order. check fills a valid set with one field
 * replaced, saves and expects a toast. pick taps a row, chooses a list entry in the picker and
 * checks result code 1. Tests cover a full save, the field checks in order, plates held by another
 * driver or frozen, pickers whose list fails, and licence photos that cannot be read or copied.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mimenex.activity.MyCarInformationActivity;
import com.mimenex.activity.MyCarLengthsActivity;
import com.mimenex.activity.MyCarTypeActivity;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** J26 my vehicle, with J28 the kind and length pickers it starts. */
public class MyCarTest extends AccountTestBase {

	/** Opens the picker the row starts, taps the list row at i and hands its result back. */
	private static void pick(Activity car, int rowId, Class<? extends Activity> picker, int i) throws Exception {
		// The activity pickFromList returns must be of the class this row starts, and it must have
		// set result 1 before handing back.
		click(car, rowId);
		Activity p = pickFromList(car, i);
		assertEquals(picker, p.getClass());
		assertEquals(1, shadowOf(p).getResultCode());
	}

	/**
	 * Sends a down and an up at point (1,1) with the same timestamp; the tests touch the plate
	 * field and then another view so the plate field is left.
	 */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static MyCarInformationActivity openCar(String phone) throws Exception {
		Activity main = loginAndWait(phone, "pw123456");
		MyCarInformationActivity car = openMe(main, R.id.me_car, MyCarInformationActivity.class);
		loaded();
		return car;
	}

	/** Types plate, axles, tonnage, owner, owner's mobile, company, transport permit and qualification number. */
	private static void fill(Activity car, String... f) {
		// The array order matches the value order used by check and by the tests' fill calls; f
		// needs at least eight entries or the loop throws.
		int[] ids = { R.id.mycar_et, R.id.mycar_zhouNum, R.id.mycar_carWeight, R.id.mycar_name, R.id.mycar_phone, R.id.etOwnerCompany,
				R.id.etTransportNum, R.id.etQualifCertif };
		for (int i = 0; i < ids.length; i++) {
			type(car, ids[i], f[i]);
		}
	}

	/** Fills a valid form with field i changed to value, saves and expects the toast. */
	private static void check(Activity car, int i, String value, String expected) {
		// A baseline that passes the text checks; index i chooses which field the case breaks,
		// counted in the order fill types them.
		String[] f = { "鲁D1", "3", "32", "孙立", "13912345678", "顺达", "3701", "3702" };
		f[i] = value;
		fill(car, f);
		click(car, R.id.mycar_bt);
		assertEquals(expected, toast());
	}

	@Test
	public void driverAddsHisVehicleWithPickersAndLicencePhoto() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "孙师傅");
		MyCarInformationActivity car = openCar(phone);
		String plate = "鲁D" + phone.substring(6);
		fill(car, plate, "3", "32", "孙立", "13912345678", "顺达物流", "370100123456", "3701001234");
		// Kind row 1 is stored as code 2 and length row 2 as code 3; the row-0 picks in the other
		// tests store code 1.
		pick(car, R.id.rela4, MyCarTypeActivity.class, 1);
		assertEquals("平板车", text(car, R.id.mycar_kind));
		pick(car, R.id.rela5, MyCarLengthsActivity.class, 2);
		assertEquals("13米", text(car, R.id.mycar_lenth));
		photo(car, R.id.mycar_tv1, false);
		click(car, R.id.mycar_bt);
		waitUntil(car::isFinishing);
		assertEquals("保存成功", toast());
		Map<String, Object> c = server.find("cars", "userCode", userCode);
		assertEquals(plate, c.get("carNo"));
		assertEquals("2", c.get("carKindCode"));
		assertEquals("3", c.get("carLengthCode"));
		assertEquals("3701001234", c.get("qualifCertif"));
		assertNotNull(server.file((String) c.get("carRegistration")));
		// A successful save also updates the plate held on the application object.
		assertEquals(plate, ((MyApplication) RuntimeEnvironment.getApplication()).carNo);
	}

	@Test
	public void vehicleChecksAndServerRefusal() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "孙师傅");
		String other = newPhone();
		String taken = "鲁E" + other.substring(6);
		// A second driver owns the taken plate, so this driver's screen can look it up later.
		post("/api/user/modifyCarMessageInfo", "userCode", registerDriver(other, "pw123456", "周师傅"), "carNo", taken, "carKindCode", "3",
				"carLengthCode", "1", "carWeight", "20", "carOwnerName", "周立");
		MyCarInformationActivity car = openCar(phone);
		String plate = "鲁D" + phone.substring(6);
		// Plate, kind and length are checked before the other fields, so the pickers are used only
		// after their toasts appear.
		check(car, 0, "", "请填写车牌号");
		check(car, 0, "鲁D 1", "车牌号间不能有空格");
		check(car, 0, plate, "请填写车辆类型");
		pick(car, R.id.rela4, MyCarTypeActivity.class, 0);
		check(car, 0, plate, "请填写车长");
		pick(car, R.id.rela5, MyCarLengthsActivity.class, 0);
		// Each case is field index, value and toast; the last case puts back the valid plate, so
		// every text check passes and only the missing licence photo remains.
		String[][] cases = { { "1", "", "请填写车轴数" }, { "1", "三", "车轴数不能含有汉字" }, { "1", "12", "车轴数只允许填写一位数字" },
				{ "2", "", "请填写吨位" }, { "3", "", "请填写车主姓名" }, { "3", "孙 立", "车主姓名不能有空格" }, { "4", "", "请填写车主联系电话" },
				{ "4", "2391234567", "手机号格式不正确" }, { "5", "", "请填写车辆所属企业" }, { "6", "", "请填写道路运输证号" },
				{ "6", "鲁3701", "道路运输证号不能含有汉字" }, { "7", "", "请填写从业资格证号" }, { "7", "37 02", "从业资格证号不能有空格" },
				{ "0", plate, "请y拍摄行驶证照片" } };
		for (String[] c : cases) {
			check(car, Integer.parseInt(c[0]), c[1], c[2]);
		}
		// None of the failed saves created a vehicle for this driver.
		assertNull(server.find("cars", "userCode", userCode));

		// Leaving the plate field looks the typed plate up and shows that vehicle; it belongs to another driver.
		View plateField = car.findViewById(R.id.mycar_et);
		// Touching first gives the plate field focus, so the later tap on the kind row counts as
		// leaving it.
		touch(plateField);
		type(car, R.id.mycar_et, taken);
		click(car, R.id.rela4);
		waitUntil(() -> "周立".equals(text(car, R.id.mycar_name)));
		assertEquals("高栏车", text(car, R.id.mycar_kind));
		photo(car, R.id.mycar_tv1, true);
		fill(car, taken, "3", "20", "周立", "13912345678", "顺达", "3701", "3702");
		click(car, R.id.mycar_bt);
		// The server refuses the save because the plate belongs to the other driver, and no
		// vehicle is created for this one.
		waitUntil(() -> "该车牌号已被注册".equals(toast()));
		assertNull(server.find("cars", "userCode", userCode));
	}

	/** A frozen vehicle's plate is refused and leaves the kind and length chosen on screen as what is saved. */
	@Test
	public void frozenPlateKeepsTheChosenKindAndLength() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "孙师傅");
		MyCarInformationActivity car = openCar(phone);
		pick(car, R.id.rela4, MyCarTypeActivity.class, 0);
		pick(car, R.id.rela5, MyCarLengthsActivity.class, 0);
		touch(car.findViewById(R.id.mycar_et));
		// The lookup for this plate answers with the frozen toast; the screen clears the plate but
		// keeps the kind and length picked before, and those are what the later save stores.
		type(car, R.id.mycar_et, "鲁Z99999");
		touch(car.findViewById(R.id.mycar_zhouNum));
		waitUntil(() -> "该车辆已被冻结".equals(toast()));
		assertEquals("", text(car, R.id.mycar_et));
		assertEquals("厢式货车", text(car, R.id.mycar_kind));
		photo(car, R.id.mycar_tv1, false);
		fill(car, "鲁D" + phone.substring(6), "3", "32", "孙立", "13912345678", "顺达物流", "370100123456", "3701001234");
		click(car, R.id.mycar_bt);
		waitUntil(car::isFinishing);
		Map<String, Object> c = server.find("cars", "userCode", userCode);
		assertEquals("1", c.get("carKindCode"));
		assertEquals("1", c.get("carLengthCode"));
	}

	/** The kind and length pickers close their wait dialog when their list cannot be fetched. */
	@Test
	public void pickersCloseTheirWaitDialogWhenTheListFails() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "孙师傅");
		MyCarInformationActivity car = openCar(phone);
		// For each row, the started picker is built while the server is unreachable, so its list
		// request fails; the dialog shown during the load must close anyway.
		for (int row : new int[] { R.id.rela4, R.id.rela5 }) {
			click(car, row);
			IntentForResult req = shadowOf(car).getNextStartedActivityForResult();
			serverReachable(false);
			try {
				// The picker class is resolved from the intent's component name, so one loop
				// covers both pickers.
				Robolectric.buildActivity(Class.forName(req.intent.getComponent().getClassName()).asSubclass(Activity.class), req.intent).setup();
			} finally {
				serverReachable(true);
			}
			Dialog wait = ShadowDialog.getLatestDialog();
			waitUntil(() -> !wait.isShowing());
		}
	}

	/** A picked licence picture that does not decode, or whose copy cannot be written, is skipped: the form still asks for one. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableOrUnwritableLicencePhotoIsSkipped() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "孙师傅");
		MyCarInformationActivity car = openCar(phone);
		galleryPick(car, R.id.mycar_tv1, Uri.parse("content://media/external/images/media/404"));
		// Replacing the copy's target file with a directory makes writing the copy fail; finally
		// removes the directory so later tests can write there.
		File copy = new File("/sdcard/lange_car.jpg");
		copy.delete();
		copy.mkdir();
		try {
			photo(car, R.id.mycar_tv1, false);
		} finally {
			copy.delete();
		}
		pick(car, R.id.rela4, MyCarTypeActivity.class, 0);
		pick(car, R.id.rela5, MyCarLengthsActivity.class, 0);
		// Both photo attempts were skipped, so an otherwise valid form still stops at the
		// licence-photo toast.
		check(car, 0, "鲁D" + phone.substring(6), "请y拍摄行驶证照片");
	}
}
