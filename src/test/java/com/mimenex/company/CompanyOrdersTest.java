/*
 * Tests a carrier company's transport orders end to end. The static helpers build each case
 * straight through the test server's API: company, grab, dispatch, load and arrived. Each test
 * then drives the screens with Robolectric: MainActivity's transport tab, the dispatch dialog,
 * DispatchDetailsActivity, HistoryActivity, DaoHuoActivity and HistoryLineActivity. Assertions
 * check both the views and the server's tables ("details", "transOrders"). Every fixture takes
 * fresh phones from newPhone, so companies, plates and drivers from different tests do not collide
 * in the shared server.
 */
package com.mimenex.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.mimenex.AppTestBase;
import com.mimenex.activity.CarrierDetailsActivity;
import com.mimenex.activity.DaoHuoActivity;
import com.mimenex.activity.DispatchDetailsActivity;
import com.mimenex.activity.HistoryActivity;
import com.mimenex.activity.HistoryLineActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.entity.TransEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A carrier company's transport orders: list and filters, dispatch, detail, dispatch list and revoke, history, pictures, route. */
public class CompanyOrdersTest extends AppTestBase {

	/** A reviewed company with a vehicle and a driver of its own. */
	static class Co {
		/**
		 * carCode, carNo, driver and driverPhone stay null when the company is built without a
		 * fleet.
		 */
		String login, code, carCode, carNo, driver, driverPhone;
	}

	private static Co company(boolean withFleet) throws Exception {
		Co c = new Co();
		// The login name differs from the contact phone registered with it; both come from
		// newPhone.
		c.login = "co" + newPhone();
		String phone = newPhone();
		c.code = registerCompany(c.login, "pw123456", phone);
		post("/api/user/submitCompanyMessageInfo", "userCode", c.code, "corpName", "测试物流", "address", "济南市经十路1号", "phone", phone);
		if (withFleet) {
			// The plate's tail is the new phone from index 6 on, so a fresh phone gives a fresh
			// plate.
			c.carNo = "鲁A" + newPhone().substring(6);
			c.carCode = post("/api/user/tanscom/addVehicle", "userCode", c.code, "carNo", c.carNo, "carKindCode", "1", "carLengthCode", "1",
					"carWeight", "30").getJSONObject("result").getString("carCode");
			c.driverPhone = newPhone();
			c.driver = post("/api/user/tanscom/addSelfDriver", "userCode", c.code, "phone", c.driverPhone, "userName", "赵六", "password",
					"pw123456").getJSONObject("result").getString("driverCode");
		}
		return c;
	}

	/** The company grabs 5 t of goods order HY1001; returns its transport order code. */
	private static String grab(Co c) throws Exception {
		// Every call grabs 5 t from the same goods order; the returned transport order code is new
		// each time, so two calls give two current orders.
		return post("/api/user/grabOrder", "userCode", c.code, "goodsOrderNo", "HY1001", "qdWeight", "5", "qdPrice", "1200")
				.getJSONObject("result").getString("transDetailOrderNo");
	}

	/** Dispatches the company's vehicle and driver on the order; returns the dispatch (detail order) code. */
	private static String dispatch(Co c, String order, String weight, String carCode, String carNo) throws Exception {
		// The dispatched weight comes off the order's remaining weight: 5 grabbed and 4 dispatched
		// leave "1" in itemRemaindWeight.
		return post("/api/user/submitCompanyOrder", "userCode", c.code, "transOrderCode", order, "carCode", carCode, "carNo", carNo,
				"driverUserCode", c.driver, "driverName", "赵六", "weight", weight, "quantity", "1", "spValue", "0")
				.getJSONObject("result").getString("transDetailOrderCode");
	}

