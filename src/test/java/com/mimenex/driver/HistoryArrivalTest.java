/*
 * Covers the driver's history screen, an order's detail screen and the arrival screen
 * DaoHuoMainActivity. Each test builds one driver with two orders through driverWithTwoOrders,
 * which also stores their numbers in the two fields. It then opens HistoryActivity from the track
 * tab's title through history(). The arrival test confirms arrival with a weight and a camera
 * picture, which moves the order to status 9. It then re-uploads the weighing slips from the
 * gallery, first with the permission refused and then granted. The paging test steps the arrival
 * screen back and forth across both orders and past both ends.
 */
package com.mimenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mimenex.activity.DaoHuoMainActivity;
import com.mimenex.activity.HistoryActivity;
import com.mimenex.activity.HistoryDetailsActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** J17-J19: the driver's history from the track tab's title, an order's detail, arrival confirmation and slip re-upload. */
public class HistoryArrivalTest extends DriverScreens {
	/**
	 * Detail number of the first grabbed order, which reaches status 4; set by
	 * driverWithTwoOrders.
	 */
	private String loaded;
	/**
	 * Detail number of the second order, left at status 3; set by driverWithTwoOrders.
	 */
	private String loading;

	/** A driver with a loaded order (status 4, grabbed first) and a newer one waiting for loading (status 3). */
	private MainActivity driverWithTwoOrders() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		loaded = grab(userCode);
		gpsPhotoOnServer(userCode, loaded);
		// Posting the actual weight directly skips the dialog and moves the first order to status
		// 4 with 9.5 t, 3 pieces and amount 1140.
		post("/api/user/submitActualWeight", "dispatchOrderNo", loaded, "actual_weight", "9.5", "actual_count", "3", "actual_goods_amount", "1140");
		loading = grab(userCode);
		gpsPhotoOnServer(userCode, loading);
		return loginReviewed(phone, "123456");
	}

	private HistoryActivity history(MainActivity main) {
		// Both orders have to be in the track list before the title's history link is tapped.
		trackList(main, 2);
		main.findViewById(R.id.transort).findViewById(R.id.track_right).performClick();
		HistoryActivity h = next(main, HistoryActivity.class);
		// The history list loads asynchronously, so the screen is returned only once it shows both
		// orders.
		waitUntil(() -> rows((ListView) h.findViewById(R.id.fragment_history_list)) == 2);
		return h;
	}

	@Test
	public void historyListsTheOrdersAndOpensAnOrdersDetail() throws Exception {
		HistoryActivity h = history(driverWithTwoOrders());
		ListView lv = (ListView) h.findViewById(R.id.fragment_history_list);
		// Row 0 is the status-3 order, so the history lists the later grab first and the loaded
		// order is row 1.
		assertEquals("待装货", text(row(lv, 0), R.id.status));
		// A status-3 order has no send_out button here, while the status-4 row labels it "到货确认".
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.send_out).getVisibility());
		View r = row(lv, 1);
		assertEquals("待到货", text(r, R.id.status));
		assertEquals("到货确认", text(r, R.id.send_out));
		assertEquals(View.GONE, r.findViewById(R.id.arrival).getVisibility());

		r.findViewById(R.id.history_details).performClick();
		HistoryDetailsActivity d = next(h, HistoryDetailsActivity.class);
		assertEquals(loaded, text(d, R.id.trans_order_no));
		assertEquals(detail(loaded).get("billNo"), text(d, R.id.bill_No));
		assertEquals("待到货", text(d, R.id.list));
		assertEquals("9.5", text(d, R.id.totalWeight_track01));
		// The detail shows the actual weight 9.5 both as the total and as the weighed weight.
		assertEquals("9.5", text(d, R.id.tvWeighWeight));
	}

	@Test
	public void arrivalIsConfirmedWithWeightAndCameraThenSlipsReuploadedFromTheGallery() throws Exception {
		HistoryActivity h = history(driverWithTwoOrders());
		row((ListView) h.findViewById(R.id.fragment_history_list), 1).findViewById(R.id.send_out).performClick();
		DaoHuoMainActivity dao = next(h, DaoHuoMainActivity.class);
		// The arrival screen loads its order after opening, so the test waits for the loaded
		// order's number.
		waitUntil(() -> loaded.equals(text(dao, R.id.trans_ttod)));
		assertEquals("待到货", text(dao, R.id.dao_huo_status_main));

		click(dao, R.id.send_out);
		Dialog weight = ShadowDialog.getLatestDialog();
		((EditText) weight.findViewById(R.id.actual_weight)).setText("9.8吨");
		// "9.8吨" is not a plain number, so confirm is refused with a toast before any photo is
		// asked for.
		weight.findViewById(R.id.bt2_queding).performClick();
		assertEquals("请输入对方出厂重量(请输入数字)", toast());
		((EditText) weight.findViewById(R.id.actual_weight)).setText("9.8");
		// A numeric weight passes, and the source sheet then offers 拍照.
		weight.findViewById(R.id.bt2_queding).performClick();
		inDialog("拍照").performClick();
		IntentForResult cam = shadowOf(dao).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The picture is written to the EXTRA_OUTPUT path, and a null result intent is returned,
		// as a camera does when it saved to that path.
		picture(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(dao).receiveResult(cam.intent, Activity.RESULT_OK, null);
		// The button is relabelled "重传磅单" only after the confirmation succeeded, which makes it
		// the signal to wait for.
		waitUntil(() -> "重传磅单".equals(text(dao, R.id.send_out)));
		assertEquals("到货确认成功", toast());
		assertEquals("已到货", text(dao, R.id.dao_huo_status_main));
		assertEquals("9.8", text(dao, R.id.trans_other_weight));
		Map<String, Object> order = detail(loaded);
		// Arrival confirmation sets status 9 and stores the typed weight and the camera picture as
		// PIC1.
		assertEquals("9", order.get("status"));
		assertEquals("9.8", order.get("arrivalWeight"));
		assertTrue(server.file((String) order.get("PIC1")).length > 0);

		click(dao, R.id.send_out);
		inDialog("从相册选择").performClick();
		PermissionsRequest ask = shadowOf(dao).getLastRequestedPermission();
		// The permission prompt is answered by calling onRequestPermissionsResult with DENIED,
		// which ends in a toast and no gallery.
		dao.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("缺少必要权限,无法正常访问相册", toast());

		// Once the storage permission is granted, the gallery is opened with ACTION_GET_CONTENT
		// instead of a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(dao, R.id.send_out);
		inDialog("从相册选择").performClick();
		IntentForResult pick = shadowOf(dao).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File a = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip1.jpg").getPath());
		File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip2.jpg");
		try (FileOutputStream o = new FileOutputStream(b)) {
			// The second slip is 48x64 rather than 64x48, so its bytes differ from the first and
			// the two uploads can be told apart.
			Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip3.jpg");
		Files.write(broken.toPath(), "no picture".getBytes());
		// As on a device, a file that is no picture decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// A ClipData holding three items stands for a multi-select from the gallery, with the
		// non-picture last.
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
		clip.addItem(new ClipData.Item(Uri.fromFile(b)));
		clip.addItem(new ClipData.Item(Uri.fromFile(broken)));
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(dao).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		// The re-upload is done once PIC1 has been replaced and PIC2 filled in.
		waitUntil(() -> !order.get("PIC1").equals(detail(loaded).get("PIC1")) && !"".equals(detail(loaded).get("PIC2")));
		// The file that decodes to null is skipped, so PIC3 stays empty.
		assertEquals("", detail(loaded).get("PIC3"));
		// PIC1 and PIC2 hold different bytes, so each picked slip is stored as its own file.
		assertFalse(Arrays.equals(server.file((String) detail(loaded).get("PIC1")), server.file((String) detail(loaded).get("PIC2"))));
	}

	@Test
	public void arrivalPagesStepThroughTheOrdersWithinTheirBounds() throws Exception {
		HistoryActivity h = history(driverWithTwoOrders());
		row((ListView) h.findViewById(R.id.fragment_history_list), 1).findViewById(R.id.send_out).performClick();
		DaoHuoMainActivity dao = next(h, DaoHuoMainActivity.class);
		waitUntil(() -> loaded.equals(text(dao, R.id.trans_ttod)));
		// Stepping forward from the loaded order runs past the last one, giving the toast and
		// hiding send_out.
		click(dao, R.id.next);
		waitUntil(() -> "暂时没有数据".equals(toast()));
		assertEquals(View.GONE, dao.findViewById(R.id.send_out).getVisibility());
		// The first click returns from the empty page to the loaded order, and the second goes on
		// to the loading one.
		click(dao, R.id.prove);
		click(dao, R.id.prove);
		waitUntil(() -> loading.equals(text(dao, R.id.trans_ttod)));
		click(dao, R.id.prove);
		// Going back from the loading order is refused with a toast, so it is the first page.
		assertEquals("已经是第一个了", toast());
		serverReachable(false);
		// With the server unreachable, stepping forward has to end its request without breaking
		// the screen, and the finally block restores reachability even if that fails.
		try {
			click(dao, R.id.next);
			requestEnded();
		} finally {
			serverReachable(true);
		}
	}
}
