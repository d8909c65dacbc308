/*
 * Drives the driver's track tab against the test server. Each test seeds approved drivers and
 * grabbed orders through the API helpers of DriverScreens, logs in through MainActivity, and waits
 * for the track list to reach a row count. It then taps row buttons and dialogs and checks both
 * the rendered texts and the server's detail record. The order's status goes from 2 after the
 * grab, to 3 after a GPS photo, to 4 after the actual-weight submission, and the row's status text
 * and buttons follow it.
 */
package com.mimenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.TakePhotosActivity01;
import com.mimenex.activity.TransprtActivity;
import com.mimenex.entity.TransEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J9-J11: the driver's current transport orders on the track tab, the actual-weight dialog, the transfer to a related driver. */
public class DriverOrdersTest extends DriverScreens {

	@Test
	public void grabbedOrderIsListedAndOpensTheOrderScreenWithItsPhotoButton() throws Exception {
		String phone = newPhone();
		// A fresh grab is at status 2, which the row shows as "待取单".
		String detailNo = grab(approvedDriver(phone, "鲁B"));
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = trackList(main, 1);
		View r = row(lv, 0);
		assertEquals("待取单", text(r, R.id.status));
		assertEquals("江苏省南京市玄武区中山路20号", text(r, R.id.trans_tv3));
		// trans_tv6 shows the 10 passed as qdWeight by grab() while no actual weight exists yet.
		assertEquals("10", text(r, R.id.trans_tv6));
		// The history link sits in the title bar inside the transort container, not in the list.
		TextView history = (TextView) main.findViewById(R.id.transort).findViewById(R.id.track_right);
		assertEquals("历史运输单", history.getText().toString());

		r.findViewById(R.id.item_transport01).performClick();
		TransprtActivity order = next(main, TransprtActivity.class);
		assertEquals(detailNo, text(order, R.id.track_number));
		assertEquals("待取单", text(order, R.id.list));
		assertEquals(View.VISIBLE, order.findViewById(R.id.bt_track_photos).getVisibility());
		click(order, R.id.bt_track_photos);
		// getNextStartedActivity only reads the intent the button fired, so the photo screen is
		// checked without being started.
		Intent i = shadowOf(order).getNextStartedActivity();
		assertEquals(TakePhotosActivity01.class.getName(), i.getComponent().getClassName());
		// The transport order number travels twice, as transOrderNo and goodsOrderCode, and the
		// detail number twice, as transOrderDetailNo and id.
		assertEquals(detail(detailNo).get("transOrderNo"), i.getStringExtra("transOrderNo"));
		assertEquals(detailNo, i.getStringExtra("transOrderDetailNo"));
		assertEquals(detail(detailNo).get("transOrderNo"), i.getStringExtra("goodsOrderCode"));
		assertEquals(detailNo, i.getStringExtra("id"));
		assertEquals("0", i.getStringExtra("orderType"));
	}

	@Test
	public void actualWeightCountAndAmountAreRecordedAfterTheEmptyFieldCheck() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		String detailNo = grab(userCode);
		// The GPS photo moves the order to status 3, the only state in these tests whose row shows
		// send_out.
		gpsPhotoOnServer(userCode, detailNo);
		MainActivity main = loginReviewed(phone, "123456");
		View r = row(trackList(main, 1), 0);
		assertEquals("待装货", text(r, R.id.status));
		assertEquals(View.VISIBLE, r.findViewById(R.id.send_out).getVisibility());