	/** The driver loads the dispatched goods: start photo, then the loaded weight. */
	private static void load(Co c, String detail) throws Exception {
		// Photo first, then the weight: after both the detail's status is "4", which later blocks
		// its revoke.
		upload("/api/user/uploadPhoto", "gpsPhoto", "userCode", c.driver, "transOrderDetailNo", detail, "type", "start");
		post("/api/user/submitActualWeight", "dispatchOrderNo", detail, "actual_weight", "3", "actual_count", "1", "actual_goods_amount", "0");
	}

	/** Chooses a suggestion of an autocomplete field as the user taps it in the dropdown. */
	private static void pick(AutoCompleteTextView v, String text) {
		// Waits until the adapter offers the exact text; firing the click earlier would find no
		// matching suggestion.
		waitUntil(() -> v.getAdapter() != null && offers(v.getAdapter(), text));
		v.setText(text);
		v.getOnItemClickListener().onItemClick(null, v, 0, 0);
		// Runs whatever the click listener posted, such as a follow-up request, before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean offers(ListAdapter a, String text) {
		for (int i = 0; i < a.getCount(); i++) {
			// Matches with equals on the adapter item, so only String items equal to text count.
			if (text.equals(a.getItem(i))) return true;
		}
		return false;
	}

	/** Taps a date field and sets the day in the date picker, days from today. */
	private static void date(View root, int id, int days) {
		tap(root, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// days may be 0 (today) or positive; updateDate takes the zero-based Calendar month as it
		// is.
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button confirms the choice; the idle lets the field show the date before
		// the next step.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The company logs in and opens the transport tab; returns the tab's view once the orders are listed. */
	private static View trackTab(MainActivity main, int orders) {
		click(main, R.id.r3);
		View tab = main.trackFragment.getView();
		ListView lv = (ListView) tab.findViewById(R.id.fragment_transcom_list);
		// Waits for an exact count, so the caller must know how many current orders the company
		// has.
		waitUntil(() -> rows(lv) == orders);
		return tab;
	}

	private static ListView list(View tab) {
		return (ListView) tab.findViewById(R.id.fragment_transcom_list);
	}

	private static String order(ListView lv, int i) {
		return text(row(lv, i), R.id.tvTransOrder);
	}

	@Test
	public void currentOrdersFilterByPlateAndDateAndOpenDetail() throws Exception {
		Co c = company(true);
		String a = grab(c);
		String b = grab(c);
		dispatch(c, a, "4", c.carCode, c.carNo);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		View tab = trackTab(main, 2);
		ListView lv = list(tab);
		// Newest first: b, grabbed after a, is row 0.
		assertEquals(b, order(lv, 0));
		assertEquals(a, order(lv, 1));
		assertEquals("江苏省南京市玄武区中山路20号", text(row(lv, 1), R.id.to));
		assertEquals("赵六", text(row(lv, 1), R.id.tvDriverName));

		// Only a was dispatched with this car, so the plate filter leaves one row.
		pick((AutoCompleteTextView) tab.findViewById(R.id.car_no), c.carNo);
		tap(tab, R.id.search);
		waitUntil(() -> rows(lv) == 1);
		assertEquals(a, order(lv, 0));

		((AutoCompleteTextView) tab.findViewById(R.id.car_no)).setText("");
		// A start date of tomorrow excludes both orders made today; today to today brings both
		// back.
		date(tab, R.id.tvStartDate, 1);
		tap(tab, R.id.search);
		waitUntil(() -> rows(lv) == 0);
		date(tab, R.id.tvStartDate, 0);
		date(tab, R.id.tvEndDate, 0);
		tap(tab, R.id.search);
		waitUntil(() -> rows(lv) == 2);

		row(lv, 1).findViewById(R.id.item_transportcarrier).performClick();
		CarrierDetailsActivity d = next(main, CarrierDetailsActivity.class);
		assertEquals(a, text(d, R.id.track_number));
		assertEquals("南京建材贸易有限公司", text(d, R.id.pubUser));
		assertEquals("规格2.0*1250", text(d, R.id.goodsDesc));
		// 5 grabbed minus 4 dispatched leaves 1.
		assertEquals("1", text(d, R.id.surplusWeight_track01));
		// Route and photo buttons stay hidden for an order whose dispatch has not been loaded or
		// arrived.
		assertEquals(View.GONE, d.findViewById(R.id.bt_track_roadLine).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.bt_track_photos).getVisibility());
		click(d, R.id.trans_phone1);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("13800000001", text(call.getWindow().getDecorView(), R.id.content_phone));
		tap(call.getWindow().getDecorView(), R.id.bt2_queding);
		// Confirming the call dialog starts a tel: intent for the number it showed.
		assertEquals("tel:13800000001", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailOfAnOrderWithABillNumberShowsADescriptionWithoutASpecification() {
		TransEntity t = new TransEntity();
		t.setBillNo("TD1001");
		t.setGoodsDesc("急运 热轧卷板");
		t.setStatus("4");
		t.setItemPriceType("1");
		// The entity is passed in the intent under "tran" with no server behind it, so the screen
		// must render from the extra alone.
		CarrierDetailsActivity d = Robolectric.buildActivity(CarrierDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarrierDetailsActivity.class).putExtra("tran", t)).setup().get();
		assertEquals("急运 热轧卷板", text(d, R.id.goodsDesc));
	}

	@Test
	public void searchNeedsAConditionAndAnEndAfterTheStart() throws Exception {
		Co c = company(true);
		grab(c);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		View tab = trackTab(main, 1);
		tap(tab, R.id.search);
		// An empty search is refused; a start after the end is refused too, and the list keeps its
		// one row.
		assertEquals("请选择搜索条件", toast());
		date(tab, R.id.tvStartDate, 1);
		date(tab, R.id.tvEndDate, 0);
		tap(tab, R.id.search);
		assertEquals("结束时间小于开始时间", toast());
		settle();
		assertEquals(1, rows(list(tab)));
	}

	@Test
	public void currentOrdersLoadAgainOnceTheNetworkIsBack() throws Exception {
		Co c = company(false);
		grab(c);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		settle();
		grab(c);
		// The second grab only shows after the offline and online switch reloads the tab.
		clickOfflineThenOnline(main, R.id.r3);
		waitUntil(() -> rows(lv) == 2);
	}

	@Test
	public void searchAfterLoadMoreStartsAtTheFirstPage() throws Exception {
		Co c = company(false);
		grab(c);
		grab(c);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		View tab = trackTab(main, 2);
		ListView lv = list(tab);
		// The footer sits at position rows(lv), just after the last order; its first child is the
		// load-more text.
		TextView footer = (TextView) ((ViewGroup) row(lv, rows(lv))).getChildAt(0);
		footer.performClick();
		// The label returns once the load has ended; no third order exists, so the count stays 2.
		waitUntil(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals(2, rows(lv));
		date(tab, R.id.tvStartDate, 1);
		tap(tab, R.id.search);
		// A date search after loading more must ask for page one again; here it yields 0 rows for
		// tomorrow's start date.
		waitUntil(() -> rows(lv) == 0);
	}

	@Test
	public void loadMoreOnceBackOnlineWhenTheOrdersNeverLoaded() throws Exception {
		Co c = company(false);
		grab(c);
		// The tab is opened offline, so the first load fails with the network toast.
		MainActivity main = loginOffline(c.login, "pw123456");
		click(main, R.id.r3);
		assertEquals("网络异常，请检查网络", toast());
		online(true);
		ListView lv = list(main.trackFragment.getView());
		// The first drag leaves the list empty; the opposite drag then loads the one order.
		drag(lv, -400);
		waitUntil(() -> rows(lv) == 0);
		drag(lv, 400);
		waitUntil(() -> rows(lv) == 1);
	}

	@Test
	public void dispatchShowsInDriversListAndDispatchList() throws Exception {
		Co c = company(true);
		String a = grab(c);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		assertEquals("没有调度单", text(row(lv, 0), R.id.Dispatch_detail));
		tap(row(lv, 0), R.id.Dispatch);
		// Waits for the dialog holding tv_carNo specifically, since another dialog may be the
		// latest one first.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_carNo) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a, text(d.getWindow().getDecorView(), R.id.order_number));
		// The weight field is prefilled with the order's remaining 5 t.
		assertEquals("5", text(d.getWindow().getDecorView(), R.id.trans_weight));
		assertEquals("9", text(d.getWindow().getDecorView(), R.id.trans_carnum));
		pick((AutoCompleteTextView) d.findViewById(R.id.tv_carNo), c.carNo);
		pick((AutoCompleteTextView) d.findViewById(R.id.tv_driver), "赵六");
		// Picking the driver fills in that driver's phone.
		assertEquals(c.driverPhone, text(d.getWindow().getDecorView(), R.id.trans_phone));
		((EditText) d.findViewById(R.id.trans_weight)).setText("4");
		((EditText) d.findViewById(R.id.trans_carnum)).setText("2");
		tap(d.getWindow().getDecorView(), R.id.bt2_queding);
		waitUntil(() -> "调度成功".equals(toast()));
		assertTrue(!d.isShowing());

		Map<String, Object> dt = server.find("details", "transOrderNo", a);
		assertEquals(c.carCode, dt.get("carCode"));
		assertEquals(c.driver, dt.get("driverUserCode"));
		assertEquals("4", dt.get("weight"));
		assertEquals("2", dt.get("itemQuantity"));
		// 5 minus the 4 dispatched leaves 1 on the order.
		assertEquals("1", server.find("transOrders", "transOrderCode", a).get("itemRemaindWeight"));
		// The row's dispatch label changes once the order has a dispatch.
		waitUntil(() -> rows(lv) == 1 && "调度单明细".equals(text(row(lv, 0), R.id.Dispatch_detail)));

		tap(row(lv, 0), R.id.Dispatch_detail);
		DispatchDetailsActivity list = next(main, DispatchDetailsActivity.class);
		ListView dl = (ListView) list.findViewById(R.id.Dispatch_detail_list);
		waitUntil(() -> rows(dl) == 1);
		View r = row(dl, 0);
		assertEquals(dt.get("transOrderDetailNo"), text(r, R.id.trans_tv22));
		assertEquals("待取单", text(r, R.id.status));
		assertEquals("赵六", text(r, R.id.trans_tv66));
		assertEquals(c.carNo, text(r, R.id.trans_tv77));
		assertEquals("4", text(r, R.id.trans_tv88));

		// Logged in as the driver, the dispatched detail shows in the driver's own list.
		MainActivity driver = (MainActivity) login(c.driverPhone, "pw123456");
		click(driver, R.id.r3);
		ListView own = (ListView) driver.trackFragment.getView().findViewById(R.id.fragment_track_list);
		waitUntil(() -> rows(own) == 1);
		assertEquals(dt.get("transOrderDetailNo"), ((TransEntity) item(own, 0)).getTransOrderDetailNo());
	}

	@Test
	public void dispatchChecks() throws Exception {
		Co none = company(false);
		grab(none);
		MainActivity main = (MainActivity) login(none.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		tap(row(lv, 0), R.id.Dispatch);
		// Without any vehicle the dispatch dialog does not open; a toast explains why.
		waitUntil(() -> "您没有车辆可以再调度".equals(toast()));

		Co c = company(true);
		String a = grab(c);
		main = (MainActivity) login(c.login, "pw123456");
		lv = list(trackTab(main, 1));
		tap(row(lv, 0), R.id.Dispatch);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_carNo) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		View w = d.getWindow().getDecorView();
		AutoCompleteTextView car = (AutoCompleteTextView) d.findViewById(R.id.tv_carNo);
		AutoCompleteTextView driver = (AutoCompleteTextView) d.findViewById(R.id.tv_driver);
		EditText weight = (EditText) d.findViewById(R.id.trans_weight);
		EditText count = (EditText) d.findViewById(R.id.trans_carnum);
		// The checks run in a fixed order: plate, car code, driver code, then a driver actually
		// picked.
		tap(w, R.id.bt2_queding);
		assertEquals("车牌号不能为空", toast());
		// A typed plate that was not picked leaves the car code empty.
		car.setText(c.carNo);
		tap(w, R.id.bt2_queding);
		assertEquals("车Code不能为空", toast());
		pick(car, c.carNo);
		tap(w, R.id.bt2_queding);
		assertEquals("司机Code不能为空", toast());
		// A typed name that was not picked is refused the same way.
		driver.setText("赵六");
		tap(w, R.id.bt2_queding);
		assertEquals("请选择车主", toast());
		pick(driver, "赵六");
		// Each row is weight, count and expected toast; 6 exceeds the 5 t remaining, and 10 is one
		// more than the count the dialog filled in.
		String[][] cases = { { "", "9", "重量不能为空" }, { "1.23456", "9", "请输入正确的重量" }, { "0", "9", "请输入正确的重量" },
				{ "6", "9", "输入重量大于剩余重量,请重新输入" }, { "5", "", "件数不能为空" }, { "5", "10", "输入件数大于剩余件数,请重新输入" } };
		for (String[] k : cases) {
			weight.setText(k[0]);
			count.setText(k[1]);
			tap(w, R.id.bt2_queding);
			assertEquals(k[2], toast());
		}
		settle();
		assertTrue(d.isShowing());
		// None of the refused attempts may create a detail row, and the dialog stays open.
		assertEquals(null, server.find("details", "transOrderNo", a));
	}

	@Test
	public void revokeADispatchFromTheDispatchList() throws Exception {
		Co c = company(true);
		String a = grab(c);
		// The dispatches take 2 and 1 of the 5 t, leaving 2; only the second is loaded.
		String first = dispatch(c, a, "2", c.carCode, c.carNo);
		String loaded = dispatch(c, a, "1", c.carCode, c.carNo);
		load(c, loaded);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		tap(row(lv, 0), R.id.Dispatch_detail);
		DispatchDetailsActivity list = next(main, DispatchDetailsActivity.class);
		ListView dl = (ListView) list.findViewById(R.id.Dispatch_detail_list);
		waitUntil(() -> rows(dl) == 2);
		// The list order is not assumed; each row is found by its detail code.
		View loadedRow = text(row(dl, 0), R.id.trans_tv22).equals(loaded) ? row(dl, 0) : row(dl, 1);
		View firstRow = loadedRow == row(dl, 0) ? row(dl, 1) : row(dl, 0);
		assertEquals("待到货", text(loadedRow, R.id.status));
		assertEquals(View.VISIBLE, loadedRow.findViewById(R.id.bt_revoke).getVisibility());

		tap(loadedRow, R.id.bt_revoke);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定撤销吗？", text(ask.getWindow().getDecorView(), R.id.content_update));
		tap(ask.getWindow().getDecorView(), R.id.bt2_queding);
		waitUntil(() -> "司机已实提，不能撤销".equals(toast()));
		// The loaded dispatch keeps status "4" after the refused revoke.
		assertEquals("4", server.find("details", "transOrderDetailNo", loaded).get("status"));

		assertEquals(first, text(firstRow, R.id.trans_tv22));
		tap(firstRow, R.id.bt_revoke);
		// Cancel leaves the dispatch at status "2".
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt1_quxiao);
		settle();
		assertEquals("2", server.find("details", "transOrderDetailNo", first).get("status"));
		tap(firstRow, R.id.bt_revoke);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt2_queding);
		waitUntil(() -> "撤销成功".equals(toast()));
		waitUntil(() -> rows(dl) == 1);
		assertEquals(loaded, text(row(dl, 0), R.id.trans_tv22));
		assertEquals("0", server.find("details", "transOrderDetailNo", first).get("status"));
		// Revoking gives back the 2 t: 2 left plus 2 gives 4.
		assertEquals("4", server.find("transOrders", "transOrderCode", a).get("itemRemaindWeight"));
	}

	@Test
	public void recycledDispatchRowOffersNoRevokeForAFinishedDispatch() throws Exception {
		Co c = company(true);
		String a = grab(c);
		String done = arrived(c, a);
		dispatch(c, a, "1", c.carCode, c.carNo);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		tap(row(lv, 0), R.id.Dispatch_detail);
		DispatchDetailsActivity list = next(main, DispatchDetailsActivity.class);
		ListView dl = (ListView) list.findViewById(R.id.Dispatch_detail_list);
		waitUntil(() -> rows(dl) == 2);
		int d = done.equals(text(row(dl, 0), R.id.trans_tv22)) ? 0 : 1;
		View open = row(dl, 1 - d);
		assertEquals(View.VISIBLE, open.findViewById(R.id.bt_revoke).getVisibility());
		// Hands the open row back as convertView for the finished dispatch, so the adapter must
		// hide the revoke button again on a reused row; header views shift the adapter position.
		View r = dl.getAdapter().getView(d + dl.getHeaderViewsCount(), open, dl);
		assertEquals(done, text(r, R.id.trans_tv22));
		assertEquals("完成", text(r, R.id.status));
		assertEquals(View.GONE, r.findViewById(R.id.bt_revoke).getVisibility());
	}

	@Test
	public void driverGoneMeanwhileIsNoLongerOfferedForTheCar() throws Exception {
		Co c = company(true);
		grab(c);
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		ListView lv = list(trackTab(main, 1));
		tap(row(lv, 0), R.id.Dispatch);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_carNo) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		AutoCompleteTextView car = (AutoCompleteTextView) d.findViewById(R.id.tv_carNo);
		AutoCompleteTextView driver = (AutoCompleteTextView) d.findViewById(R.id.tv_driver);
		pick(car, c.carNo);
		waitUntil(() -> driver.getAdapter() != null && offers(driver.getAdapter(), "赵六"));
		// The driver is deleted after the first list of drivers was loaded.
		post("/api/user/tanscom/deleteDriver", "userCode", c.code, "driverCode", c.driver);
		// Picking the car again reloads that car's drivers, now without the deleted one.
		pick(car, c.carNo);
		// Typing the name filters the suggestions again; once the car's reply is in, none is left.
		waitUntil(() -> {
			driver.setText("赵六");
			return !offers(driver.getAdapter(), "赵六");
		});
		// Clicking position 0 with no matching suggestion must not select the stale driver.
		driver.getOnItemClickListener().onItemClick(null, driver, 0, 0);
		tap(d.getWindow().getDecorView(), R.id.bt2_queding);
		assertEquals("请选择车主", toast());
		assertTrue(d.isShowing());
	}

