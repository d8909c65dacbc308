package com.mimenex.driver;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** What the driver's order tests share: an approved driver with a grabbed order, the track tab's list, the app's dialogs. */
public abstract class DriverScreens extends AppTestBase {

	/** The driver grabs 10 t of the seeded goods order HY1001; returns the detail order's number (status 2). */
	static String grab(String userCode) throws Exception {
		return post("/api/user/grabOrder", "userCode", userCode, "goodsOrderNo", "HY1001", "qdWeight", "10")
				.getJSONObject("result").getString("transDetailOrderNo");
	}

	/** Sends one GPS check photo for the order straight to the server (status 2 -> 3), as the photo screen would. */
	static void gpsPhotoOnServer(String userCode, String detailNo) throws Exception {
		upload("/api/user/uploadPhoto", "gpsPhoto", "userCode", userCode, "transOrderNo", (String) detail(detailNo).get("transOrderNo"),
				"transOrderDetailNo", detailNo, "type", "start");
	}

	static Map<String, Object> detail(String no) {
		return server.find("details", "transOrderDetailNo", no);
	}

	/** Opens the track tab and waits until its list shows n rows. */
	static ListView trackList(MainActivity main, int n) {
		click(main, R.id.r3);
		final ListView lv = (ListView) main.findViewById(R.id.fragment_track_list);
		waitUntil(() -> rows(lv) == n);
		return lv;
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
		View v = withText(d.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		return v;
	}
}
