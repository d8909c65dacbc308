/*
 * Tests the photo screen TakePhotosActivity01, opened from the driver's order screen, for GPS
 * check photos and for the arrival photo. A fake position is set with locate(), and the tracking
 * service ServiceOne is started with startServiceOne(). The service caches the position in the
 * "lonlat" preferences, which the screen compares against. The service's controller is kept in
 * tracking so that tests can stop it midway, and tearDown destroys whatever is left. takePicture
 * answers the camera by writing a real JPEG at the requested output path. The server's photos
 * table and the detail record are then checked for what was stored.
 */
package com.mimenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.TakePhotosActivity01;
import com.mimenex.activity.TransprtActivity;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.entity.PhotosEntity;
import com.mimenex.service.ServiceOne;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** J22, J23: GPS check photos (with the retry of failed uploads) and the arrival photo, on the screen the driver's order opens. */
public class OrderPhotosTest extends DriverScreens {
	/**
	 * Alert text shown when a capture is refused because the position does not match.
	 */
	private static final String FAR = "当前位置与图片位置不相符，请重新定位或重启App";
	private Application app;
	/**
	 * The running ServiceOne, or null once a test has destroyed it; tearDown destroys it only when
	 * it is not null.
	 */
	private ServiceController<ServiceOne> tracking;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Allowed before each test, so the tracking service can be started from any test.
		allowTracking();
	}

	@After
	public void tearDown() {
		if (tracking != null) tracking.destroy();
	}

	@Test
	public void gpsPhotoIsTakenUploadedAndListedAndAFailedOneIsResent() throws Exception {
		String phone = newPhone();
		String detailNo = grab(approvedDriver(phone, "鲁B"));
		TakePhotosActivity01 photos = openPhotos(phone);
		takePicture(photos, R.id.btnGPSTakePhotos);
		// A taken but unsent photo carries the label "新   增".
		assertEquals("新   增", label(photos, R.id.gvGPSPhoto, 0));
		click(photos, R.id.btnSubmitGps);
		waitUntil(() -> "上传成功1张图片，失败0张".equals(toast()));
		// After the upload the grid is reloaded from the server, and its single item is labelled
		// "已上传".
		waitUntil(() -> count(photos, R.id.gvGPSPhoto) == 1 && "已上传".equals(label(photos, R.id.gvGPSPhoto, 0)));
		Map<String, Object> stored = gpsPhotos(detailNo).get(0);
		// The stored coordinates are the ones passed to locate() in openPhotos.
		assertEquals("117.0", stored.get("px"));
		assertEquals("36.65", stored.get("py"));
		assertTrue(server.file((String) stored.get("photoName")).length > 0);
		// A listed photo's URL is the server's picture path followed by the stored photoName.
		assertEquals("http://203.0.113.31:9082/pic/" + stored.get("photoName"), item(photos, R.id.gvGPSPhoto, 0).getPhotoNameLs());
		// The first GPS photo moves the order from 2 to 3.
		assertEquals("3", detail(detailNo).get("status"));

		// A listed server photo without a take time, as the server may send one.
		item(photos, R.id.gvGPSPhoto, 0).setTakeTime(null);
		takePicture(photos, R.id.btnGPSTakePhotos);
		// The second upload fails on purpose, so the photo moves to the failed grid.
		serverReachable(false);
		click(photos, R.id.btnSubmitGps);
		waitUntil(() -> "上传成功0张图片，失败1张".equals(toast()));
		serverReachable(true);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.llFail).getVisibility());
		// Failed photos are shown in llFail's grid with the label "待   传".
		assertEquals("待   传", label(photos, R.id.gvGPSFailPhoto, 0));
		click(photos, R.id.btnSubmitFail);
		waitUntil(() -> "上传成功1张图片，失败0张".equals(toast()));
		// The resend succeeds, and the reloaded grid holds both server photos.
		waitUntil(() -> count(photos, R.id.gvGPSPhoto) == 2);
		assertEquals(2, gpsPhotos(detailNo).size());
		// Once the failed grid is empty its section is hidden again.
		assertEquals(View.GONE, photos.findViewById(R.id.llFail).getVisibility());
	}

	@Test
	public void gpsPhotoChecksRefuseWhatTheScreenMustNotSend() throws Exception {
		String phone = newPhone();
		String detailNo = grab(approvedDriver(phone, "鲁B"));
		MainActivity main = loginReviewed(phone, "123456");
		TakePhotosActivity01 early = openPhotos(main);
		// The screen was opened before any position was set, so submitting stops at the location
		// check.
		click(early, R.id.btnSubmitGps);
		assertEquals("定位失败，请检查当前环境或手机GPS、网络状态", toast());
		locate(117.0, 36.65);
		// Advancing the looper by 1500 ms lets the new location reach the app.
		tick(1500);
		click(early, R.id.btnSubmitGps);
		assertEquals("没有新增的图片不能进行上传操作！", toast());
		// The tracking service has not run yet and has cached no position, and the capture is
		// refused with the FAR alert.
		takePicture(early, R.id.btnGPSTakePhotos);
		assertEquals(FAR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		startTracking();
		TakePhotosActivity01 photos = openPhotos(main);
		takePicture(photos, R.id.btnGPSTakePhotos);
		// 660000 ms is 11 minutes, past the 10-minute limit, so the submit is refused and the
		// photo is removed from the grid.
		item(photos, R.id.gvGPSPhoto, 0).setTakeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 660000L)));
		click(photos, R.id.btnSubmitGps);
		assertEquals("当前拍摄图片已超过最长时间10分钟，不允许上传！请重新拍照！", toast());
		assertEquals(0, count(photos, R.id.gvGPSPhoto));

		tracking.destroy();
		tracking = null;
		// With tracking stopped, 36.65 kept and the longitude moved from 117.0 to 118.0, the fix
		// no longer matches the cached position, so the capture is dropped.
		locate(118.0, 36.65);
		tick(1500);
		takePicture(photos, R.id.btnGPSTakePhotos);
		assertEquals(FAR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, count(photos, R.id.gvGPSPhoto));

		// With the GPS provider off, the photo button asks for GPS before any camera is opened.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(photos, R.id.btnGPSTakePhotos);
		assertEquals("请开启GPS", toast());
		settle();
		// None of the refused captures reached the server.
		assertTrue(gpsPhotos(detailNo).isEmpty());
	}

	@Test
	public void arrivalPhotoNeedsAGpsPhotoAndAPictureAndIsResentWithThePointsBufferedMeanwhileAfterTheirSendFails() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "鲁B");
		String detailNo = grab(userCode);
		TakePhotosActivity01 photos = openPhotos(phone);
		click(photos, R.id.btnARTakePhotos);
		// An arrival photo needs at least one GPS photo first.
		assertEquals("请先上传GPS照片！", toast());
		gpsPhotoOnServer(userCode, detailNo);
		// The title's track_right reloads the grid, which picks up the photo sent straight to the
		// server.
		photos.findViewById(R.id.takephotos_title).findViewById(R.id.track_right).performClick();
		waitUntil(() -> count(photos, R.id.gvGPSPhoto) == 1);
		click(photos, R.id.btnSubmitAr);
		// Submitting without an arrival picture is refused.
		assertEquals("请拍完成运单照片", toast());

		// Where the arrival photo is saved cannot be written: the capture is dropped.
		File blocked = new File("/sdcard/" + detailNo + "_arrive.jpg");
		// A directory with the arrival photo's name makes the file unwritable, so that capture
		// leaves iv hidden.
		blocked.delete();
		assertTrue(blocked.mkdir());
		takePicture(photos, R.id.btnARTakePhotos);
		assertTrue(blocked.delete());
		assertEquals(View.GONE, photos.findViewById(R.id.iv).getVisibility());
		takePicture(photos, R.id.btnARTakePhotos);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.iv).getVisibility());
		serverReachable(false);
		click(photos, R.id.btnSubmitAr);
		waitUntil(() -> "上传失败".equals(toast()));
		// Tracking is stopped so that the buffered point below is the only one to be sent.
		tracking.destroy();
		tracking = null;
		// A point saved locally stands for a position buffered while sends were failing.
		HistoryPointEntity buffered = new HistoryPointEntity();
		buffered.setLon("117.05");
		buffered.setLat("36.66");
		buffered.setType("1");
		buffered.save();
		click(photos, R.id.btnSubmitAr);
		// This submit also fails while unreachable, and only has to end its request.
		requestEnded();
		serverReachable(true);
		click(photos, R.id.btnSubmitAr);
		// A successful arrival submit finishes the screen, which the test waits for.
		waitUntil(photos::isFinishing);
		assertEquals("保存成功", toast());
		Map<String, Object> arrival = server.find("photos", "type", "arrivalPhoto");
		assertEquals(detailNo, arrival.get("transOrderDetailNo"));
		assertTrue(server.file((String) arrival.get("photoName")).length > 0);
		assertTrue(!"".equals(detail(detailNo).get("daoTime")));
		// The buffered point was sent along with the arrival photo and stored under the driver's
		// userCode.
		assertEquals(userCode, server.find("points", "posX", "117.05").get("userCode"));
	}

	/** Logs in at a position, lets the tracking service cache it, and opens the photo screen. */
	private TakePhotosActivity01 openPhotos(String phone) {
		// The position is set before login, so the tracking service started afterwards caches
		// 117.0.
		locate(117.0, 36.65);
		MainActivity main = loginReviewed(phone, "123456");
		startTracking();
		return openPhotos(main);
	}

	/** Starts the tracking service MainActivity asked for, as Android would, and waits until it caches the position. */
	private void startTracking() {
		// Waiting on lon "117.0" means this only returns when the position set is at longitude
		// 117.0.
		tracking = startServiceOne();
		waitUntil(() -> "117.0".equals(app.getSharedPreferences("lonlat", Context.MODE_PRIVATE).getString("lon", "")));
	}

	/** Opens the photo screen with the button of the first order's screen. */
	private TakePhotosActivity01 openPhotos(MainActivity main) {
		// The first order's screen is reached from the track list, which has to show exactly one
		// row.
		row(trackList(main, 1), 0).findViewById(R.id.item_transport01).performClick();
		TransprtActivity order = next(main, TransprtActivity.class);
		click(order, R.id.bt_track_photos);
		TakePhotosActivity01 photos = next(order, TakePhotosActivity01.class);
		settle();
		return photos;
	}

	/** Picks 拍照 in the source sheet, writes the picture where the camera was asked to, and returns the camera's OK. */
	private static void takePicture(Activity a, int button) throws Exception {
		click(a, button);
		inDialog("拍照").performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		picture(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		settle();
	}

	/**
	 * Returns 0 while the grid has no adapter yet, for example before the first load.
	 */
	private static int count(Activity a, int grid) {
		GridView g = (GridView) a.findViewById(grid);
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	private static PhotosEntity item(Activity a, int grid, int i) {
		return (PhotosEntity) ((GridView) a.findViewById(grid)).getAdapter().getItem(i);
	}

	private static String label(Activity a, int grid, int i) {
		GridView g = (GridView) a.findViewById(grid);
		// The item view is built fresh, without a convertView, so the label reflects the item's
		// current state.
		return text(g.getAdapter().getView(i, null, g), R.id.tvType);
	}

	private static List<Map<String, Object>> gpsPhotos(String detailNo) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : server.table("photos")) {
			// Only photos of this order with type "start" count, the type gpsPhotoOnServer also
			// sends.
			if (detailNo.equals(p.get("transOrderDetailNo")) && "start".equals(p.get("type"))) l.add(p);
		}
		return l;
	}
}
