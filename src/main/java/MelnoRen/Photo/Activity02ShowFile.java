/*
 * Runs the screen for one handwritten file. onCreate reads the file id, name and new-file flag
 * from the launching intent, then wires up the title bar, a ShowView that displays the file's
 * words, and a sliding drawer that holds a WriteView for handwriting input. appendWriteWord stores
 * each finished word in the SQLite database inside one transaction. It splices the word into a
 * chain of prev and next ids, which is kept in the FileInfo and WriteWord tables and in ShowView's
 * own records. The file can be rendered to PNG for viewing or for sending through a chooser, and
 * its background color cycles through a fixed set saved in shared preferences. User-facing text
 * goes to handler through AppUtils.sendMessage, and finish removes the records of a new file that
 * was left without words.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.EmptyMarker;
import MelnoRen.Photo.View.OnFinishListener;
import MelnoRen.Photo.View.OnPositionListener;
import MelnoRen.Photo.View.SetupView;
import MelnoRen.Photo.View.ShowView;
import MelnoRen.Photo.View.WriteView;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;
import com.analytics.agent.EventLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class Activity02ShowFile extends Activity {
    /**
     * Static, so one Timer reference is shared by every instance of this activity rather than held
     * per screen.
     */
    static Timer timer = null;
    TextView hintView1;
    TextView hintView2;
    private Button backgroundButton;
    private Button shareButton;
    Button toPhotoButton;
    private Button deleteFileButton;
    PopupWindow popupWindow;
    ToastBuilder toastBuilder;
    View rootView;
    private LinearLayout titleBar;
    TextView titleText;
    private Button hiddenButton;
    private final String sourceFileName = "Activity02ShowFile.java";
    private final boolean debugMode = false;
    private final int defaultMode = 0;
    private final int requestCode = 101;
    /**
     * Filled from the FileID extra in onCreate; it is the key for every FileInfo and WriteWord
     * update and for the record deletion in finish.
     */
    int fileId = 0;
    /**
     * From the FileName extra; it also names the exported PNG and the temporary share file, so
     * characters not allowed in file names make saving fail.
     */
    String fileName = "";
    int clearResult = 0;
    boolean destroyed = false;
    /**
     * Starts at -1102, the same value used as the default when PARAM_FILE_BACKGROUND is unset and
     * as the reset target in switchBackgroundColor.
     */
    int backgroundColor = -1102;
    /**
     * While true, finish deletes the file's records if ShowView still holds no words;
     * clearNewFileFlag turns it off.
     */
    boolean isNewFile = false;
    ShowView showView = null;
    EditText fileNameEdit = null;
    Button renameButton = null;
    public SlidingDrawer drawer = null;
    TextView statusView = null;
    WriteView writeView = null;
    private ImageView dragHandle = null;
    private SetupView setupView = null;
    private Button modeButton = null;
    EditText inputEdit = null;
    private Button clearButton = null;
    private Button enterButton = null;
    private Button deleteButton = null;
    protected View.OnClickListener titleClickListener = new ShowFileBackClickListener(this);
    private View.OnClickListener hintClickListener = new AdClickListener(this);
    float lastX = 0.0f;
    float lastY = 0.0f;
    boolean isDragging = false;
    private View.OnTouchListener dragTouchListener = new HandwritingResizeTouchListener(this);
    private View.OnClickListener clearListener = new ClearTextClickListener(this);
    private TextWatcher textWatcher = new InputTextWatcher(this);
    private final int stateNone = 0;
    private final int stateOne = 1;
    private final int stateSix = 6;
    private final int stateEight = 8;
    private final int stateNine = 9;
    /**
     * 12, 13 and 15 are the codes this class itself sends to handler: 12 once, one second after
     * onCreate; 13 from onCreate when the free-status preference is false; 15 after each stored
     * word.
     */
    private final int msgDelayedRefresh = 12;
    private final int msgPracticeLocked = 13;
    private final int msgFourteen = 14;
    private final int msgFifteen = 15;
    Handler handler = new ActivityMessageHandler(this);
    private OnFinishListener writeCallback = new InputSwitchListener(this);
    private View.OnLongClickListener modeLongClickListener = new InputModeLongClickListener(this);
    private View.OnClickListener backgroundListener = new SwitchBackgroundClickListener(this);
    private EmptyMarker showViewListener = new ShowFileViewListener(this);
    private View.OnClickListener showViewClickListener = new ShowFileDrawerHintClickListener(this);
    private OnPositionListener showViewCallback = new ShowFilePopupListener(this);
    public ProgressDialog progressDialog = null;
    private View.OnClickListener shareListener = new ShowFileShareClickListener(this);
    private View.OnClickListener toPhotoListener = new ShowFileToPhotoClickListener(this);
    private View.OnClickListener deleteFileListener = new ShowFileDeleteClickListener(this);
    View.OnClickListener cancelListener = new ShowFileBackButtonListener(this);
    View.OnClickListener fileNameClickListener = new ShowFileRenameClickListener(this);
    View.OnClickListener renameListener = new ShowFileSaveNameClickListener(this);
    public View.OnClickListener modeToggleListener = new EditClickListener(this);
    View.OnClickListener deleteListener = new DeleteClickListener(this);
    View.OnClickListener enterListener = new EnterClickListener(this);

    /**
     * Clamps the requested height to AppUtils.getStatusBarHeight minus the delete button's height,
     * then keeps a 230:300 width-to-height ratio with integer division. For example, with a limit
     * of 700, a request of 500 gives height 500 and width 500*230/300 = 383, while a request of
     * 900 gives height 700 and width 536. deleteButton must already be assigned, which is why
     * onCreate calls this after finding it.
     */
    final void resizeWriteView(int newHeight) {
        ViewGroup.LayoutParams params = this.writeView.getLayoutParams();
        if (newHeight < AppUtils.getStatusBarHeight(this) - this.deleteButton.getHeight()) {
            params.height = newHeight;
        } else {
            params.height = AppUtils.getStatusBarHeight(this) - this.deleteButton.getHeight();
        }
        params.width = (params.height * 230) / 300;
        this.writeView.setLayoutParams(params);
    }

    static void shareByMms(Activity02ShowFile activity, Bitmap bitmap) {
        // A timestamp to the second makes each share write a separate file in mms_tmp instead of
        // reusing one name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        File tempFile = new File("/sdcard/MelnoRen/mms_tmp/", activity.fileName + time + ".png");
        // Passing false means no viewer is opened. saveBitmapToFile recycles the bitmap, so it
        // cannot be drawn after this call.
        activity.saveBitmapToFile(bitmap, tempFile, false);
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享我的手写文件【" + activity.fileName + "】");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n来自[手写记事本]，传送门：http://www.anzhi.com/soft_974191.html");
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + tempFile.getPath()));
        activity.startActivity(Intent.createChooser(shareIntent, "分享到:"));
    }

    /**
     * Same as calling saveBitmapToFile with viewAfterSave true: the file is written and then
     * opened in an image viewer.
     */
    static void saveAndShowPicture(Activity02ShowFile activity, Bitmap bitmap, File outputFile) {
        activity.saveBitmapToFile(bitmap, outputFile, true);
    }

    /**
     * Creates the parent folders, writes the bitmap as PNG, recycles it, and when viewAfterSave is
     * true opens the file with ACTION_VIEW and posts the folder message. Every failure path prints
     * the stack trace and returns early. The first two failure paths also post an error message;
     * the compress and close path does not.
     */
    final void saveBitmapToFile(Bitmap bitmap, File outputFile, boolean viewAfterSave) {
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        try {
            // An existing file is not an error here: createNewFile then returns false, and the
            // FileOutputStream below truncates and overwrites it. The IOException message lists
            // characters not allowed in a file name, since fileName is part of the path.
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.sendMessage(this.handler, 1, "生成失败。\n文件名中不允许包含字符\\/:*?\"<>|，请修改正。");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            AppUtils.sendMessage(this.handler, 1, "生成失败。");
            return;
        }
        try {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The caller's bitmap is released here, so callers must not draw it afterwards.
            bitmap.recycle();
            // The share path stops here, with no viewer and no folder message.
            if (!viewAfterSave) {
                return;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        Intent pictureIntent = new Intent(Intent.ACTION_VIEW);
        pictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the viewer in its own task.
        pictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pictureIntent.setDataAndType(Uri.fromFile(outputFile), "image/*");
        startActivity(pictureIntent);
        // The folder named in this message is the directory exportPicture writes to.
        AppUtils.sendMessage(this.handler, 1, "图片存在文件夹：\n/sdcard/MelnoRen/Photo/");
    }

    /**
     * Mode 1 selects input type 1 with the label "好"; any other value selects input type 0 with
     * the label "自动". Each choice is logged as an analytics event. onCreate calls this with
     * AppUtils.getInputType, so writeView and modeButton must already be assigned.
     */
    final void setEditMode(int mode) {
        if (mode == 1) {
            this.writeView.setInputType(1);
            this.modeButton.setText("好");
            EventLogger.onEvent(this, "BianJiYe_ShouDongQueRen");
            return;
        }
        this.writeView.setInputType(0);
        this.modeButton.setText("自动");
        EventLogger.onEvent(this, "BianJiYe_ZiDongQueRen");
    }

    /**
     * A null bitmap does nothing. When the PNG already exists, SaveConflictDialogRunnable receives the
     * bitmap and target file on the UI thread instead of saving directly.
     */
    static void exportPicture(Activity02ShowFile activity, Bitmap bitmap) {
        if (bitmap != null) {
            // The PNG is named after the file alone, so exporting the same file twice takes the
            // existing-file branch.
            File pictureFile = new File("/sdcard/MelnoRen/Photo/", activity.fileName + ".png");
            if (pictureFile.exists()) {
                activity.runOnUiThread(new SaveConflictDialogRunnable(activity, bitmap, pictureFile));
            } else {
                activity.saveBitmapToFile(bitmap, pictureFile, true);
            }
        }
    }

    /**
     * Hides the WriteView guide, then stores the free word count with the current time. commit
     * writes both values synchronously before the message is posted.
     */
    static void grantFreeWords(Activity02ShowFile activity) {
        activity.writeView.hideGuide();
        AppUtils.prefs.edit().putInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 9)
                .putLong("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER_TIME", System.currentTimeMillis()).commit();
        AppUtils.sendMessage(activity.handler, 1, "已为您分配10个免费练字字数。");
    }

    /**
     * Each call moves one step along -1102, -2493697, -1250068, -919630, -7968, -1 and back to
     * -1102. The new color is then applied to four views and saved.
     */
    static void switchBackgroundColor(Activity02ShowFile activity) {
        // Cycle through the preset background colors
        switch (activity.backgroundColor) {
            case -2493697:
                activity.backgroundColor = -1250068;
                break;
            case -1250068:
                activity.backgroundColor = -919630;
                break;
            case -919630:
                activity.backgroundColor = -7968;
                break;
            case -7968:
                activity.backgroundColor = -1;
                break;
            case -1102:
                activity.backgroundColor = -2493697;
                break;
            case -1:
                activity.backgroundColor = -1102;
                break;
            // Any value outside the cycle restarts it at -1102.
            default:
                activity.backgroundColor = -1102;
                break;
        }
        activity.rootView.setBackgroundColor(activity.backgroundColor);
        activity.showView.setBackgroundColor(activity.backgroundColor);
        activity.fileNameEdit.setBackgroundColor(activity.backgroundColor);
        activity.inputEdit.setBackgroundColor(activity.backgroundColor);
        // setBackgroundColor replaces the background drawable, so the alpha of 208 out of 255 has
        // to be set again after it. This matches the partly transparent buttons set up in
        // onCreate.
        activity.inputEdit.getBackground().setAlpha(208);
        // Persisted so the next onCreate starts with this color.
        AppUtils.prefs.edit().putInt("PARAM_FILE_BACKGROUND", activity.backgroundColor).commit();
    }

    /**
     * Returns the same object as getContext below; only the static type differs.
     */
    static Activity02ShowFile contextOf(Activity02ShowFile activity) {
        return activity;
    }

    static Context getContext(Activity02ShowFile activity) {
        return activity;
    }

    /**
     * Once this is cleared, finish no longer deletes the file's records, even if the file ends up
     * with no words.
     */
    static void clearNewFileFlag(Activity02ShowFile activity) {
        activity.isNewFile = false;
    }

    /**
     * Only drops the reference: the window is not dismissed here, and initPopupWindow builds a new
     * one.
     */
    static void clearPopupWindow(Activity02ShowFile activity) {
        activity.popupWindow = null;
    }

    /**
     * Inflates the popup layout with no parent and wraps it in a focusable PopupWindow sized to
     * its content. It then wires a touch listener on the whole popup and a click listener on its
     * button; the window is not shown here.
     */
    protected final void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(2130903068, null, false);
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.setOnTouchListener(new PopupDismissListener(this));
        ((Button) popupView.findViewById(2131427672)).setOnClickListener(new PasteClickListener(this));
    }

    /**
     * Refuses when AppUtils.getAvailableSize reports under 102400 bytes, that is 100 KB. The
     * database writes and ShowView's link updates run in one transaction. setTransactionSuccessful
     * is reached only if every step succeeds, and endTransaction in finally commits or rolls back.
     * On an exception the method returns before rebuildWord, the cursor move and message 15.
     */
    public final void appendWriteWord() {
        if (AppUtils.getAvailableSize() < 102400) {
            AppUtils.sendMessage(this.handler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
            Log.e("Activity02ShowFile.java", "用户SD卡剩余空间已不足100KB，无法存储！");
            return;
        }
        if (this.writeView.isEmpty()) {
            // An empty WriteView only triggers a code 0 message; the word is still stored.
            AppUtils.sendMessage(this.handler, 0, "空格");
        }
        int prevWordId = 0;
        int nextWordId = 0;
        int newWordId = 0;
        PathConfig.database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            newWordId = this.showView.allocateWordId();
            // Case one, the file has no words: the new word becomes FirstWriteWordID and keeps
            // prev and next at 0.
            if (this.showView.isEmpty()) {
                values.clear();
                values.put("FirstWriteWordID", Integer.valueOf(newWordId));
                PathConfig.database.update("FileInfo", values, "FileID = ?", new String[]{String.valueOf(this.fileId)});
                this.showView.setFirstWordId(newWordId);
            } else if (-1 == this.showView.getSelectedWordId()) {
                values.clear();
                values.put("FirstWriteWordID", Integer.valueOf(newWordId));
                PathConfig.database.update("FileInfo", values, "FileID = ?", new String[]{String.valueOf(this.fileId)});
                nextWordId = this.showView.getFirstWordId();
                this.showView.setPrevWordId(nextWordId, newWordId);
                this.showView.setFirstWordId(newWordId);
            } else {
                // Otherwise the new word goes after the selected one. In this branch nextWordId
                // holds the selected word's following word, or 0 when showView does not contain
                // the selected word.
                prevWordId = this.showView.getSelectedWordId();
                nextWordId = this.showView.containsWord(this.showView.getSelectedWordId()) ? this.showView.getNextWordId(this.showView.getSelectedWordId()) : 0;
                values.clear();
                values.put("NextWriteWordID", Integer.valueOf(newWordId));
                // Example: selected word 5 followed by 7, new id 9. Row 5's NextWriteWordID
                // becomes 9, next(5)=9, prev(7)=9, and word 9 is stored with prev 5 and next 7.
                PathConfig.database.update("WriteWord", values, "FileID = ? and WriteWordID = ?", new String[]{String.valueOf(this.fileId), String.valueOf(this.showView.getSelectedWordId())});
                this.showView.setNextWordId(this.showView.getSelectedWordId(), newWordId);
                // When nextWordId is 0, the selected word was last or unknown, so there is no
                // following word to relink.
                if (this.showView.containsWord(nextWordId)) {
                    this.showView.setPrevWordId(nextWordId, newWordId);
                }
            }
            // saveWord is given only the next id; the prev link reaches ShowView through
            // putWordInfo.
            this.writeView.saveWord(this.fileId, newWordId, nextWordId);
            this.showView.putWordInfo(newWordId, prevWordId, nextWordId);
            PathConfig.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            PathConfig.database.endTransaction();
        }
        // Reached only after a successful commit; the redraw, the cursor move and message 15
        // follow in this order.
        this.showView.rebuildWord(newWordId, false);
        this.writeView.moveCursor(true);
        this.handler.sendEmptyMessage(15);
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        if (this.showView != null && this.showView.isEmpty() && this.isNewFile) {
            AppUtils.deleteFileRecords(this.fileId);
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page02_activity);
        if (PathConfig.database == null) {
            finish();
            return;
        }
        this.backgroundColor = AppUtils.prefs.getInt("PARAM_FILE_BACKGROUND", -1102);
        Bundle b = getIntent().getExtras();
        this.fileId = b.getInt("FileID");
        this.fileName = b.getString("FileName");
        this.isNewFile = b.getBoolean("IsNewFile");
        this.toastBuilder = new ToastBuilder(getApplicationContext());
        this.rootView = findViewById(R.id.animation_main);
        this.rootView.setBackgroundColor(this.backgroundColor);
        this.titleBar = (LinearLayout) findViewById(R.id.page02_activity_title);
        this.titleBar.setOnClickListener(this.titleClickListener);
        this.titleText = (TextView) findViewById(R.id.page02_title_text);
        this.hiddenButton = (Button) findViewById(R.id.page02_activity_title_left);
        // The left title button starts invisible but already has cancelListener attached.
        this.hiddenButton.setVisibility(View.INVISIBLE);
        this.hiddenButton.setOnClickListener(this.cancelListener);
        this.fileNameEdit = (EditText) findViewById(R.id.page02_title_edittext);
        this.fileNameEdit.setOnClickListener(this.fileNameClickListener);
        this.fileNameEdit.setText(this.fileName);
        this.fileNameEdit.setBackgroundColor(this.backgroundColor);
        this.renameButton = (Button) findViewById(R.id.page02_title_rename);
        this.renameButton.setOnClickListener(this.renameListener);
        this.showView = (ShowView) findViewById(R.id.page02_showview);
        this.showView.setFile(this.fileId, this.fileName);
        this.showView.setListener(this.showViewListener);
        this.showView.setOnClickListener(this.showViewClickListener);
        this.showView.setStatusListener(this.showViewCallback);
        this.showView.setBackgroundColor(this.backgroundColor);
        this.hintView1 = (TextView) findViewById(R.id.page02_hint_left);
        this.hintView1.setOnClickListener(this.hintClickListener);
        this.hintView2 = (TextView) findViewById(R.id.page02_hint_right);
        this.hintView2.setOnClickListener(this.hintClickListener);
        this.backgroundButton = (Button) findViewById(R.id.page02_copybook_left);
        this.backgroundButton.setOnClickListener(this.backgroundListener);
        this.shareButton = (Button) findViewById(R.id.page02_copybook_share);
        this.shareButton.setOnClickListener(this.shareListener);
        this.toPhotoButton = (Button) findViewById(R.id.page02_copybook_photo);
        this.toPhotoButton.setOnClickListener(this.toPhotoListener);
        this.deleteFileButton = (Button) findViewById(R.id.page02_copybook_delete);
        this.deleteFileButton.setOnClickListener(this.deleteFileListener);
        this.statusView = (TextView) findViewById(R.id.page02_status_text);
        this.drawer = (SlidingDrawer) findViewById(R.id.page02_drawer);
        this.drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        this.drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
        this.writeView = (WriteView) findViewById(R.id.page02_input);
        this.writeView.setWriteListener(this.writeCallback);
        this.dragHandle = (ImageView) findViewById(R.id.page02_resize);
        this.dragHandle.setOnTouchListener(this.dragTouchListener);
        this.setupView = (SetupView) findViewById(R.id.page02_setup);
        this.setupView.setFileId(this.fileId);
        this.modeButton = (Button) findViewById(R.id.page02_mode);
        setEditMode(AppUtils.getInputType());
        this.modeButton.setOnClickListener(this.modeToggleListener);
        this.modeButton.setOnLongClickListener(this.modeLongClickListener);
        this.modeButton.getBackground().setAlpha(208);
        this.enterButton = (Button) findViewById(R.id.page02_undo);
        this.enterButton.setOnClickListener(this.enterListener);
        this.enterButton.getBackground().setAlpha(208);
        this.inputEdit = (EditText) findViewById(R.id.page02_input_text);
        this.inputEdit.addTextChangedListener(this.textWatcher);
        this.clearButton = (Button) findViewById(R.id.page02_clean);
        this.clearButton.setOnClickListener(this.clearListener);
        this.deleteButton = (Button) findViewById(R.id.page02_share);
        this.deleteButton.setOnClickListener(this.deleteListener);
        this.deleteButton.setOnLongClickListener(new DeleteHoldListener(this));
        this.deleteButton.setOnTouchListener(new DeleteTouchCancelListener(this));
        this.deleteButton.getBackground().setAlpha(208);
        // The same color from AppUtils.getAttrColor goes to ShowView's pen and to SetupView,
        // keeping both in step for this file.
        int textColor = AppUtils.getAttrColor(this.fileId);
        this.showView.setPenColor(textColor);
        this.setupView.setColor(textColor);
        this.showView.showLoadingDialog();
        // A file with no words opens with the drawer already open for writing.
        if (this.showView.isEmpty()) {
            this.drawer.open();
        }
        // 500 is used when no height has been saved.
        resizeWriteView(AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 500));
        this.handler.sendEmptyMessageDelayed(12, 1000L);
        // PARAM_PW_FREE_STATUS defaults to true, which hides both hints; when it is false, message
        // 13 is sent right away instead.
        if (AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
            this.hintView1.setVisibility(View.GONE);
            this.hintView2.setVisibility(View.GONE);
        } else {
            this.handler.sendEmptyMessage(13);
        }
        if (this.isNewFile) {
            // A new file gets a hint that tapping the file name lets it be renamed.
            AppUtils.sendMessage(this.handler, 1, "单击文件名可修改");
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Set right after super.onDestroy, before the views are released.
        this.destroyed = true;
        if (this.toastBuilder != null) {
            this.toastBuilder.cancel();
        }
        // stop and destroy run only when both views were found; they were not if onCreate returned
        // early.
        if (this.showView != null && this.writeView != null) {
            this.showView.stop();
            this.writeView.destroy();
        }
    }

    /**
     * For KEYCODE_BACK, an open drawer is closed and false is returned without calling super, so the
     * key goes no further. For KEYCODE_MENU the drawer toggles, but it opens only when
     * AppUtils.getStatusBarHeight is at least 360dp.
     */
    @Override // android.app.Activity
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (!this.drawer.isOpened()) {
                    if (AppUtils.getStatusBarHeight(this) >= AppUtils.dpToPx(getApplicationContext(), 360.0f)) {
                        this.drawer.open();
                    } else {
                        AppUtils.sendMessage(this.handler, 1, "屏幕空间不够，无法弹出手写板。");
                    }
                } else {
                    this.drawer.animateClose();
                }
            }
        } else if (this.drawer.isOpened()) {
            this.drawer.animateClose();
            return false;
        }
        // Keys other than back, the menu key after toggling the drawer, and back with the drawer
        // closed all reach super.onKeyUp.
        return super.onKeyUp(keyCode, event);
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Ends the page and session that onResume opened under the same page name, keeping the
        // analytics calls paired.
        EventLogger.onPageEnd("Activity02ShowFile");
        EventLogger.onPause(this);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        EventLogger.onPageStart("Activity02ShowFile");
        EventLogger.onResume(this);
        // This check runs only when free status is off, reading the practice expiry time from
        // preferences.
        if (!AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
            long currentExpireDate = AppUtils.prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0L);
            if (this.writeView.getPracticeText().length() > 0 && currentExpireDate < System.currentTimeMillis()) {
                AppUtils.prefs.getLong("PARAM_PRACTICE_WRITING_USED_NUMBER", 0L);
            }
        }
        // The database is checked again on every resume, and the screen closes if it is gone.
        if (PathConfig.database == null) {
            finish();
        }
    }
}
