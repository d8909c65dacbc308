/*
 * Drives the company's receive screens end to end against the test server. Each test seeds drivers
 * and vehicles with HTTP posts, logs in as the company and opens a ReceiveActivity or
 * HavReceiveActivity from the Me tab. It then works the list rows and confirmation dialogs and
 * checks both the rows shown and the records in the server's accepts table. The acceptance helper
 * is the shared lookup that ties a UI action to its server record by company and code. Some tests
 * switch the server or the device connection off and on around list drags, to check that a later
 * pull still loads the rows.
 */
package com.mimenex.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mimenex.activity.HavReceiveActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.ReceiveActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J35, J36, J37: a company takes in and releases drivers' vehicles and drivers, and freezes them. */
public class ReceiveTest extends FleetTestBase {

	/** A registered driver with a vehicle of his own; returns his userCode. */
	private static String driverWithCar(String phone, String name, String carNo) throws Exception {
		// registerDriver yields the driver's userCode, and the car fields posted next are keyed to
		// it, so the vehicle belongs to this driver. The carKindCode posted here is the one whose
		// kind text the take-in row is later expected to show.
		String code = registerDriver(phone, "pw123456", name);
		post("/api/user/modifyCarMessageInfo", "userCode", code, "carNo", carNo, "carKindCode", "3", "carLengthCode", "2", "carWeight", "32",
				"axlNum", "4", "carOwnerName", name, "carOwnerMobile", phone);
		return code;
	}

	/**
	 * Returns the company's accepts record whose code field matches, or null when there is none.
	 * Callers pass either a carCode or a driver's userCode, because vehicle and driver acceptances
	 * share this table and field. A null result is how the tests confirm a release.
	 */
	private Map<String, Object> acceptance(String code) {
		return server.table("accepts").stream().filter(a -> company.equals(a.get("companyCode")) && code.equals(a.get("code"))).findFirst()
				.orElse(null);
	}

	@Test
	public void takesInAndReleasesVehicle() throws Exception {
		String carNo = plate();
		driverWithCar(newPhone(), "陈师傅", carNo);
		// The UI searches by plate, but the accepts record is keyed by carCode, so the server-side
		// code is read here once.
		String carCode = (String) server.find("cars", "carNo", carNo).get("carCode");
		Activity main = loginCompany();
		ReceiveActivity take = openMe(main, R.id.me_receive, ReceiveActivity.class);
		settle();
		assertEquals("收纳", text(take, R.id.actionbar_text));
		ListView list = (ListView) take.findViewById(R.id.ll_receive);
		// An empty plate field is refused as soon as search is clicked, so the message is read
		// with toast() and not waited for.
		click(take, R.id.search);
		assertEquals("请输入车号", toast());
		// A plate that no driver registered gets the not-found-or-already-taken message.
		type(take, R.id.car_no, "鲁Z00000");
		click(take, R.id.search);
		waitToast("该车辆不存在或已被收纳");
		type(take, R.id.car_no, carNo);
		click(take, R.id.search);
		waitUntil(() -> rows(list) == 1);
		View r = row(list, 0);
		assertEquals(carNo, text(r, R.id.car_no));
		assertEquals("空闲", text(r, R.id.tvStatus));
		assertEquals("高栏车", text(r, R.id.car_kind));
		// Taking in goes through a confirmation dialog. On success the server holds an accepts row
		// with cropStatus "0", and the car drops out of the search list.
		tap(r, R.id.bt_receive);
		assertEquals("确认收纳?", answer(true));
		waitToast("收纳成功");
		assertEquals("0", acceptance(carCode).get("cropStatus"));
		waitUntil(() -> rows(list) == 0);

		// The same activity class, opened from me_haveReceive, shows the already-taken list, and
		// its row button then reads as a release.
		ReceiveActivity taken = openMe(main, R.id.me_haveReceive, ReceiveActivity.class);
		settle();
		assertEquals("已收纳", text(taken, R.id.actionbar_text));
		ListView takenList = (ListView) taken.findViewById(R.id.ll_receive);
		waitUntil(() -> rows(takenList) == 1);
		r = row(takenList, 0);
		assertEquals(carNo, text(r, R.id.car_no));
		assertEquals("取消收纳", text(r, R.id.bt_receive));
		tap(r, R.id.bt_receive);
		assertEquals("确认取消收纳?", answer(true));
		waitToast("已取消收纳");
		// Releasing removes the accepts record instead of flagging it, so the lookup returns null.
		assertNull(acceptance(carCode));
		waitUntil(() -> rows(takenList) == 0);
	}

