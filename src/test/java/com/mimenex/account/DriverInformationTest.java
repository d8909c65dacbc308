/*
 * Tests the driver's personal and vehicle information screens reached from the Me tab. Each test
 * registers a new driver, logs in and waits for the phone number to appear in the user name field
 * before using the screen. An unchecked driver (checked "0") can edit and save: one test saves a
 * full form and checks the stored record and the Me tab, one walks the checks in order, and one
 * feeds a picture that does not decode. A driver with a vehicle on file logs in as checked "1" and
 * gets read-only screens.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.mimenex.activity.MyCarInformationActivity;
import com.mimenex.activity.MyPersonalInformationActivity;
import com.mimenex.activity.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J25: the driver's information, opened from the Me tab. */
public class DriverInformationTest extends AccountTestBase {

	@Test
	public void driverEditsInformationWithPhotosAndRegion() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "王师傅");
		Activity main = loginAndWait(phone, "pw123456");
		// A newly registered driver with no vehicle logs in unchecked, which is the state in which
		// the save button below is visible.
		assertEquals("0", pref("checked"));
		MyPersonalInformationActivity info = openMe(main, R.id.me_information, MyPersonalInformationActivity.class);
		waitUntil(() -> text(info, R.id.user_Name).equals(phone));
		assertEquals("王师傅", text(info, R.id.login_Name));
		assertEquals("370102199001011234", text(info, R.id.etIDCode));
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_save).getVisibility());

		// Province 0 and city 0 give the province, city and district asserted next, and the area
		// code stored on save.
		region(info, R.id.rela5, 0, 0);
		assertEquals("山东省", text(info, R.id.provName));
		assertEquals("济南市", text(info, R.id.cityName));
		assertEquals("历下区", text(info, R.id.areaName));
		type(info, R.id.login_Name, "王大师傅");
		type(info, R.id.et_address, "经十路100号");
		photo(info, R.id.upload01, true);
		photo(info, R.id.mycar_tv2, false);
		photo(info, R.id.tvIdcard, false);
		click(info, R.id.bt_save);
		waitUntil(info::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, Object> u = server.find("users", "userCode", userCode);
		assertEquals("王大师傅", u.get("userName"));
		assertEquals("370102", u.get("areaCode"));
		assertEquals("经十路100号", u.get("address"));
		for (String k : new String[] { "drivingLicense", "carPhoto", "idCardPhoto" }) {
			assertNotNull(k, server.file((String) u.get(k)));
		}
		// The Me tab shows the new name only some time after the screen closes, so the test polls
		// instead of checking at once.
		waitUntil(() -> "王大师傅".equals(meText(main, R.id.tv_userName)));
	}

	@Test
	public void informationChecks() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "王师傅");
		Activity main = loginAndWait(phone, "pw123456");
		MyPersonalInformationActivity info = openMe(main, R.id.me_information, MyPersonalInformationActivity.class);
		waitUntil(() -> text(info, R.id.user_Name).equals(phone));
		// Region is checked first, then address, spaces in the address, each of the three photos
		// in turn, and spaces in the ID number; each step fixes one field and saves again.
		click(info, R.id.bt_save);
		assertEquals("请填写省市", toast());
		region(info, R.id.rela5, 1, 0);
		assertEquals("南京市", text(info, R.id.cityName));
		click(info, R.id.bt_save);
		assertEquals("请填写地址", toast());
		type(info, R.id.et_address, "中山 路");
		click(info, R.id.bt_save);
		assertEquals("地址不能存在空格", toast());
		type(info, R.id.et_address, "中山路");
		click(info, R.id.bt_save);
		assertEquals("请拍摄驾驶证照片", toast());
		photo(info, R.id.upload01, false);
		click(info, R.id.bt_save);
		assertEquals("请拍摄人车照片", toast());
		photo(info, R.id.mycar_tv2, true);
		click(info, R.id.bt_save);
		assertEquals("请拍摄身份证照片", toast());
		photo(info, R.id.tvIdcard, false);
		type(info, R.id.etIDCode, "3701 02");
		click(info, R.id.bt_save);
		assertEquals("身份证号码不能存在空格", toast());
		settle();
		assertFalse(info.isFinishing());
		// No save went through, so the address stays unset on the server.
		assertNull(server.find("users", "userCode", userCode).get("address"));
	}

	/** A picked picture that does not decode is skipped: nothing is shown and the form still asks for the licence photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureThatDoesNotDecodeIsSkipped() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "王师傅");
		Activity main = loginAndWait(phone, "pw123456");
		MyPersonalInformationActivity info = openMe(main, R.id.me_information, MyPersonalInformationActivity.class);
		waitUntil(() -> text(info, R.id.user_Name).equals(phone));
		// This URI yields no decodable picture under Robolectric, so the preview stays invisible
		// and the licence photo still counts as missing.
		galleryPick(info, R.id.upload01, Uri.parse("content://media/external/images/media/404"));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.imge01).getVisibility());
		region(info, R.id.rela5, 0, 0);
		type(info, R.id.et_address, "经十路100号");
		click(info, R.id.bt_save);
		assertEquals("请拍摄驾驶证照片", toast());
	}

	@Test
	public void approvedDriverOnlyViewsInformationAndCar() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "王师傅");
		// Posting a vehicle for the driver before login is what makes the login report checked "1"
		// here, unlike the other tests.
		post("/api/user/modifyCarMessageInfo", "userCode", userCode, "carNo", "鲁B" + phone.substring(6), "carKindCode", "1",
				"carLengthCode", "1", "carWeight", "30");
		Activity main = loginAndWait(phone, "pw123456");
		assertEquals("1", pref("checked"));
		MyPersonalInformationActivity info = openMe(main, R.id.me_information, MyPersonalInformationActivity.class);
		waitUntil(() -> text(info, R.id.user_Name).equals(phone));
		// For the checked driver the save button is hidden and the name field cannot take focus.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.bt_save).getVisibility());
		assertFalse(info.findViewById(R.id.login_Name).isFocusable());
		info.finish();
		MyCarInformationActivity car = openMe(main, R.id.me_car, MyCarInformationActivity.class);
		waitUntil(() -> text(car, R.id.mycar_et).equals("鲁B" + phone.substring(6)));
		// Clearing the plate and saving gives no empty-plate toast, the kind row starts no picker,
		// and the phone field is not focusable; the stored length code stays as posted.
		type(car, R.id.mycar_et, "");
		click(car, R.id.mycar_bt);
		assertNotEquals("请填写车牌号", toast());
		click(car, R.id.rela4);
		assertNull(shadowOf(car).getNextStartedActivity());
		assertFalse(car.findViewById(R.id.mycar_phone).isFocusable());
		assertEquals("1", server.find("cars", "userCode", userCode).get("carLengthCode"));
	}
}
