/*
 * Static helpers shared across the app. They read and write the FileInfo, WriteWord,
 * SequenceManage and AppLock tables through PathConfig.database, keep usage counters and settings
 * in one SharedPreferences file, query the device and network, and make blocking or threaded HTTP
 * calls against baseUrl. init must run before the prefs-based methods, because all of them except
 * incrementCounter dereference prefs without a null check. PathConfig.database must be open before
 * any table helper runs. checkServerUrl may rewrite the shared baseUrl that the request builders
 * read. Background work is handed to the small Thread subclasses in this package.
 */
package MelnoRen.Photo.data;

import MelnoRen.Photo.App;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AppUtils {
    /**
     * Set by init and null until then.
     */
    public static SharedPreferences prefs = null;
    public static String baseUrl = "http://www.notes-app.example/";
    /**
     * Set by init from the telephony device id and sent as the UID parameter by checkServerUrl.
     */
    public static String uid = "";
    public static long lastCount = 0;
    public static long lastTime = 0;
    /**
     * Default returned by getUserLocation when no location is stored.
     */
    public static String unknownRegion = "未知区域";

    /**
     * Reads NewValue from row ID 1 of SequenceManage, stores value plus one and returns the old
     * value, so a stored 5 yields 5, then 6, then 7 on later calls. If the row is missing, the
     * read gives 0 and the update matches no row, so every call returns 0.
     */
    public static int nextSequence() {
        int sequenceValue = 0;
        ContentValues values = new ContentValues();
        Cursor cursor = PathConfig.database.query("SequenceManage", new String[] { "NewValue"}, "ID = ?",
                new String[] { String.valueOf(1)}, null, null, null);
        if (cursor.moveToNext()) {
            sequenceValue = cursor.getInt(cursor.getColumnIndex("NewValue"));
        }
        cursor.close();
        values.put("NewValue", Integer.valueOf(sequenceValue + 1));
        PathConfig.database.update("SequenceManage", values, "ID = ?", new String[] { String.valueOf(1)});
        return sequenceValue;
    }

    /**
     * Reads the stored word colour of one FileInfo row. A null cursor or no matching row logs an
     * error and falls back to Color.BLACK, and with several matching rows only the first counts.
     */
    public static int getAttrColor(int fileId) {
        int color;
        Cursor cursor = PathConfig.database.query("FileInfo", new String[]{"FileWriteWrodColor"}, "FileID = ?", new String[]{"" + fileId}, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            Log.e("Func.java", "Get attr value failed, AttrID is " + fileId + ".");
            closeCursor(cursor);
            color = Color.BLACK;
        } else {
            cursor.moveToNext();
            color = cursor.getInt(0);
            cursor.close();
        }
        return color;
    }

    /**
     * Formats the current local time with the given SimpleDateFormat pattern, for example
     * "yyyyMMdd_HH_mm_ss" as BackupWordsThread uses; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String formatNow(String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(Calendar.getInstance().getTime());
    }

    public static String nowTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * Adds 0.5 so that a caller's int cast rounds to the nearest pixel: at density 2.75, 10dp
     * gives 27.5 + 0.5 = 28.0, which casts to 28.
     */
    public static float dpToPx(Context ctx, float dp) {
        return (ctx.getResources().getDisplayMetrics().density * dp) + 0.5f;
    }

    /**
     * Always converts a fixed 11sp with the same +0.5 rounding, so at scaledDensity 2 it returns
     * 22.5.
     */
    public static float spToPx(Context ctx) {
        return (ctx.getResources().getDisplayMetrics().scaledDensity * 11.0f) + 0.5f;
    }

    // Increments the counter only while it is below 10; returns the value before incrementing
    public static long takeUsage(String prefKey) {
        long count = prefs.getLong(prefKey, 0);
        // With a stored 10 this returns 10 and writes nothing, so the stored count never passes
        // 10; prefs must already be set by init.
        if (count < 10) {
            prefs.edit().putLong(prefKey, 1 + count).commit();
        }
        return count;
    }

    /**
     * Unbounded counterpart of takeUsage, which does nothing at all when init has not yet set
     * prefs.
     */
    public static void incrementCounter(String prefKey) {
        if (prefs != null) {
            long cnt = prefs.getLong(prefKey, 0);
            prefs.edit().putLong(prefKey, 1 + cnt).commit();
        }
    }

    public static String getUserLocation() {
        return prefs.getString("PARAM_USER_LOCATION", unknownRegion);
    }

    /**
     * Takes PasswdMd5 from the first AppLock row, or returns "" when the table has no row.
     */
    public static String getPasswdMd5() {
        String passwdMd5 = "";
        Cursor cursor = PathConfig.database.rawQuery("Select PasswdMd5 from AppLock;", null);
        if (cursor != null && cursor.moveToNext()) {
            passwdMd5 = cursor.getString(cursor.getColumnIndex("PasswdMd5"));
        }
        closeCursor(cursor);
        return passwdMd5;
    }

    /**
     * Same read for the Passwd column as an int, giving 0 when the table has no row.
     */
    public static int getPasswd() {
        int passwd = 0;
        Cursor cursor = PathConfig.database.rawQuery("Select Passwd from AppLock;", null);
        if (cursor != null && cursor.moveToNext()) {
            passwd = cursor.getInt(cursor.getColumnIndex("Passwd"));
        }
        closeCursor(cursor);
        return passwd;
    }

    /**
     * Null-tolerant close, used wherever a query result may be null.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Removes a file's FileInfo row and every WriteWord row with that FileID, and does nothing
     * when the database is not set.
     */
    public static void deleteFileRecords(int fileId) {
        if (PathConfig.database != null) {
            PathConfig.database.delete("FileInfo", "FileID = " + fileId, null);
            PathConfig.database.delete("WriteWord", "FileID = " + fileId, null);
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Paths that are
     * neither file nor directory, such as missing ones, are left alone, and a failed single delete
     * is ignored.
     */
    public static void deleteRecursive(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File child : files) {
                deleteRecursive(child);
            }
            file.delete();
        }
    }

    /**
     * Returns at once, and the response is read and dropped on a PostUrlThread; url should already
     * contain '?' because that thread appends "&UID=".
     */
    public static void postAsync(String url) {
        new PostUrlThread("PostUrlThread", url).start();
    }

    /**
     * Starts the statistics upload only when a network is reported available.
     */
    public static void countWritePhoto(Context ctx) {
        if (isNetworkAvailable(ctx)) {
            new CountWritePhotoThread("CountWritePhotoNumber", ctx).start();
        }
    }

    /**
     * Emptying happens on a new thread, so this returns before the folder is cleared.
     */
    public static void clearDeleteDir() {
        new ClearDeleteDirThread().start();
    }

    public static void backupWords() {
        new BackupWordsThread().start();
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Returns "NoNetwork" without an active, available network and "Wifi" for any non-mobile type.
     * A connected mobile network returns its extra info, which may be null, and an unconnected one
     * keeps "NoNetwork".
     */
    public static String getNetworkType(Context context) {
        String netType = "NoNetwork";
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                netType = "Wifi";
            } else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                netType = networkInfo.getExtraInfo();
            }
            return netType;
        }
        return netType;
    }

    /**
     * The long casts keep the product from overflowing int: 4096-byte blocks × 1,000,000 free
     * blocks is 4,096,000,000 bytes, which is past Integer.MAX_VALUE.
     */
    public static long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Blocks on network I/O, so Android requires it to run off the main thread. A non-200 status
     * resets baseUrl and reports the status code through postAsync, and any exception resets
     * baseUrl as well.
     */
    public static void checkServerUrl() {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpPost(baseUrl + "getCtrlParam.asp?UID=" + uid));
            if (response.getStatusLine().getStatusCode() != 200) {
                baseUrl = "http://www.notes-app.example/";
                postAsync(baseUrl + "DataCount.asp?HttpStatusCode:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            baseUrl = "http://www.notes-app.example/";
            e.printStackTrace();
        }
        Log.i("Func.java", "当前服务器网址为：" + baseUrl);
    }

    public static long getPracticeCount() {
        return prefs.getLong("PARAM_PRACTICE_WRITING_USED_NUMBER", 0);
    }

    public static long getShowFileCount() {
        return prefs.getLong("PARAM_SHOW_FILE_USED_NUMBER", 0);
    }

    /**
     * Builds a new Message instead of taking one from the pool with Message.obtain; handler must
     * not be null.
     */
    public static void sendMessage(Handler handler, int what, Object data) {
        Message message = new Message();
        message.what = what;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Sets uid first, then calls getSharedPreferences up to three times while it returns null; the
     * loop is skipped if prefs was already set.
     */
    public static void init(Context context) {
        uid = getImei(context);
        int i = 0;
        while (i < 3 && prefs == null) {
            prefs = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
            i++;
        }
    }

    /**
     * Formatting and reparsing at yyyy-MM-dd drops the time of day, so 23:59 on one day to 00:01
     * the next counts as 1 day. Math.abs makes the argument order irrelevant, and division by
     * 86,400,000 ms truncates.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        return Integer.parseInt(String.valueOf(Math.abs(cal.getTimeInMillis() - time1) / 86400000));
    }

    /**
     * Days since the app was installed, 0 when that is unknown.
     */
    public static long getUsageDays() {
        // Any failure, including a missing App instance or package, lands in the catch and yields
        // 0.
        try {
            Context ctx = App.getInstance();
            long installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
            return daysBetween(new Date(installed), new Date());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the screen height minus the top of the visible display frame, for example 1920 - 72
     * = 1848.
     */
    public static int getStatusBarHeight(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return screenHeight - frame.top;
    }

    /**
     * Creates a w×h ARGB_8888 bitmap filled with one colour; w and h must be positive or
     * createBitmap throws.
     */
    public static Bitmap createColorBitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /**
     * Fetches baseUrl + "getCtrlParam.asp?CtrlName=" + ctrlName through requestUrl, turns each
     * <br> into a newline, then strips one fixed meta tag and the surrounding whitespace. A failed
     * request gives "".
     */
    public static String getCtrlParam(String ctrlName) {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("getCtrlParam.asp?");
        sb.append("CtrlName=").append(ctrlName);
        return requestUrl(sb.toString()).replace("<br>", "\n").replace("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>", "").trim();
    }

    /**
     * Returns the first line of config.ini under appDir when that file exists, and null if the
     * file is empty. Otherwise it takes the telephony device id and replaces it with a
     * 32-hex-digit random UUID when the id is null, shorter than 10 characters or starts with one
     * of the listed prefixes. It then writes the id to config.ini so later calls return the same
     * value. An IOException returns what was gathered so far: "" on a failed read, or an id not
     * saved on a failed write.
     */
    public static String loadOrCreateUid(Context ctx) {
        String uid = "";
        try {
            File file = new File(PathConfig.appDir + "/config.ini");
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                uid = bufferedReader.readLine();
                bufferedReader.close();
            } else {
                uid = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (uid == null || uid.length() < 10 || uid.startsWith("0123456") || uid.startsWith("Unknown") || uid.startsWith("11111") || uid.startsWith("00000")) {
                    uid = UUID.randomUUID().toString().replace("-", "");
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                fileOutputStream.write(uid.getBytes());
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Writes the colour that getAttrColor reads back.
     */
    public static void updateAttrColor(int fileId, int colorValue) {
        PathConfig.database.execSQL("update FileInfo set FileWriteWrodColor = " + colorValue + " where FileID = " + fileId);
    }

    /**
     * Width and height come in pixels from the default display's getters.
     */
    public static int getScreenWidth(Context ctx) {
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context ctx) {
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Blocks, and returns "" on any failure, a status other than 200 included, instead of
     * throwing. Each line read keeps a trailing newline.
     */
    public static String requestUrl(String urlStr) {
        try {
            // loadOrCreateUid runs on every request, reading or creating config.ini each time.
            HttpResponse response = new DefaultHttpClient().execute(new HttpPost(urlStr + "&UID=" + loadOrCreateUid(App.getInstance())));
            if (response.getStatusLine().getStatusCode() != 200) {
                return "";
            }
            InputStream content = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content, "utf-8"));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line + "\n");
            }
            content.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Appends the line number of the top stack frame, giving for example "save failed:212". An
     * exception with an empty stack trace throws ArrayIndexOutOfBoundsException here.
     */
    public static String formatError(String errorText, Exception e) {
        return errorText + ":" + e.getStackTrace()[0].getLineNumber();
    }

    /**
     * Any parse failure, including null, gives 0.0f, so callers cannot tell it apart from a real
     * "0".
     */
    public static float parseFloatSafe(String floatText) {
        try {
            return Float.parseFloat(floatText);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * An interrupt ends the sleep early and is only printed, and catching InterruptedException
     * leaves the thread's interrupted flag cleared.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a FileInfo row with identical create and modify timestamps, NextWriteWordID 1,
     * FirstWriteWordID -1 and Color.BLACK as the word colour.
     */
    public static void insertFile(int fileId, String fileName) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();
        values.put("FileID", fileId);
        values.put("FileName", fileName);
        values.put("CreateDate", now);
        values.put("LastModifyDate", now);
        values.put("NextWriteWordID", Integer.valueOf(1));
        values.put("FirstWriteWordID", Integer.valueOf(-1));
        values.put("FileWriteWrodColor", Integer.valueOf(Color.BLACK));
        PathConfig.database.insert("FileInfo", null, values);
    }

    /**
     * Returns true when at least one FileInfo row has this id; a null or empty cursor logs and
     * returns false.
     */
    public static boolean fileExists(int fileId) {
        Cursor cursor = PathConfig.database.query("FileInfo", new String[]{"FileID"}, "FileID = " + fileId, null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            closeCursor(cursor);
            Log.i("查询为空", "表FileInfo");
            return false;
        } else {
            closeCursor(cursor);
            return true;
        }
    }

    /**
     * Builds a comma-joined key:value list of the usage counters plus the chosen font name, such
     * as "ShowFile:3,LianZi:0,...,FontSet:", which CountWritePhotoThread sends as Data.
     */
    protected static String buildUsageReport() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("ShowFile:" + prefs.getLong("PARAM_SHOW_FILE_USED_NUMBER", 0));
        stringBuffer.append(",LianZi:" + prefs.getLong("PARAM_PRACTICE_WRITING_USED_NUMBER", 0));
        stringBuffer.append(",ReadMsg:" + prefs.getLong("PARAM_READ_MSG_USED_NUMBER", 0));
        stringBuffer.append(",WritePhoto:" + prefs.getLong("PARAM_WRITE_PHOTO_USED_NUMBER", 0));
        stringBuffer.append(",Study:" + prefs.getLong("PARAM_STUDY_USED_NUMBER", 0));
        stringBuffer.append(",Share:" + prefs.getLong("PARAM_SHARE_USED_NUMBER", 0));
        stringBuffer.append(",ToPhoto:" + prefs.getLong("PARAM_TO_PHOTO_USED_NUMBER", 0));
        stringBuffer.append(",Preview:" + prefs.getLong("PARAM_PREVIEW_USED_NUMBER", 0));
        stringBuffer.append(",Help:" + prefs.getLong("PARAM_HELP_USED_NUMBER", 0));
        stringBuffer.append(",FontSet:" + prefs.getString("PARAM_USED_FONT_NAME", ""));
        return stringBuffer.toString();
    }

    public static int getInputType() {
        return prefs.getInt("PARAM_INPUT_TYPE", 0);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes. The & 255 turns a signed byte
     * such as -1 into 255, and values below 16 get a leading 0, so 10 prints as "0a" rather than
     * "a".
     */
    public static String md5(String strSrc) {
        MessageDigest md;
        byte[] bt;
        try {
            md = MessageDigest.getInstance("MD5");
            bt = md.digest(strSrc.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        int i, j;
        StringBuilder hexValue = new StringBuilder(bt.length * 2);
        for (i = 0; i < bt.length; i++) {
            j = bt[i] & 255;
            if (j < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(j));
        }
        return hexValue.toString();
    }

    private static String getImei(Context ctx) {
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Builds "[release][model]id" with spaces in the model turned into underscores, for example
     * "[4.4][Some_Model]" followed by the device id.
     */
    public static String buildDeviceInfo(Context ctx) {
        StringBuffer buffer = new StringBuffer("[");
        buffer.append(Build.VERSION.RELEASE).append("][").append(Build.MODEL.replace(' ', '_')).append("]").append(getImei(ctx));
        return buffer.toString();
    }
}
