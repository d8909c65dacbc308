/*
 * Drives a logged-in driver through the supply tab of MainActivity and checks both what the
 * screens show and what the server then holds. Each test registers its own phones and drivers and
 * opens the grab list through supplyList. Where a test needs another party, it uses a second
 * approved driver who posts straight to the grab and bid endpoints. The helpers find and left read
 * a row's goods order and the server's remaining weight, so a grab can be checked as the weight it
 * removes from the goods record.
 */
package com.mimenex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.activity.GrapItemActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.entity.GrapEntity;
import com.mimenex.entity.TransEntity;

import java.util.Map;

import org.junit.Test;

/** J4 browse orders to grab (refresh, load more, offline), J5 grab one, the review gate, J8 call the shipper. */
public class GrabOrdersTest extends GoodsScreens {

	/**
	 * Finds the list position of the goods order with this number by reading each row's
	 * GrapEntity. It gives -1 when the order is not listed, which the refresh test asserts after
	 * the order is sold out.
	 */
	private static int find(ListView lv, String goodsOrderNo) {
		for (int i = 0; i < rows(lv); i++) {
			if (goodsOrderNo.equals(((GrapEntity) item(lv, i)).getGoodsOrderNo())) return i;
		}
		return -1;
	}

	/**
	 * Reads the goods record's remaining weight from the server. itemTotalWeight is held as a
	 * string, so it is parsed here and callers compare it with a tolerance.
	 */
	private static double left(String goodsOrderNo) {
		return Double.parseDouble((String) server.find("goods", "goodsOrderNo", goodsOrderNo).get("itemTotalWeight"));
	}

	@Test
	public void approvedDriverGrabsAnOrderAndFindsItInTransportOrders() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = supplyList(main, R.id.fragment_grap_list);
		// Rows are looked up by order number, not by position, so the test holds whatever order
		// the server lists them in.
		View row = row(lv, find(lv, "HY1001"));
		assertEquals("山东省济南市历城区钢城路1号", text(row, R.id.grap_tv2));
		assertEquals("江苏省南京市玄武区中山路20号", text(row, R.id.grap_tv4));
		assertEquals("TD1001", text(row, R.id.grap_tidan));
		assertEquals("120", text(row, R.id.itemPrice1));
		double before = left("HY1001");

		row.findViewById(R.id.bt).performClick();
		GrapItemActivity item = next(main, GrapItemActivity.class);
		View screen = item.getWindow().getDecorView();
		assertEquals("HY1001", text(screen, R.id.grap_huoyuan));
		assertEquals("30", text(screen, R.id.itemWeight));
		// The total shown is the 30 weight times the row's unit price of 120, which gives 3600, in
		// the app's double formatting.
		assertEquals("3600.0", text(screen, R.id.totalPrace));
		click(item, R.id.bt_grap);
		assertDialogText("确定抢单？");
		// Confirms the grab dialog. The item screen finishes only after the grab is answered, so
		// the test waits for that before reading the toast.
		press(dialog(), R.id.bt2_queding);
		waitUntil(item::isFinishing);
		assertEquals("抢单成功", toast());

		Map<String, Object> detail = server.find("details", "userCode", userCode);
		assertEquals("30", detail.get("weight"));
		// The grab must take exactly the detail's 30 off the goods order's remaining weight.
		assertEquals(before - 30, left("HY1001"), 1e-6);
		// The app keeps the new detail order number in the dingWei_grap preference, and it must
		// match the server's record.
		assertEquals(detail.get("transOrderDetailNo"), pref("dingWei_grap"));

