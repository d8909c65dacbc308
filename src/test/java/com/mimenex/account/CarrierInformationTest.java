/*
 * Drives the carrier company's information screen end to end. Each test registers a fresh company
 * account, logs in, opens the screen from the Me tab and waits for the loaded name. It then edits
 * fields and checks both the toast and the user record on the test server. The first test fills
 * every field plus three photos and expects the record to become checked; the second walks the
 * form's checks one by one and expects the record to stay unchecked.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.mimenex.activity.CarrierInformationActivity;
import com.mimenex.activity.R;

import java.util.Map;

import org.junit.Test;

/** The carrier company's information screen, opened from the Me tab. */
public class CarrierInformationTest extends AccountTestBase {

	/**
	 * Waiting for the corporate name the server returned at registration means the screen has
	 * filled its fields before a test types over them.
	 */
	private static CarrierInformationActivity open(String login) {
		Activity main = loginAndWait(login, "pass12345");
		CarrierInformationActivity info = openMe(main, R.id.me_carrier, CarrierInformationActivity.class);
		waitUntil(() -> text(info, R.id.et_corpName).equals("测试物流"));
		return info;
	}

	@Test
	public void companyEditsItsInformationWithLicencePhotos() throws Exception {
		String phone = newPhone();
		String userCode = registerCompany("co" + phone, "pass12345", phone);
		CarrierInformationActivity info = open("co" + phone);
		assertEquals(phone, text(info, R.id.etPhone));
		type(info, R.id.et_corpName, "测试物流有限公司");
		// Province 0 and city 0 are the first entries in the picker; the district shown next and
		// the area code saved on the server both follow from those two positions.
		region(info, R.id.rela5, 0, 0);
		assertEquals("历下区", text(info, R.id.areaName));
		type(info, R.id.et_address, "经十路1号");
		photo(info, R.id.upload_license, false);
		photo(info, R.id.upload_tax, true);
		photo(info, R.id.upload_org, false);
		click(info, R.id.bt_save);
		waitUntil(info::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, Object> u = server.find("users", "userCode", userCode);
		assertEquals("测试物流有限公司", u.get("corpName"));
		assertEquals("370102", u.get("areaCode"));
		assertEquals("济南市", u.get("cityName"));
		for (String k : new String[] { "license", "tax", "org" }) {
			assertNotNull(k, server.file((String) u.get(k)));
		}
		assertEquals("1", u.get("checked"));
	}

	@Test
	public void informationChecks() throws Exception {
		String phone = newPhone();
		String userCode = registerCompany("co" + phone, "pass12345", phone);
		CarrierInformationActivity info = open("co" + phone);
		// A single space gets the empty-name toast, so the name check treats whitespace as empty.
		type(info, R.id.et_corpName, " ");
		click(info, R.id.bt_save);
		assertEquals("单位名称不能为空", toast());
		type(info, R.id.et_corpName, "测试物流");
		type(info, R.id.etPhone, "");
		click(info, R.id.bt_save);
		assertEquals("手机号不能为空", toast());
		type(info, R.id.etPhone, phone);
		click(info, R.id.bt_save);
		// With name and phone valid, the next missing field is the region, then the address, so
		// each save stops at the first field still wrong.
		assertEquals("请填写省市", toast());
		region(info, R.id.rela5, 1, 0);
		click(info, R.id.bt_save);
		assertEquals("请填写地址", toast());
		settle();
		// Settling first lets any late save complete, so the still-open screen and the unchanged
		// checked flag show that no save went through.
		assertFalse(info.isFinishing());
		assertEquals("0", server.find("users", "userCode", userCode).get("checked"));
	}
}
