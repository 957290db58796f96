/*
 * Drives the handwriting screen under Robolectric with native graphics, so drawn bitmaps hold real
 * pixels for the inked checks to read. Each test opens screens through open(), which records every
 * controller. reset() destroys those screens, waits for the app's own threads and only then stops
 * the replacement server. Strokes are made with write(), and the note's words are read back
 * through num() on the WriteWord and FileInfo tables. What the app reports to the server is
 * checked through reported(). chatNote() seeds note 723, and params() with serve() restarts the
 * server with an update offer.
 */
package MelnoRen.Photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowFileActivityTest {
	ReplacementServer server;
	/**
	 * The screen opened last; view() looks ids up in it.
	 */
	ShowFileActivity a;
	/**
	 * Every controller built by open(), so reset() can pause, stop and destroy each one.
	 */
	List<ActivityController<ShowFileActivity>> opened = new ArrayList<>();

	@Before
	public void start() throws Exception {
		Activity02ShowFileTest.freshPictures();
		// External storage is reported mounted, with free-space stats registered for its folder;
		// one test later marks it removed to reach the no-storage alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// Starts a server with no params file, so no update is offered unless a test calls serve()
		// again.
		serve(null);
	}

	@After
	public void reset() throws Exception {
		// Ends the screens' page-loading threads, and lets the update check finish while its server still answers.
		for (ActivityController<ShowFileActivity> c : opened) c.pause().stop().destroy();
		// Joins each live thread whose class is in the app's package for up to 2 seconds, so
		// background work ends before the server it talks to goes away.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("MelnoRen.")) t.join(2000);
		server.stop();
		// Puts the payment stub's answer back to unpaid for the next test.
		PayConnect.answerPaid(false);
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	void serve(File params) throws Exception {
		// Stops any current server first; the new one gets a fresh port, so the base URL is
		// updated every time.
		if (server != null) server.stop();
		server = ReplacementServer.start(0, params);
		AppUtils.baseUrl = server.baseUrl();
	}

	ShowFileActivity open(int flags) {
		// The controller is kept in opened, and a points at the new screen so the helpers act on
		// the latest one.
		opened.add(Robolectric.buildActivity(ShowFileActivity.class, new Intent().setFlags(flags)).setup());
		return a = opened.get(opened.size() - 1).get();
	}

	View view(int id) {
		return a.findViewById(id);
	}

	static void await(BooleanSupplier done) throws Exception {
		// Same polling as in the settings test: up to 250 rounds of 20 ms, idling the main looper
		// each time.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static long num(String sql) {
		// One number from the app database; longForQuery reads the first column of the first row.
		return DatabaseUtils.longForQuery(PathConfig.database, sql, null);
	}

	boolean reported(String table, String where) {
		// True when the server's table has a row matching the where clause; the checked exception
		// is wrapped so this can sit inside an await lambda.
		try {
			return !server.query("select ID from " + table + " where " + where).isEmpty();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void write() {
		// A stroke from (30,30) to (90,120). Advancing the looper 700 ms lets work the screen
		// delays after a stroke run, which is when a word gets stored in the default mode.
		touch(a.writeView, MotionEvent.ACTION_DOWN, 30, 30);
		touch(a.writeView, MotionEvent.ACTION_MOVE, 90, 120);
		touch(a.writeView, MotionEvent.ACTION_UP, 90, 120);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	/** Note 723 with words "@A", "@B", ... in red. */
	static void chatNote(int words) {
		AppUtils.insertFile(723, "聊天");
		// Builds a linked list in which row i points to i+1 and the last row points to 0; with 3
		// words the rows are (1,2,@A), (2,3,@B) and (3,0,@C).
		for (int i = 1; i <= words; i++)
			PathConfig.database.execSQL("insert into WriteWord values(723,?,?,?)", new Object[] { i, i < words ? i + 1 : 0, "@" + (char) ('@' + i) });
		// The note's first word is 1 and its next free id is words+1, so 4 for three words.
		PathConfig.database.execSQL("update FileInfo set FirstWriteWordID=1, NextWriteWordID=?, FileWriteWrodColor=? where FileID=723",
				new Object[] { words + 1, Color.RED });
	}

	static boolean inked(File png) {
		// Delegates to the shared pixel check with the red that chatNote gives the note.
		return Activity02ShowFileTest.inked(png, Color.RED);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void itemClick(AdapterView<?> list, int position) {
		// Passes no view and uses the position as the id.
		list.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void swatchWriteEnterBuHaoHoldAndHaoEditTheChatNote() throws Exception {
		open(0);
		assertTrue(a.drawer.isOpened());
		// A touch at this point on the setup strip sets the note's ink to blue.
		touch(view(R.id.setupView), MotionEvent.ACTION_DOWN, 20, 150);
		assertEquals(Color.BLUE, num("select FileWriteWrodColor from FileInfo where FileID=723"));
		write();
		assertEquals(1, num("select FirstWriteWordID from FileInfo where FileID=723"));
		// The stroke's stored data ends with the colour value in parentheses.
		assertTrue(DatabaseUtils.stringForQuery(PathConfig.database, "select WordData from WriteWord", null).endsWith("(" + Color.BLUE + ")"));
		view(R.id.enter).performClick();
		// Enter stores a newline word as id 2 and links word 1 to it.
		assertEquals(1, num("select count(*) from WriteWord where FileID=723 and WordData='\\n' and WriteWordID=2"));
		assertEquals(2, num("select NextWriteWordID from WriteWord where WriteWordID=1"));
		write();
		// The first clean only clears the pad, so both rows remain; the second clean removes the
		// last word.
		view(R.id.clean).performClick();
		assertTrue(a.writeView.isEmpty());
		assertEquals(2, num("select count(*) from WriteWord"));
		view(R.id.clean).performClick();
		assertEquals(1, num("select count(*) from WriteWord"));
		view(R.id.enter).performClick();
		// Holding clean keeps deleting words until none are left, and releasing it must cancel the
		// repeat timer.
		view(R.id.clean).performLongClick();
		await(() -> num("select count(*) from WriteWord") == 0);
		touch(view(R.id.clean), MotionEvent.ACTION_UP, 5, 5);
		assertNull(ShowFileActivity.timer);
		// Edit then adds one word to the emptied note.
		view(R.id.edit).performClick();
		assertEquals(1, num("select count(*) from WriteWord"));
	}

	@Test
	public void inputModePadSizeAndPracticeTextFollowTheScreen() throws Exception {
		open(0);
		Button edit = (Button) view(R.id.edit);
		// A long press switches the edit button to the mode labelled 好, in which a stroke stays on
		// the pad and is only stored when edit is clicked.
		edit.performLongClick();
		assertEquals("好", edit.getText().toString());
		write();
		assertEquals(0, num("select count(*) from WriteWord"));
		edit.performClick();
		assertEquals(1, num("select count(*) from WriteWord"));
		int h = a.writeView.getHeight();
		// Dragging the resize handle 30 pixels down leaves the pad 18 pixels shorter, and that
		// height is both saved and applied.
		touch(view(R.id.resize), MotionEvent.ACTION_DOWN, 10, 10);
		touch(view(R.id.resize), MotionEvent.ACTION_MOVE, 10, 40);
		assertEquals(h - 18, AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 0));
		assertEquals(h - 18, a.writeView.getLayoutParams().height);
		// The practice text follows the note text field and is emptied by remind_clear.
		a.noteEdit.setText("天地玄黄");
		assertEquals("天地玄黄", a.writeView.getPracticeText());
		view(R.id.remind_clear).performClick();
		assertEquals("", a.writeView.getPracticeText());
	}

	@Test
	public void toolMenuSharesSavesPictureAndEmptiesTheNote() throws Exception {
		chatNote(3);
		open(0);
		File photo = new File("/sdcard/MelnoRen/Photo/〖我的手写体〗.png");
		// Deleted so the first save uses this exact name; the second save, made while the file
		// exists, gets another name with the same prefix.
		photo.delete();
		view(R.id.function).performClick();
		assertTrue(a.menuWindow.isShowing());
		AdapterView<?> grid = a.menuWindow.getContentView().findViewById(R.id.gridview);
		// Item 0 shares: the chooser wraps a send intent whose stream is a png drawn in the note's
		// red.
		itemClick(grid, 0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Uri png = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(inked(new File(png.getPath())));
		assertTrue(new File(png.getPath()).delete());
		// Item 1 saves the picture and opens it.
		itemClick(grid, 1);
		assertEquals(Uri.fromFile(photo), shadowOf(a).getNextStartedActivity().getData());
		assertTrue(inked(photo));
		itemClick(grid, 1);
		// Saving again asks first, and after the negative button a second file is still saved, so
		// two files match the prefix.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		File[] saved = photo.getParentFile().listFiles((d, f) -> f.startsWith("〖我的手写体〗"));
		assertEquals(2, saved.length);
		for (File f : saved) f.delete();
		// Item 2 empties the note: no words remain, the first word id becomes -1 and the menu
		// closes.
		itemClick(grid, 2);
		assertEquals(0, num("select count(*) from WriteWord"));
		assertEquals(-1, num("select FirstWriteWordID from FileInfo where FileID=723"));
		assertFalse(a.menuWindow.isShowing());
	}

	@Test
	public void pageMenuOpensTheNotepadAndTheMessageBoard() throws Exception {
		open(0);
		// Item 1 opens the notepad and closes the menu; item 2 opens settings with flags 1, which
		// Activity05SettingsTest shows opens the lock panel.
		view(R.id.llMenu).performClick();
		itemClick(a.menuDialog.findViewById(R.id.listView1), 1);
		assertEquals(Activity01MelnoRen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.menuDialog.isShowing());
		view(R.id.llMenu).performClick();
		itemClick(a.menuDialog.findViewById(R.id.listView1), 2);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity05Settings.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getFlags());
	}

	@Test
	public void backReturnsThePictureIn723AndSharesIn913CountingEachUse() throws Exception {
		chatNote(2);
		// Flags 723 make back return the note as a picture; the open is counted on the server as
		// WritePhoto:0 and the return as WritePhoto:1.
		open(723);
		await(() -> reported("DataCount", "Data like '%WritePhoto:0%'"));
		view(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		File picture = new File(shadowOf(a).getResultIntent().getData().getPath());
		assertTrue(picture.getPath().startsWith("/sdcard/MelnoRen/T_tmp/") && inked(picture) && picture.delete());
		assertTrue(a.isFinishing());
		// Returning the picture also empties the note.
		assertEquals(0, num("select count(*) from WriteWord"));
		await(() -> reported("DataCount", "Data like '%WritePhoto:1%'"));
		chatNote(2);
		// Flags 913 turn back into a send button that shares the picture, keeps the note and the
		// screen, and is counted as ShowFile:1.
		open(913);
		assertEquals("发送", ((TextView) view(R.id.back)).getText().toString());
		view(R.id.back).performClick();
		assertEquals("发送给QQ好友", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Uri png = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(inked(new File(png.getPath())) && new File(png.getPath()).delete());
		assertFalse(a.isFinishing());
		assertEquals(2, num("select count(*) from WriteWord"));
		await(() -> reported("DataCount", "Data like '%ShowFile:1%'"));
	}

	void donate(String amount, String remark) {
		// Opens the donate dialog from the ad text, fills in the amount and remark, and confirms.
		view(R.id.ADText).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.DonateValue)).setText(amount);
		((EditText) dialog.findViewById(R.id.message)).setText(remark);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void donationIsRecordedInCentsOnlyWhenPaid() throws Exception {
		open(0);
		donate("2.10", "加油 朋友");
		// Gives an upload time to happen, so the missing record shows none was sent while unpaid.
		Thread.sleep(300);
		assertFalse(reported("DonateRecord", "1=1"));
		PayConnect.answerPaid(true);
		donate("2.10", "加油 朋友");
		assertEquals("打赏成功，谢谢您！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The amount 2.10 is recorded as 210, with the remark and app version 1.
		await(() -> reported("DonateRecord", "Score=210 and Remark='加油 朋友' and AppVersion=1"));
	}

	File params(String update, String url) throws Exception {
		// A temp folder with a 5000-byte apk beside a params file that holds the update entry and
		// the download URL as given.
		File dir = Files.createTempDirectory("upd").toFile();
		Files.write(new File(dir, "new.apk").toPath(), new byte[5000]);
		File file = new File(dir, "params.properties");
		Files.write(file.toPath(), ("WritePhotoUpdate=" + update + "\nWritePhotoUpdateUrl=" + url + "\n").getBytes("UTF-8"));
		return file;
	}

	/** Opens the chat home, takes the update it offers and gives the installer's intent. */
	Intent takeUpdate(File apk) throws Exception {
		// Deleted first so the later length check sees only this download.
		apk.delete();
		open(0);
		await(() -> hint("新版：更好写") != null);
		press(hint("新版：更好写"), AlertDialog.BUTTON_POSITIVE);
		// The installer intent is started after the download, so the test waits for it to appear.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static AlertDialog hint(String text) {
		// Returns the shown alert whose message equals text, or null when there is none.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
		return null;
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsAndInstallsIt() throws Exception {
		serve(params("2|新版：更好写", "{baseUrl}files/new.apk"));
		File apk = new File("/sdcard/MelnoRen/T_tmp/MelnoRen_Tmp.apk");
		Intent install = takeUpdate(apk);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(5000, apk.length());
		// The test expects 5000 bytes to read as 4Kb for both done and total, which matches whole
		// 1024-byte units.
		await(() -> a.progressText.getText().toString().equals("4Kb/4Kb"));
		apk.delete();
	}

	@Test
	public void anUpdateSentWithoutItsLengthIsDownloadedToo() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 makes this server send the body chunked, with no Content-Length
			// header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[5000]);
			ex.close();
		});
		chunked.start();
		serve(params("2|新版：更好写", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/new.apk"));
		File apk = new File("/sdcard/MelnoRen/T_tmp/MelnoRen_Tmp.apk");
		assertEquals(Uri.fromFile(apk), takeUpdate(apk).getData());
		assertEquals(5000, apk.length());
		chunked.stop(0);
		apk.delete();
	}

	@Test
	public void sameVersionOrNoSdCardOffersNothing() throws Exception {
		// Version 1, the same number the app reports as its own, so no update is offered.
		serve(params("1|旧版", "{baseUrl}files/new.apk"));
		open(0);
		// Waits for the startup report as a sign the check has run, then idles so any dialog it
		// posted would be shown.
		await(() -> reported("DataCount", "Data is not null"));
		ShadowLooper.idleMainLooper();
		assertNull(hint("旧版"));
		// With storage removed, opening shows an alert whose positive button finishes the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open(0);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// Destroyed here and cleared from opened so reset() does not repeat it; the shared helper
		// is then expected to return an empty string.
		for (ActivityController<ShowFileActivity> c : opened) c.pause().stop().destroy();
		opened.clear();
		assertEquals("", Activity02ShowFileTest.appThreadsAlive());
	}
}