		click(main, R.id.r3);
		final ListView track = (ListView) main.findViewById(R.id.fragment_track_list);
		// The transport tab lists the driver's detail orders that are under way, and the new grab
		// is the only one this fresh driver has.
		waitUntil(() -> rows(track) == 1);
		assertEquals(detail.get("transOrderDetailNo"), ((TransEntity) item(track, 0)).getTransOrderDetailNo());
	}

	@Test
	public void orderTakenMeanwhileIsRefusedAndGoneAfterPullToRefresh() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁A");
		String other = approvedDriver(newPhone(), "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = supplyList(main, R.id.fragment_grap_list);
		int n = rows(lv);
		row(lv, find(lv, "HY1002")).findViewById(R.id.bt).performClick();
		GrapItemActivity item = next(main, GrapItemActivity.class);

		// The second driver grabs the order while the item screen is still open. The test relies
		// on this grab emptying HY1002, so the app's own grab then finds no weight left.
		post("/api/user/grabOrder", "userCode", other, "goodsOrderNo", "HY1002", "qdWeight", "32", "qdPrice", "5200");
		click(item, R.id.bt_grap);
		press(dialog(), R.id.bt2_queding);
		// The confirmation and the refusal use the same dialog layout, so the wait is for the text
		// to change, not for a new dialog to appear.
		waitUntil(() -> dialog().isShowing() && !"确定抢单？".equals(text(dialog().getWindow().getDecorView(), R.id.content_update)));
		assertDialogText("该货源已被抢完");
		press(dialog(), R.id.bt2_queding);
		assertTrue(item.isFinishing());
		// The refused grab must leave no detail order for this driver.
		assertNull(server.find("details", "userCode", userCode));

		long t = SystemClock.uptimeMillis();
		// A drag down from the top of the list, sent as raw touch events, starts the
		// pull-to-refresh reload.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// A goods order with no weight left drops out of the server's list, so the reload shows
		// one row fewer.
		waitUntil(() -> rows(lv) == n - 1);
		assertEquals(-1, find(lv, "HY1002"));

		// The view after the last item is the list footer, and its first child is the load-more
		// text.
		TextView footer = (TextView) ((ViewGroup) row(lv, rows(lv))).getChildAt(0);
		footer.performClick();
		// The footer shows its loading text at once and goes back to its idle text when the page
		// arrives. Every order is already shown, so the page adds no rows.
		assertEquals("正在加载", footer.getText().toString());
		waitUntil(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals(n - 1, rows(lv));
	}

	@Test
	public void offlineSupplyTabWarnsThenReloadsOnceBackOnline() throws Exception {
		String phone = newPhone();
		approvedDriver(phone, "鲁A");
		String other = approvedDriver(newPhone(), "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = supplyList(main, R.id.fragment_grap_list);
		// With the network off, tapping the supply tab again only warns in a toast and leaves the
		// loaded list in place.
		online(false);
		click(main, R.id.r2);
		assertEquals("网络异常，请检查网络", toast());

		online(true);
		post("/api/user/grabOrder", "userCode", other, "goodsOrderNo", "HY1001", "qdWeight", "30", "qdPrice", "3600");
		post("/api/user/priceOrder", "userCode", other, "goodsOrderNo", "HY1003", "priceOrderUnit", "105", "priceOrderTotal", "6300");
		// Read after the grab, so this is the weight the row should show once the list reloads.
		final String weight = (String) server.find("goods", "goodsOrderNo", "HY1001").get("itemTotalWeight");
		click(main, R.id.r2);
		waitUntil(() -> weight.equals(text(row(lv, find(lv, "HY1001")), R.id.itemTotalWeight)));
		ListView bids = (ListView) main.findViewById(R.id.fragment_offer_list);
		// The bid tab must reload as well: its first row is expected to show the 105 just bid as
		// the lowest unit price.
		waitUntil(() -> rows(bids) > 0 && "105".equals(text(row(bids, 0), R.id.offer_minBidItemPrice)));
	}

	@Test
	public void loadMoreDuringAReloadLeavesTheReloadedList() throws Exception {
		String phone = newPhone();
		approvedDriver(phone, "鲁A");
		String other = approvedDriver(newPhone(), "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = supplyList(main, R.id.fragment_grap_list);
		// Changes HY1001's remaining weight so that a finished reload can be seen in the row.
		post("/api/user/grabOrder", "userCode", other, "goodsOrderNo", "HY1001", "qdWeight", "10", "qdPrice", "1200");
		final String weight = (String) server.find("goods", "goodsOrderNo", "HY1001").get("itemTotalWeight");
		// The tab and the footer are tapped back to back, so load more starts while the reload is
		// still running. The wait then checks that the reloaded values end up in the list.
		main.findViewById(R.id.r2).performClick();
		((ViewGroup) row(lv, rows(lv))).getChildAt(0).performClick();
		waitUntil(() -> weight.equals(text(row(lv, find(lv, "HY1001")), R.id.itemTotalWeight)));
	}

	@Test
	public void loadMoreOnceBackOnlineWhenTheListNeverLoaded() throws Exception {
		String phone = newPhone();
		approvedDriver(phone, "鲁A");
		// Logs in without a network, so the supply list is never loaded.
		MainActivity main = loginOffline(phone, "123456");
		click(main, R.id.r2);
		assertEquals("网络异常，请检查网络", toast());
		online(true);
		ListView lv = (ListView) main.findViewById(R.id.fragment_grap_list);
		// The first drag is expected to leave the never-loaded list empty. The opposite drag that
		// follows must then fill it, now that the network is back.
		drag(lv, -400);
		waitUntil(() -> rows(lv) == 0);
		drag(lv, 400);
		waitUntil(() -> rows(lv) > 0);
	}

	@Test
	public void driverNotYetApprovedGetsTheReviewPromptInsteadOfOrders() throws Exception {
		String phone = newPhone();
		// A registered driver who has not been approved, so the server's checked flag stays 0.
		String userCode = registerDriver(phone, "123456", "王五");
		MainActivity main = loginReviewed(phone, "123456");
		assertEquals("0", pref("checked"));
		// At login the review prompt comes as a plain AlertDialog message, not in the app's custom
		// layout.
		assertEquals("请完善信息或联系物流管理员审核", shadowOf(dialog()).getMessage().toString());

		ListView lv = supplyList(main, R.id.fragment_grap_list);
		// The grab button of the first order opens the not-approved dialog instead of the item
		// screen.
		row(lv, 0).findViewById(R.id.bt).performClick();
		assertDialogText("您的账号未通过审核，请到我的车辆和我的信息页面完善用户信息");
		press(dialog(), R.id.bt2_queding);
		assertFalse(dialog().isShowing());

		click(main, R.id.supply_r2);
		ListView bids = (ListView) main.findViewById(R.id.fragment_offer_list);
		waitUntil(() -> rows(bids) > 0);
		row(bids, 0).findViewById(R.id.bt1).performClick();
		assertDialogText("您的账号未通过审核，请到我的车辆和我的信息页面完善用户信息");
		// Neither list starts a screen or creates a detail order for the unapproved driver.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(server.find("details", "userCode", userCode));
	}

	@Test
	public void callingTheShipperAsksFirstThenDials() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "123456", "赵六");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = supplyList(main, R.id.fragment_grap_list);
		// The same row view is used for both taps, so both dialogs come from the same order's
		// shipper.
		View row = row(lv, 0);
		row.findViewById(R.id.grap_image).performClick();
		assertEquals("13800000001", text(dialog().getWindow().getDecorView(), R.id.content_phone));
		press(dialog(), R.id.bt1_quxiao);
		// Cancel closes the dialog without starting any activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		row.findViewById(R.id.grap_image).performClick();
		press(dialog(), R.id.bt2_queding);
		Intent call = shadowOf(main).getNextStartedActivity();
		// Confirm dials at once with ACTION_CALL, with the shipper's number as a tel URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		click(main, R.id.supply_r2);
		ListView bids = (ListView) main.findViewById(R.id.fragment_offer_list);
		waitUntil(() -> rows(bids) > 0);
		// The bid tab's rows have their own phone button, which opens the same confirm dialog.
		row(bids, 0).findViewById(R.id.offer_phone).performClick();
		assertEquals("13800000002", text(dialog().getWindow().getDecorView(), R.id.content_phone));
		press(dialog(), R.id.bt2_queding);
		assertEquals("tel:13800000002", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
