/*
 * Hosts the handwriting screen, where strokes drawn in a WriteView become words in a linked list
 * of words kept in the database and shown in a ShowView. saveWord is the core path: it picks where
 * the new word goes, updates the FileInfo/WriteWord rows and the ShowView's in-memory links inside
 * one transaction, then has WriteView store the strokes. Listener objects built from this activity
 * call the static helpers to resize the pad, save or share the rendered page as a PNG, upload it,
 * or clear a file's words. Status text reaches the user through messageHandler, and the
 * free-practice quota lives in AppUtils.prefs.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.OnFinishListener;
import MelnoRen.Photo.View.SetupView;
import MelnoRen.Photo.View.ShowView;
import MelnoRen.Photo.View.WriteView;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;
import com.analytics.agent.EventLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class Activity03WritePhoto extends Activity {
	private View rootView;
	Button sendButton;
	TextView wordCountView;
	ShowView showView;
	private Button previousButton;
	private Button nextButton;
	private Button undoButton;
	TextView titleView;
	public SlidingDrawer drawer;
	WriteView writeView;
	private ImageView touchImage;
	private SetupView setupView;
	private Button autoButton;
	EditText inputText;
	private Button clearButton;
	private Button eraseButton;
	private Button toolButton;
	/**
	 * Caps the pad height so the pad and the tool button fit on screen together, then derives the
	 * width at a fixed 230:300 ratio. For example, asking for 600 px on an 800 px screen with a
	 * 100 px button keeps 600 (under 700), and width becomes 600*230/300 = 460; integer division
	 * drops any fraction.
	 */
	private void setWriteViewHeight(int height) {
		ViewGroup.LayoutParams params = writeView.getLayoutParams();
		if (height < AppUtils.getScreenHeight(this) - toolButton.getHeight()) {
			params.height = height;
		} else {
			params.height = AppUtils.getScreenHeight(this) - toolButton.getHeight();
		}

		params.width = (params.height * 230) / 300;
		writeView.setLayoutParams(params);
	}

	// Entry points used by the listener classes of this activity.
	static void resizeWriteView(Activity03WritePhoto photo, int height) {
		photo.setWriteViewHeight(height);
	}

	/**
	 * Writes the bitmap to a file named after the title plus a 14-digit timestamp (to the second),
	 * then offers it to send through a chooser as a PNG attachment.
	 */
	static void shareToMms(Activity03WritePhoto photo, Bitmap bitmap) {
		String Date = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(Calendar.getInstance().getTime());
		File file = new File("/sdcard/MelnoRen/mms_tmp/", photo.fileTitle + Date + ".png");
		photo.saveBitmap(bitmap, file, false);
		// saveBitmap has told the user when the file could not be made.
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享我的手写文件【" + photo.fileTitle + "】");
		intent.putExtra(Intent.EXTRA_TEXT,
				"\n\n来自[手写记事本]，传送门：http://www.anzhi.com/soft_974191.html");
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + file.getPath()));
		photo.startActivity(Intent.createChooser(intent, "分享到:"));
	}

	/**
	 * Creates missing parent folders and the file, then writes the image as PNG at quality 100.
	 * When the file cannot be created or opened, it posts a type-1 message and returns without
	 * writing, so callers test file.exists(). With showIntent set it then opens the file in an
	 * image viewer in a new task.
	 */
	final void saveBitmap(Bitmap image, File file, boolean showIntent) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// createNewFile failing is reported as a file-name problem, since the title is part of
			// some file names.
			AppUtils.sendMessage(messageHandler, 1, "生成失败。\n文件名中不允许包含字符\\/:*?\"<>|，请修改正。");
			return;
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppUtils.sendMessage(messageHandler, 1, "生成失败。");
			return;
		}
		try {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (showIntent) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(intent);
		}
	}

	/**
	 * Walks the tree depth first, deleting each plain file whose name starts with pre; a directory
	 * is never deleted, even if its name matches. listFiles returns null for unreadable folders,
	 * which ends that branch quietly.
	 */
	final void deleteFilesWithPrefix(File file, String pre) {
		if (file.isFile() && file.getName().startsWith(pre)) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (null == files) {
				return;
			}
			for (File thisFile : files) {
				deleteFilesWithPrefix(thisFile, pre);
			}
		}
	}

	static boolean sendToServer(Activity03WritePhoto photo, File file) {
		return photo.uploadFile(file);
	}

	/**
	 * Posts the file as one multipart/form-data part named file1 using the fixed boundary "*****",
	 * then reads the whole reply. Returns true once the body is sent and the reply is read,
	 * whatever the reply holds; any exception along the way yields false.
	 */
	private boolean uploadFile(File file) {
		boolean success = false;
		try {
			URL url = new URL(AppUtils.baseUrl + "PhotoMsg.asp");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes("--" + "*****" + "\r\n");
			ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + file.getName() + "\"" + "\r\n");
			ds.writeBytes("\r\n");

			FileInputStream fStream = new FileInputStream(file.getAbsolutePath());
			int length = -1;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			// Copies the file into the request 1 KB at a time; the last read may fill only part of
			// the buffer, so only length bytes are written.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes("\r\n");
			ds.writeBytes("--" + "*****" + "--" + "\r\n");
			fStream.close();
			ds.flush();

			InputStream is = con.getInputStream();
			int ch;
			StringBuffer response = new StringBuffer();
			// Reads the reply byte by byte and casts each to char, so only single-byte text comes
			// through intact.
			while ((ch = is.read()) != -1) {
				response.append((char) ch);
			}
			Log.e("Activity03WritePhoto.java", "手写留言成功，服务器返回：" + response.toString());

			// The reply is taken as the new record's ID; a follow-up request then stores the
			// user's location and a version label on that record. A reply that is not a number
			// throws here and is only logged, so the upload still counts as a success.
			try {
				int id = Integer.parseInt(response.toString());
				String sql = AppUtils.baseUrl + "sql.asp?sql=Update MessageBoard " +
						"set location = ?, Label = ? where ID = " + id +
						"&p1=" + URLEncoder.encode(AppUtils.getUserLocation()) +
						"&p2=" + URLEncoder.encode("手写聊天 V" + AppUtils.getVersionName(this));
				// Spaces in the SQL text become %20 so the whole statement can travel in the query
				// string.
				AppUtils.requestUrl(sql.replace(" ", "%20"));
				Log.e("Activity03WritePhoto.java", sql);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ds.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	ToastBuilder toastBuilder;

	/**
	 * Mode 1 switches the pad to input type 1 and relabels the button; any other value falls back
	 * to type 0.
	 */
	final void setAutoMode(int mode) {
		if (mode == 1) {
			writeView.setInputType(1);
			autoButton.setText("好");
		} else {
			writeView.setInputType(0);
			autoButton.setText("自动");
		}
	}

	/**
	 * A null bitmap is ignored. The name is only a timestamp to the second, so two saves within
	 * one second reuse the same file.
	 */
	static void saveToAlbum(Activity03WritePhoto photo, Bitmap bitmap) {
		if (bitmap != null) {
			String Date = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			photo.saveBitmap(bitmap, new File("/sdcard/MelnoRen/Photo/", Date + ".png"), true);
		}
	}

	/**
	 * Grants a new quota when none was ever granted or at least 180000 ms (three minutes) have
	 * passed since the last grant. Otherwise it starts one countdown: if none is queued, it shows
	 * the guide, warns, and posts MSG_COUNTDOWN with the seconds left. Example: a grant 60 s ago
	 * gives arg1 = (time + 180000 - now) / 1000 = 120.
	 */
	final void checkFreeTrial() {
		long time = AppUtils.prefs.getLong(
				"PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER_TIME", 0);
		if (time == 0
				|| System.currentTimeMillis() - time >= 180000L) {
			grantFreePractice();
		} else {
			if (!messageHandler.hasMessages(MSG_COUNTDOWN)) {
				writeView.showGuide();
				AppUtils.sendMessage(messageHandler, msgWarning,
						"免费练字10个/三分钟，请稍等！");

				messageHandler.removeMessages(MSG_COUNTDOWN);
				Message m = messageHandler.obtainMessage();
				m.what = MSG_COUNTDOWN;
				m.arg1 = (int) ((time + 180000L - System
						.currentTimeMillis()) / 1000L);
				messageHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Resets the file's pointers so the next word ID is 1 and the list has no first word (-1),
	 * drops its WriteWord rows, and deletes the word images whose names start with the file ID and
	 * an underscore (file 5 gives prefix "5_").
	 */
	static void clearFileWords(Activity03WritePhoto photo, int fileId) {
		PathConfig.database.execSQL("Update FileInfo set NextWriteWordID = 1, FirstWriteWordID = -1 where FileID = "
				+ fileId + ";");
		PathConfig.database.delete("WriteWord", "FileID = " + fileId, null);
		photo.deleteFilesWithPrefix(new File(PathConfig.wordsDir), fileId + "_");
	}

	/**
	 * Hides the guide and stores the remaining free count with the grant time, which
	 * checkFreeTrial measures its three minutes from.
	 */
	final void grantFreePractice() {
		writeView.hideGuide();
		AppUtils.prefs
				.edit()
				.putInt(
						"PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER",
						9)
				.putLong("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER_TIME",
						System.currentTimeMillis())
				.commit();
		AppUtils.sendMessage(messageHandler, 1, "已为您分配10个免费练字字数。");
	}

	static Activity03WritePhoto getInstance(Activity03WritePhoto photo) {
		return photo;
	}

	static Timer deleteTimer = null;

	/**
	 * The file name is a timestamp to the second under a temp folder; saveBitmap may fail and
	 * leave it missing.
	 */
	final File saveTempImage() {
		// 将手写板保存到图片
		Bitmap picture = showView.exportBitmap();
		// 存储到本地
		String Date = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(Calendar.getInstance().getTime());
		File tmpFile = new File("/sdcard/MelnoRen/T_tmp/", Date + ".png");
		saveBitmap(picture, tmpFile, false);
		return tmpFile;
	}

	/**
	 * Refuses to save when less than 100*1024 = 102400 bytes are free, before any transaction
	 * begins.
	 */
	public final void saveWord() {
		if (AppUtils.getAvailableSize() < 100 * 1024L) {
			AppUtils.sendMessage(messageHandler, 1,
					"您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("Activity03WritePhoto.java",
					"用户SD卡剩余空间已不足100KB，无法存储！");
			return;
		}

		PathConfig.database.beginTransaction();

		// A blank pad still yields a word, announced with a type-0 message; only a non-empty pad
		// moves the cursor on.
		if (writeView.isEmpty()) {
			AppUtils.sendMessage(messageHandler, 0, "空格");
		} else {
			writeView.moveCursor(true);
		}

		int newWordId, prevWordId, nextWordId;
		ContentValues values = new ContentValues();

		// Three insert cases follow. An empty list makes the new word its first, with no
		// neighbours (0). With no selection (-1) the word goes in front: FileInfo's first ID moves
		// to it and the old first word points back to it. Otherwise it goes after the selected
		// word.
		newWordId = showView.allocateWordId();
		if (showView.isEmpty()) {
			prevWordId = 0;
			nextWordId = 0;
			values.clear();
			values.put("FirstWriteWordID", newWordId);
			PathConfig.database.update("FileInfo", values, "FileID = ?",
					new String[] { String.valueOf(fileId) });
			showView.setFirstWordId(newWordId);
		} else {
			if (-1 == showView.getSelectedWordId()) {
				values.clear();
				values.put("FirstWriteWordID", newWordId);
				PathConfig.database.update("FileInfo", values, "FileID = ?",
						new String[] { String.valueOf(fileId) });
				nextWordId = showView.getFirstWordId();
				prevWordId = 0;
				showView.setPrevWordId(nextWordId, newWordId);
				showView.setFirstWordId(newWordId);
			} else {
				// Insert after the selection, keeping both directions linked in the database and
				// in ShowView. Example: list 5→7 with 5 selected and new ID 9 gives prev 5 and
				// next 7; 5's next becomes 9 and 7's prev becomes 9, leaving 5→9→7.
				prevWordId = showView.getSelectedWordId();
				if (showView.containsWord(showView.getSelectedWordId())) {
					nextWordId = showView.getNextWordId(showView.getSelectedWordId());
				} else {
					// A selected ID that ShowView no longer holds is treated as the tail, so the
					// new word gets no successor.
					nextWordId = 0;
				}
				values.clear();
				values.put("NextWriteWordID", newWordId);
				PathConfig.database.update("WriteWord", values,
						"FileID = ? and WriteWordID = ?", new String[] {
								String.valueOf(fileId),
								String.valueOf(showView.getSelectedWordId()) });
				showView.setNextWordId(showView.getSelectedWordId(), newWordId);
				if (showView.containsWord(nextWordId)) {
					showView.setPrevWordId(nextWordId, newWordId);
				}
			}
		}

		// Strokes are stored, then the in-memory node is added and drawn, and only then is the
		// transaction marked successful; an exception before this point leaves it unmarked.
		writeView.saveWord(fileId, newWordId, nextWordId);
		showView.putWordInfo(newWordId, prevWordId, nextWordId);
		showView.rebuildWord(newWordId, false);

		PathConfig.database.setTransactionSuccessful();
		PathConfig.database.endTransaction();
	}

	private boolean started = false;
	/**
	 * state is 0 when setup may go on; onCreate sets -1 when no external storage is mounted.
	 */
	private final int defaultState = 0;
	private final int requestCode = 101;
	private int state = defaultState;
	public ProgressDialog progressDialog = null;
	int fileId = 0;
	String fileTitle = "〖我的手写体〗";
	int clearResult = 0;
	int backgroundColorDefault = Color.WHITE;
	/**
	 * Colour used until onCreate reads the saved background from preferences, which share this
	 * same default.
	 */
	private int backgroundColor = -1102;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_writephoto_home);
		toastBuilder = new ToastBuilder(getApplicationContext());

		// Without mounted external storage a dialog is shown and state becomes -1, which later
		// logs and finishes the activity before any view is bound.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("请插入SD卡再使用！")
					.setPositiveButton("确定", dialogListener)
					.show();
			state = -1;
		} else {
			state = 0;
		}
		if (state != 0) {
			Log.e("Activity03WritePhoto.java", "数据库初始化失败，错误码：" + state + "。");
		} else {
			// Always works on one fixed file ID, creating its FileInfo entry with a default title
			// the first time.
			fileId = 723;
			if (!AppUtils.fileExists(fileId)) {
				fileTitle = "手写体|随写随生成|聊天专用";
				AppUtils.insertFile(fileId, fileTitle);
			}

			// Preferences may already be loaded by another screen; they are read only when still
			// null.
			if (AppUtils.prefs == null) {
				AppUtils.prefs = getSharedPreferences("APP_SETTINGS", MODE_PRIVATE);
			}
			backgroundColor = AppUtils.prefs.getInt("PARAM_FILE_BACKGROUND", -1102);
			state = 0;
		}
		if (state == 2) {
			Log.e("Activity03WritePhoto.java", "未检测到SD卡。");
			return;
		}
		if (state != 0) {
			AppUtils.sendMessage(messageHandler, 1, "抱歉，程序异常退出！");
			Log.e(AppUtils.formatError("Activity03WritePhoto.java", new Exception()), "应用初始化失败，程序异常退出！");
			finish();
			return;
		}

		// 控件绑定(用户界面加载)
		{
			rootView = findViewById(R.id.photoButtonLayout);
			rootView.setBackgroundColor(backgroundColor);

			// sendButton
			sendButton = (Button) findViewById(R.id.sendButton);
			sendButton.setOnClickListener(sendListener);
			// wordCountView
			wordCountView = (TextView) findViewById(R.id.wordCountView);
			// showView
			showView = (ShowView) findViewById(R.id.showView);
			showView.setFile(fileId, fileTitle);
			showView.setBackgroundColor(backgroundColor);
			// previousButton
			previousButton = (Button) findViewById(R.id.previousButton);
			previousButton.setOnClickListener(previousListener);
			// nextButton
			nextButton = (Button) findViewById(R.id.nextButton);
			nextButton.setOnClickListener(nextListener);
			// undoButton
			undoButton = (Button) findViewById(R.id.undoButton);
			undoButton.setOnClickListener(undoListener);

			// titleView
			titleView = (TextView) findViewById(R.id.titleView_writePhoto);
			// drawer
			drawer = (SlidingDrawer) findViewById(R.id.WritePhotoDrawer);
			drawer.setOnDrawerOpenListener(new WritePhotoDrawerOpenListener(this));
			drawer.setOnDrawerCloseListener(new WritePhotoDrawerCloseListener(this));
			// The pad drawer opens on its own only when the screen is at least 360 dp tall;
			// onKeyUp applies the same rule.
			if (AppUtils.getScreenHeight(this) >= AppUtils.dpToPx(this.getApplicationContext(), 360f)) {
				drawer.open();
			}

			// writeView
			writeView = (WriteView) findViewById(R.id.writeView);
			writeView.setWriteListener(writeViewListener);
			// touchImage
			touchImage = (ImageView) findViewById(R.id.touchImage);
			touchImage.setOnTouchListener(imageTouchListener);
			// setupView
			setupView = (SetupView) findViewById(R.id.setupView);
			setupView.setFileId(fileId);
			// autoButton
			autoButton = (Button) findViewById(R.id.autoButton);
			setAutoMode(AppUtils.getInputType());
			autoButton.setOnClickListener(autoListener);
			autoButton.setOnLongClickListener(autoLongListener);
			autoButton.getBackground().setAlpha(208);
			// inputText
			inputText = (EditText) findViewById(R.id.inputText);
			inputText.setBackgroundColor(backgroundColor);
			inputText.addTextChangedListener(inputWatcher);
			// clearButton
			clearButton = (Button) findViewById(R.id.clearButton);
			clearButton.setOnClickListener(clearListener);
			// eraseButton
			eraseButton = (Button) findViewById(R.id.eraseButton);
			eraseButton.setOnClickListener(eraseListener);
			eraseButton.getBackground().setAlpha(208);
			// toolButton
			toolButton = (Button) findViewById(R.id.toolButton);
			toolButton.setOnClickListener(toolListener);
			toolButton.setOnLongClickListener(new DeleteWordLongClickListener(this));
			toolButton.setOnTouchListener(new StopDeleteTouchListener(this));
			toolButton.getBackground().setAlpha(208);

			// 设置字色
			int fontColor = AppUtils.getAttrColor(fileId);
			showView.setPenColor(fontColor);
			setupView.setColor(fontColor);

			showView.showLoadingDialog();

			setWriteViewHeight(AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 500));
			// 12 is the msgLayout code, handed to the handler one second after setup.
			messageHandler.sendEmptyMessageDelayed(12, 1000);
			state = 0;
		}
		if (state != 0) {
			AppUtils.sendMessage(messageHandler, 1, "抱歉，程序异常退出！");
			Log.e(AppUtils.formatError("Activity03WritePhoto.java", new Exception()), "UI初始化失败，程序异常退出！");
			finish();
		}

		Intent intent = getIntent();
		// getFlags returns the launching intent's full flag mask; only a mask of exactly 1
		// relabels the send button.
		intentFlags = intent.getFlags();
		if (intentFlags == 1) {
			sendButton.setText("发送");
		}

		// While practice has not been bought or has expired and the app has been used for 60 days
		// or fewer, a sample sentence is preset in both the text box and the pad and the drawer is
		// shown.
		if (AppUtils.prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0) < System.currentTimeMillis()
				&& AppUtils.getUsageDays() <= 60L) {
			String t = ("我的字怎么样？");
			inputText.setText(t);
			writeView.setPracticeText(t);
			if (!drawer.isOpened()) {
				drawer.open();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toastBuilder != null)
			toastBuilder.cancel();
		// showView is still null when onCreate finished early, so the view is found by ID to stop
		// it; writeView is then unbound and is skipped.
		if (showView == null) {
			// onCreate stopped before binding the screen; the layout's note view runs all the same.
			((ShowView) findViewById(R.id.showView)).stop();
			return;
		}
		showView.stop();
		writeView.destroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with the drawer open only closes it and returns false without reaching the
		// superclass; with the drawer closed, Back goes to the superclass as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isOpened()) {
				drawer.animateClose();
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (drawer.isOpened()) {
				drawer.animateClose();
			} else {
				if (AppUtils.getScreenHeight(this) >= AppUtils.dpToPx(this.getApplicationContext(), 360f)) {
					drawer.open();
				} else {
					AppUtils.sendMessage(messageHandler, 1, "屏幕空间不够，无法弹出手写板。");
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPageEnd("Activity03WritePhoto");
		EventLogger.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onPageStart("Activity03WritePhoto");
		EventLogger.onResume(this);

		// Nothing is metered while the free flag is set, and it is true when the key is absent.
		if (AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
			return;
		}

		long e_time = AppUtils.prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0);
		String val;
		val = writeView.getPracticeText();
		// Only runs when the pad holds practice text and the paid period has ended.
		if (val.length() > 0 && e_time < System.currentTimeMillis()) {
			// Users not marked as old are blocked after 30 practiced words. Old users with text in
			// the box spend one free word per resume, and checkFreeTrial runs once the count
			// reaches zero.
			if (!AppUtils.prefs.getBoolean("PARAM_IS_OLD_USER", true)) {
				val = String.valueOf(AppUtils.prefs.getLong(
						"PARAM_PRACTICE_WRITING_USED_NUMBER", 0));
				if (Long.valueOf(val) >= 30L) {
					writeView.showGuide();
					AppUtils.sendMessage(messageHandler, 8, "您已试用完练字，\n请购买，或免费兑换！");
				}
			} else {
				if (inputText.getText().toString().length() > 0) {
					int l = AppUtils.prefs.getInt(
							"PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 0);
					if (l > 0) {
						AppUtils.prefs.edit()
								.putInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER",
										l - 1).commit();
					} else {
						checkFreeTrial();
					}
				}
			}
		}
	}

	/**
	 * Message codes sent through messageHandler; 1 carries plain info text, 8 a warning, 9 the
	 * countdown in arg1 and 12 the delayed layout step.
	 */
	private final int msgNone = 0;
	private final int msgInfo = 1;
	private final int msgCode6 = 6;
	private final int msgCode7 = 7;
	private final int msgWarning = 8;
	final private int MSG_COUNTDOWN = 9;
	private final int msgLayout = 12;

	/**
	 * Built during field setup, before onCreate, so it exists for every message sent during setup.
	 */
	Handler messageHandler = new PhotoMessageHandler(this);
	private View.OnTouchListener imageTouchListener = new WritePhotoResizeTouchListener(this);
	private OnFinishListener writeViewListener = new PracticeInputListener(this);
	int intentFlags = 0;
	/**
	 * Package-visible touch state (down point and moved flag) that other classes in this package
	 * can read and write.
	 */
	float downX = 0;
	float downY = 0;
	boolean moved = false;
	private View.OnLongClickListener autoLongListener = new ToggleInputModeLongClickListener(this);
	private View.OnClickListener previousListener = new PreviewClickListener(this);
	private View.OnClickListener nextListener = new ShareClickListener(this);
	private View.OnClickListener undoListener = new ClearWriteClickListener(this);
	View.OnClickListener sendListener = new WritePhotoDoneClickListener(this);
	View.OnClickListener autoListener = new WritePhotoOkClickListener(this);
	View.OnClickListener toolListener = new WritePhotoDeleteClickListener(this);
	private TextWatcher inputWatcher = new WritePhotoInputTextWatcher(this);
	private View.OnClickListener clearListener = new WritePhotoClearTextClickListener(this);
	View.OnClickListener eraseListener = new WriteWordClickListener(this);
	private DialogInterface.OnClickListener dialogListener = new FinishDialogClickListener(this);
}