	/** Carries a dispatch through to the arrival confirmation, with two positions sent on the way. */
	private static String arrived(Co c, String order) throws Exception {
		// Takes 3 t, so 2 of the grabbed 5 remain for further dispatches.
		String dt = dispatch(c, order, "3", c.carCode, c.carNo);
		// These two positions later become the route's two markers, in this order.
		post("/api/user/submitMyLocation", "userCode", c.driver, "posX", "117.00", "posY", "36.65", "currentLocationName", "济南市历下区");
		post("/api/user/submitMyLocation", "userCode", c.driver, "posX", "118.78", "posY", "32.04", "currentLocationName", "南京市玄武区");
		load(c, dt);
		// The arrival upload sends one file, so only the first picture exists.
		upload("/api/user/daoHuoSave", "file1", "userCode", c.driver, "transOrderDetailNoAc", dt, "actualWeight", "3");
		return dt;
	}

	/** The company logs in, opens its one current order's tab and the history link; returns the history once it lists n rows. */
	private static HistoryActivity history(Co c, int n) {
		MainActivity main = (MainActivity) login(c.login, "pw123456");
		// trackTab needs an exact count, so this helper suits a company with one current order
		// only.
		trackTab(main, 1);
		TextView link = (TextView) main.trackFragment.getView().findViewById(R.id.track_right);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertTrue(link.getText().length() > 0);
		link.performClick();
		HistoryActivity h = next(main, HistoryActivity.class);
		waitUntil(() -> rows(historyList(h)) == n);
		return h;
	}