	@Test
	public void takesInAndReleasesDriver() throws Exception {
		String phone = newPhone();
		String driver = registerDriver(phone, "pw123456", "林师傅");
		Activity main = loginCompany();
		ReceiveActivity take = openMe(main, R.id.me_receive, ReceiveActivity.class);
		// The driver tab has its own list view, and the status filter area stays hidden while
		// searching for new drivers.
		click(take, R.id.rbReceiveDriver);
		settle();
		ListView list = (ListView) take.findViewById(R.id.lvReceiveDriver);
		assertEquals(View.GONE, take.findViewById(R.id.llStatus).getVisibility());
		// With the phone field empty, the driver search shows the same prompt text as the plate
		// search.
		click(take, R.id.search);
		assertEquals("请输入车号", toast());
		type(take, R.id.phone, phone);
		click(take, R.id.search);
		waitUntil(() -> rows(list) == 1);
		View r = row(list, 0);
		assertEquals("林师傅", text(r, R.id.driver_name));
		assertEquals("空闲", text(r, R.id.tvStatus));
		tap(r, R.id.bt_receive);
		assertEquals("确认收纳?", answer(true));
		waitToast("收纳成功");
		// The driver acceptance is stored with userType tansper, the same value the other tests
		// post to acceptNewDrivers.
		assertEquals("tansper", acceptance(driver).get("userType"));
		// After success the list empties and the driver not-found message is shown; both are
		// checked in one waitUntil.
		waitUntil(() -> rows(list) == 0 && "该司机不存在或已被收纳".equals(toast()));

		ReceiveActivity taken = openMe(main, R.id.me_haveReceive, ReceiveActivity.class);
		click(taken, R.id.rbReceiveDriver);
		settle();
		ListView takenList = (ListView) taken.findViewById(R.id.lvReceiveDriver);
		waitUntil(() -> rows(takenList) == 1);
		// Filtering the taken drivers by tvBusy hides this idle driver. Choosing tv_cancel from
		// the same popup clears the filter, and his row comes back for the release.
		click(taken, R.id.llStatus);
		popup(R.id.tvBusy);
		click(taken, R.id.search);
		waitUntil(() -> rows(takenList) == 0);
		click(taken, R.id.llStatus);
		popup(R.id.tv_cancel);
		click(taken, R.id.search);
		waitUntil(() -> rows(takenList) == 1);
		r = row(takenList, 0);
		assertEquals("取消收纳", text(r, R.id.bt_receive));
		tap(r, R.id.bt_receive);
		assertEquals("确认取消收纳?", answer(true));
		waitToast("已取消收纳");
		assertNull(acceptance(driver));
	}

	@Test
	public void takenVehiclesLoadOnAPullAfterFailedLoads() throws Exception {
		String carNo = plate();
		driverWithCar(newPhone(), "周师傅", carNo);
		Activity main = loginCompany();
		// The car is taken in directly through the API with types 1, so the taken list should hold
		// one row without using the take-in screen.
		post("/api/user/acceptCar", "userCode", company, "carCode", (String) server.find("cars", "carNo", carNo).get("carCode"), "types", "1");
		// The steps run in this order: the opening load fails, an upward drag runs with the server
		// back, and a downward drag fails. Only after that is a downward pull with the server up
		// expected to list the car. requestEnded sits between the steps so that each request
		// finishes before reachability changes.
		serverReachable(false);
		ReceiveActivity taken = openMe(main, R.id.me_haveReceive, ReceiveActivity.class);
		ListView list = (ListView) taken.findViewById(R.id.ll_receive);
		requestEnded();
		serverReachable(true);
		drag(list, -400);
		requestEnded();
		serverReachable(false);
		drag(list, 400);
		requestEnded();
		serverReachable(true);
		drag(list, 400);
		waitUntil(() -> rows(list) == 1);
		assertEquals(carNo, text(row(list, 0), R.id.car_no));
	}

