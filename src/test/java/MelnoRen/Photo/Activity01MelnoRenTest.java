/*
 * Robolectric tests for the note list screen, each driving a fresh Activity01MelnoRen against a
 * ReplacementServer whose URL replaces AppUtils.baseUrl. Notes are planted straight into
 * PathConfig.database, views are clicked or keys dispatched, and results are read from started
 * intents, shown dialogs, the local database and the server's tables. Shared static state
 * (database, prefs, payment answer) is reset after each test so one test cannot leak into the
 * next.
 */
package MelnoRen.Photo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.wanpu.pay.PayConnect;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity01MelnoRenTest {

	private ReplacementServer server;
	private ActivityController<Activity01MelnoRen> controller;
	private Activity01MelnoRen activity;

	@Before
	public void start() throws Exception {
		// Granted up front so no code that needs READ_PHONE_STATE is refused while the screen
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
	}

	@After
	public void reset() throws Exception {
		// Order matters: app threads are joined while the server and database still exist, then
		// the server stops and the static database and prefs are cleared so the next test starts
		// without them.
		PayConnect.answerPaid(false);
		Activity02ShowFileTest.appThreadsAlive();
		server.stop();
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	private void open() {
		// setup() runs create, start and resume, so the list has already loaded when this returns.
		controller = Robolectric.buildActivity(Activity01MelnoRen.class).setup();
		activity = controller.get();
	}

	private static void addFile(int id, String name, String date) {
		PathConfig.database.execSQL("insert into FileInfo (FileID, FileName, LastModifyDate) values (?, ?, ?)",
				new Object[] { id, name, date });
	}

	/**
	 * Polls the server up to 250 times at 20 ms each (about 5 s), idling the main looper each
	 * round so posted callbacks run; it returns the last result, possibly empty, instead of
	 * failing.
	 */
	private List<Map<String, Object>> waitRows(String sql) throws Exception {
		List<Map<String, Object>> rows = server.query(sql);
		for (int i = 0; i < 250 && rows.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			rows = server.query(sql);
		}
		return rows;
	}

	/**
	 * The click passes a null view with the item's own id; the returned intent is null when the
	 * click started no activity.
	 */
	private Intent clickItem(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void noteListReloadsOnResumeNewestFirstAndOpensTappedNote() {
		addFile(1001, "旧笔记", "2020-01-01 10:00:00");
		open();
		ListView list = (ListView) activity.findViewById(R.id.fileList);
		assertEquals(1, list.getAdapter().getCount());
		addFile(1002, "新笔记", "2021-01-01 10:00:00");
		addFile(723, "手写体|随写随生成|聊天专用", "2022-01-01 10:00:00");
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		Intent intent = clickItem(list, 0);
		assertEquals(Activity02ShowFile.class.getName(), intent.getComponent().getClassName());
		assertEquals(1002, intent.getIntExtra("FileID", 0));
		assertEquals("新笔记", intent.getStringExtra("FileName"));
		assertFalse(intent.getBooleanExtra("IsNewFile", true));
	}

	@Test
	public void newNoteGetsNextIdRowAndValidName() {
		open();
		activity.findViewById(R.id.llNew).performClick();
		Intent first = shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.llNew).performClick();
		Intent second = shadowOf(activity).getNextStartedActivity();
		int id = first.getIntExtra("FileID", 0);
		assertEquals(id + 1, second.getIntExtra("FileID", 0));
		assertTrue(first.getBooleanExtra("IsNewFile", false));
		String name = first.getStringExtra("FileName");
		assertTrue(name, name.matches("[^\\\\/:*?\"<>|]+"));
		assertTrue(AppUtils.fileExists(id));
	}

	@Test
	public void menuKeyShowsTitlesAndOpensChatAndMessageBoard() {
		open();
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		assertEquals("留言板", list.getAdapter().getItem(2));
		assertEquals(ShowFileActivity.class.getName(), clickItem(list, 0).getComponent().getClassName());
		assertFalse(menu.isShowing());
		activity.findViewById(R.id.llMenu).performClick();
		Intent settings = clickItem(list, 2);
		assertEquals(Activity05Settings.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getFlags());
		activity.findViewById(R.id.llMenu).performClick();
		assertNull(clickItem(list, 1));
		assertFalse(menu.isShowing());
	}

	/**
	 * Opens the donate dialog from function1, types the amount and remark, presses OK and runs
	 * posted work; it returns the dialog so callers can check whether another alert appeared after
	 * it.
	 */
	private AlertDialog donate(String amount, String remark) {
		activity.findViewById(R.id.function1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.DonateValue)).setText(amount);
		((EditText) dialog.findViewById(R.id.message)).setText(remark);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void donateRecordsOnlyWhenPaidInCentsWithRemarkAsTyped() throws Exception {
		open();
		assertEquals(donate("3", "unpaid"), ShadowAlertDialog.getLatestAlertDialog());
		PayConnect.answerPaid(true);
		donate("2.10", "谢谢 a&b");
		assertEquals("打赏成功，谢谢您！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		waitRows("select Score from DonateRecord");
		Thread.sleep(200);
		List<Map<String, Object>> rows = server.query("select Score, Remark from DonateRecord");
		assertEquals(1, rows.size());
		assertEquals(210, rows.get(0).get("Score"));
		assertEquals("谢谢 a&b", rows.get(0).get("Remark"));
	}

	@Test
	public void backShowsExitDialogWhoseOkClosesDatabaseAndReportsExit() throws Exception {
		open();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(PathConfig.database);
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
		assertEquals(1, waitRows("select Query from DataCount where Query like 'ExitApp_%'").size());
	}

	@Test
	public void homeKeepsDatabaseAndStarTurnsOff() {
		open();
		activity.findViewById(R.id.llBack).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertTrue(PathConfig.database.isOpen());
		activity.adStarButton.performClick();
		assertEquals(R.drawable.icon_ad_star_off, shadowOf(activity.adStarButton.getBackground()).getCreatedFromResId());
	}
}
