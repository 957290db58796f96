package MelnoRen.Photo;

import android.app.Application;

import java.io.File;

import MelnoRen.Photo.util.AppUtils;
import MelnoRen.Photo.util.PathConfig;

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
		// Falls back to the bundled font name when no font has been chosen.
		PathConfig.location = AppUtils.prefs.getString("PARAM_USED_FONT_NAME", "硬笔行书.ttf");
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
}
