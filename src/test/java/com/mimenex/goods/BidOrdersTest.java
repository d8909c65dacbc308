/*
 * Checks the bid order list on the goods tab and places a price bid from it. Each row's countdown
 * is compared with the auction stop time minus the server time the app keeps in
 * MyApplication.timeDate, and tick advances the clock to see it count down. A bid is made in
 * OfferDetailsActivity and then looked up in the server's bids table.
 */
package com.mimenex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.OfferDetailsActivity;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** J6 bid orders with their countdown against the server clock, J7 a price bid. */
public class BidOrdersTest extends GoodsScreens {

	/**
	 * Opens the second main tab and its second sub-tab, waits for the first rows and settles so
	 * the countdown views are filled.
	 */
	private static ListView bidList(MainActivity main) {
		click(main, R.id.r2);
		click(main, R.id.supply_r2);
		final ListView lv = (ListView) main.findViewById(R.id.fragment_offer_list);
		waitUntil(() -> rows(lv) > 0);
		settle();
		return lv;
	}

	/** The countdown a row shows, in seconds. */
	private static long shown(View row) {
		// Adds the day, hour, minute and second fields together: for example 1, 2, 3 and 4 give
		// 86400 + 7200 + 180 + 4 = 93784.
		return Long.parseLong(text(row, R.id.offer_day)) * 86400 + Long.parseLong(text(row, R.id.offer_hour)) * 3600
				+ Long.parseLong(text(row, R.id.offer_minute)) * 60 + Long.parseLong(text(row, R.id.offer_second));
	}

	private static OfferDetailsActivity open(MainActivity main, ListView lv) {
		row(lv, 0).findViewById(R.id.bt1).performClick();
		return next(main, OfferDetailsActivity.class);
	}

	@Test
	public void driverSeesTheCountdownAndBidsAPrice() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = bidList(main);
		View row = row(lv, 0);
		assertEquals("TD1003", text(row, R.id.offer_tidan));
		assertEquals("60", text(row, R.id.offer_itemTotalWeight));
		assertEquals("单价", text(row, R.id.offer_priceType));
		String stop = (String) server.find("goods", "goodsOrderNo", "HY1003").get("auctionStopTime");
		assertEquals(stop, text(row, R.id.offer_itemStopTime));
		// The expected seconds left are measured from the stored server time instead of the device
		// clock, so the two must agree exactly.
		long serverNow = ((MyApplication) main.getApplication()).timeDate;
		long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(stop).getTime() - serverNow) / 1000;
		assertEquals(left, shown(row));
		tick(1000);
		assertEquals(left - 1, shown(row(lv, 0)));

		OfferDetailsActivity offer = open(main, lv);
		// A unit price of 110 on the weight of 60 gives a total of 6600.00.
		type(offer, R.id.offer_meney, "110");
		assertEquals("6600.00", text(offer, R.id.priceOrderTotal));
		click(offer, R.id.bt_regist);
		press(dialog(), R.id.bt2_queding);
		waitUntil(offer::isFinishing);
		assertEquals("提交成功", toast());
		Map<String, Object> bid = server.find("bids", "userCode", userCode);
		assertEquals("HY1003", bid.get("goodsOrderNo"));
		assertEquals("110", bid.get("priceOrderUnit"));
		assertEquals("6600.00", bid.get("priceOrderTotal"));

		// Going back to the tab reloads the list, and the minimum bid shown becomes this driver's
		// 110.
		click(main, R.id.r2);
		waitUntil(() -> rows(lv) > 0 && "110".equals(text(row(lv, 0), R.id.offer_minBidItemPrice)));
	}

	@Test
	public void loadMoreDuringAReloadKeepsTheCountdownRunning() throws Exception {
		String phone = newPhone();
		approvedDriver(phone, "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = bidList(main);
		// The tab click starts a reload, and before it ends the first child of the view just past
		// the data rows is clicked. The countdown must then still drop by one second per tick.
		main.findViewById(R.id.r2).performClick();
		((ViewGroup) row(lv, rows(lv))).getChildAt(0).performClick();
		waitUntil(() -> {
			long s = shown(row(lv, 0));
			tick(1000);
			return shown(row(lv, 0)) == s - 1;
		});
	}

	@Test
	public void loadMoreOnceBackOnlineWhenTheBidsNeverLoaded() throws Exception {
		String phone = newPhone();
		approvedDriver(phone, "鲁A");
		// Logged in offline, the bid list never loads. After going online, an upward drag still
		// gives no rows, and only a downward pull loads TD1003.
		MainActivity main = loginOffline(phone, "123456");
		click(main, R.id.r2);
		click(main, R.id.supply_r2);
		online(true);
		ListView lv = (ListView) main.findViewById(R.id.fragment_offer_list);
		drag(lv, -400);
		waitUntil(() -> rows(lv) == 0);
		drag(lv, 400);
		waitUntil(() -> rows(lv) == 1);
		assertEquals("TD1003", text(row(lv, 0), R.id.offer_tidan));
	}

	@Test
	public void bidWithoutAPriceIsRefusedAndTheScreenStays() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁A");
		MainActivity main = loginReviewed(phone, "123456");
		OfferDetailsActivity offer = open(main, bidList(main));
		// A lone point gives a total of 0, and .5 is read as 0.5, giving 30.00 on the weight of
		// 60. An empty price is refused in a dialog, the screen stays open and no bid is saved.
		type(offer, R.id.offer_meney, ".");
		assertEquals("0", text(offer, R.id.priceOrderTotal));
		type(offer, R.id.offer_meney, ".5");
		assertEquals("30.00", text(offer, R.id.priceOrderTotal));
		type(offer, R.id.offer_meney, "");
		click(offer, R.id.bt_regist);
		press(dialog(), R.id.bt2_queding);
		waitUntil(() -> dialog().isShowing());
		assertDialogText("请输入正确的报价");
		assertFalse(offer.isFinishing());
		assertNull(server.find("bids", "userCode", userCode));
	}
}
