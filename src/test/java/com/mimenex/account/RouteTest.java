/*
 * Tests the common-route list from the Me tab and the add-route screen it opens. One test adds a
 * route using the region picker for both ends, sees it in the list after the list screen restarts,
 * and deletes it. One checks that two overlapping list loads leave no wait dialog showing, and one
 * checks that both ends are required. Each test registers a fresh driver and checks the server's
 * route table by that driver's user code.
 */
package com.mimenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mimenex.activity.MyRoadActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.SelectoRoadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J29 list and delete common routes, J30 add one (with J27 the region picker for both ends). */
public class RouteTest extends AccountTestBase {

	@Test
	public void driverAddsListsAndDeletesARoute() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "钱师傅");
		Activity main = loginAndWait(phone, "pw123456");
		click(main, R.id.r4);
		click(main, R.id.me_road);
		// The list is built from the started intent with a controller rather than next, so the
		// test can later run it through stop and restart.
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<MyRoadActivity> roads = Robolectric.buildActivity(MyRoadActivity.class, open).setup();
		MyRoadActivity list = roads.get();
		loaded();
		ListView lv = (ListView) list.findViewById(R.id.my_road_list);
		// A newly registered driver has no routes.
		assertEquals(0, lv.getAdapter().getCount());

		click(list, R.id.forword_img);
		SelectoRoadActivity add = next(list, SelectoRoadActivity.class);
		// The start is province 0, city 1 and the end is province 1, city 0; the texts and the
		// stored area codes below follow from those positions.
		region(add, R.id.road01, 0, 1);
		region(add, R.id.road02, 1, 0);
		assertEquals("青岛市", text(add, R.id.city_tv));
		assertEquals("市南区", text(add, R.id.area_tv));
		assertEquals("江苏省", text(add, R.id.province_tv1));
		assertEquals("玄武区", text(add, R.id.area_tv1));
		click(add, R.id.submit_road);
		waitUntil(add::isFinishing);
		assertEquals("上传成功", toast());
		Map<String, Object> r = server.find("routes", "userCode", userCode);
		assertEquals("370202", r.get("fromAreaCode"));
		assertEquals("320102", r.get("toAreaCode"));

		// Running the list through stop and restart makes it load again, which picks up the route
		// just added.
		roads.pause().stop().restart().start().resume();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("青岛市", text(row, R.id.form_Road2));
		assertEquals("南京市", text(row, R.id.to_Road2));
		// The row's delete button removes the route on the server, and the list empties once its
		// reload ends.
		row.findViewById(R.id.bt).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		assertEquals("删除", toast());
		assertEquals(null, server.find("routes", "userCode", userCode));
	}

	@Test
	public void aReloadWhileTheListLoadsLeavesNoWaitDialog() throws Exception {
		String phone = newPhone();
		registerDriver(phone, "pw123456", "钱师傅");
		Activity main = loginAndWait(phone, "pw123456");
		click(main, R.id.r4);
		click(main, R.id.me_road);
		Intent open = shadowOf(main).getNextStartedActivity();
		MyRoadActivity list;
		List<Dialog> waits;
		// Counting the dialogs already shown lets the test collect only those this screen opens.
		int before = ShadowDialog.getShownDialogs().size();
		// The server answers only after the screen has asked twice: once on opening, once on the delete broadcast.
		synchronized (server) {
			list = Robolectric.buildActivity(MyRoadActivity.class, open).setup().get();
			list.sendBroadcast(new Intent("action_delete_myroad"));
			shadowOf(Looper.getMainLooper()).idle();
			waits = new ArrayList<Dialog>(ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()));
		}
		ListView lv = (ListView) list.findViewById(R.id.my_road_list);
		waitUntil(() -> lv.getAdapter() != null);
		// Each load shows its own wait dialog, and all of them must close once the answers arrive,
		// not only the most recent one.
		assertEquals(2, waits.size());
		waitUntil(() -> waits.stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void routeNeedsBothEnds() throws Exception {
		String phone = newPhone();
		String userCode = registerDriver(phone, "pw123456", "钱师傅");
		MyRoadActivity list = openMe(loginAndWait(phone, "pw123456"), R.id.me_road, MyRoadActivity.class);
		loaded();
		click(list, R.id.forword_img);
		SelectoRoadActivity add = next(list, SelectoRoadActivity.class);
		// The start is checked before the end; with only the start chosen, the end toast appears
		// and nothing is saved.
		click(add, R.id.submit_road);
		assertEquals("请选择起始地", toast());
		region(add, R.id.road01, 0, 0);
		click(add, R.id.submit_road);
		assertEquals("请选择目的地", toast());
		settle();
		assertFalse(add.isFinishing());
		assertTrue(server.table("routes").stream().noneMatch(r -> userCode.equals(r.get("userCode"))));
	}
}
