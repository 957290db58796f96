/*
 * Lists the notes stored in the FileInfo table, newest first, and opens the chosen note or a new
 * one in Activity02ShowFile. It passes the note's id, its name and a new-file flag. The database
 * handle is the static PathConfig.database: onCreate opens it when null, onResume queries it, and
 * releaseResources closes it and sets it to null, so the next start opens it again. Listener
 * classes receive this activity and call back into it through getContext, openFile, createNote and
 * recordDonation. The menu dialog is built once in onCreate and shown by both the menu key and the
 * menu button.
 */
package MelnoRen.Photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import MelnoRen.Photo.adapter.ColorListAdapter;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;
import com.analytics.agent.EventLogger;

/**
 * Home screen of the notepad: the list of notes, reloaded on every resume. Back asks before
 * leaving the app; the menu key and the menu button open the menu dialog.
 */
public class Activity01MelnoRen extends Activity {

	/**
	 * The menu dialog's adapter shows these titles in array order, so a list position indexes this
	 * array.
	 */
	static String[] menuTitles = { "手写聊天", "手写记事本", "留言板" };

	int currentFileId;
	/**
	 * Each row map holds FileID, FileName and LastModifyDate as strings. Only the last two are
	 * bound to row views; FileID stays in the map without a view.
	 */
	ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();
	ListView fileListView;
	Dialog menuDialog;
	boolean destroyed = false;
	ToastBuilder toastBuilder;
	View homeButton;
	View adStarButton;
	Handler handler;

	/**
	 * Gives listener classes the activity to use as a Context.
	 */
	static Context getContext(Activity01MelnoRen activity) {
		return activity;
	}

	static void closeDialog(DialogInterface dialog) {
		dialog.dismiss();
	}

	/**
	 * Only the exit dialog calls this; the next start opens the database again.
	 */
	static void releaseResources() {
		PathConfig.database.close();
		PathConfig.database = null;
	}

	static void goHome(Activity01MelnoRen activity) {
		// With true the task moves to the back even when this is not its root activity, and the
		// activity is kept rather than finished.
		activity.moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_01_main);
		// Opening only when null reuses a handle that is already open and reopens one that
		// releaseResources closed.
		if (PathConfig.database == null) {
			App.openDatabase(this);
		}
		toastBuilder = new ToastBuilder(getApplicationContext());
		handler = new ToastHandler(this);
		fileListView = (ListView) findViewById(R.id.fileList);
		fileListView.setOnItemClickListener(new NoteFileItemClickListener(this, (byte) 0));
		findViewById(R.id.llNew).setOnClickListener(new NoteNewClickListener(this));
		findViewById(R.id.title).setOnClickListener(new NoteClickListener(this));
		adStarButton = findViewById(R.id.btnAd);
		adStarButton.setOnClickListener(new NoteStarClickListener(this));
		homeButton = findViewById(R.id.llBack);
		homeButton.setOnClickListener(new HomeClickListener(this));
		// The menu dialog is built once here and reused; showMenu only shows it.
		menuDialog = new Dialog(this);
		menuDialog.setTitle("菜单");
		menuDialog.setContentView(R.layout.pop_wash_car_sort);
		ListView menuList = (ListView) menuDialog.findViewById(R.id.listView1);
		menuList.setAdapter(new ColorListAdapter(this, menuTitles));
		menuList.setOnItemClickListener(new NoteMenuItemClickListener(this));
		// Runs on every create; startService on a service that is already running does not create
		// a second instance.
		startService(new Intent(this, WorkService.class));
	}

	@Override
	protected void onResume() {

		super.onResume();
		EventLogger.onPageStart("Activity01MelnoRen");
		EventLogger.onResume(this);
		// 723 is the handwriting chat's own file, not a note.
		fileList.clear();
		// The query reads all three columns as strings, whatever their stored type, and returns
		// rows with the latest LastModifyDate first.
		Cursor cursor = PathConfig.database.query("FileInfo", new String[] { "FileID", "FileName", "LastModifyDate" },
				"FileID <> ?", new String[] { "723" }, null, null, "LastModifyDate desc");
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("FileID", cursor.getString(0));
			map.put("FileName", cursor.getString(1));
			map.put("LastModifyDate", cursor.getString(2));
			fileList.add(map);
		}
		cursor.close();
		// A new adapter is set on each resume instead of notifying the old one, so the list always
		// shows the rows just read.
		fileListView.setAdapter(new SimpleAdapter(this, fileList, R.layout.fileinfo, new String[] { "FileName",
				"LastModifyDate" }, new int[] { R.id.FileName, R.id.LastModifyDate }));
	}

	@Override
	protected void onPause() {

		super.onPause();
		EventLogger.onPageEnd("Activity01MelnoRen");
		EventLogger.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		destroyed = true;
		// Cancels any toast still showing so it does not outlive the activity.
		toastBuilder.cancel();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on key up and leaves the app only through the dialog's exit button;
		// cancel just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定退出？")
					.setPositiveButton("退出", new ExitDialogClickListener(this)).setNegativeButton("取消", null).show();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Passing null works because showMenu ignores its view.
			showMenu(null);
			return true;
		}
		// All other keys keep the default handling.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The menu button's android:onClick.
	 */
	public void showMenu(View v) {
		menuDialog.show();
	}

	/**
	 * The donate button's android:onClick.
	 */
	public void showDonate(View v) {
		// The two fields are handed to the dialog listener as views, not as their text, so their
		// contents can be read after the user types.
		View view = getLayoutInflater().inflate(R.layout.donate, null);
		EditText etMoney = (EditText) view.findViewById(R.id.DonateValue);
		EditText etRemark = (EditText) view.findViewById(R.id.message);
		new AlertDialog.Builder(this).setTitle("打赏").setView(view)
				.setPositiveButton("确定", new DonateDialogClickListener(this, etMoney, etRemark))
				.setNegativeButton("取消", null).show();
	}

	final void openFile(int fileId, String fileName, boolean isNewFile) {
		// The extras carry the id as an int, the name and the new-file flag; in the shown code
		// only createNote passes true.
		Intent intent = new Intent(this, Activity02ShowFile.class);
		intent.putExtra("FileID", fileId);
		intent.putExtra("FileName", fileName);
		intent.putExtra("IsNewFile", isNewFile);
		startActivity(intent);
	}

	/**
	 * The default name holds no character that a file name forbids.
	 */
	final void createNote() {
		// The row is inserted before the note screen opens, so the new note already exists when
		// that screen starts.
		int id = AppUtils.nextSequence();
		// The name is the prefix plus a 15-character timestamp: eight date digits, an underscore
		// and six time digits. Two notes made in the same second therefore get the same name.
		String name = "手写" + AppUtils.formatNow("yyyyMMdd_HHmmss");
		AppUtils.insertFile(id, name);
		openFile(id, name, true);
	}

	/**
	 * No ad network is used, so there is nothing to refresh.
	 */
	final void refreshAd() {
	}

	final void recordDonation(int score, String remark) {
		// The network record runs off the UI thread; the thread name is only a label.
		new HomeDonateRecordThread(this, "DonateRecord", score, remark).start();
	}
}
