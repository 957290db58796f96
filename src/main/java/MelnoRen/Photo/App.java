package MelnoRen.Photo;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;

/**
 * Keeps the single application instance, initializes AppUtils before any screen runs, and creates
 * the storage folders.
 */
public class App extends Application {

	private static App instance;

	public static Application getInstance() {
		
		return instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		instance = this;
		AppUtils.init(this);
		openDatabase(this);
		// Falls back to the bundled font name when no font has been chosen.
		PathConfig.fontName = AppUtils.prefs.getString("PARAM_USED_FONT_NAME", "硬笔行书.ttf");
		// mkdirs does nothing when a folder already exists, so this is safe on every start.
		new File(PathConfig.imageDir).mkdirs();
		new File(PathConfig.fontDir).mkdirs();
		new File(PathConfig.logDir).mkdirs();
		new File(PathConfig.errLogDir).mkdirs();
		new File(PathConfig.wordsDir).mkdirs();
		new File(PathConfig.deleteDir).mkdirs();
		new File("/sdcard/MelnoRen/bak").mkdirs();
		new File("/sdcard/MelnoRen/Photo").mkdirs();
		new File("/sdcard/MelnoRen/T_tmp").mkdirs();
		new File("/sdcard/MelnoRen/mms_tmp").mkdirs();
		// A value of 0 means not yet measured. The shorter screen side is stored once; for
		// example, 720 by 1280 stores 720.
		if (AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 0) == 0) {
			int width = AppUtils.getScreenWidth(this);
			int height = AppUtils.getScreenHeight(this);
			int actualWriteHeight = height;
			if (width < actualWriteHeight) {
				actualWriteHeight = width;
			}
			AppUtils.prefs.edit().putInt("PARAM_WRITE_VIEW_HEIGHT", actualWriteHeight).commit();
		}
	}

	/**
	 * Opens the notes database into PathConfig.database, creating its tables and first rows on the
	 * first run: the note ids start above the fixed notes 723 and 913, and the lock password is
	 * 888888.
	 */
	static void openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("MelnoRen.db", Context.MODE_PRIVATE, null);
		if (db.getVersion() == 0) {
			db.execSQL("CREATE TABLE IF NOT EXISTS FileInfo (FileID INTEGER PRIMARY KEY, FileName TEXT, CreateDate TEXT, "
					+ "LastModifyDate TEXT, NextWriteWordID INTEGER DEFAULT 1, FirstWriteWordID INTEGER DEFAULT -1, "
					+ "FileWriteWrodColor INTEGER DEFAULT -16777216)");
			db.execSQL("CREATE TABLE IF NOT EXISTS WriteWord (FileID INTEGER NOT NULL, WriteWordID INTEGER NOT NULL, "
					+ "NextWriteWordID INTEGER, WordData TEXT, PRIMARY KEY (FileID, WriteWordID))");
			db.execSQL("CREATE TABLE IF NOT EXISTS SequenceManage (ID INTEGER PRIMARY KEY, NewValue INTEGER)");
			db.execSQL("INSERT INTO SequenceManage VALUES (?, ?)", new Object[] { 1, 1000 });
			db.execSQL("CREATE TABLE IF NOT EXISTS AppLock (Passwd INTEGER, PasswdMd5 TEXT, Switch INTEGER)");
			db.execSQL("INSERT INTO AppLock VALUES (?, ?, ?)", new Object[] { "888888".hashCode(), AppUtils.md5("888888"), 0 });
			db.setVersion(1);
		}
		PathConfig.database = db;
	}
}
