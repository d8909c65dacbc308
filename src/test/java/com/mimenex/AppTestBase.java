package com.mimenex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.R;
import com.mimenex.service.ServiceOne;
import com.mimenex.service.ServiceTwo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
