/*
 * Exercises the company's self-operated vehicle screens. SelfCarManagerActivity is a paged list
 * with filters, delete and item clicks, and AddSelfCarActivity adds or edits a vehicle with photos
 * and form checks. Vehicles are seeded through the company addVehicle API or addCar, and the
 * screens are driven through the base helpers. Each result is checked both on screen and in the
 * server's cars table and stored files.
 */
package com.mimenex.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mimenex.activity.AddSelfCarActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.SelfCarManagerActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J31, J32: the company's self-operated vehicles, opened from the Me tab. */
public class SelfCarsTest extends FleetTestBase {

	@Test
	public void listPagesFiltersAndDeletes() throws Exception {
		Activity main = loginCompany();
		// Twelve cars plus one flatbed make more than one page: the first page shows ten rows, and
		// loadMore brings the remaining three.
		String[] plates = new String[12];
		for (int i = 0; i < 12; i++) {
			plates[i] = plate();
			addCar(plates[i]);
		}
		String flat = plate();
		// The extra car gets its own kind code, so the kind filter picked later leaves only this
		// car. Its carCode is kept so the deletion can be checked on the server.
		String flatCode = post("/api/user/tanscom/addVehicle", "userCode", company, "carNo", flat, "carKindCode", "2", "carLengthCode", "1",
				"carWeight", "20", "deal_type", "0").getJSONObject("result").getString("carCode");
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.xLvCar);
		waitUntil(() -> rows(list) == 10);
		// Rows appear in the order the cars were added, with plates[0] first; a car added with
		// addCar shows the not-passed check status.
		assertEquals(plates[0], text(row(list, 0), R.id.car_no));
		assertEquals("空车", text(row(list, 0), R.id.tvCarStatus));
		assertEquals("未通过", text(row(list, 0), R.id.tvCheckStatus));
		assertEquals("厢式货车", text(row(list, 0), R.id.car_kind));
		// Clicking a data row starts an activity whose carNo extra is that row's plate.
		list.performItemClick(row(list, 0), 1, 1);
		assertEquals(plates[0], shadowOf(cars).getNextStartedActivity().getStringExtra("carNo"));
		// A synthetic touch drag from y 10 down to 400 starts a pull. A click at position 0 while
		// that pull runs must start no activity. Once the latest dialog closes, ten rows are back.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(cars).getNextStartedActivity());
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && rows(list) == 10);
		loadMore(list);
		waitUntil(() -> rows(list) == 13);
		// plates[10] at row 10 shows that the second page is appended after the first ten instead
		// of replacing them.
		assertEquals(plates[10], text(row(list, 10), R.id.car_no));

		// Searching by plate narrows the list to that one car. The field is then cleared so that
		// only the picked filters apply.
		type(cars, R.id.etCarNo, plates[3]);
		click(cars, R.id.search);
		waitUntil(() -> rows(list) == 1 && plates[3].equals(text(row(list, 0), R.id.car_no)));
		type(cars, R.id.etCarNo, "");
		// The second kind entry with the tvBusy status gives no rows. Switching the status to
		// tvFree leaves only the flatbed.
		click(cars, R.id.tVCarKind);
		pickFromList(cars, 1);
		assertEquals("平板车", text(cars, R.id.tVCarKind));
		click(cars, R.id.tVStatus);
		popup(R.id.tvBusy);
		assertEquals("满载", text(cars, R.id.tVStatus));
		click(cars, R.id.search);
		waitUntil(() -> rows(list) == 0);
		click(cars, R.id.tVStatus);
		popup(R.id.tvFree);
		click(cars, R.id.search);
		waitUntil(() -> rows(list) == 1 && flat.equals(text(row(list, 0), R.id.car_no)));

		// Deleting removes the car from the server. The list then reloads to a full page of ten,
		// and the kind label is emptied.
		tap(row(list, 0), R.id.bt_receive);
		assertEquals("确认删除该该车辆吗？", answer(true));
		waitToast("删除成功");
		assertNull(server.find("cars", "carCode", flatCode));
		waitUntil(() -> rows(list) == 10);
		assertEquals("", text(cars, R.id.tVCarKind));
	}

	@Test
	public void loadMoreAfterAnOfflineOrFailedTryGetsTheNextPage() throws Exception {
		Activity main = loginCompany();
		String[] plates = new String[12];
		for (int i = 0; i < 12; i++) {
			plates[i] = plate();
			addCar(plates[i]);
		}
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.xLvCar);
		waitUntil(() -> rows(list) == 10);
		// After the helper's offline and failed tries, the list must reach 12 rows with plates[10]
		// at row 10, so no page was skipped or repeated.
		loadMoreAfterAnOfflineAndAFailedTry(list);
		waitUntil(() -> rows(list) == 12);
		assertEquals(plates[10], text(row(list, 10), R.id.car_no));
	}

	@Test
	public void addsVehicleWithPhotosThenEditsRejectedOne() throws Exception {
		Activity main = loginCompany();
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.xLvCar);
		click(cars, R.id.onclick_layout_right);
		AddSelfCarActivity add = next(cars, AddSelfCarActivity.class);
		// The second length entry is expected to show the 9.6 m text and to be stored as
		// carLengthCode 2.
		click(add, R.id.rela4);
		pickFromList(add, 0);
		click(add, R.id.rela5);
		pickFromList(add, 1);
		assertEquals("9.6米", text(add, R.id.mycar_lenth));
		type(add, R.id.mycar_zhouNum, "3");
		type(add, R.id.mycar_carWeight, "25");
		type(add, R.id.mycar_name, "李四");
		type(add, R.id.mycar_phone, "13800000001");
		type(add, R.id.etTransportNum, "T200");
		// Attaching a head photo makes its preview image visible.
		photo(add, R.id.tvCarHead, false);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ivCarHead).getVisibility());
		String carNo = plate();
		click(add, R.id.mycar_et);
		type(add, R.id.mycar_et, carNo);
		click(add, R.id.mycar_bt);
		waitUntil(add::isFinishing);
		assertEquals("添加成功", toast());
		// The stored car belongs to the company, and carHeadPhoto names a file the server actually
		// received.
		Map<String, Object> car = server.find("cars", "carNo", carNo);
		assertEquals(company, car.get("userCode"));
		assertEquals("2", car.get("carLengthCode"));
		assertEquals("25", car.get("carWeight"));
		assertEquals("T200", car.get("transportNum"));
		assertNotNull(server.file((String) car.get("carHeadPhoto")));
		waitUntil(() -> rows(list) == 1 && carNo.equals(text(row(list, 0), R.id.car_no)));
		assertEquals("未通过", text(row(list, 0), R.id.tvCheckStatus));

		// The row's edit button opens the same form in edit mode.
		tap(row(list, 0), R.id.bt_updata);
		AddSelfCarActivity edit = next(cars, AddSelfCarActivity.class);
		// The edit form fills in after it opens, so the weight is waited for before the other
		// fields are checked. The registration preview starts invisible.
		waitUntil(() -> "25".equals(text(edit, R.id.mycar_carWeight)));
		assertEquals(carNo, text(edit, R.id.mycar_et));
		assertEquals("李四", text(edit, R.id.mycar_name));
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.mycar_registration).getVisibility());
		type(edit, R.id.mycar_carWeight, "28");
		photo(edit, R.id.mycar_tv1, false);
		click(edit, R.id.mycar_bt);
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", toast());
		// The edit updates the same record, so exactly one car has this plate, and the added
		// registration photo is stored.
		car = server.find("cars", "carNo", carNo);
		assertEquals("28", car.get("carWeight"));
		assertNotNull(server.file((String) car.get("carRegistration")));
		assertEquals(1, server.table("cars").stream().filter(c -> carNo.equals(c.get("carNo"))).count());
		waitUntil(() -> "已审核".equals(text(row(list, 0), R.id.tvCheckStatus)));
	}

	@Test
	public void recycledRowOffersTheEditOfAFullRejectedVehicle() throws Exception {
		Activity main = loginCompany();
		String approved = plate();
		// One car is uploaded with a registration photo and full data, and the other is added
		// through addCar. Both are then put on one company order with submitCompanyOrder.
		String approvedCode = upload("/api/user/tanscom/addVehicle", "userCarRegistration", "userCode", company, "carNo", approved, "carKindCode",
				"1", "carLengthCode", "1", "carWeight", "30", "axlNum", "3", "transportNum", "T100", "deal_type", "0")
				.getJSONObject("result").getString("carCode");
		String rejected = plate();
		String rejectedCode = addCar(rejected);
		String driver = post("/api/user/tanscom/addSelfDriver", "userCode", company, "phone", newPhone(), "userName", "赵六", "password",
				"pw123456").getJSONObject("result").getString("driverCode");
		String order = post("/api/user/grabOrder", "userCode", company, "goodsOrderNo", "HY1001", "qdWeight", "5", "qdPrice", "1200")
				.getJSONObject("result").getString("transDetailOrderNo");
		for (String[] car : new String[][] { { approvedCode, approved }, { rejectedCode, rejected } }) {
			post("/api/user/submitCompanyOrder", "userCode", company, "transOrderCode", order, "carCode", car[0], "carNo", car[1],
					"driverUserCode", driver, "driverName", "赵六", "weight", "1", "quantity", "1", "spValue", "0");
		}
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.xLvCar);
		waitUntil(() -> rows(list) == 2);
		// The order of the two rows is not fixed, so a holds the approved car's position and 1 - a
		// the rejected one's.
		int a = approved.equals(text(row(list, 0), R.id.car_no)) ? 0 : 1;
		View full = row(list, a);
		assertEquals("满载", text(full, R.id.tvCarStatus));
		assertEquals("已审核", text(full, R.id.tvCheckStatus));
		assertEquals(View.GONE, full.findViewById(R.id.llButton).getVisibility());
		// The approved, full row hides its button area. When it is reused as the convert view for
		// the rejected car, it must show that car's status and make both its button area and edit
		// button visible again.
		View r = list.getAdapter().getView(1 - a + list.getHeaderViewsCount(), full, list);
		assertEquals(rejected, text(r, R.id.car_no));
		assertEquals("未通过", text(r, R.id.tvCheckStatus));
		assertEquals(View.VISIBLE, r.findViewById(R.id.llButton).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.llUpdata).getVisibility());
	}

	@Test
	public void vehicleFormRefusesIncompleteOrTakenPlates() throws Exception {
		Activity main = loginCompany();
		String mine = plate();
		addCar(mine);
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		click(cars, R.id.onclick_layout_right);
		AddSelfCarActivity add = next(cars, AddSelfCarActivity.class);
		click(add, R.id.mycar_et);
		type(add, R.id.mycar_et, mine);
		// Moving focus off the plate field checks the plate. One the company already has gives a
		// toast and empties the field.
		add.findViewById(R.id.mycar_zhouNum).requestFocus();
		waitToast("该车辆已添加");
		assertEquals("", text(add, R.id.mycar_et));

		// Each step sets one field and saves, and the toast names the next problem, so the steps
		// follow the form's own check order. A type or length step picks the first list entry
		// instead of typing.
		String[][] steps = { { "mycar_et", "", "请填写车牌号" }, { "mycar_et", "鲁A 12345", "车牌号间不能有空格" }, { "mycar_et", plate(), "请填写车辆类型" },
				{ "type", "", "请填写车长" }, { "length", "", "请填写车轴数" }, { "mycar_zhouNum", "3 4", "车轴数不能有能空格" },
				{ "mycar_zhouNum", "三", "车轴数不能含有汉字" }, { "mycar_zhouNum", "34", "车轴数只允许填写一位数字" }, { "mycar_zhouNum", "3", "请填写吨位" },
				{ "mycar_carWeight", "25", "请填写道路运输证号" }, { "etTransportNum", "T 1", "道路运输证号不能有空格" },
				{ "etTransportNum", "运1", "道路运输证号不能含有汉字" } };
		for (String[] s : steps) {
			if ("type".equals(s[0]) || "length".equals(s[0])) {
				click(add, "type".equals(s[0]) ? R.id.rela4 : R.id.rela5);
				pickFromList(add, 0);
			} else {
				// Field ids are looked up by name at run time, so the step table can hold plain
				// strings.
				type(add, add.getResources().getIdentifier(s[0], "id", add.getPackageName()), s[1]);
			}
			click(add, R.id.mycar_bt);
			assertEquals(s[2], toast());
		}
		settle();
		// Only the car added through addCar exists, so none of the refused saves reached the
		// server.
		assertEquals(1, server.table("cars").stream().filter(c -> company.equals(c.get("userCode"))).count());
	}

	/** A picked picture that does not decode, or whose copy cannot be written, is skipped and not uploaded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableOrUnwritablePhotosAreSkipped() throws Exception {
		Activity main = loginCompany();
		SelfCarManagerActivity cars = openMe(main, R.id.me_selfCar, SelfCarManagerActivity.class);
		click(cars, R.id.onclick_layout_right);
		AddSelfCarActivity add = next(cars, AddSelfCarActivity.class);
		galleryPick(add, R.id.tvCarHead, Uri.parse("content://media/external/images/media/404"));
		// A directory at the copy path makes writing the photo copy fail. It is removed in finally
		// so later tests can write there.
		File copy = new File("/sdcard/lange_car.jpg");
		copy.delete();
		copy.mkdir();
		try {
			photo(add, R.id.mycar_tv1, false);
		} finally {
			copy.delete();
		}
		click(add, R.id.rela4);
		pickFromList(add, 0);
		click(add, R.id.rela5);
		pickFromList(add, 0);
		type(add, R.id.mycar_zhouNum, "3");
		type(add, R.id.mycar_carWeight, "25");
		type(add, R.id.etTransportNum, "T300");
		String carNo = plate();
		type(add, R.id.mycar_et, carNo);
		click(add, R.id.mycar_bt);
		waitUntil(add::isFinishing);
		Map<String, Object> car = server.find("cars", "carNo", carNo);
		// Neither photo field is set on the stored car; each is read with an empty default.
		assertEquals("", car.getOrDefault("carRegistration", ""));
		assertEquals("", car.getOrDefault("carHeadPhoto", ""));
	}
}
