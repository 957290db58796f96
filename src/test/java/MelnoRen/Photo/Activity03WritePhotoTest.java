/*
 * Robolectric tests for the quick-write screen Activity03WritePhoto, which keeps its words in note
 * 723. Each test opens one or more screens with chosen intent flags, writes with synthetic touches
 * on writeView and presses the screen's buttons. It then checks note 723's rows, toasts, dialogs,
 * saved PNGs and the ReplacementServer's tables. Install age and prefs are set first to steer the
 * free-use limits, and every screen opened is destroyed after the test.
 */
package MelnoRen.Photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.Map;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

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
public class Activity03WritePhotoTest {

	private ReplacementServer server;
	/**
	 * Every screen opened during a test, kept so reset can destroy each one.
	 */
	private final List<ActivityController<Activity03WritePhoto>> opened = new ArrayList<>();

	@Before
	public void start() throws Exception {
		Activity02ShowFileTest.freshPictures();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
	}

	@After
	public void reset() throws Exception {
		// Ends the screens' page-loading threads.
		for (ActivityController<Activity03WritePhoto> c : opened) c.pause().stop().destroy();
		Activity02ShowFileTest.appThreadsAlive();
		server.stop();
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	private static void installedDaysAgo(int days) {
		Application app = RuntimeEnvironment.getApplication();
		// Backdates firstInstallTime in the shadow package manager; 86400000 ms is one day, so 61
		// gives a time 61 days back.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis() - days * 86400000L;
	}

	private Activity03WritePhoto open(int flags) {
		// The flags choose what send does: with 1 it uploads to the board, with 0 it returns a
		// picture, as the send test shows.
		opened.add(Robolectric.buildActivity(Activity03WritePhoto.class, new Intent().setFlags(flags)).setup());
		return opened.get(opened.size() - 1).get();
	}

	private static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View v, int action, float x, float y) {
		// Unlike the show-file helper, these events carry time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A word in blue (the swatch, then a stroke on the pad), once the note shows it. */
	private static void writeBlue(Activity03WritePhoto a) throws Exception {
		// (20, 150) on the swatch strip picks blue, as in the show-file tests; each round of the
		// wait idles 100 ms of looper time until blue ink is drawn.
		touch(a.findViewById(R.id.setupView), MotionEvent.ACTION_DOWN, 20, 150);
		write(a);
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return Activity02ShowFileTest.inked(Activity02ShowFileTest.drawn(a.showView), Color.BLUE);
		});
	}

	private static void write(Activity03WritePhoto a) {
		touch(a.writeView, MotionEvent.ACTION_DOWN, 30, 30);
		touch(a.writeView, MotionEvent.ACTION_MOVE, 90, 120);
		touch(a.writeView, MotionEvent.ACTION_UP, 90, 120);
		// 700 ms of looper time outlasts the 600 ms auto-save wait seen in the show-file tests, so
		// in auto mode the word is saved before this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	private static void await(BooleanSupplier done) throws Exception {
		// Same polling as Activity02ShowFileTest.waitFor: up to 250 rounds of 20 ms of real time,
		// failing if the condition never holds.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String toast() {
		// Posted toasts appear only after the looper runs; the result is null when no toast was
		// shown, and the text is read from the toast's TextView.
		ShadowLooper.idleMainLooper();
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	private static String file(String column) {
		// The column is pasted into the SQL, so only fixed names are passed; stringForQuery throws
		// if no row matches.
		return DatabaseUtils.stringForQuery(PathConfig.database, "select " + column + " from FileInfo where FileID = 723", null);
	}

	private static long words() {
		return DatabaseUtils.queryNumEntries(PathConfig.database, "WriteWord", "FileID = 723");
	}

	private static File uriFile(Uri uri) {
		return new File(uri.getPath());
	}

	@Test
	public void openCreatesNote723AndFillsPracticeTextOnlyInTheFirst60Days() {
		installedDaysAgo(0);
		Activity03WritePhoto a = open(0);
		assertEquals("手写体|随写随生成|聊天专用", file("FileName"));
		assertEquals("我的字怎么样？", a.inputText.getText().toString());
		assertEquals("我的字怎么样？", a.writeView.getPracticeText());
		assertTrue(a.drawer.isOpened());
		assertEquals(View.GONE, a.findViewById(R.id.SwitchHandle).getVisibility());
		assertEquals("完成", a.sendButton.getText().toString());

		installedDaysAgo(61);
		a = open(0);
		assertEquals("", a.inputText.getText().toString());
		assertEquals(1, DatabaseUtils.queryNumEntries(PathConfig.database, "FileInfo", "FileID = 723"));
	}

	@Test
	public void withoutSdCardItWarnsAndCloses() throws Exception {
		// With storage removed, the screen shows one warning and a toast, finishes without
		// creating note 723, and leaves no app thread running.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<Activity03WritePhoto> c = Robolectric.buildActivity(Activity03WritePhoto.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog warning = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("请插入SD卡再使用！", shadowOf(warning).getMessage().toString());
		assertEquals("抱歉，程序异常退出！", toast());
		assertTrue(c.get().isFinishing());
		assertEquals(0, DatabaseUtils.queryNumEntries(PathConfig.database, "FileInfo", "FileID = 723"));
		c.destroy();
		assertEquals("", Activity02ShowFileTest.appThreadsAlive());
	}

	@Test
	public void writeEnterAndBuHaoDeleteWordsHoldingRepeats() throws Exception {
		Activity03WritePhoto a = open(0);
		write(a);
		assertEquals(1, words());
		assertTrue(DatabaseUtils.stringForQuery(PathConfig.database, "select WordData from WriteWord", null).matches("\\[\\d\\d,\\d\\d\\$.*\\]\\(-16777216\\)"));
		click(a.findViewById(R.id.eraseButton));
		assertEquals(2, words());
		assertEquals(1, DatabaseUtils.queryNumEntries(PathConfig.database, "WriteWord", "WordData = '\\n'"));

		View bad = a.findViewById(R.id.toolButton);
		click(bad);
		assertEquals(1, words());
		assertEquals("删除", toast());
		click(a.findViewById(R.id.eraseButton));
		click(a.findViewById(R.id.eraseButton));
		assertEquals(3, words());
		bad.performLongClick();
		await(() -> words() == 0);
		touch(bad, MotionEvent.ACTION_UP, 1, 1);
		assertNull(Activity03WritePhoto.deleteTimer);
		assertEquals("-1", file("FirstWriteWordID"));
	}

	@Test
	public void manualInputModeWaitsForHaoAndPadResizes() {
		Activity03WritePhoto a = open(0);
		View auto = a.findViewById(R.id.autoButton);
		auto.performLongClick();
		assertEquals("好", ((TextView) auto).getText().toString());
		assertEquals(1, AppUtils.prefs.getInt("PARAM_INPUT_TYPE", 0));
		write(a);
		assertEquals(0, words());
		click(a.findViewById(R.id.toolButton));
		assertEquals("再按则为删除！", toast());
		write(a);
		click(auto);
		assertEquals(1, words());
		auto.performLongClick();
		assertEquals("自动", ((TextView) auto).getText().toString());

		View grip = a.findViewById(R.id.touchImage);
		touch(grip, MotionEvent.ACTION_DOWN, 10, 10);
		touch(grip, MotionEvent.ACTION_UP, 10, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(180, a.writeView.getHeight());
		touch(grip, MotionEvent.ACTION_DOWN, 40, 40);
		touch(grip, MotionEvent.ACTION_MOVE, 40, 10);
		touch(grip, MotionEvent.ACTION_UP, 40, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(198, a.writeView.getHeight());
		assertEquals(198 * 230 / 300, a.writeView.getWidth());
		assertEquals(198, AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 0));
	}

	@Test
	public void clearAsksFirstThenEmptiesNote723() throws Exception {
		Activity03WritePhoto a = open(0);
		write(a);
		click(a.findViewById(R.id.eraseButton));
		int id = Integer.parseInt(file("FirstWriteWordID"));
		// Word images are kept as wordsDir/(id % 180)/723_id; for example, id 2 lives at
		// wordsDir/2/723_2.
		File image = new File(PathConfig.wordsDir + id % 180 + "/723_" + id);
		await(image::exists);

		// undoButton asks first: the positive button keeps both words, and the negative one
		// empties the note, resets its ids to -1 and 1, deletes the word image and clears the
		// view.
		click(a.findViewById(R.id.undoButton));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要清空吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(2, words());
		click(a.findViewById(R.id.undoButton));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, words());
		assertEquals("-1", file("FirstWriteWordID"));
		assertEquals("1", file("NextWriteWordID"));
		assertFalse(image.exists());
		assertTrue(a.showView.isEmpty());
	}

	@Test
	public void previewSavesPngAndOpensViewerShareOpensChooser() throws Exception {
		// previousButton saves the note as a PNG named with 14 digits under /sdcard/MelnoRen/Photo
		// and opens it with ACTION_VIEW; nextButton wraps an ACTION_SEND of a PNG in a chooser.
		// Both files must carry the blue ink, and both are deleted afterwards.
		Activity03WritePhoto a = open(0);
		writeBlue(a);
		click(a.findViewById(R.id.previousButton));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File png = uriFile(view.getData());
		assertEquals("/sdcard/MelnoRen/Photo", png.getParent());
		assertTrue(png.getName().matches("\\d{14}\\.png"));
		assertTrue(Activity02ShowFileTest.inked(png, Color.BLUE));
		png.delete();

		click(a.findViewById(R.id.nextButton));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File shared = uriFile((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shared.getName().endsWith(".png"));
		assertTrue(Activity02ShowFileTest.inked(shared, Color.BLUE));
		shared.delete();
	}

	@Test
	public void sendUploadsToTheBoardAndOtherwiseReturnsThePicture() throws Exception {
		Activity03WritePhoto a = open(1);
		assertEquals("发送", a.sendButton.getText().toString());
		click(a.sendButton);
		assertEquals("手写留言内容不允许为空！", toast());
		writeBlue(a);
		AppUtils.baseUrl = "http://127.0.0.1:9/";
		click(a.sendButton);
		await(() -> "发送失败！".equals(toast()) && a.sendButton.isEnabled());
		assertFalse(a.isFinishing());

		AppUtils.baseUrl = server.baseUrl();
		AppUtils.prefs.edit().putString("PARAM_USER_LOCATION", "Xi'an").commit();
		click(a.sendButton);
		assertFalse(a.sendButton.isEnabled());
		await(a::isFinishing);
		assertEquals("发送成功！", toast());
		Map<String, Object> row = server.query("select * from MessageBoard").get(0);
		assertEquals("Xi'an", row.get("Location"));
		assertEquals("手写聊天 V" + AppUtils.getVersionName(a), row.get("Label"));
		byte[] photo = (byte[]) row.get("PhotoData");
		assertTrue(Activity02ShowFileTest.inked(BitmapFactory.decodeByteArray(photo, 0, photo.length), Color.BLUE));
		String board = new String(new java.net.URL(server.baseUrl() + "getMessage.asp").openStream().readAllBytes(), "UTF-8");
		assertTrue(board.contains("手写聊天 V") && board.contains("photo?id=" + row.get("ID")));
		assertEquals(0, words());

		Activity03WritePhoto b = open(0);
		writeBlue(b);
		click(b.sendButton);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		File picture = uriFile(shadowOf(b).getResultIntent().getData());
		assertEquals("/sdcard/MelnoRen/T_tmp", picture.getParent());
		assertTrue(Activity02ShowFileTest.inked(picture, Color.BLUE));
		picture.delete();
	}

	@Test
	public void usedUpFreeWordsHideTheGuideCountDownAndComeBackAfterThreeMinutes() throws Exception {
		installedDaysAgo(0);
		AppUtils.prefs.edit().putBoolean("PARAM_PW_FREE_STATUS", false).putInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 0)
				.putLong("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER_TIME", System.currentTimeMillis()).commit();
		Activity03WritePhoto a = open(0);
		assertEquals("免费练字10个/三分钟，请稍等！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(guideHidden(a));
		assertTrue(a.wordCountView.getText().toString().matches("手写记事本\\(1\\d\\ds\\)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertEquals("手写记事本", a.wordCountView.getText().toString());
		assertFalse(guideHidden(a));
		assertEquals(9, AppUtils.prefs.getInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 0));
	}

	@Test
	public void trialUsedUpAsksToBuyWhileAPurchaseLiftsTheLimit() throws Exception {
		installedDaysAgo(0);
		AppUtils.prefs.edit().putBoolean("PARAM_PW_FREE_STATUS", false).putBoolean("PARAM_IS_OLD_USER", false)
				.putLong("PARAM_PRACTICE_WRITING_USED_NUMBER", 30).commit();
		Activity03WritePhoto a = open(0);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已试用完练字，\n请购买，或免费兑换！", shadowOf(limit).getMessage().toString());
		assertTrue(guideHidden(a));
		limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity05Settings.class.getName(), settings.getComponent().getClassName());
		assertEquals(2, settings.getFlags());

		AppUtils.prefs.edit().putBoolean("PARAM_IS_OLD_USER", true).putInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 0)
				.putLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", System.currentTimeMillis() + 86400000L).commit();
		a = open(0);
		a.inputText.setText("永远");
		ShadowLooper.idleMainLooper();
		assertEquals(ProgressDialog.class, ShadowAlertDialog.getLatestAlertDialog().getClass());
		assertFalse(guideHidden(a));
		assertEquals("手写记事本", a.wordCountView.getText().toString());
	}

	private static boolean guideHidden(Activity03WritePhoto a) throws Exception {
		// Reads the pad's private hintVisible flag by reflection; if the field is renamed,
		// getDeclaredField throws and the test fails.
		java.lang.reflect.Field f = a.writeView.getClass().getDeclaredField("hintVisible");
		f.setAccessible(true);
		return f.getBoolean(a.writeView);
	}
}
