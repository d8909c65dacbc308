package com.mimenex.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** What the driver's order tests share: an approved driver with a grabbed order, the track tab's list, the app's dialogs. */
public abstract class DriverScreens extends AppTestBase {

	/** Registers a driver whose profile and vehicle are on file, so the server's review approves him. */
	static String approvedDriver(String phone) throws Exception {
		String code = registerDriver(phone, "123456", "李师傅");
		post("/api/user/modifyDriverMessageInfo", "userCode", code, "userName", "李师傅", "idCard", "370102199001011234");
		post("/api/user/modifyCarMessageInfo", "userCode", code, "carNo", "鲁B" + phone.substring(6), "carKindCode", "1",
				"carLengthCode", "1", "carWeight", "30");
		return code;
	}

	/** The driver grabs 10 t of the seeded goods order HY1001; returns the detail order's number (status 2). */
	static String grab(String userCode) throws Exception {
		return post("/api/user/grabOrder", "userCode", userCode, "goodsOrderNo", "HY1001", "qdWeight", "10")
				.getJSONObject("result").getString("transDetailOrderNo");
	}

	/** Sends one GPS check photo for the order straight to the server (status 2 -> 3), as the photo screen would. */
	static void gpsPhotoOnServer(String userCode, String detailNo) throws Exception {
		String b = "----h9" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/user/uploadPhoto").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		StringBuilder body = new StringBuilder();
		String[] kv = { "userCode", userCode, "transOrderNo", (String) detail(detailNo).get("transOrderNo"), "transOrderDetailNo", detailNo, "type", "start" };
		for (int i = 0; i < kv.length; i += 2) {
			body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
		}
		body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"gpsPhoto\"; filename=\"a.jpg\"\r\n\r\njpeg\r\n--").append(b).append("--\r\n");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		c.getInputStream().close();
	}

	static Map<String, Object> detail(String no) {
		return server.find("details", "transOrderDetailNo", no);
	}

	static MainActivity loginDriver(String phone) {
		final MainActivity main = (MainActivity) login(phone, "123456");
		waitUntil(() -> main.getSharedPreferences("userCode", Context.MODE_PRIVATE).getString("checked", null) != null);
		return main;
	}

	/** Opens the track tab and waits until its list shows n rows. */
	static ListView trackList(MainActivity main, int n) {
		click(main, R.id.r3);
		final ListView lv = (ListView) main.findViewById(R.id.fragment_track_list);
		waitUntil(() -> rows(lv) == n);
		return lv;
	}

	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view the adapter makes for a row, as the list would show it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The button TransprtActivity adds to the order's screen. */
	static View photoButton(Activity order) {
		return find(order.getWindow().getDecorView(), "上传照片");
	}

	/** Writes a small JPEG where a camera or gallery would have put the picture. */
	static File picture(String path) throws Exception {
		try (FileOutputStream o = new FileOutputStream(path)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return new File(path);
	}

	/** The view showing this text in the dialog shown last (an action sheet's item, a dialog's button). */
	static View inDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		return v;
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		}
		return null;
	}
}
