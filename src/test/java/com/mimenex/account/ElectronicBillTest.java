/*
 * Tests the bill screen that the home tab opens for the logged-in driver's plate. The driver
 * helper registers a driver and posts a vehicle with the given plate. For the plate the server
 * holds a bill for, it reuses one driver across tests. openBill logs in, taps through to the bill
 * screen and waits for its request to end. Tests cover a plate with a bill, a plate without one,
 * and a restart from a notification where the plate must come from stored login data.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimenex.activity.ElectronicBillActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.PhotoActivity;
import com.mimenex.activity.PushTestReceiver;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J41: the electronic bill of lading of the logged-in driver's plate, from the home tab. */
public class ElectronicBillTest extends AccountTestBase {

	/**
	 * Phone of the driver registered for the billed plate; static so later tests in the class
	 * reuse that driver instead of posting the plate again.
	 */
	private static String billDriver;

	/** A driver with this plate (the stand-in holds one bill, for 鲁A12345; a plate belongs to one driver). */
	private static String driver(String plate) throws Exception {
		// Any other plate gets a newly registered driver on every call.
		if (plate.equals("鲁A12345") && billDriver != null) return billDriver;
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "李师傅");
		post("/api/user/modifyCarMessageInfo", "userCode", userCode, "carNo", plate, "carKindCode", "1", "carLengthCode", "1", "carWeight", "40");
		if (plate.equals("鲁A12345")) billDriver = phone;
		return phone;
	}

	private static ElectronicBillActivity openBill(String plate) throws Exception {
		String phone = driver(plate);
		Activity main = loginAndWait(phone, "pw123456");
		click(main, R.id.r1);
		click(main, R.id.home_bill);
		ElectronicBillActivity bill = next(main, ElectronicBillActivity.class);
		loaded();
		return bill;
	}

	@Test
	public void driverSeesBillAndBarcodeOfHisPlate() throws Exception {
		ElectronicBillActivity bill = openBill("鲁A12345");
		assertEquals("SO1001", text(bill, R.id.tvSo));
		assertEquals("鲁A12345", text(bill, R.id.tvCarNo));
		assertEquals("济钢发运组", text(bill, R.id.tvTakeUnit));
		assertEquals("李师傅", text(bill, R.id.tvTakePerson));
		// The bill's list holds exactly one line item.
		assertEquals(1, ((ListView) bill.findViewById(R.id.lvBill)).getAdapter().getCount());
		click(bill, R.id.ivSoNo);
		PhotoActivity photo = next(bill, PhotoActivity.class);
		// The barcode screen receives the bill's SO code as the so_code extra, and after settling
		// its image view has a drawable.
		assertEquals("SO1001", photo.getIntent().getStringExtra("so_code"));
		settle();
		assertNotNull(((ImageView) photo.findViewById(R.id.ttv)).getDrawable());
	}

	@Test
	public void plateWithoutBillShowsNone() throws Exception {
		ElectronicBillActivity bill = openBill("鲁A99999");
		assertEquals("", text(bill, R.id.tvSo));
		assertEquals("", text(bill, R.id.tvCarNo));
		// With no bill loaded, tapping the barcode icon starts no activity.
		click(bill, R.id.ivSoNo);
		settle();
		assertEquals(null, shadowOf(bill).getNextStartedActivity());
	}

	@Test
	public void billAfterRestartFromNotificationUsesTheLoggedInPlate() throws Exception {
		String phone = driver("鲁A12345");
		login(phone, "pw123456").finish();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.carNo = null; // the process was ended; a new one keeps only what the login stored
		// The notification click with message type "1" starts an intent, which the next line uses
		// to rebuild the main screen the way a cold start would.
		new PushTestReceiver().onNotificationClicked(app, "新货源", "", "{\"msgType\":\"1\"}");
		Intent tap = shadowOf(app).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		// The main screen's start-up request writes checked to preferences; waiting for it ensures
		// the bill entry is tapped after that load.
		waitUntil(() -> pref("checked") != null);
		click(main, R.id.home_bill);
		ElectronicBillActivity bill = next(main, ElectronicBillActivity.class);
		// carNo on the application is null here, so the plate shown can come only from what login
		// stored.
		waitUntil(() -> text(bill, R.id.tvCarNo).equals("鲁A12345"));
		assertEquals("SO1001", text(bill, R.id.tvSo));
	}
}
