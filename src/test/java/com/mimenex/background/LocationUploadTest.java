/*
 * Tests that ServiceOne sends the driver's position to the test server, and keeps points in the
 * local LitePal store while the device is offline or the server cannot be reached. Sounds the
 * services play are recorded through ShadowMediaPlayer shadows, and the two services' mutual
 * restarts are checked through the started-service queue. setUp hooks every new media player into
 * players. Each test adds the service controllers it starts to services, and tearDown destroys
 * them after making the server reachable again.
 */
package com.mimenex.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mimenex.AppTestBase;
import com.mimenex.activity.R;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.service.ServiceOne;
import com.mimenex.service.ServiceTwo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J42: ServiceOne, started by MainActivity for a logged-in driver, sends its position each tick; ServiceTwo keeps it alive. */
public class LocationUploadTest extends AppTestBase {
	private Application app;
	/**
	 * Synchronized because the create listener and played() may touch it from different threads;
	 * iterating such a list still needs the explicit lock taken in played().
	 */
	private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
	/**
	 * Only controllers added here are destroyed in tearDown; a test that builds a service without
	 * adding it must destroy it itself.
	 */
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		allowTracking();
		// Records each player's shadow as it is created, so played() can later match the resource
		// a service passed as its source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() throws Exception {
		// Runs before the destroys, so a test that fails while the server is switched off does not
		// leave it off.
		serverReachable(true);
		for (ServiceController<?> s : services) s.destroy();
	}

	@Test
	public void driverPositionIsUploadedEachTick() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "abc12345", "王师傅", "鲁A" + phone.substring(7));
		locate(117.123456, 36.654321);
		login(phone, "abc12345");
		services.add(startServiceOne());

		// The server row keeps the coordinates exactly as locate() gave them, six decimals
		// included; type "0" marks a normal tick, and the local store stays empty because the
		// submit succeeded.
		waitUntil(() -> !points(userCode).isEmpty());
		Map<String, Object> pt = points(userCode).get(0);
		assertEquals("117.123456", pt.get("posX"));
		assertEquals("36.654321", pt.get("posY"));
		assertEquals("0", pt.get("type"));
		assertEquals("鲁A" + phone.substring(7), pt.get("carNo"));
		assertTrue(stored().isEmpty());
		waitUntil(() -> played(R.raw.voice));
	}

	@Test
	public void failedSubmitsKeepThePointsUntilOneSucceeds() throws Exception {
		String phone = newPhone();
		String userCode = approvedDriver(phone, "abc12345", "王师傅", "鲁A" + phone.substring(7));
		locate(117.2, 36.7);
		login(phone, "abc12345");
		// Offline, the first tick is kept locally with type "1" and the GPS-exception sound, and
		// nothing reaches the server.
		online(false);
		ServiceController<ServiceOne> one = startServiceOne();
		services.add(one);

		waitUntil(() -> stored().size() == 1);
		assertEquals("1", stored().get(0).getType());
		assertEquals("117.2", stored().get(0).getLon());
		waitUntil(() -> played(R.raw.gps_exception_women));
		assertTrue(points(userCode).isEmpty());

		online(true);
		// Online but unreachable, the next start stores a second point, this time with type "4",
		// and plays the stop sound.
		serverReachable(false);
		one.startCommand(0, 2);
		waitUntil(() -> stored().size() == 2);
		assertEquals("4", stored().get(1).getType());
		waitUntil(() -> played(R.raw.stop_women));

		serverReachable(true);
		// Once the server answers, a third start sends the two kept points in stored order plus
		// the new one (3 rows), and the store is emptied.
		one.startCommand(0, 3);
		waitUntil(() -> points(userCode).size() == 3);
		waitUntil(() -> stored().isEmpty());
		assertEquals("1", points(userCode).get(0).get("type"));
		assertEquals("4", points(userCode).get(1).get("type"));
	}

	@Test
	public void serviceOneAndServiceTwoRestartEachOther() {
		services.add(Robolectric.buildService(ServiceTwo.class).create().startCommand(0, 1));
		waitUntil(() -> startedService(ServiceOne.class));
		services.add(Robolectric.buildService(ServiceOne.class).create().startCommand(0, 1));
		waitUntil(() -> startedService(ServiceTwo.class));
	}

	@Test
	public void positionsStopReachingTheServiceOnceItIsDestroyedAfterASecondStart() {
		locate(117.3, 36.8);
		ServiceController<ServiceOne> one = Robolectric.buildService(ServiceOne.class).create().startCommand(0, 1);
		// The first start writes the position into the "lonlat" preferences; the later 118.3 must
		// never replace 117.3 after destroy.
		waitUntil(() -> "117.3".equals(lonlat()));
		one.startCommand(0, 2);
		settle();
		one.destroy();
		locate(118.3, 36.8);
		settle();
		assertEquals("117.3", lonlat());
	}

	private String lonlat() {
		// Returns "" when no longitude has been written yet.
		return app.getSharedPreferences("lonlat", Context.MODE_PRIVATE).getString("lon", "");
	}

	private boolean startedService(Class<?> cls) {
		Intent i;
		// Consumes the queue: intents for other classes are dropped here and will not be seen by a
		// later call.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(cls.getName())) return true;
		}
		return false;
	}

	private boolean played(int raw) {
		synchronized (players) {
			for (ShadowMediaPlayer p : players) {
				if (p.getSourceResId() == raw) return true;
			}
		}
		return false;
	}

	private static List<HistoryPointEntity> stored() {
		return DataSupport.findAll(HistoryPointEntity.class);
	}

	private static List<Map<String, Object>> points(String userCode) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		// Filters by user code because the server table also holds rows from other tests' drivers.
		for (Map<String, Object> p : server.table("points")) {
			if (userCode.equals(p.get("userCode"))) l.add(p);
		}
		return l;
	}
}
