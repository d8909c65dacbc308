/*
 * Tests carrier company registration opened from the login screen's link. One test requests an SMS
 * code, watches the resend countdown, registers with the code the test server recorded and logs in
 * as a company. One walks every form check, and one cuts the network during the code request and
 * taps again. The open and fill helpers are shared, so each test starts from a freshly built login
 * activity and types the same short name and contact person.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.mimenex.activity.CarrierRegistActivity;
import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J39: a carrier company registers from the login screen, then logs in. */
public class CarrierRegistTest extends AccountTestBase {

	/**
	 * Builds and starts a new login activity on each call, taps the carrier link and returns the
	 * registration activity that tap launched.
	 */
	private static CarrierRegistActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_carrierRegist);
		return next(login, CarrierRegistActivity.class);
	}

	/**
	 * Overwrites all eight fields on each call, so a case in a loop never keeps the previous
	 * case's values; the short name and contact are fixed.
	 */
	private static void fill(CarrierRegistActivity r, String name, String phone, String code, String pw, String again, String corp) {
		type(r, R.id.et_loginName, name);
		type(r, R.id.et_carrierPhone, phone);
		type(r, R.id.et_messRegist, code);
		type(r, R.id.et_password, pw);
		type(r, R.id.et_truePassword, again);
		type(r, R.id.et_danWeiName, corp);
		type(r, R.id.et_danWeiJianCheng, "顺达");
		type(r, R.id.et_carrierName, "赵经理");
	}

	@Test
	public void companyRegistersWithSmsCodeAndLogsIn() {
		String phone = newPhone();
		String name = "sd" + phone;
		CarrierRegistActivity r = open();
		// Only the name and phone are needed to ask for a code; the other fields stay empty until
		// the code is known.
		fill(r, name, phone, "", "", "", "");
		click(r, R.id.tv_verify);
		waitUntil(() -> server.lastCode(phone) != null);
		// Once the code is sent, the countdown starts at 59 seconds and the get-code link is
		// hidden while it runs.
		waitUntil(() -> text(r, R.id.tv_daojishi).equals("59秒后重新发送"));
		assertEquals(View.INVISIBLE, r.findViewById(R.id.tv_verify).getVisibility());
		// Advancing the clock 1000 ms moves the label from 59 to 58 seconds; a further 60000 ms
		// runs the countdown out, restores the link and hides the label.
		tick(1000);
		assertEquals("58秒后重新发送", text(r, R.id.tv_daojishi));
		tick(60000);
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_verify).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.tv_daojishi).getVisibility());

		fill(r, name, phone, server.lastCode(phone), "pass12345", "pass12345", "顺达物流有限公司");
		click(r, R.id.bt_regist);
		waitUntil(r::isFinishing);
		assertEquals("注册 成功", toast());
		Map<String, Object> u = server.find("users", "loginName", name);
		// The account's order type marks it as a company. After login, the same value sits in
		// preferences and the main screen shows its company section.
		assertEquals("tanscom", u.get("orderType"));
		assertEquals("顺达物流有限公司", u.get("corpName"));
		assertEquals(phone, u.get("linkmanMobile"));

		MainActivity main = (MainActivity) login(name, "pass12345");
		assertEquals("tanscom", pref("orderType"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_company).getVisibility());
	}

	@Test
	public void registrationChecks() {
		String phone = newPhone();
		CarrierRegistActivity r = open();
		click(r, R.id.tv_verify);
		assertEquals("登录名不能为空", toast());
		type(r, R.id.et_loginName, "sd" + phone);
		click(r, R.id.tv_verify);
		assertEquals("手机号不能为空", toast());
		// A 10-digit number starting with 2 fails the format check, and the server records no code
		// for it.
		type(r, R.id.et_carrierPhone, "2391234567");
		click(r, R.id.tv_verify);
		assertEquals("手机号格式不正确", toast());
		assertNull(server.lastCode("2391234567"));

		// Each row holds login name, phone, code, password, repeat, company name and expected
		// toast; each row breaks one field while the fields before it stay valid.
		String[][] cases = {
				{ "", phone, "123456", "pass12345", "pass12345", "物流", "真实姓名不能为空" },
				{ "sd" + phone, "", "123456", "pass12345", "pass12345", "物流", "手机号不能为空" },
				{ "sd" + phone, "123", "123456", "pass12345", "pass12345", "物流", "手机号格式不正确" },
				{ "sd" + phone, phone, "", "pass12345", "pass12345", "物流", "验证码不能为空" },
				{ "sd" + phone, phone, "123456", "", "", "物流", "密码不能为空" },
				{ "sd" + phone, phone, "123456", "pass123", "pass123", "物流", "密码长度格式不正确,请输入8\u201420位密码" },
				{ "sd" + phone, phone, "123456", "pass12345", "pass12346", "物流", "密码不一致，请重新输入" },
				{ "sd" + phone, phone, "123456", "pass12345", "pass12345", "  ", "单位名称不能为空" } };
		for (String[] c : cases) {
			fill(r, c[0], c[1], c[2], c[3], c[4], c[5]);
			click(r, R.id.bt_regist);
			assertEquals(c[6], toast());
		}
		fill(r, "sd" + phone, phone, "123456", "pass12345", "pass12345", "物流");
		// The first tap unticks the agreement box and brings the agreement toast; the second tap
		// ticks it again so the save reaches the server.
		click(r, R.id.checkBox132);
		click(r, R.id.bt_regist);
		assertEquals("请同意并接受交易规则", toast());
		click(r, R.id.checkBox132);
		click(r, R.id.bt_regist);
		// The server rejects the made-up code 123456, so no user is created and the screen stays
		// open.
		waitUntil(() -> "验证码错误".equals(toast()));
		assertFalse(r.isFinishing());
		assertNull(server.find("users", "loginName", "sd" + phone));
		clickText(r.getWindow().getDecorView(), "登录");
		next(r, LoginActivity.class);
	}

	/** A code request lost on the network leaves the get-code link working. */
	@Test
	public void codeRequestLostOnTheNetworkCanBeTappedAgain() throws Exception {
		String phone = newPhone();
		CarrierRegistActivity r = open();
		fill(r, "sd" + phone, phone, "", "", "", "");
		// The server is unreachable only for the first tap; restoring it in finally keeps a
		// throwing click from leaving later tests without a network.
		serverReachable(false);
		try {
			click(r, R.id.tv_verify);
		} finally {
			serverReachable(true);
		}
		// Each poll taps the link again until a code is recorded, which passes only if the lost
		// request left the link enabled.
		waitUntil(() -> {
			r.findViewById(R.id.tv_verify).performClick();
			return server.lastCode(phone) != null;
		});
	}
}
