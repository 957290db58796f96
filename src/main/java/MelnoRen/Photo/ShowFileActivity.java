/*
 * Runs the handwriting chat screen on the fixed note 723. Strokes written in writeView are saved
 * as words of that note and shown in showView. The words form a doubly linked list in the
 * WriteWord table, and FileInfo keeps the id of the first one. onCreate checks the SD card,
 * creates the note row if it is missing, wires the listener classes that call back through the
 * static helpers, and starts an update check. saveWriteWord inserts the new word at the selection
 * inside one database transaction. saveBitmap writes the PNGs for export, sharing and temporary
 * images, and reports failures through uiHandler.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.SetupView;
import MelnoRen.Photo.View.ShowView;
import MelnoRen.Photo.View.WriteView;
import MelnoRen.Photo.adapter.ColorListAdapter;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

public class ShowFileActivity extends Activity {
	/**
	 * A position in the menu dialog indexes this array, so its order must match the adapter's
	 * order.
	 */
	static String[] menuTitles = { "手写聊天", "手写记事本", "留言板" };
	/**
	 * Static, so it outlives any single instance of this screen.
	 */
	static Timer timer = null;
	/**
	 * Built at construction, so it exists even when onCreate returns early.
	 */
	Handler uiHandler = new ShowFileMessageHandler(this);
	ToastBuilder toastBuilder;
	EditText noteEdit;
	/**
	 * Holds the launching intent's flags; the value 913 changes the back button's label.
	 */
	int editMode = 0;
	/**
	 * Set to 723 in onCreate; this is the one note this screen edits.
	 */
	int fileId = 0;
	/**
	 * Passed to showView and used in export and share file names. onCreate replaces it only when
	 * it has to create the note's row.
	 */
	String fileTitle = "〖我的手写体〗";
	String updateUrl = "";
	View drawerHandle;
	PopupWindow menuWindow;
	Dialog menuDialog;
	View titleView;
	boolean isDestroyed = false;
	TextView progressText;
	/**
	 * The last value returned by writeView.clearStrokes, written by the clean button's listener.
	 */
	int clearResult = 0;
	float downX = 0;
	float downY = 0;
	boolean moved = false;
	ShowView showView;
	WriteView writeView;
	public SlidingDrawer drawer;
	private SetupView setupView;
	private Button editButton;
	private Button cleanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showfile);

		// Without mounted external storage the screen only shows a dialog that cannot be
		// cancelled, whose button finishes the screen. The early return leaves the views and
		// toastBuilder unset, and onDestroy checks for that.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("请插入SD卡再使用！")
					.setCancelable(false)
					.setPositiveButton("确定", new FinishDialogListener(this))
					.show();
			return;
		}
		editMode = getIntent().getFlags();
		fileId = 723;
		// The row is created once; later launches find it and keep the default title.
		if (!AppUtils.fileExists(fileId)) {
			fileTitle = "手写体|随写随生成|聊天专用";
			insertFileInfo();
		}
		toastBuilder = new ToastBuilder(getApplicationContext());

		titleView = findViewById(R.id.tvTitle);
		titleView.setOnClickListener(new ShowFileCloseClickListener(this));
		findViewById(R.id.ADText).setOnClickListener(new DonateClickListener(this));
		menuDialog = new Dialog(this);
		menuDialog.setTitle("目录");
		menuDialog.setContentView(R.layout.pop_wash_car_sort);
		ListView menuList = (ListView) menuDialog.findViewById(R.id.listView1);
		menuList.setAdapter(new ColorListAdapter(this, menuTitles));
		menuList.setOnItemClickListener(new ShowFileMenuItemListener(this));
		findViewById(R.id.llMenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuDialog.show();
			}
		});
		findViewById(R.id.function).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleMenu();
			}
		});
		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new BackButtonListener(this));
		if (editMode == 913) {
			backButton.setText("发送");
		}

		showView = (ShowView) findViewById(R.id.ShowFile);
		showView.setFile(fileId, fileTitle);
		showView.setListener(new EmptyMarkerListener(this));
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		drawer.setOnDrawerOpenListener(new ShowFileDrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new ShowFileDrawerCloseListener(this));
		drawerHandle = findViewById(R.id.drawerHandle);
		writeView = (WriteView) findViewById(R.id.chinaView);
		writeView.setWriteListener(new WriteWordFinishListener(this));
		findViewById(R.id.resize).setOnTouchListener(new ResizeTouchListener(this));
		setupView = (SetupView) findViewById(R.id.setupView);
		setupView.setFileId(fileId);
		editButton = (Button) findViewById(R.id.edit);
		// Must run after editButton is looked up, because setWriteMode sets its label.
		setWriteMode(AppUtils.getInputType());
		editButton.setOnClickListener(new ShowFileEditClickListener(this));
		editButton.setOnLongClickListener(new InputModeToggleListener(this));
		findViewById(R.id.enter).setOnClickListener(new EnterKeyListener(this));
		cleanButton = (Button) findViewById(R.id.clean);
		cleanButton.setOnClickListener(new ShowFileCleanClickListener(this));
		cleanButton.setOnLongClickListener(new ShowFileLongClickListener(this));
		cleanButton.setOnTouchListener(new ShowFileTouchListener(this));
		noteEdit = (EditText) findViewById(R.id.remind);
		noteEdit.addTextChangedListener(new TextChangeWatcher(this));
		findViewById(R.id.remind_clear).setOnClickListener(new ClearTextListener(this));

		// The stored color goes to both the note view and the setup view so they start in
		// agreement.
		int fontColor = AppUtils.getAttrColor(fileId);
		showView.setPenColor(fontColor);
		setupView.setColor(fontColor);
		showView.showLoadingDialog();
		// An empty note opens the writing drawer at once.
		if (showView.isEmpty()) {
			drawer.open();
		}
		// 500 is the pad height used when no height has been saved.
		resizeWriteView(AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 500));
		// The update check runs on its own thread on every create.
		new UpdateCheckThread(this, "UpdateCheck").start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		// toastBuilder is set only when onCreate got past the SD card check, so it marks that the
		// other fields are set too.
		if (toastBuilder != null) {
			toastBuilder.cancel();
			showView.stop();
			writeView.destroy();
		} else {
			// onCreate stopped before binding the screen; the layout's note view runs all the same.
			((ShowView) findViewById(R.id.ShowFile)).stop();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the drawer open, back only closes the drawer and returns false without the default
		// handling, so the screen stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
			drawer.animateClose();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void resizeWriteView(int height) {
		ViewGroup.LayoutParams params = writeView.getLayoutParams();
		// The height is capped at the getStatusBarHeight value minus the clean button's height.
		// Before layout that button reports a height of 0.
		if (height < AppUtils.getStatusBarHeight(this) - cleanButton.getHeight()) {
			params.height = height;
		} else {
			params.height = AppUtils.getStatusBarHeight(this) - cleanButton.getHeight();
		}
		// The width keeps a 230:300 ratio using integer division: a height of 500 gives 115000 /
		// 300 = 383.
		params.width = (params.height * 230) / 300;
		writeView.setLayoutParams(params);
	}

	final void setWriteMode(int mode) {
		// Any mode other than 1 falls back to input type 0.
		if (mode == 1) {
			writeView.setInputType(1);
			editButton.setText("好");
		} else {
			writeView.setInputType(0);
			editButton.setText("自动");
		}
	}

	final void insertFileInfo() {
		// Uses the current fileTitle, so onCreate sets the title before calling this.
		AppUtils.insertFile(fileId, fileTitle);
	}

	final void showHint(String text) {
		// UpdateDownloadListener handles the confirm button; cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("升级提示")
				.setMessage(text)
				.setPositiveButton("确定", new UpdateDownloadListener(this))
				.setNegativeButton("取消", null)
				.show();
	}

	final void toggleMenu() {
		// The grid popup is built on first use and then reused; clearMenuWindow drops it so the
		// next toggle builds a new one.
		if (menuWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.gridview_pop_4col, null);
			GridView grid = (GridView) view.findViewById(R.id.gridview);
			int[] images = { R.drawable.menu_mms, R.drawable.menu_to_photo, R.drawable.menu_delete };
			String[] texts = { "彩信", "生成图片", "清空" };
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			// texts is read with the same index, so both arrays must stay the same length.
			for (int i = 0; i < images.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemImage", images[i]);
				item.put("itemText", texts[i]);
				items.add(item);
			}
			grid.setAdapter(new SimpleAdapter(this, items, R.layout.item_menu,
					new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text }));
			grid.setOnItemClickListener(new ToolMenuItemListener(this));
			grid.setOnKeyListener(new MenuKeyListener(this));
			// The last argument makes the popup focusable, so it can receive key events such as
			// those MenuKeyListener handles.
			menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			menuWindow.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
		}
	}

	final File captureTempImage() {
		// The temporary name has one-second precision, so two captures within one second write the
		// same file.
		Bitmap picture = showView.exportBitmap();
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		File tmpFile = new File("/sdcard/MelnoRen/T_tmp/", date + ".png");
		// Returns the File whether or not the write succeeded.
		saveBitmap(picture, tmpFile, false);
		return tmpFile;
	}

	final void saveBitmap(Bitmap image, File file, boolean showIntent) {
		// The result of mkdirs is not checked; a failure surfaces at createNewFile.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// createNewFile returns false without throwing when the file already exists. The
			// stream below then overwrites it, which is what lets the overwrite choice work.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// Message 1 carries text for the user; on this path nothing is written and no viewer
			// opens.
			AppUtils.sendMessage(uiHandler, 1, "生成失败。\n文件名中不允许包含字符\\/:*?\"<>|，请修改正。");
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppUtils.sendMessage(uiHandler, 1, "生成失败。");
			return;
		}
		try {
			// The quality value of 100 is ignored for PNG, which is lossless.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only callers that pass true open the saved image in a viewer, started in a new task.
		if (showIntent) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(intent);
		}
	}

	final void saveWriteWord() {
		// 100 * 1024 is 102400, the 100 KB named in the message. Below that nothing is saved and
		// no transaction starts.
		if (AppUtils.getAvailableSize() < 100 * 1024L) {
			AppUtils.sendMessage(uiHandler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("ShowFileActivity.java", "用户SD卡剩余空间已不足100KB，无法存储！");
			return;
		}
		// The FileInfo and WriteWord updates below and the saveWord call all run inside one
		// transaction.
		PathConfig.database.beginTransaction();
		// An empty pad still becomes a word after message 0 is posted; a pad with strokes first
		// has its cursor moved.
		if (writeView.isEmpty()) {
			AppUtils.sendMessage(uiHandler, 0, "空格");
		} else {
			writeView.moveCursor(true);
		}
		int wordId = showView.allocateWordId();
		int prevWordId = 0;
		int nextWordId = 0;
		ContentValues values = new ContentValues();
		// There are three ways to link the new word. In an empty note it becomes the first and
		// only word. With no selection (-1) it goes before the current first word. Otherwise it
		// goes right after the selected word.
		if (showView.isEmpty()) {
			values.put("FirstWriteWordID", wordId);
			PathConfig.database.update("FileInfo", values, "FileID = ?", new String[] { String.valueOf(fileId) });
			showView.setFirstWordId(wordId);
		} else if (-1 == showView.getSelectedWordId()) {
			values.put("FirstWriteWordID", wordId);
			PathConfig.database.update("FileInfo", values, "FileID = ?", new String[] { String.valueOf(fileId) });
			// Example: first word 4, new word 9. FileInfo's first word becomes 9, word 4's
			// previous becomes 9, and 9 is saved with next 4 and previous 0.
			nextWordId = showView.getFirstWordId();
			showView.setPrevWordId(nextWordId, wordId);
			showView.setFirstWordId(wordId);
		} else {
			// Example: selected word 4 whose next is 6, new word 9. Word 4's next becomes 9 in the
			// table and in memory, 6's previous becomes 9, and 9 is saved between them.
			prevWordId = showView.getSelectedWordId();
			// If the selected id is not among the loaded words, next stays 0 and the new word ends
			// the list.
			if (showView.containsWord(prevWordId)) {
				nextWordId = showView.getNextWordId(prevWordId);
			}
			values.put("NextWriteWordID", wordId);
			PathConfig.database.update("WriteWord", values, "FileID = ? and WriteWordID = ?",
					new String[] { String.valueOf(fileId), String.valueOf(prevWordId) });
			showView.setNextWordId(prevWordId, wordId);
			if (showView.containsWord(nextWordId)) {
				showView.setPrevWordId(nextWordId, wordId);
			}
		}
		// nextWordId is 0 when the new word has no successor.
		writeView.saveWord(fileId, wordId, nextWordId);
		showView.putWordInfo(wordId, prevWordId, nextWordId);
		showView.rebuildWord(wordId, false);
		PathConfig.database.setTransactionSuccessful();
		PathConfig.database.endTransaction();
		// Message 15 is sent only after the commit.
		uiHandler.sendEmptyMessage(15);
	}

	static void deleteFilesWithPrefix(File file, String pre) {
		// Only files are deleted; directories are walked but never removed, even when their names
		// match.
		if (file.isFile() && file.getName().startsWith(pre)) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be listed, and that branch is then
			// skipped.
			if (null == files) {
				return;
			}
			for (File thisFile : files) {
				deleteFilesWithPrefix(thisFile, pre);
			}
		}
	}

	static void closeShowFile(ShowFileActivity activity) {
		activity.finish();
	}

	static ShowFileActivity getContext(ShowFileActivity activity) {
		return activity;
	}

	/**
	 * Lets listener classes call the private resize.
	 */
	static void resizeWriteView(ShowFileActivity activity, int height) {
		activity.resizeWriteView(height);
	}

	static void shareToMms(ShowFileActivity activity, Bitmap bitmap) {
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		// The name joins the note title and a timestamp. Characters in the title that a file name
		// forbids make saveBitmap fail and post its message.
		File file = new File("/sdcard/MelnoRen/mms_tmp/", activity.fileTitle + date + ".png");
		activity.saveBitmap(bitmap, file, false);
		// saveBitmap has told the user when the file could not be made.
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享我的手写文件【" + activity.fileTitle + "】");
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n来自[手写记事本]，传送门：http://www.anzhi.com/soft_974191.html");
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + file.getPath()));
		activity.startActivity(Intent.createChooser(intent, "分享到:"));
	}

	/**
	 * A null bitmap does nothing.
	 */
	static void exportPicture(ShowFileActivity activity, Bitmap bitmap) {
		if (bitmap != null) {
			File file = new File("/sdcard/MelnoRen/Photo/", activity.fileTitle + ".png");
			// If the image already exists, a dialog asks whether to pick a new name automatically
			// or overwrite. Otherwise the image is saved and opened at once.
			if (file.exists()) {
				new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("图片已存在，自动另取名，还是覆盖？")
						.setNegativeButton("自动另取名", new SaveImageDialogListener(activity, bitmap))
						.setPositiveButton("覆盖", new SaveImageConfirmListener(activity, bitmap, file))
						.show();
			} else {
				activity.saveBitmap(bitmap, file, true);
			}
		}
	}

	static void saveAndShowPicture(ShowFileActivity activity, Bitmap bitmap, File file) {
		activity.saveBitmap(bitmap, file, true);
	}

	static void clearFileWords(int fileId) {
		// Resets the note to empty: FirstWriteWordID -1 marks that there is no first word, and
		// NextWriteWordID starts again at 1.
		PathConfig.database.execSQL("Update FileInfo set NextWriteWordID = 1, FirstWriteWordID = -1 where FileID = ?",
				new Object[] { fileId });
		PathConfig.database.delete("WriteWord", "FileID = ?", new String[] { String.valueOf(fileId) });
		// Word files are matched by the prefix "<fileId>_". For 723 the prefix is "723_", so files
		// of note 7231 are left alone.
		deleteFilesWithPrefix(new File(PathConfig.wordsDir), fileId + "_");
	}

	static void deleteFileRecords(int fileId) {
		AppUtils.deleteFileRecords(fileId);
	}

	static void recordDonation(ShowFileActivity activity, int score, String remark) {
		new DonateRecordThread(activity, "DonateRecord", score, remark).start();
	}

	static void downloadApk(ShowFileActivity activity, String url) {
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		activity.progressText = new TextView(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(bar);
		layout.addView(activity.progressText);
		// The dialog cannot be cancelled and no reference to it is kept here; the thread receives
		// the bar, and progressText is stored on the activity.
		new AlertDialog.Builder(activity).setTitle("正在下载").setView(layout).setCancelable(false).show();
		new ApkDownloadThread(activity, "DownloadApk", url, bar).start();
	}

	static void showDonate(ShowFileActivity activity) {
		// The fields are handed over as views so the listener can read what the user typed later.
		View view = activity.getLayoutInflater().inflate(R.layout.donate, null);
		EditText amountInput = (EditText) view.findViewById(R.id.DonateValue);
		EditText remarkInput = (EditText) view.findViewById(R.id.message);
		new AlertDialog.Builder(activity).setTitle("献爱心").setView(view)
				.setPositiveButton("打赏", new DonateDialogListener(activity, amountInput, remarkInput))
				.setNegativeButton("取消", null)
				.show();
	}

	static void clearMenuWindow(ShowFileActivity activity) {
		// Dropping the reference makes the next toggleMenu build a new popup.
		activity.menuWindow = null;
	}
}
