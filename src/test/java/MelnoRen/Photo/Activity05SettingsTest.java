/*
 * Drives the settings screen under Robolectric against a local replacement server. It checks that
 * each toggle, button and panel changes the views, the shared preferences, the AppLock table or
 * the server's message board as expected. Each test builds the screen through screen() and open(),
 * acts with click() or touch(), and reads results back through toast(), lock() and the preference
 * store. Work done off the main thread is waited for with await(), which keeps draining the main
 * looper so posted callbacks run. Static state shared with the app (base URL, database,
 * preferences) is set in start() and cleared in reset() so tests do not leak into one another.
 */
package MelnoRen.Photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity05SettingsTest {

	/**
	 * Replaced in the update test by a server started with a params file; reset() stops whichever
	 * one is current at the end.
	 */
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		// Granted before any screen is built, so every screen in these tests starts with the
		// phone-state permission already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Port 0 lets the system pick a free port, and the null params file starts the server with
		// no update information; baseUrl then points the app's requests at it.
		server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
	}

	@After
	public void reset() throws Exception {
		// Called before the server stops; the text it returns is ignored here.
		Activity02ShowFileTest.appThreadsAlive();
		server.stop();
		// Closing and nulling the static database and preferences makes the next test open them
		// afresh instead of reusing a handle from this test's application.
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	private static Activity05Settings open(ActivityController<Activity05Settings> c) {
		// setup() runs create, start and resume, so the returned activity already has its views
		// built.
		return c.setup().get();
	}

	/**
	 * The intent flags pick which section the screen opens with: 1 shows the lock panel and 2 the
	 * font panel, as the last two tests check.
	 */
	private static ActivityController<Activity05Settings> screen(int flags) {
		return Robolectric.buildActivity(Activity05Settings.class, new Intent().setFlags(flags));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper after the click runs any work the click posted, so the assertions
		// that follow see its effects.
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		// Idles first so a toast posted by the last action is shown. It reads a custom TextView
		// view when there is one and the shadow's text otherwise, and it gives null when no toast
		// was shown at all.
		ShadowLooper.idleMainLooper();
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; each call sends one event, so a gesture
		// is built from separate down and up calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void await(BooleanSupplier done) throws Exception {
		// Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
		// pass so results posted from background threads land; the final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String lock(String column) {
		// Reads the first column of the first AppLock row; stringForQuery throws when the table
		// has no rows, so the screen must have created it before this is called.
		return DatabaseUtils.stringForQuery(PathConfig.database, "select " + column + " from AppLock", null);
	}

	private static String changePassword(Activity05Settings a, String old, String neu, String confirm) {
		// Fills the old, new and confirm inputs in that order and gives the confirm field focus,
		// as a user would have after typing. It then presses the reset button and returns the
		// toast text the screen answered with.
		a.lockPasswordInput.setText(old);
		a.lockHintInput.setText(neu);
		a.lockAnswerInput.setText(confirm);
		shadowOf(a).setCurrentFocus(a.lockAnswerInput);
		click(a, R.id.Activity05SettingsButtonReset);
		return toast();
	}

	@Test
	public void lockToggleWritesSwitchAndPasswordChangeChecksEachField() throws Exception {
		Activity05Settings a = open(screen(0));
		// ShowWord reveals the ShowGrid section (see the last test), and the ShowGrid checkbox
		// there is what flips the lock.
		click(a, R.id.Activity05SettingsCheckBoxShowWord);
		click(a, R.id.Activity05SettingsCheckBoxShowGrid);
		// The switch is written off the main thread, so the test waits for 1, then for 0 after the
		// second click.
		await(() -> lock("Switch").equals("1"));
		click(a, R.id.Activity05SettingsCheckBoxShowGrid);
		await(() -> lock("Switch").equals("0"));
		// Turning the lock off also shows a warning toast.
		assertEquals("关闭后，启动将无需输入密码！", toast());

		// Each call probes one check in turn: an empty old password, a wrong old password while
		// the default is still in force, a five-digit new password, then a confirm that differs.
		assertEquals("请输入原密码，初始密码为888888。", changePassword(a, "", "123456", "123456"));
		assertEquals("您输入的原密码不正确，\n初始密码为888888！", changePassword(a, "123456", "123456", "123456"));
		assertEquals("新密码不得少于6位数字！", changePassword(a, "888888", "12345", "12345"));
		assertEquals("新密码与确认新密码不一致！", changePassword(a, "888888", "123456", "654321"));
		assertEquals("恭喜！密码修改成功。", changePassword(a, "888888", "123456", "123456"));
		// A successful change stores the new password twice, as Java's String.hashCode in decimal
		// and as AppUtils.md5.
		assertEquals(String.valueOf("123456".hashCode()), lock("Passwd"));
		assertEquals(AppUtils.md5("123456"), lock("PasswdMd5"));
		// After the change the old default is refused, and the new password is accepted as the old
		// one.
		assertEquals("您输入的原密码不正确，\n初始密码为888888！", changePassword(a, "888888", "654321", "654321"));
		assertEquals("恭喜！密码修改成功。", changePassword(a, "123456", "654321", "654321"));
	}

	@Test
	public void paintSizeStepsWithinOneToTwentyAndLineAndStartPracticeToggle() {
		AppUtils.prefs.edit().putInt("PARAM_PAINT_SIZE", 20).commit();
		Activity05Settings a = open(screen(0));
		// Opens the section that holds the paint size and line buttons.
		click(a, R.id.Activity05SettingsCheckBoxAutoSlowRefresh);
		// At 20 the increase button leaves both the stored size and the label at 20, so 20 is the
		// upper bound.
		click(a, R.id.Activity05SettingsButtonChangePaintSize);
		assertEquals(20, AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 0));
		assertEquals("20", a.paintSizeText.getText().toString());
		// The Help button is the one that lowers the size, here from 20 to 19.
		click(a, R.id.Activity05SettingsButtonHelp);
		assertEquals(19, AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 0));
		assertEquals("19", a.paintSizeText.getText().toString());
		// Set through the preferences directly; from 1 the decrease button still leaves 1, so the
		// size stays within 1 to 20.
		AppUtils.prefs.edit().putInt("PARAM_PAINT_SIZE", 1).commit();
		click(a, R.id.Activity05SettingsButtonHelp);
		assertEquals(1, AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 0));

		TextView line = a.findViewById(R.id.Activity05SettingsButtonChangeLine);
		// The line setting starts on and the practice-on-start setting starts off; each click
		// flips the label and the stored boolean together.
		assertEquals("文档横线：有", line.getText().toString());
		click(a, R.id.Activity05SettingsButtonChangeLine);
		assertEquals("文档横线：没有", line.getText().toString());
		assertEquals(false, AppUtils.prefs.getBoolean("PARAM_LINE", true));
		assertEquals("启动练一个字：已停用", a.startPracticeButton.getText().toString());
		click(a, R.id.Activity05SettingsButtonPracticeWriting);
		assertEquals("启动练一个字：已启用", a.startPracticeButton.getText().toString());
		assertEquals(true, AppUtils.prefs.getBoolean("PARAM_START_PW_STATUS", false));
	}

	@Test
	public void messageBoardLoadsSendsTextAndOpensHandwritingMessage() throws Exception {
		// Seeds one message so the count the screen stores after loading can be checked as 1.
		server.db().createStatement().execute("insert into MessageBoard (Message) values ('早上好')");
		ActivityController<Activity05Settings> c = screen(0);
		Activity05Settings a = open(c);
		// This click opens the message board, which loads both web pages from the server's base
		// URL.
		click(a, R.id.Activity05SettingsCheckBoxPasswordLock);
		assertEquals(server.baseUrl() + "getMessage.asp", shadowOf(a.messageWebView).getLastLoadedUrl());
		assertEquals(server.baseUrl() + "Posts/GoodPosts.asp", shadowOf(a.dataWebView).getLastLoadedUrl());
		// The count is fetched off the main thread and saved in preferences as the number of
		// messages seen.
		await(() -> AppUtils.prefs.getLong("PARAM_MESSAGE_BOARD_MSG_COUNT_OLD", 0) == 1);

		// With focus on the message field and no text, sending is refused with a toast.
		shadowOf(a).setCurrentFocus(a.passwordInput);
		click(a, R.id.Activity05SettingsButtonChangePassword);
		assertEquals("留言内容不允许为空！", toast());
		a.passwordInput.setText("你好\n世界");
		// Loading a blank page first lets the later URL check prove that the board was reloaded
		// after sending.
		a.messageWebView.loadUrl("about:blank");
		click(a, R.id.Activity05SettingsButtonChangePassword);
		await(() -> "留言成功！".equals(toast()));
		// The newline is stored as an HTML line break, and the seen count rises to 2 with the new
		// message.
		assertEquals("你好<br>世界", server.query("select Message from MessageBoard order by ID desc").get(0).get("Message"));
		assertEquals(2, AppUtils.prefs.getLong("PARAM_MESSAGE_BOARD_MSG_COUNT_OLD", 0));
		// After a success the field is emptied; after the failure below the text is kept so it can
		// be sent again.
		assertEquals("", a.passwordInput.getText().toString());
		assertEquals(server.baseUrl() + "getMessage.asp", shadowOf(a.messageWebView).getLastLoadedUrl());
		// Points requests at an address the test expects to fail, to drive the failure path; the
		// base URL is restored afterwards.
		AppUtils.baseUrl = "http://127.0.0.1:9/";
		a.passwordInput.setText("再见");
		click(a, R.id.Activity05SettingsButtonChangePassword);
		// The send button is disabled while sending and must be enabled again even when sending
		// fails.
		await(() -> "留言失败！".equals(toast()) && a.changePasswordButton.isEnabled());
		assertEquals("再见", a.passwordInput.getText().toString());
		AppUtils.baseUrl = server.baseUrl();

		// The share button starts the handwriting screen with flags 1.
		click(a, R.id.Activity05SettingsButtonShare);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity03WritePhoto.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getFlags());
		a.messageWebView.loadUrl("about:blank");
		// Restarting the screen reloads the message page, which shows as that URL replacing the
		// blank page.
		c.pause().stop().restart();
		assertEquals(server.baseUrl() + "getMessage.asp", shadowOf(a.messageWebView).getLastLoadedUrl());
	}

	@Test
	public void aTapOnABoardImageOffersToSaveItAndADragDoesNot() {
		Activity05Settings a = open(screen(0));
		// The hit test reports an image, so the touch handler has an image URL to offer.
		shadowOf(a.messageWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "photo?id=1"));
		// A press and release 350 pixels apart is a drag and gives no toast; one moved by 2 pixels
		// is a tap and offers to save the image named by the hit-test result.
		touch(a.messageWebView, MotionEvent.ACTION_DOWN, 40, 50);
		touch(a.messageWebView, MotionEvent.ACTION_UP, 40, 400);
		assertNull(toast());
		touch(a.messageWebView, MotionEvent.ACTION_DOWN, 40, 50);
		touch(a.messageWebView, MotionEvent.ACTION_UP, 42, 52);
		assertEquals("保存这个图片！photo?id=1", toast());
	}

	@Test
	public void checkUpdateKeepsTheNewVersionsTextAndEnablesTheButtonAgain() throws Exception {
		Activity05Settings a = open(screen(0));
		// Opens the section that holds the update button and the new version's text.
		click(a, R.id.Activity05SettingsCheckBoxAutoSaveWhenQuit);
		View button = a.findViewById(R.id.Activity05SettingsButtonCheckUpdate);
		button.performClick();
		// The button is disabled while the check runs and enabled once it ends.
		assertFalse(button.isEnabled());
		await(button::isEnabled);
		// The server started without a params file offers no update, so the default prompt stays.
		assertEquals("请点击检查更新按钮，获取最新版本介绍。", a.newAppText.getText().toString());

		File params = File.createTempFile("params", ".properties");
		// An update entry of version 2; the text after the bar is what the screen shows.
		Files.write(params.toPath(), "WritePhotoUpdate=2|新版：更好写\n".getBytes("UTF-8"));
		Activity02ShowFileTest.appThreadsAlive();
		server.stop();
		// Restarted with the params file on a new port, so the base URL is pointed at it again.
		server = ReplacementServer.start(0, params);
		AppUtils.baseUrl = server.baseUrl();
		button.performClick();
		await(() -> button.isEnabled() && a.newAppText.getText().toString().equals("新版：更好写"));
		// A freshly built screen shows the same text, so the text was stored and not only set on
		// the view.
		assertEquals("新版：更好写", open(screen(0)).newAppText.getText().toString());
	}

	@Test
	public void fontButtonPicksAFileThatIsCheckedBeforeItsPathIsStored() throws Exception {
		// Flags 2 open the screen with the font panel showing.
		Activity05Settings a = open(screen(2));
		assertEquals(View.VISIBLE, a.fontPanel.getVisibility());
		click(a, R.id.Activity05SettingsButtonFontAddress);
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		// Request code 1 is the code the results below are delivered under.
		assertEquals(1, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

		File font = File.createTempFile("font", ".ttf");
		// A real TrueType file from the test resources, so the screen's font check accepts it.
		try (InputStream in = ClassLoader.getSystemResourceAsStream("fonts/Arvo-Bold.ttf")) {
			Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// A file URI gives a usable path, which is stored on success.
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
		assertEquals("设置成功！", toast());
		assertEquals(font.getPath(), AppUtils.prefs.getString("PARAM_USER_DEFINED_PRACTICE_WRITING_FONT_PATH", ""));

		// a document the picker hands over as content with no file path behind it
		Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/7");
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
		// The failure leaves the path stored by the earlier success unchanged.
		assertEquals("设置失败，请选择正确的字体文件！", toast());
		assertEquals(font.getPath(), AppUtils.prefs.getString("PARAM_USER_DEFINED_PRACTICE_WRITING_FONT_PATH", ""));
	}

	@Test
	public void clearCacheMovesWordsIntoDelAndEmptiesIt() throws Exception {
		// Another test may have moved Words/ into del/ within this same second.
		AppUtils.deleteRecursive(new File(PathConfig.deleteDir));
		// Recreated empty so the final check, that del ends with no entries, only sees what the
		// clear put there.
		new File(PathConfig.deleteDir).mkdirs();
		new File(PathConfig.wordsDir).mkdirs();
		// One file, so Words exists with content before the clear.
		File word = new File(PathConfig.wordsDir, "1000_1.png");
		Files.write(word.toPath(), new byte[] { 1 });
		Activity05Settings a = open(screen(0));
		click(a, R.id.Activity05SettingCheckBoxPrivacy);
		// The negative button of the confirmation is the one that runs the clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("恭喜，清理完成。", toast());
		File del = new File(PathConfig.deleteDir);
		// The words folder is moved into del and emptied on another thread, so the end state is
		// awaited after the toast.
		await(() -> !new File(PathConfig.wordsDir).exists() && del.isDirectory() && del.list().length == 0);
	}

	@Test
	public void sectionsFollowTheirTogglesAndFlagsOpenOne() {
		Activity05Settings a = open(screen(0));
		// Each pair is a toggle and the section it shows; every section starts hidden and each
		// click flips it.
		int[][] toggles = {
				{ R.id.Activity05SettingsCheckBoxShowWord, R.id.Activity05SettingsLinearLayoutShowGrid },
				{ R.id.Activity05SettingsCheckBoxDocLock, R.id.Activity05SettingsLinearLayoutFont },
				{ R.id.Activity05SettingsCheckBoxAutoSlowRefresh, R.id.Activity05SettingsLinearLayoutLine },
				{ R.id.Activity05SettingsCheckBoxAutoSaveWhenQuit, R.id.Activity05SettingsLinearLayoutUpdate },
				{ R.id.Activity05SettingCheckBoxNotify, R.id.Activity05SettingsLinearLayoutAbout } };
		for (int[] t : toggles) {
			assertEquals(View.GONE, a.findViewById(t[1]).getVisibility());
			click(a, t[0]);
			assertEquals(View.VISIBLE, a.findViewById(t[1]).getVisibility());
			click(a, t[0]);
			assertEquals(View.GONE, a.findViewById(t[1]).getVisibility());
		}
		// The about label carries the app version.
		assertEquals("关于 1.0", ((TextView) a.findViewById(R.id.Activity05SettingsButtonAbout)).getText().toString());
		// Flags 1 open the screen with the lock panel already visible.
		assertEquals(View.VISIBLE, open(screen(1)).lockPanel.getVisibility());
	}
}