	private static ListView historyList(HistoryActivity h) {
		return (ListView) h.findViewById(R.id.fragment_history_list);
	}

	@Test
	public void historyListsFinishedDispatchesWithFilters() throws Exception {
		Co c = company(true);
		String a = grab(c);
		// The history rows end up newest first: loaded, revoked, arrived. The revoked 1 t returns
		// to the order, so 1 t is left for the loaded dispatch.
		String done = arrived(c, a);
		String otherCar = "鲁B" + newPhone().substring(6);
		String otherCode = post("/api/user/tanscom/addVehicle", "userCode", c.code, "carNo", otherCar, "carKindCode", "1", "carLengthCode", "1",
				"carWeight", "30").getJSONObject("result").getString("carCode");
		String revoked = dispatch(c, a, "1", otherCode, otherCar);
		post("/api/user/revokeTransDetailOrder", "transDetailOrderCode", revoked, "transOrderCode", a);
		String loaded = dispatch(c, a, "1", otherCode, otherCar);
		load(c, loaded);
		HistoryActivity h = history(c, 3);
		View root = h.getWindow().getDecorView();
		ListView lv = historyList(h);
		assertEquals("已实提", text(row(lv, 0), R.id.Dispatch));
		assertEquals("调度已撤销", text(row(lv, 1), R.id.Dispatch));
		assertEquals(otherCar, text(row(lv, 1), R.id.tvCarNo));
		assertEquals("实提已确认", text(row(lv, 2), R.id.Dispatch));
		assertEquals(c.carNo, text(row(lv, 2), R.id.tvCarNo));

		tap(root, R.id.search);
		assertEquals("请选择搜索条件", toast());
		date(root, R.id.tvStartDate, 1);
		date(root, R.id.tvEndDate, 0);
		tap(root, R.id.search);
		assertEquals("结束时间小于开始时间", toast());

		date(root, R.id.tvStartDate, 0);
		// Only the arrived dispatch used the first car, so its order alone matches.
		pick((AutoCompleteTextView) h.findViewById(R.id.car_no), c.carNo);
		tap(root, R.id.search);
		waitUntil(() -> rows(lv) == 1);
		assertEquals(a, text(row(lv, 0), R.id.tvTransOrder));
		assertEquals("实提已确认", text(row(lv, 0), R.id.Dispatch));
		date(root, R.id.tvStartDate, 1);
		date(root, R.id.tvEndDate, 1);
		tap(root, R.id.search);
		waitUntil(() -> rows(lv) == 0);

		date(root, R.id.tvStartDate, 0);
		date(root, R.id.tvEndDate, 0);
		tap(root, R.id.search);
		waitUntil(() -> rows(lv) == 1);
		tap(row(lv, 0), R.id.Dispatch_detail);
		DispatchDetailsActivity list = next(h, DispatchDetailsActivity.class);
		ListView dl = (ListView) list.findViewById(R.id.Dispatch_detail_list);
		// The revoked dispatch is not listed; a loaded one opened from history offers no revoke.
		waitUntil(() -> rows(dl) == 2);
		assertEquals(done, text(row(dl, 0), R.id.trans_tv22));
		assertEquals("完成", text(row(dl, 0), R.id.status));
		assertEquals(loaded, text(row(dl, 1), R.id.trans_tv22));
		assertEquals("待到货", text(row(dl, 1), R.id.status));
		assertEquals(View.GONE, row(dl, 1).findViewById(R.id.bt_revoke).getVisibility());
	}