	@Test
	public void takenVehiclesLoadOnAPullOnlineAfterAnOfflinePull() throws Exception {
		String carNo = plate();
		driverWithCar(newPhone(), "郑师傅", carNo);
		Activity main = loginCompany();
		ReceiveActivity taken = openMe(main, R.id.me_haveReceive, ReceiveActivity.class);
		ListView list = (ListView) taken.findViewById(R.id.ll_receive);
		// The list is first seen empty and the car is taken in only afterwards, so a row can only
		// come from a later pull.
		waitUntil(() -> rows(list) == 0);
		post("/api/user/acceptCar", "userCode", company, "carCode", (String) server.find("cars", "carNo", carNo).get("carCode"), "types", "1");
		// While the device is offline, a pull gives the network-error toast and loads nothing. The
		// next pull, made online, must still fetch the car.
		online(false);
		drag(list, 400);
		assertEquals("网络异常，请检查网络", toast());
		online(true);
		drag(list, 400);
		waitUntil(() -> rows(list) == 1);
	}

	@Test
	public void takenListsShowAgainWhenTheScreenIsRecreated() throws Exception {
		String carNo = plate();
		driverWithCar(newPhone(), "吴师傅", carNo);
		Activity main = loginCompany();
		post("/api/user/acceptCar", "userCode", company, "carCode", (String) server.find("cars", "carNo", carNo).get("carCode"), "types", "1");
		click(main, R.id.r4);
		click(main, R.id.me_haveReceive);
		// The screen is built from the intent the Me tab actually started, so recreate keeps the
		// same extras a real launch would have.
		ActivityController<ReceiveActivity> screen = Robolectric.buildActivity(ReceiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		screen.recreate();
		waitUntil(() -> rows((ListView) screen.get().findViewById(R.id.ll_receive)) == 1);
		// After switching to the driver tab and recreating, the test expects the vehicle list with
		// one row and the car tab label.
		click(screen.get(), R.id.rbReceiveDriver);
		screen.recreate();
		waitUntil(() -> rows((ListView) screen.get().findViewById(R.id.ll_receive)) == 1);
		assertEquals("已收纳车辆", text(screen.get(), R.id.rbReceiveCar));
	}

	@Test
	public void frozenTakenDriverCannotBeReleasedAndRecycledRowsShowTheirOwnDriver() throws Exception {
		String frozen = registerDriver(newPhone(), "pw123456", "冯师傅");
		String busyPhone = newPhone();
		// approvedDriver supplies the driver whose grab of HY1001 is expected to show him as busy.
		String busy = approvedDriver(busyPhone, "鲁C");
		String free = registerDriver(newPhone(), "pw123456", "钟师傅");
		post("/api/user/grabOrder", "userCode", busy, "goodsOrderNo", "HY1001", "qdWeight", "10");
		Activity main = loginCompany();
		// All three drivers are taken in through the API. Only the first is then frozen, with
		// cropDrivers type 0.
		for (String d : new String[] { frozen, busy, free }) {
			post("/api/user/acceptNewDrivers", "userCode", company, "driverCode", d, "userType", "tansper", "types", "1");
		}
		post("/api/user/cropDrivers", "userCode", company, "type", "0", "driverCode", frozen);
		ReceiveActivity taken = openMe(main, R.id.me_haveReceive, ReceiveActivity.class);
		click(taken, R.id.rbReceiveDriver);
		settle();
		ListView list = (ListView) taken.findViewById(R.id.lvReceiveDriver);
		waitUntil(() -> rows(list) == 3);
		// Row order is not fixed, so the loop maps each name to its position. The row that matches
		// neither name is the busy driver.
		int f = -1, b = -1, i = -1;
		for (int k = 0; k < 3; k++) {
			String name = text(row(list, k), R.id.driver_name);
			if (name.equals("冯师傅")) f = k;
			else if (name.equals("钟师傅")) i = k;
			else b = k;
		}
		View frozenRow = row(list, f);
		assertEquals("被冻结", text(frozenRow, R.id.tvStatus));
		assertFalse(frozenRow.findViewById(R.id.bt_receive).isEnabled());

		View busyRow = row(list, b);
		assertEquals("忙碌", text(busyRow, R.id.tvStatus));
		assertEquals(View.GONE, busyRow.findViewById(R.id.llButton).getVisibility());
		// getView is handed another driver's row as the convert view, to check that recycling
		// resets every field. The busy row had its button area gone, but when reused for the
		// frozen driver it must show his name, a visible button area and a disabled button. The
		// header count is added because the list's adapter counts header views in its positions.
		View r = list.getAdapter().getView(f + list.getHeaderViewsCount(), busyRow, list);
		assertEquals("冯师傅", text(r, R.id.driver_name));
		assertEquals(View.VISIBLE, r.findViewById(R.id.llButton).getVisibility());
		assertFalse(r.findViewById(R.id.bt_receive).isEnabled());

		// Reusing the frozen row for the idle driver must enable the release button again and
		// restore its label.
		r = list.getAdapter().getView(i + list.getHeaderViewsCount(), row(list, f), list);
		assertEquals("空闲", text(r, R.id.tvStatus));
		assertEquals("取消收纳", text(r, R.id.bt_receive));
		assertTrue(r.findViewById(R.id.bt_receive).isEnabled());
	}

	@Test
	public void freezesAndUnfreezesTakenVehicle() throws Exception {
		String carNo = plate();
		String driver = driverWithCar(newPhone(), "黄师傅", carNo);
		Activity main = loginCompany();
		// The frozen screen lists the vehicles of taken drivers, so taking in the driver alone is
		// enough to put his car there.
		post("/api/user/acceptNewDrivers", "userCode", company, "driverCode", driver, "userType", "tansper", "types", "1");
		HavReceiveActivity frozen = openMe(main, R.id.me_frozen, HavReceiveActivity.class);
		ListView list = (ListView) frozen.findViewById(R.id.ll_receive);
		waitUntil(() -> rows(list) == 1);
		assertEquals(carNo, text(row(list, 0), R.id.car_no));
		assertEquals("黄师傅", text(row(list, 0), R.id.driver_name));
		assertEquals("冻   结", text(row(list, 0), R.id.bt_receive));
		tap(row(list, 0), R.id.bt_receive);
		assertEquals("确认冻结?", answer(true));
		waitToast("冻结成功");
		// Freezing sets cropStatus to "1" on the driver's accepts record. Unfreezing sets it back
		// to "0", and the button label switches between the two spaced texts.
		assertEquals("1", acceptance(driver).get("cropStatus"));
		waitUntil(() -> "解   冻".equals(text(row(list, 0), R.id.bt_receive)));
		tap(row(list, 0), R.id.bt_receive);
		assertEquals("确认解冻?", answer(true));
		waitToast("解冻成功");
		assertEquals("0", acceptance(driver).get("cropStatus"));

		// This screen's search refuses a form with every field empty and shows its own message,
		// unlike the receive screen.
		click(frozen, R.id.search);
		assertEquals("请填写至少一条搜索信息", toast());
		type(frozen, R.id.car_no, "鲁Z00000");
		click(frozen, R.id.search);
		waitUntil(() -> rows(list) == 0);
		type(frozen, R.id.car_no, carNo);
		click(frozen, R.id.search);
		waitUntil(() -> rows(list) == 1);
	}
}
