/*
 * Tests WorkService's location reports and its work schedule against a fresh ReplacementServer per
 * test, with ShenzhenGeocoder answering every coordinate. Reports are counted in the server's
 * DataCount table; because they arrive from background threads, waitForReports polls for them.
 * Main-looper time is advanced with ShadowLooper. reset clears PathConfig.database and
 * AppUtils.prefs, statics that would otherwise carry one test's state into the next.
 */
package MelnoRen.Photo;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkServiceTest.ShenzhenGeocoder.class)
public class WorkServiceTest {

	/** The host's geocoder: every place is in 广东省 深圳市. */
	@Implements(Geocoder.class)
	public static class ShenzhenGeocoder {
		/**
		 * Ignores the coordinates and maxResults: the answer is always one address, so every fix
		 * geocodes to the same province and city.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			address.setLocality("深圳市");
			return Collections.singletonList(address);
		}
	}

	private ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		// baseUrl is set before any service starts, so its requests reach this server.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
	}

	@After
	public void reset() throws Exception {
		Activity02ShowFileTest.appThreadsAlive();
		server.stop();
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	private ServiceController<WorkService> startService() {
		// startCommand(0, 1) passes flags 0 and start id 1; idling then runs what onStartCommand
		// posted to the main looper.
		ServiceController<WorkService> controller = Robolectric.buildService(WorkService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * Query holds the decoded query string of each datacount.asp call, so UserLocation=广东深圳%
	 * matches the calls whose query begins with that parameter.
	 */
	private int reports(String like) throws Exception {
		return ((Number) server.query("select count(*) c from DataCount where Query like ?", like).get(0).get("c")).intValue();
	}

	/**
	 * Polls every 20 ms up to 250 times, about 5 seconds, then asserts the exact count, so extra
	 * reports fail as well.
	 */
	private void waitForReports(String like, int count) throws Exception {
		for (int i = 0; i < 250 && reports(like) < count; i++) {
			Thread.sleep(20);
		}
		assertEquals(count, reports(like));
	}

	@Test
	public void aFixIsStoredAndReportedOnceADayThenUsageIsSent() throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		WorkService service = startService().get();
		waitForReports("UserLocation=广东深圳%", 1);
		waitForReports("IMEI=%Data=%", 1);
		// The expected place is 广东深圳, not the shadow's 广东省 and 深圳市 as they stand.
		assertEquals("广东深圳", AppUtils.prefs.getString("PARAM_USER_LOCATION", ""));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
				AppUtils.prefs.getString("PARAM_LAST_GET_LOCATION_DATE", ""));

		// Updates stopped; a new worker on the same day finds the place again but reports it no more.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		service.worker = null;
		// Fifteen virtual minutes reach the next scheduled work run.
		ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
		// Gives background threads real time to send any second report, since polling cannot wait
		// for an absence.
		Thread.sleep(300);
		assertEquals(1, reports("UserLocation=广东深圳%"));
	}

	@Test
	public void withoutAFixFailuresAreReportedAndUpdatesStopAfterThree() throws Exception {
		WorkService service = startService().get();
		// The first update comes at once, and with no last known location it is already a failure.
		assertEquals(1, service.failCount);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// Sixty virtual seconds span several update intervals, yet the count stops at 3.
		assertEquals(3, service.failCount);
		waitForReports("UserLocation=Failed!!!&err=错误：%", 3);
	}

	@Test
	public void workIsScheduledEveryFifteenMinutesOnceAtATime() {
		WorkService service = startService().get();
		Object worker = service.worker;
		// Message 1 on workHandler is the pending work run.
		assertTrue(service.workHandler.hasMessages(1));
		// A second start, with id 2, must neither add a schedule nor replace the worker.
		service.onStartCommand(null, 0, 2);
		ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
		assertTrue(service.workHandler.hasMessages(1));
		// Past the 15-minute mark the run has happened and posted the next one.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		assertTrue(service.workHandler.hasMessages(1));
		assertSame(worker, service.worker);
	}

	@Test
	public void destroyEndsTheScheduleAndTheLocationUpdates() {
		ServiceController<WorkService> controller = startService();
		WorkService service = controller.get();
		assertEquals(1, service.failCount);
		controller.destroy();
		// failCount stays at 1 through 60 seconds, so the location updates stopped along with the
		// schedule.
		assertFalse(service.workHandler.hasMessages(1));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(1, service.failCount);
	}
}
