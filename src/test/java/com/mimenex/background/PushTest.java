/*
 * Tests that push broadcasts reach the app's receiver and change its state. push() sends the
 * intent through the application and idles the main looper, so the receiver has run before the
 * test asserts. A bind message gives a channel id that the next login sends to the server; a
 * notification click sets a flag on MyApplication and starts MainActivity.
 */
package com.mimenex.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.mimenex.AppTestBase;
import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J43: push broadcasts reach PushTestReceiver (registered in the manifest). */
public class PushTest extends AppTestBase {

	private static void push(Intent i) {
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// sendBroadcast only queues delivery; idling the main looper runs the receiver now, so the
		// assertions see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindResultGivesTheChannelIdSentAtLogin() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "abc12345", "李师傅");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The bind arrives before the login button is pressed, so the channel id is already known
		// when the login request is built and stored on the user's server row.
		push(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
				.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "3861234567890123456"));
		type(login, R.id.et_loginName, phone);
		type(login, R.id.et_password, "abc12345");
		click(login, R.id.bt_login);
		next(login, MainActivity.class);
		assertEquals("3861234567890123456", server.find("users", "phone", phone).get("channelId"));
	}

	@Test
	public void notificationClickSetsThePushFlagAndOpensMain() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A click with only a title sets push3; one whose custom content carries msgType "2" sets
		// push2 instead.
		push(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).putExtra(PushMessageReceiver.EXTRA_TITLE, "系统通知"));
		assertTrue(app.push3);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		push(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).putExtra(PushMessageReceiver.EXTRA_TITLE, "新订单")
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"msgType\":\"2\"}"));
		assertTrue(app.push2);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The activity is started from the receiver rather than from an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
