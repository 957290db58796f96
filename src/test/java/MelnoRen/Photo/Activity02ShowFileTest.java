/*
 * Robolectric tests for the note screen Activity02ShowFile, run with native graphics so drawn
 * bitmaps can be checked for ink. Each test plants notes as FileInfo and WriteWord rows, with
 * words chained by NextWriteWordID, opens the screen through open(), and drives it with clicks,
 * key events and synthetic touches. It then reads the database, the server's DataCount table,
 * prefs, files and rendered pixels. The static helpers are shared with the other screen tests, and
 * waitFor bridges the app's background threads and the main looper.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import MelnoRen.Photo.View.SetupView;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity02ShowFileTest {
	ActivityController<Activity02ShowFile> controller;
	Activity02ShowFile a;
	ReplacementServer server;

	@Before
	public void start() throws Exception {
		freshPictures();
		server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
		// Registers 1000 available blocks for external storage, so storage queries under
		// Robolectric report space to spare.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void reset() throws Exception {
		// The screen is destroyed before its threads are joined, and both happen before the shared
		// database closes, so no app thread writes to a closed database.
		if (controller != null) controller.pause().stop().destroy();
		appThreadsAlive();
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
		server.stop();
	}

	/** Waits up to 2 s for each of the app's threads and names those still running. */
	static String appThreadsAlive() throws InterruptedException {
		String alive = "";
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("MelnoRen.")) {
				t.join(2000);
				if (t.isAlive()) alive += t.getClass().getSimpleName() + " ";
			}
		return alive;
	}

	/** A note whose words 1..n read "@A", "@B", ... along NextWriteWordID. */
	static void note(int id, int n) {
		// Example n = 3: rows (id,1,2,"@A"), (id,2,3,"@B") and (id,3,0,"@C"), then
		// FirstWriteWordID 1 and NextWriteWordID 4; with n = 0 FileInfo keeps whatever insertFile
		// gave it.
		AppUtils.insertFile(id, "笔记");
		for (int i = 1; i <= n; i++)
			PathConfig.database.execSQL("insert into WriteWord values(?,?,?,?)", new Object[] { id, i, i < n ? i + 1 : 0, "@" + (char) ('@' + i) });
		if (n > 0) PathConfig.database.execSQL("update FileInfo set FirstWriteWordID=1, NextWriteWordID=? where FileID=?", new Object[] { n + 1, id });
	}

	Activity02ShowFile open(int id, String name, boolean isNew) {
		// Only one screen is alive at a time; the 1100 ms of looper time runs posts that are
		// delayed after start-up.
		if (controller != null) controller.pause().stop().destroy();
		Intent intent = new Intent().putExtra("FileID", id).putExtra("FileName", name).putExtra("IsNewFile", isNew);
		controller = Robolectric.buildActivity(Activity02ShowFile.class, intent).setup();
		a = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return a;
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Real time passes here, not just looper time: app threads need wall-clock sleeps, and the
		// looper is idled so their posts to the main thread run. It gives up after about 5 s with
		// a failed assertion.
		for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(cond.getAsBoolean());
	}

	static long num(String sql) {
		return DatabaseUtils.longForQuery(PathConfig.database, sql, null);
	}

	static String str(String sql) {
		return DatabaseUtils.stringForQuery(PathConfig.database, sql, null);
	}

	int hits(String query) {
		try {
			// The search text is wrapped in % for LIKE; the checked SQLException becomes an
			// AssertionError so hits can be used inside waitFor's BooleanSupplier.
			return server.query("select * from DataCount where Query like ?", "%" + query + "%").size();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, with meta state 0; each call is a separate event,
		// so a gesture takes several calls.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static void stroke(View v) throws InterruptedException {
		// Three points from (40,40) to (120,150), with a real 100 ms gap before lifting.
		touch(v, MotionEvent.ACTION_DOWN, 40, 40);
		touch(v, MotionEvent.ACTION_MOVE, 90, 100);
		Thread.sleep(100);
		touch(v, MotionEvent.ACTION_UP, 120, 150);
	}

	View view(int id) {
		return a.findViewById(id);
	}

	/**
	 * Sets the native graphics' buffer classes up on the test thread (set up first on one of the app's threads, the
	 * JVM aborts), and drops the word images of an earlier test's notes, whose ids the fresh database gives out again.
	 */
	static void freshPictures() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.IntBuffer.allocate(1));
		AppUtils.deleteRecursive(new File(PathConfig.wordsDir));
	}

	/** Whether the picture holds ink of the pen colour: an opaque pixel within 64 of it in each channel. */
	static boolean inked(Bitmap picture, int color) {
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		// With Color.RED, an ARGB pixel (255, 200, 40, 30) passes; a half-transparent edge pixel
		// with alpha 128 fails however close its colour is.
		for (int pixel : pixels)
			if (Color.alpha(pixel) > 191 && Math.abs(Color.red(pixel) - Color.red(color)) < 64
					&& Math.abs(Color.green(pixel) - Color.green(color)) < 64 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 64)
				return true;
		return false;
	}

	static boolean inked(File png, int color) {
		// decodeFile returns null for a missing or unreadable file, and the pixel read then
		// throws.
		return inked(BitmapFactory.decodeFile(png.getPath()), color);
	}

	/** What the view shows. */
	static Bitmap drawn(View v) {
		// The view must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap shown = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shown));
		return shown;
	}

	static void penColour(int id, int color) {
		// Stored on the note's row; opening the note reads it back as the pen colour, as the
		// long-press test checks through SetupView.currentColor.
		PathConfig.database.execSQL("update FileInfo set FileWriteWrodColor=? where FileID=?", new Object[] { color, id });
	}

	@Test
	public void opensNoteAlongTheChainDrawsItsWordsWhenReopenedAndEmptyNewNoteOpensThePad() throws Exception {
		note(2001, 2);
		penColour(2001, Color.RED);
		open(2001, "笔记", false);
		waitFor(() -> a.showView.getWordPosition(2).x == 102);
		assertFalse(a.drawer.isOpened());
		open(2001, "笔记", false);
		waitFor(() -> inked(drawn(a.showView), Color.RED));
		AppUtils.insertFile(2002, "新建");
		assertTrue(open(2002, "新建", true).drawer.isOpened());
	}

	@Test
	public void autoModeSavesStrokesAfter600msAtTheHeadOfAnEmptyNote() throws Exception {
		AppUtils.insertFile(2003, "新建");
		open(2003, "新建", true);
		stroke(a.writeView);
		ShadowLooper.idleMainLooper();
		assertEquals(0, num("select count(*) from WriteWord"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(1, num("select FirstWriteWordID from FileInfo where FileID=2003"));
		String codes = str("select WordData from WriteWord where FileID=2003 and WriteWordID=1 and NextWriteWordID=0");
		assertTrue(codes, codes.matches("\\[\\d\\d,\\d\\d(\\$\\d\\d,\\d\\d)+\\]\\(-16777216\\)"));
	}

	@Test
	public void manualModeSavesOnHaoAfterTheSelectedWord() throws Exception {
		AppUtils.prefs.edit().putInt("PARAM_INPUT_TYPE", 1).commit();
		AppUtils.insertFile(2004, "新建");
		open(2004, "新建", true);
		view(R.id.page02_mode).performClick();
		stroke(a.writeView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(1, num("select count(*) from WriteWord"));
		view(R.id.page02_mode).performClick();
		assertEquals(2, num("select NextWriteWordID from WriteWord where WriteWordID=1"));
		assertTrue(str("select WordData from WriteWord where WriteWordID=2").startsWith("["));
	}

	@Test
	public void wordWrittenBeforeAnyTapStaysInTheReopenedNote() throws Exception {
		note(2005, 2);
		open(2005, "笔记", false);
		waitFor(() -> a.showView.getWordPosition(2).x == 102);
		stroke(a.writeView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> num("select NextWriteWordID from FileInfo where FileID=2005") == 4);
		open(2005, "笔记", false);
		waitFor(() -> a.showView.getWordPosition(2).x == 148);
		assertEquals(3, a.showView.getFirstWordId());
		assertEquals(1, a.showView.getNextWordId(3));
	}

	@Test
	public void enterInsertsNewlineAndBuHaoClearsPadThenDeletesWord() throws Exception {
		AppUtils.insertFile(2006, "新建");
		open(2006, "新建", true);
		view(R.id.page02_undo).performClick();
		assertEquals("\\n", str("select WordData from WriteWord where FileID=2006 and WriteWordID=1"));
		assertEquals(1, num("select FirstWriteWordID from FileInfo where FileID=2006"));
		stroke(a.writeView);
		view(R.id.page02_share).performClick();
		assertTrue(a.writeView.isEmpty());
		assertEquals(1, num("select count(*) from WriteWord"));
		view(R.id.page02_share).performClick();
		assertEquals(0, num("select count(*) from WriteWord"));
		assertEquals(-1, num("select FirstWriteWordID from FileInfo where FileID=2006"));
	}

	@Test
	public void holdingBuHaoRepeatsTheDeleteUntilTheFingerLifts() throws Exception {
		note(2007, 10);
		open(2007, "笔记", false);
		waitFor(() -> a.showView.getWordPosition(10).x == 194);
		touch(a.showView, MotionEvent.ACTION_DOWN, 300, 80);
		touch(a.showView, MotionEvent.ACTION_UP, 300, 80);
		assertEquals(10, a.showView.getSelectedWordId());
		View buHao = view(R.id.page02_share);
		buHao.performLongClick();
		waitFor(() -> num("select count(*) from WriteWord") <= 8);
		touch(buHao, MotionEvent.ACTION_UP, 5, 5);
		Thread.sleep(300);
		long left = num("select count(*) from WriteWord");
		Thread.sleep(500);
		assertEquals(left, num("select count(*) from WriteWord"));
		assertTrue(left > 0);
		assertEquals(1, num("select count(*) from WriteWord where NextWriteWordID=0 and WriteWordID=" + left));
	}

	@Test
	public void renameSavesTheNameAndRefusesForbiddenCharacters() throws Exception {
		AppUtils.insertFile(2008, "旧名");
		open(2008, "旧名", false);
		EditText name = (EditText) view(R.id.page02_title_edittext);
		shadowOf(a).setCurrentFocus(name);
		name.performClick();
		assertEquals(View.VISIBLE, view(R.id.page02_title_rename).getVisibility());
		name.setText("a/b");
		view(R.id.page02_title_rename).performClick();
		assertEquals("旧名", str("select FileName from FileInfo where FileID=2008"));
		name.setText("新名");
		view(R.id.page02_title_rename).performClick();
		assertEquals("新名", str("select FileName from FileInfo where FileID=2008"));
		assertEquals(View.GONE, view(R.id.page02_title_rename).getVisibility());
	}

	@Test
	public void shareSendsAPngAndGenerateImageOffersANewNameWhenItExists() throws Exception {
		// A unique name keeps earlier runs' files out of the checks. Share writes a red PNG under
		// mms_tmp and offers it through a chooser. The image button is pressed twice, each time
		// waiting until it is enabled again; the second run finds the file present and asks, and
		// the negative answer keeps both files. The server must log three Flag=Open hits.
		String name = "图" + System.nanoTime();
		note(2009, 3);
		penColour(2009, Color.RED);
		open(2009, name, false);
		view(R.id.page02_copybook_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri png = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(png.getPath().startsWith("/sdcard/MelnoRen/mms_tmp/" + name));
		assertTrue(inked(new File(png.getPath()), Color.RED));
		assertTrue(new File(png.getPath()).delete());
		File image = new File("/sdcard/MelnoRen/Photo/" + name + ".png");
		for (int i = 0; i < 2; i++) {
			view(R.id.page02_copybook_photo).performClick();
			waitFor(() -> view(R.id.page02_copybook_photo).isEnabled());
		}
		assertTrue(inked(image, Color.RED));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		File[] saved = image.getParentFile().listFiles((d, f) -> f.startsWith(name));
		assertEquals(2, saved.length);
		for (File f : saved) f.delete();
		waitFor(() -> hits("Flag=Open") == 3);
	}

	@Test
	public void deleteAfterConfirmationRemovesTheNoteAndCloses() throws Exception {
		note(2010, 3);
		open(2010, "笔记", false);
		view(R.id.page02_copybook_delete).performClick();
		assertEquals(3, num("select count(*) from WriteWord"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, num("select count(*) from WriteWord") + num("select count(*) from FileInfo"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void newNoteClosedEmptyIsRemoved() throws Exception {
		AppUtils.insertFile(2011, "新建");
		open(2011, "新建", true);
		view(R.id.page02_activity_title).performClick();
		assertEquals(0, num("select count(*) from FileInfo"));
		controller.pause().stop().destroy();
		controller = null;
		assertEquals("", appThreadsAlive());
	}

	@Test
	public void backgroundButtonMovesAlongTheColourCycle() throws Exception {
		note(2012, 1);
		open(2012, "笔记", false);
		view(R.id.page02_copybook_left).performClick();
		assertEquals(-2493697, AppUtils.prefs.getInt("PARAM_FILE_BACKGROUND", 0));
		view(R.id.page02_copybook_left).performClick();
		assertEquals(-1250068, AppUtils.prefs.getInt("PARAM_FILE_BACKGROUND", 0));
	}

	@Test
	public void practiceTextGuidesThePadAndAdvancesWithEachWord() throws Exception {
		AppUtils.insertFile(2013, "新建");
		open(2013, "新建", true);
		EditText practice = (EditText) view(R.id.page02_input_text);
		practice.setText("天地 玄黄");
		assertEquals("天地玄黄", a.writeView.getPracticeText());
		view(R.id.page02_mode).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, a.writeView.getCursorIndex());
		assertEquals(1, practice.getText().getSpanStart(practice.getText().getSpans(0, 5, ForegroundColorSpan.class)[0]));
		view(R.id.page02_clean).performClick();
		assertEquals("", a.writeView.getPracticeText());
	}

	@Test
	public void longPressTogglesInputModeAndSwatchSavesThePenColour() throws Exception {
		note(2014, 1);
		penColour(2014, Color.RED);
		open(2014, "笔记", false);
		assertEquals(Color.RED, SetupView.currentColor);
		Button mode = (Button) view(R.id.page02_mode);
		mode.performLongClick();
		assertEquals(1, AppUtils.prefs.getInt("PARAM_INPUT_TYPE", 0));
		assertEquals("好", mode.getText().toString());
		mode.performLongClick();
		assertEquals(0, AppUtils.prefs.getInt("PARAM_INPUT_TYPE", 1));
		touch(view(R.id.page02_setup), MotionEvent.ACTION_DOWN, 20, 150);
		assertEquals(Color.BLUE, num("select FileWriteWrodColor from FileInfo where FileID=2014"));
	}

	@Test
	public void draggingTheHandleResizesThePadAndKeepsTheHeight() throws Exception {
		AppUtils.insertFile(2015, "新建");
		open(2015, "新建", true);
		View handle = view(R.id.page02_resize);
		int h = a.writeView.getHeight();
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_MOVE, 10, 40);
		touch(handle, MotionEvent.ACTION_UP, 10, 40);
		assertEquals(h - 18, AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 0));
		assertEquals(h - 18, a.writeView.getLayoutParams().height);
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_MOVE, 10, -20);
		assertEquals(h - 18, AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 0));
	}

	@Test
	public void menuOpensAndBackClosesTheDrawer() throws Exception {
		note(2016, 1);
		open(2016, "笔记", false);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(a.drawer.isOpened());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(a.drawer.isOpened());
		assertFalse(a.isFinishing());
	}

	@Test
	public void longPressOnTheNoteShowsPopupThatPastesTheClipboard() throws Exception {
		AppUtils.insertFile(2017, "新建");
		open(2017, "新建", true);
		((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setText("你好");
		touch(a.showView, MotionEvent.ACTION_DOWN, 50, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotNull(a.popupWindow);
		assertTrue(a.popupWindow.isShowing());
		a.popupWindow.getContentView().findViewById(R.id.btnCopy).performClick();
		waitFor(() -> num("select count(*) from WriteWord") == 2);
		assertEquals("@你(-16777216)", str("select WordData from WriteWord where WriteWordID=1"));
		assertEquals(2, num("select NextWriteWordID from WriteWord where WriteWordID=1"));
	}

	@Test
	public void styledTextFromTheKeyboardIsSavedAsWords() throws Exception {
		AppUtils.insertFile(2018, "新建");
		open(2018, "新建", true);
		SpannableString typed = new SpannableString("好");
		typed.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
		a.showView.onCreateInputConnection(new EditorInfo()).commitText(typed, 1);
		waitFor(() -> num("select count(*) from WriteWord") == 1);
		assertEquals("@好(-16777216)", str("select WordData from WriteWord where WriteWordID=1"));
	}

	@Test
	public void aWordWhoseImageCannotBeWrittenStillShowsAndIsLogged() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File logs = new File(PathConfig.errLogDir);
		AppUtils.deleteRecursive(logs);
		note(2019, 1);
		penColour(2019, Color.RED);
		// a file where word 1's folder goes
		new File(PathConfig.wordsDir).mkdirs();
		Files.write(new File(PathConfig.wordsDir + "1").toPath(), new byte[] { 1 });
		open(2019, "笔记", false);
		waitFor(() -> inked(drawn(a.showView), Color.RED));
		assertTrue(firstLog(logs).contains("TryAgain,fWord.exists() result: false"));
	}

	static String firstLog(File dir) {
		// Any failure, such as a missing directory or no files, yields "", so the caller's
		// contains check fails instead of throwing; which file comes first is up to listFiles.
		try {
			return new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
