/*
 * Holds fixed paths under external storage, each built once at class load, plus static slots
 * shared across the app. appDirWithSlash and the sub-folder paths end in '/', so callers append
 * names directly. appDir has no trailing slash, and AppUtils adds "/config.ini" itself. database
 * must be opened elsewhere before any AppUtils table helper runs.
 */
package MelnoRen.Photo.data;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

public final class PathConfig {
    public static final String appDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
            .getAbsolutePath())).append("/MelnoRen").toString();
    public static final String appDirWithSlash = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
        .getAbsolutePath())).append("/MelnoRen/").toString();
    public static final String imageDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("Image/").toString();
    public static final String fontDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("Fonts/").toString();
    public static final String logDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("Log/").toString();
    public static final String errLogDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("Log/err/").toString();
    public static final String wordsDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("Words/").toString();
    public static final String deleteDir = new StringBuilder(String.valueOf(appDirWithSlash)).append("del/").toString();
    public static Bitmap cachedBitmap = null;
    public static Bitmap placeholderBitmap = null;
    public static String fontName = "";
    public static SQLiteDatabase database;
}