		r.findViewById(R.id.send_out).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.actual_weight)).setText("9.5");
		// With only the weight filled in, confirm is refused and the dialog stays open, so count
		// and amount are both required.
		d.findViewById(R.id.bt2_queding).performClick();
		assertEquals("请输入实提重量及件数", toast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.actual_count)).setText("3");
		((EditText) d.findViewById(R.id.actual_goods)).setText("1140");
		d.findViewById(R.id.bt2_queding).performClick();
		// The dialog closes only after the submission's reply, so the test waits instead of
		// asserting at once.
		waitUntil(() -> !d.isShowing());
		assertEquals("提交成功", toast());
		// Submitting moves the order to 4 and stores the three fields as typed, for example "9.5"
		// rather than a reformatted number.
		assertEquals("4", detail(detailNo).get("status"));
		assertEquals("9.5", detail(detailNo).get("actualWeight"));
		assertEquals("3", detail(detailNo).get("actualQuantity"));
		assertEquals("1140", detail(detailNo).get("actualAmount"));

		// The list is read again and polled, because the row refreshes to "待到货" only after a
		// reload.
		ListView lv = trackList(main, 1);
		waitUntil(() -> "待到货".equals(text(row(lv, 0), R.id.status)));
		r = row(lv, 0);
		// After the submission trans_tv6 shows the actual weight 9.5 instead of the grabbed 10.
		assertEquals("9.5", text(r, R.id.trans_tv6));
		assertEquals("1140", text(r, R.id.trans_tv9));
	}

	@Test
	public void orderIsTransferredToARelatedDriverAndRefusedWithoutOne() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		String otherPhone = newPhone();
		String other = approvedDriver(otherPhone, "鲁B");
		String company = registerCompany("co" + phone, "123456", newPhone());
		// Accepting both drivers into one company is what makes each the other's related driver
		// for the transfer.
		for (String driver : new String[] { userCode, other }) {
			post("/api/user/acceptNewDrivers", "userCode", company, "driverCode", driver, "userType", "tansper", "types", "1");
		}
		String detailNo = grab(userCode);
		MainActivity main = loginReviewed(phone, "123456");
		final ListView lv = trackList(main, 1);
		row(lv, 0).findViewById(R.id.item_trans_bt).performClick();
		// The transfer dialog appears only after a lookup reply, so the looper is advanced 20 ms
		// per poll until the other driver's phone is filled in.
		waitUntil(() -> {
			tick(20);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.trans_phone) != null
					&& otherPhone.equals(((TextView) d.findViewById(R.id.trans_phone)).getText().toString());
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(detailNo, ((TextView) d.findViewById(R.id.order_number)).getText().toString());
		d.findViewById(R.id.bt2_queding).performClick();
		// Confirming reassigns the detail's userCode on the server, and the order then drops out
		// of the first driver's list.
		waitUntil(() -> other.equals(detail(detailNo).get("userCode")));
		waitUntil(() -> rows(lv) == 0);
		assertEquals("转单成功", toast());
		assertEquals("李师傅", detail(detailNo).get("carrierName"));

		// A driver in no company has no related driver, so the transfer button gives a toast
		// instead of a dialog.
		String lonePhone = newPhone();
		grab(approvedDriver(lonePhone, "鲁B"));
		MainActivity lone = loginReviewed(lonePhone, "123456");
		row(trackList(lone, 1), 0).findViewById(R.id.item_trans_bt).performClick();
		waitUntil(() -> "当前车辆没有关联司机".equals(toast()));
	}

	@Test
	public void recycledRowOffersTheTransferForAnOrderWaitingForPickup() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		String waiting = grab(userCode);
		// Two orders are needed: the first stays at status 2, and the second is pushed to 3 by the
		// GPS photo.
		String loading = grab(userCode);
		gpsPhotoOnServer(userCode, loading);
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = trackList(main, 2);
		// The list order is not assumed; w is the waiting order's index, 0 or 1, and the loading
		// row is the other one.
		int w = waiting.equals(((TransEntity) item(lv, 0)).getTransOrderDetailNo()) ? 0 : 1;
		View loadingRow = row(lv, 1 - w);
		assertFalse(loadingRow.findViewById(R.id.item_trans_bt).isEnabled());
		// The disabled loading row is passed as convertView, so the adapter has to re-enable and
		// relabel a recycled view. Positions include header views, so with one header and w = 0
		// the getView position is 1.
		View r = lv.getAdapter().getView(w + lv.getHeaderViewsCount(), loadingRow, lv);
		assertEquals("待取单", text(r, R.id.status));
		assertEquals("转单", text(r, R.id.item_trans_bt));
		assertTrue(r.findViewById(R.id.item_trans_bt).isEnabled());
	}

	@Test
	public void trackListLoadsAgainOnceTheNetworkIsBack() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		grab(userCode);
		MainActivity main = loginReviewed(phone, "123456");
		ListView lv = trackList(main, 1);
		settle();
		// This grab happens after the list has settled with one row, so only a reload can show it.
		grab(userCode);
		// Going offline and back online on the r3 tab has to fetch the list again, giving 2 rows.
		clickOfflineThenOnline(main, R.id.r3);
		waitUntil(() -> rows(lv) == 2);
	}
}
