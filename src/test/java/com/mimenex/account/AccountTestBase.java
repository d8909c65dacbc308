package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.MscActivity;
import com.mimenex.activity.R;
import com.mimenex.fragment.MeFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account screens share: the Me tab, the region picker, photos from camera or gallery. */
public abstract class AccountTestBase extends AppTestBase {

	/** Logs in and waits until MainActivity has stored the review state ("checked") the screens read. */
	static Activity loginAndWait(String name, String password) {
		Activity main = login(name, password);
		waitUntil(() -> pref("checked") != null);
		settle();
		return main;
	}

	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userCode", 0).getString(key, null);
	}

	/** Opens an entry of the Me tab as the user taps it. */
	static <T extends Activity> T openMe(Activity main, int entry, Class<T> screen) {
		click(main, R.id.r4);
		click(main, entry);
		return next(main, screen);
	}

	/** What the Me tab shows in the view with this id (the home tab uses some of the same ids). */
	static String meText(Activity main, int id) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MeFragment) return ((TextView) f.getView().findViewById(id)).getText().toString();
		}
		return null;
	}

	/** Waits until the screen's wait dialog is gone, i.e. its request has been answered. */
	static void loaded() {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		settle();
	}

	static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text inside the given root. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	static File png(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Taps the photo link, picks the source in the sheet and returns a picture as the camera or gallery would. */
	static void photo(Activity a, int link, boolean camera) throws Exception {
		click(a, link);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "拍照" : "从相册选择");
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (camera) {
			assertEquals("android.media.action.IMAGE_CAPTURE", req.intent.getAction());
			File out = new File(Environment.getExternalStorageDirectory(), "image_qzb");
			png("camera.png").renameTo(out);
		} else {
			assertEquals(Intent.ACTION_PICK, req.intent.getAction());
			data = new Intent().setData(Uri.fromFile(png("gallery" + link + ".png")));
		}
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
		settle();
	}

	/** Taps the caller's region row, chooses the province and city at those places in the picker and confirms. */
	static void region(Activity a, int row, int province, int city) {
		click(a, row);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		MscActivity msc = Robolectric.buildActivity(MscActivity.class, req.intent).setup().get();
		choose(msc, R.id.id_province, province);
		choose(msc, R.id.id_city, city);
		click(msc, R.id.btn_confirm);
		shadowOf(a).receiveResult(req.intent, shadowOf(msc).getResultCode(), shadowOf(msc).getResultIntent());
		settle();
	}

	private static void choose(Activity msc, int id, int position) {
		Spinner s = (Spinner) msc.findViewById(id);
		waitUntil(() -> {
			tick(20);
			return s.getAdapter() != null && s.getAdapter().getCount() > position;
		});
		if (s.getSelectedItemPosition() != position) s.setSelection(position);
		tick(50);
		settle();
		tick(50);
	}

	/** Taps row i of a list as the user would. */
	static void row(AdapterView<?> list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
