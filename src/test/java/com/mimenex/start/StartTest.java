/*
 * Covers start-up and accounts: the launcher path through WelcomeActivity, registering, logging in
 * as a driver or a company, password reset and change, logging out, the start-up dialogs and
 * permission request, the upgrade download, and the back key. Most tests register a fresh account,
 * reach MainActivity through the login helpers and then press buttons in the app's dialogs.
 * Dialogs are found by title with dialogTitled or taken as the latest one. Each test then checks
 * toasts, preferences and the server's records.
 */
package com.mimenex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.ReceiveActivity;
import com.mimenex.activity.WelcomeActivity;
import com.mimenex.base.MyApplication;
import com.mimenex.service.ServiceOne;
import com.mimenex.service.ServiceTwo;
import com.mimenex.service.UpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	private static void fill(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Unlike GoodsScreens.press, this takes any Dialog and calls settle after the click.
	 */
	private static void press(Dialog d, int id) {
		d.findViewById(id).performClick();
		settle();
	}

	/**
	 * Searches every shown dialog for a showing AlertDialog with this title, so a dialog covered
	 * by a newer one can still be found. The test fails when none matches.
	 */
	private static AlertDialog dialogTitled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) return (AlertDialog) d;
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Builds grant results of the given length with every entry PERMISSION_DENIED, to answer a
	 * permission request as if the user refused everything.
	 */
	private static int[] denied(int n) {
		int[] r = new int[n];
		Arrays.fill(r, PackageManager.PERMISSION_DENIED);
		return r;
	}

	/**
	 * Starts the app the way the launcher does: it resolves this package's launcher activity,
	 * checks that it is WelcomeActivity, and builds it with the launch intent through its full
	 * set-up.
	 */
	private static WelcomeActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		assertEquals(WelcomeActivity.class.getName(), name);
		return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
	}

	@Test
	public void startLandsOnLoginAndStoredLoginOpensMain() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "李四");
		// Without a stored login, the welcome screen leads to the login screen.
		LoginActivity login = next(launch(), LoginActivity.class);
		type(login, R.id.et_loginName, phone);
		type(login, R.id.et_password, "pw123456");
		click(login, R.id.bt_login);
		Activity main = next(login, MainActivity.class);
		// The version check after login finds no newer version, because the app's version name
		// matches the one the server reports.
		assertEquals("您当前版本已是最新", toast());
		assertTrue(main.getSharedPreferences("loginInfo", 0).getBoolean("isLogin", false));
		while (shadowOf(main).getNextStartedActivity() != null) ;
		// With isLogin stored, a new launch goes straight to the main screen.
		next(launch(), MainActivity.class);
	}

	/** The app opened again while the services the first home screen started still run: the second one closes cleanly. */
	@Test
	public void mainOpenedWhileItsServicesRunClosesCleanly() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "李四");
		login(phone, "pw123456");
		// Tells the shadow ActivityManager that both services are running, as a first MainActivity
		// would have left them.
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> c : new Class<?>[] { ServiceOne.class, ServiceTwo.class }) {
			ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
			s.service = new ComponentName(RuntimeEnvironment.getApplication(), c);
			running.add(s);
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
		// A second main screen is built fully and then destroyed. The test passes if nothing is
		// thrown and the activity ends destroyed.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		again.destroy();
		assertTrue(again.get().isDestroyed());
	}

	@Test
	public void driverRegistersThenLogsInToDriverTabs() {
		String phone = newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_driverRegist);
		Dialog d = ShadowDialog.getLatestDialog();
		// Submitting the empty form is refused at once with a toast, before any request is sent.
		press(d, R.id.bt2_queding);
		assertEquals("真实姓名不能为空", toast());
		fill(d, R.id.etUserName, "王五");
		fill(d, R.id.etPhone, phone);
		press(d, R.id.tv_verify);
		// The verify button's text changes once the code request succeeds. The code is then read
		// from the server.
		waitUntil(() -> "验证码已发送".equals(((TextView) d.findViewById(R.id.tv_verify)).getText().toString()));
		fill(d, R.id.et_messRegist, server.lastCode(phone));
		fill(d, R.id.etIDCode, "370102199001011234");
		fill(d, R.id.etPw, "pw123456");
		fill(d, R.id.etConfigPw, "pw123456");
		press(d, R.id.bt2_queding);
		waitUntil(() -> "注册成功".equals(toast()));
		Map<String, Object> u = server.find("users", "phone", phone);
		assertEquals("王五", u.get("userName"));
		// Drivers are stored with orderType tansper, and that decides which tabs the checks below
		// expect.
		assertEquals("tansper", u.get("orderType"));
		assertEquals("370102199001011234", u.get("idCard"));

		MainActivity main = (MainActivity) login(phone, "pw123456");
		assertEquals(u.get("userCode"), pref("userCode"));
		// A driver sees home_bill and not home_newHuo. A company gets the opposite, as the next
		// test checks.
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_bill).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.home_newHuo).getVisibility());
		click(main, R.id.r4);
		// Tab r4 is the fourth page of the pager, which is index 3.
		assertEquals(3, main.mViewPager.getCurrentItem());
		View me = main.meFragment.getView();
		assertEquals("王五", text(me, R.id.tv_userName));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_driver).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.ll_company).getVisibility());
	}

	@Test
	public void companyLogsInToCompanyTabs() throws Exception {
		// Company login names are co plus a phone, and the company's contact number is a second
		// fresh phone.
		String name = "co" + newPhone();
		registerCompany(name, "pw123456", newPhone());
		MainActivity main = (MainActivity) login(name, "pw123456");
		assertEquals(View.GONE, main.findViewById(R.id.home_bill).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_newHuo).getVisibility());
		click(main, R.id.r4);
		View me = main.meFragment.getView();
		assertEquals(View.GONE, me.findViewById(R.id.ll_driver).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_company).getVisibility());
		me.findViewById(R.id.me_receive).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(ReceiveActivity.class.getName(), i.getComponent().getClassName());
		// From the company's me page, the receive screen is opened with type 1.
		assertEquals("1", i.getStringExtra("type"));
	}

	@Test
	public void loginRefusalsShowTheirMessages() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "赵六");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty name and an empty password are refused at once. Only the wrong password goes to
		// the server, so only that toast is waited for.
		click(login, R.id.bt_login);
		assertEquals("登录名不能为空", toast());
		type(login, R.id.et_loginName, phone);
		click(login, R.id.bt_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.et_password, "wrong");
		click(login, R.id.bt_login);
		waitUntil(() -> "用户名或密码错误".equals(toast()));
		// A refused login starts no screen. peek checks this without taking anything off the
		// queue.
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "钱七");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget);
		Dialog d = ShadowDialog.getLatestDialog();
		fill(d, R.id.etPhone, phone);
		press(d, R.id.tv_verify);
		// Waits for both the stored code and the button text, so the code read next is the one
		// just sent.
		waitUntil(() -> server.lastCode(phone) != null && "验证码已发送".equals(((TextView) d.findViewById(R.id.tv_verify)).getText().toString()));
		fill(d, R.id.et_messRegist, server.lastCode(phone));
		fill(d, R.id.etPw, "new654321");
		fill(d, R.id.etConfigPw, "new654321");
		press(d, R.id.bt2_queding);
		waitUntil(() -> "修改成功".equals(toast()));
		assertEquals("new654321", server.find("users", "phone", phone).get("password"));
	}

	@Test
	public void passwordChangeAndLogOutFromMe() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "孙八");
		MainActivity main = (MainActivity) login(phone, "pw123456");
		click(main, R.id.r4);
		View me = main.meFragment.getView();
		me.findViewById(R.id.me_password).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		fill(d, R.id.etPw, "pw123456");
		// In this dialog, etPw holds the old password and et_password holds the new one.
		fill(d, R.id.et_password, "chg888888");
		fill(d, R.id.etConfigPw, "chg888888");
		press(d, R.id.bt2_queding);
		waitUntil(() -> "修改成功".equals(toast()));
		assertEquals("chg888888", server.find("users", "phone", phone).get("password"));

		me.findViewById(R.id.me_quit).performClick();
		// The logout confirmation is a standard AlertDialog, pressed through its positive button.
		dialogTitled("确认退出吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
		// Logging out must clear isLogin. The default of true makes the check fail if the key is
		// missing.
		assertTrue(!main.getSharedPreferences("loginInfo", 0).getBoolean("isLogin", true));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startUpChecks() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "周九");
		// Going through the launcher before logging in, as in newVersionIsDownloaded, leads to the
		// disclaimer dialog after login.
		next(launch(), LoginActivity.class);
		MainActivity main = (MainActivity) login(phone, "pw123456");
		dialogTitled("免责声明").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The review prompt follows once the disclaimer is accepted. The wait leaves time for the
		// check behind it to answer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请完善信息或联系物流管理员审核".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Accepting the prompt moves the pager to the me page, index 3, and the unapproved
		// driver's checked preference stays 0.
		assertEquals(3, main.mViewPager.getCurrentItem());
		assertEquals("0", pref("checked"));

		// The main screen asks for permissions including CAMERA, and the test answers with every
		// one denied.
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied(asked.requestedPermissions.length));
		settle();
		// The refusal leads to a dialog whose positive button closes the main screen.
		dialogTitled("请开启照片及拍照权限").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newVersionIsDownloaded() throws Exception {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// A version name below the server's 1.0 makes the start-up check offer the upgrade.
		info.versionName = "0.9";
		String phone = newPhone();
		registerDriver(phone, "pw123456", "吴十");
		next(launch(), LoginActivity.class);
		MainActivity main = (MainActivity) login(phone, "pw123456");
		dialogTitled("免责声明").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		dialogTitled("软件升级").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("正在更新，请稍候...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Other services started at login can come first in the queue, so the loop skips ahead to
		// the UpdateService intent.
		Intent i = shadowOf(main).getNextStartedService();
		while (!UpdateService.class.getName().equals(i.getComponent().getClassName())) i = shadowOf(main).getNextStartedService();
		// The download location reaches the service as the down_url extra.
		assertEquals("http://203.0.113.10:9082/index/downloanApp", i.getStringExtra("down_url"));
		// The service is created and started by hand with the captured intent, because Robolectric
		// only records startService calls and does not run the service.
		UpdateService service = Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		// The service ends by starting an ACTION_VIEW install intent. Other started activities are
		// skipped, and the one-element array keeps the match across polls.
		waitUntil(() -> {
			Intent a = shadowOf(service).getNextStartedActivity();
			if (a != null && Intent.ACTION_VIEW.equals(a.getAction())) install[0] = a;
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's file is opened as a zip, and its version.txt must hold the server's
		// version, 1.0.
		ZipFile apk = new ZipFile(install[0].getData().getPath());
		assertEquals("1.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
	}

	@Test
	public void backKeyExits() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "郑一");
		MainActivity main = (MainActivity) login(phone, "pw123456");
		// A full back key press, down then up, only asks for confirmation, and the screen stays
		// open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		dialogTitled("确认退出吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
		// Confirming also clears the application's flagLogin.
		assertTrue(!MyApplication.getInstance().flagLogin);
	}
}