	@Test
	public void historySearchAfterLoadingMoreStartsAtTheFirstPage() throws Exception {
		Co c = company(true);
		String a = grab(c);
		arrived(c, a);
		String otherCar = "鲁B" + newPhone().substring(6);
		String otherCode = post("/api/user/tanscom/addVehicle", "userCode", c.code, "carNo", otherCar, "carKindCode", "1", "carLengthCode", "1",
				"carWeight", "30").getJSONObject("result").getString("carCode");
		post("/api/user/revokeTransDetailOrder", "transDetailOrderCode", dispatch(c, a, "1", otherCode, otherCar), "transOrderCode", a);
		HistoryActivity h = history(c, 2);
		ListView lv = historyList(h);
		((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		requestEnded();
		assertEquals(2, rows(lv));
		// The plate search must start again at page one, leaving just the first car's row.
		pick((AutoCompleteTextView) h.findViewById(R.id.car_no), c.carNo);
		tap(h.getWindow().getDecorView(), R.id.search);
		waitUntil(() -> rows(lv) == 1);
		assertEquals(c.carNo, text(row(lv, 0), R.id.tvCarNo));
	}

	@Test
	public void documentPicturesOfAnArrivedOrder() throws Exception {
		Co c = company(true);
		String dt = arrived(c, grab(c));
		HistoryActivity h = history(c, 1);
		ListView lv = historyList(h);
		tap(row(lv, 0), R.id.Dispatch);
		DaoHuoActivity pics = next(h, DaoHuoActivity.class);
		ImageView first = (ImageView) pics.findViewById(R.id.imge01);
		waitUntil(() -> first.getVisibility() == View.VISIBLE && first.getDrawable() != null);
		// One file was uploaded, so the second picture view stays hidden.
		assertEquals(View.GONE, pics.findViewById(R.id.imge02).getVisibility());
		assertNotNull(server.file((String) server.find("details", "transOrderDetailNo", dt).get("PIC1")));
		first.performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		ImageView big = (ImageView) full.findViewById(R.id.bigimage);
		// Robolectric lays a dialog window out 0 px wide; give it the screen's width as a phone does.
		full.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		settle();
		waitUntil(() -> big.getDrawable() != null);
	}

	@Test
	public void routeOfAnOrderOnTheMap() throws Exception {
		Co c = company(true);
		String dt = arrived(c, grab(c));
		HistoryActivity h = history(c, 1);
		ListView lv = historyList(h);
		row(lv, 0).findViewById(R.id.item_transportcarrier).performClick();
		CarrierDetailsActivity d = next(h, CarrierDetailsActivity.class);
		assertEquals(View.VISIBLE, d.findViewById(R.id.bt_track_roadLine).getVisibility());
		click(d, R.id.bt_track_roadLine);
		// Peeking leaves the intent queued, so next() still opens the map from it.
		Intent i = shadowOf(d).peekNextStartedActivity();
		assertEquals(dt, i.getStringExtra("transDetailOrderCode"));
		HistoryLineActivity map = next(d, HistoryLineActivity.class);
		// Two markers and one line are expected, built from the two positions that arrived() sent.
		waitUntil(() -> map.mMapView.getMap().getOverlays().size() == 3);
		List<Marker> markers = new ArrayList<Marker>();
		int lines = 0;
		for (Overlay o : map.mMapView.getMap().getOverlays()) {
			if (o instanceof Marker) markers.add((Marker) o);
			if (o instanceof Polyline) lines++;
		}
		assertEquals(2, markers.size());
		assertEquals(1, lines);
		// The first marker sits at the first position sent on the way.
		assertEquals(36.65, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(117.00, markers.get(0).getPosition().longitude, 1e-9);
		map.mMapView.getMap().clickMarker(markers.get(1));
		// Clicking the second marker shows the location name sent with that position.
		assertEquals("南京市玄武区", toast());
	}
}
