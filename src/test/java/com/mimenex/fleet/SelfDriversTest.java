/*
 * Exercises the company's self-operated driver screens. SelfDriverManagerActivity lists, filters,
 * pages and deletes drivers, and AddSelfDriverActivity adds or edits one with photos and field
 * checks. Drivers are seeded through addDriver, and each result is checked on screen and in the
 * server's users table.
 */
package com.mimenex.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.mimenex.activity.AddSelfDriverActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.SelfDriverManagerActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J33, J34: the company's self-operated drivers, opened from the Me tab. */
public class SelfDriversTest extends FleetTestBase {

	/**
	 * Adds a driver through the company API with a fixed password, ID number and certificate, and
	 * returns the driverCode from the result.
	 */
	private String addDriver(String name, String phone) throws Exception {
		return post("/api/user/tanscom/addSelfDriver", "userCode", company, "phone", phone, "userName", name, "password", "pw123456", "idCard",
				"370102199001011234", "qualifCertif", "Q1").getJSONObject("result").getString("driverCode");
	}

	@Test
	public void listFiltersAndDeletesDrivers() throws Exception {
		Activity main = loginCompany();
		String p1 = newPhone(), p3 = newPhone();
		String zhao = addDriver("赵一", p1);
		addDriver("钱二", newPhone());
		addDriver("孙三", p3);
		SelfDriverManagerActivity drivers = openMe(main, R.id.me_selfDriver, SelfDriverManagerActivity.class);
		ListView list = (ListView) drivers.findViewById(R.id.xLvDriver);
		// Drivers added by the company list in added order, show as idle and approved, and have
		// the edit button visible.
		waitUntil(() -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("赵一", text(first, R.id.driver_name));
		assertEquals(p1, text(first, R.id.driver_mobile));
		assertEquals("空闲", text(first, R.id.tvDriverStatus));
		assertEquals("已审核", text(first, R.id.tvCheckStatus));
		assertEquals(View.VISIBLE, first.findViewById(R.id.llUpdata).getVisibility());

		// A single character of the name is enough to find that driver; the phone search is given
		// the full number.
		type(drivers, R.id.etDriverName, "钱");
		click(drivers, R.id.search);
		waitUntil(() -> rows(list) == 1 && "钱二".equals(text(row(list, 0), R.id.driver_name)));
		type(drivers, R.id.etDriverName, "");
		type(drivers, R.id.etPhone, p3);
		click(drivers, R.id.search);
		waitUntil(() -> rows(list) == 1 && "孙三".equals(text(row(list, 0), R.id.driver_name)));
		type(drivers, R.id.etPhone, "");
		// The busy filter leaves none of the three, and tv_cancel from the same popup clears it
		// again.
		click(drivers, R.id.tVStatus);
		popup(R.id.tvBusy);
		assertEquals("忙碌", text(drivers, R.id.tVStatus));
		click(drivers, R.id.search);
		waitUntil(() -> rows(list) == 0);
		click(drivers, R.id.tVStatus);
		popup(R.id.tv_cancel);
		click(drivers, R.id.search);
		waitUntil(() -> rows(list) == 3);

		// Deleting the first driver removes his user record, and the next driver moves to the top.
		tap(row(list, 0), R.id.bt_receive);
		assertEquals("确认删除该司机吗？", answer(true));
		waitToast("删除成功");
		assertNull(server.find("users", "userCode", zhao));
		waitUntil(() -> rows(list) == 2 && "钱二".equals(text(row(list, 0), R.id.driver_name)));
	}

	@Test
	public void loadMoreAfterAnOfflineOrFailedTryGetsTheNextPage() throws Exception {
		Activity main = loginCompany();
		for (int i = 0; i < 12; i++) {
			addDriver("司机" + i, newPhone());
		}
		SelfDriverManagerActivity drivers = openMe(main, R.id.me_selfDriver, SelfDriverManagerActivity.class);
		ListView list = (ListView) drivers.findViewById(R.id.xLvDriver);
		waitUntil(() -> rows(list) == 10);
		// The name 司机10 at row 10 confirms that the second page follows the first without a gap.
		loadMoreAfterAnOfflineAndAFailedTry(list);
		waitUntil(() -> rows(list) == 12);
		assertEquals("司机10", text(row(list, 10), R.id.driver_name));
	}

	@Test
	public void addsDriverWithPhotosThenEditsHim() throws Exception {
		Activity main = loginCompany();
		SelfDriverManagerActivity drivers = openMe(main, R.id.me_selfDriver, SelfDriverManagerActivity.class);
		ListView list = (ListView) drivers.findViewById(R.id.xLvDriver);
		click(drivers, R.id.onclick_layout_right);
		AddSelfDriverActivity add = next(drivers, AddSelfDriverActivity.class);
		// Every field except the phone is filled first, with matching passwords, and upload01 and
		// tvIdcard each attach a picture.
		type(add, R.id.etUserName, "周五");
		type(add, R.id.etIDCode, "370102199001011234");
		type(add, R.id.etPw, "pw654321");
		type(add, R.id.etConfigPw, "pw654321");
		type(add, R.id.etQualifCertif, "Q500");
		type(add, R.id.et_address, "经十路5号");
		photo(add, R.id.upload01, false);
		photo(add, R.id.tvIdcard, false);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ivIdCard).getVisibility());
		String phone = newPhone();
		type(add, R.id.etPhone, phone);
		click(add, R.id.bt_save);
		waitUntil(add::isFinishing);
		assertEquals("添加成功", toast());
		// The record must belong to the company and keep the typed values, the password included,
		// and both photo fields must name files the server received.
		Map<String, Object> d = server.find("users", "phone", phone);
		assertEquals(company, d.get("companyCode"));
		assertEquals("周五", d.get("userName"));
		assertEquals("pw654321", d.get("password"));
		assertEquals("Q500", d.get("qualifCertif"));
		assertEquals("经十路5号", d.get("address"));
		assertNotNull(server.file((String) d.get("drivingLicense")));
		assertNotNull(server.file((String) d.get("idCardPhoto")));
		waitUntil(() -> rows(list) == 1 && phone.equals(text(row(list, 0), R.id.driver_mobile)));

