package com.mimenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.MscActivity;
import com.mimenex.activity.R;
import com.mimenex.service.ServiceOne;
import com.mimenex.service.ServiceTwo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Starts the stand-in backend for a test class, points the app at it through the proxy setting, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;
	private static int phones = (int) (System.nanoTime() % 1000000);

	@BeforeClass
	public static void startServer() throws IOException {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** The screens keep photos under /sdcard, as on a device. */
	@BeforeClass
	public static void makeSdcard() {
		new File("/sdcard").mkdirs();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Binding MainActivity's services hands back the binder their onBind returns, as Android does. */
	@Before
	public void bindServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceOne.class),
				new ComponentName(app, ServiceOne.class), new ServiceOne().onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceTwo.class),
				new ComponentName(app, ServiceTwo.class), new ServiceTwo().onBind(null));
	}

	/** Runs the main looper until cond holds; the app's HTTP replies come back through it. */
	public static void waitUntil(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(cond.call())) return;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Waits until the latest dialog, the screen's wait dialog, is gone, i.e. its request has ended. */
	public static void requestEnded() {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Lets the app finish what it has in flight: runs the looper for a while. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The activity that from started last, launched as Android would launch it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i.getComponent());
		if (!expected.getName().equals(i.getComponent().getClassName())) fail("started " + i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone number no other test has used. */
	public static String newPhone() {
		return "139" + String.format("%08d", ++phones % 100000000);
	}

	/** Calls the stand-in backend directly (to set up what a test needs), returning its JSON reply. */
	public static JSONObject post(String path, String... keyValues) {
		try {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				if (b.length() > 0) b.append('&');
				b.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(java.net.Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(b.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a driver with the backend (code by "SMS") and returns its userCode. */
	public static String registerDriver(String phone, String password, String name) throws Exception {
		post("/api/user/getVerifyCode", "phone", phone);
		JSONObject r = post("/api/user/register", "userName", name, "password", password, "phone", phone,
				"verifyCode", server.lastCode(phone), "idCard", "370102199001011234");
		return r.getJSONObject("result").getString("userCode");
	}

	/** Registers a carrier company with the backend and returns its userCode. */
	public static String registerCompany(String loginName, String password, String phone) throws Exception {
		post("/api/user/getVerifyCode", "phone", phone);
		JSONObject r = post("/api/user/companyRegister", "username", loginName, "fpassword", password, "corpname", "测试物流",
				"corpnameAbbr", "测试", "linkmanMobile", phone, "linkman", "张三", "smsCode", server.lastCode(phone));
		return r.getJSONObject("result").getString("userCode");
	}

	/** Logs in through the login screen as a user would; returns the screen the app opens next. */
	public static Activity login(String loginName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_loginName, loginName);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
		return next(login, com.mimenex.activity.MainActivity.class);
	}

	/** Registers a driver whose profile and vehicle are on file, so the server's review approves him; returns his userCode. */
	public static String approvedDriver(String phone, String password, String name, String carNo) throws Exception {
		String code = registerDriver(phone, password, name);
		post("/api/user/modifyDriverMessageInfo", "userCode", code, "userName", name, "idCard", "370102199001011234");
		post("/api/user/modifyCarMessageInfo", "userCode", code, "carNo", carNo, "carKindCode", "1", "carLengthCode", "1", "carWeight", "30");
		return code;
	}

	/** approvedDriver with password 123456, name 李师傅 and a plate of this prefix and the phone's last five digits. */
	public static String approvedDriver(String phone, String platePrefix) throws Exception {
		return approvedDriver(phone, "123456", "李师傅", platePrefix + phone.substring(6));
	}

	/** Logs in as login does, then the device goes offline before the home screen starts; returns that screen. */
	public static MainActivity loginOffline(String loginName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_loginName, loginName);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		online(false);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Drags a finger down the list (dy > 0, pull to refresh) or up it (dy < 0, load more). */
	public static void drag(ListView l, int dy) {
		long t = SystemClock.uptimeMillis();
		int from = dy > 0 ? 10 : 10 - dy;
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + dy, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, from + dy, 0));
	}

	/** Logs in and waits until MainActivity has stored the review state ("checked") the screens read. */
	public static MainActivity loginReviewed(String loginName, String password) {
		MainActivity main = (MainActivity) login(loginName, password);
		waitUntil(() -> pref("checked") != null);
		return main;
	}

	/** A value the app keeps in its "userCode" preferences. */
	public static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userCode", 0).getString(key, null);
	}

	/** Opens an entry of the Me tab as the user taps it. */
	public static <T extends Activity> T openMe(Activity main, int entry, Class<T> screen) {
		click(main, R.id.r4);
		click(main, entry);
		return next(main, screen);
	}

	/** The rows the list's own adapter holds (header and footer excluded), -1 while it has no adapter. */
	public static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? -1 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The adapter's item for row i (headers skipped). */
	public static Object item(ListView lv, int i) {
		return lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	/** The view the adapter makes for row i, as the list would show it. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id on the screen. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view with this id under root (a row, a dialog) and runs the main looper. */
	public static void tap(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much time pass on the main looper. */
	public static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The text of the latest Toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view under root showing this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View f = withText(((ViewGroup) root).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Clicks the view showing this text inside root and runs the main looper. */
	public static void clickText(View root, String text) {
		View v = withText(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a small PNG picture of this name in the app's cache directory. */
	public static File png(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Taps the photo link, picks the source in the sheet and returns a picture as the camera or gallery would. */
	public static void photo(Activity a, int link, boolean camera) throws Exception {
		click(a, link);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "拍照" : "从相册选择");
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (camera) {
			assertEquals("android.media.action.IMAGE_CAPTURE", req.intent.getAction());
			png("camera.png").renameTo(new File(Environment.getExternalStorageDirectory(), "image_qzb"));
		} else {
			assertEquals(Intent.ACTION_PICK, req.intent.getAction());
			data = new Intent().setData(Uri.fromFile(png("gallery" + link + ".png")));
		}
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
		settle();
	}

	/** Taps the photo link, picks the gallery and hands back this Uri as the picked picture. */
	public static void galleryPick(Activity a, int link, Uri picked) {
		click(a, link);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		settle();
	}

	/** Posts a form with one PNG picture (part name given) to the stand-in backend, as the app's uploads do. */
	public static JSONObject upload(String path, String part, String... keyValues) throws Exception {
		String b = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i] + "\"\r\n\r\n" + keyValues[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(Files.readAllBytes(png("upload.png").toPath()));
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(java.net.Proxy.NO_PROXY);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream o = con.getOutputStream()) {
			o.write(body.toByteArray());
		}
		try (InputStream in = con.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Connects or disconnects every network the device has. */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo i : cm.getAllNetworkInfo()) {
			shadowOf(i).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** Taps the view offline, which the app refuses with its network warning, then again once back online. */
	public static void clickOfflineThenOnline(Activity a, int id) {
		online(false);
		click(a, id);
		assertEquals("网络异常，请检查网络", toast());
		online(true);
		click(a, id);
	}

	/** Points the app's proxy at the stand-in backend, or at a closed port so that the server is unreachable. */
	public static void serverReachable(boolean up) throws IOException {
		int port = server.port();
		if (!up) {
			try (ServerSocket closed = new ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Makes the GPS provider report this position now, stamped with the looper's clock. The app asks for a position at most
	 * once a second, so a position comes a second after the one before: that much time passes first where needed.
	 */
	public static void locate(double lon, double lat) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			tick(Math.max(0, last.getElapsedRealtimeNanos() / 1000000 + 1000 - SystemClock.elapsedRealtime()));
		}
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}

	/** Starts the tracking service from the intent MainActivity sent for it, as Android would. */
	public static ServiceController<ServiceOne> startServiceOne() {
		Intent i;
		while (!(i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(ServiceOne.class.getName())) {
		}
		return Robolectric.buildService(ServiceOne.class, i).create().startCommand(0, 1);
	}

	/** Grants the location permissions and lets the tracking service's voice prompts play. */
	public static void allowTracking() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Taps a region row, lets choose work the picker (MscActivity) the app opens, confirms it and hands its result back. */
	public static void pickRegion(Activity a, int row, Consumer<MscActivity> choose) {
		click(a, row);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		MscActivity msc = Robolectric.buildActivity(MscActivity.class, req.intent).setup().get();
		choose.accept(msc);
		click(msc, R.id.btn_confirm);
		shadowOf(a).receiveResult(req.intent, shadowOf(msc).getResultCode(), shadowOf(msc).getResultIntent());
		settle();
	}

	/** Builds the list screen (my_road_list) a started for a result, taps its row i and hands the result back; returns that screen. */
	public static Activity pickFromList(Activity a, int i) throws Exception {
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Class<? extends Activity> c = Class.forName(req.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity picker = Robolectric.buildActivity(c, req.intent).setup().get();
		ListView l = (ListView) picker.findViewById(R.id.my_road_list);
		waitUntil(() -> rows(l) > i);
		l.performItemClick(row(l, i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		return picker;
	}
}