		// In edit mode the phone is shown but disabled. After the rename and password change, the
		// same userCode is found under that phone.
		tap(row(list, 0), R.id.bt_updata);
		AddSelfDriverActivity edit = next(drivers, AddSelfDriverActivity.class);
		waitUntil(() -> "周五".equals(text(edit, R.id.etUserName)));
		assertEquals(phone, text(edit, R.id.etPhone));
		assertFalse(edit.findViewById(R.id.etPhone).isEnabled());
		assertEquals("Q500", text(edit, R.id.etQualifCertif));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ivIdCard).getVisibility());
		type(edit, R.id.etUserName, "周五五");
		type(edit, R.id.etPw, "pw111111");
		type(edit, R.id.etConfigPw, "pw111111");
		click(edit, R.id.bt_save);
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, Object> e = server.find("users", "phone", phone);
		assertEquals(d.get("userCode"), e.get("userCode"));
		assertEquals("周五五", e.get("userName"));
		assertEquals("pw111111", e.get("password"));
		waitUntil(() -> "周五五".equals(text(row(list, 0), R.id.driver_name)));
	}

	@Test
	public void driverFormRefusesIncompleteOrTakenPhones() throws Exception {
		Activity main = loginCompany();
		String taken = newPhone();
		registerDriver(taken, "pw123456", "吴六");
		SelfDriverManagerActivity drivers = openMe(main, R.id.me_selfDriver, SelfDriverManagerActivity.class);
		click(drivers, R.id.onclick_layout_right);
		AddSelfDriverActivity add = next(drivers, AddSelfDriverActivity.class);
		// A phone already registered by a driver is refused once focus leaves the field, and the
		// field is cleared.
		type(add, R.id.etPhone, taken);
		add.findViewById(R.id.etUserName).requestFocus();
		waitToast("该手机号已注册");
		assertEquals("", text(add, R.id.etPhone));

		// Each step sets one field and saves, and the expected toast follows the form's own check
		// order. The ID number is checked before the confirm password, and the two passwords are
		// compared last.
		String[][] steps = { { "etUserName", "", "请填写姓名" }, { "etUserName", "郑 七", "姓名不能存在空格" }, { "etUserName", "郑七", "请拍摄身份证照片" },
				{ "photo", "", "请前些密码" }, { "etPw", "pw1", "确认密码不能为空" }, { "etIDCode", "3701 02", "身份证号码不能存在空格" },
				{ "etIDCode", "370102", "确认密码不能为空" }, { "etConfigPw", "pw2", "请填写从业资格证号" }, { "etQualifCertif", "Q1", "密码与确认密码不相同" } };
		for (String[] s : steps) {
			if ("photo".equals(s[0])) {
				photo(add, R.id.tvIdcard, false);
			} else {
				type(add, add.getResources().getIdentifier(s[0], "id", add.getPackageName()), s[1]);
			}
			click(add, R.id.bt_save);
			assertEquals(s[2], toast());
		}
		settle();
		// None of the refused saves created a user with the final name.
		assertNull(server.find("users", "userName", "郑七"));
	}

	/** A picked ID picture that does not decode, or whose copy cannot be written, is skipped: the form still asks for one. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableOrUnwritablePhotosAreSkipped() throws Exception {
		Activity main = loginCompany();
		SelfDriverManagerActivity drivers = openMe(main, R.id.me_selfDriver, SelfDriverManagerActivity.class);
		click(drivers, R.id.onclick_layout_right);
		AddSelfDriverActivity add = next(drivers, AddSelfDriverActivity.class);
		type(add, R.id.etUserName, "郑七");
		// First a content URI that does not decode is picked; then a directory at the copy path
		// makes the photo copy fail. The ID preview stays invisible and save still asks for the ID
		// picture.
		galleryPick(add, R.id.tvIdcard, Uri.parse("content://media/external/images/media/404"));
		File copy = new File("/sdcard/lange_idcard.jpg");
		copy.delete();
		copy.mkdir();
		try {
			photo(add, R.id.tvIdcard, false);
		} finally {
			copy.delete();
		}
		assertEquals(View.INVISIBLE, add.findViewById(R.id.ivIdCard).getVisibility());
		click(add, R.id.bt_save);
		assertEquals("请拍摄身份证照片", toast());
	}
}
