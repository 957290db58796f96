package MelnoRen.Photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.ToastBuilder;
import MelnoRen.Photo.data.PathConfig;
import com.analytics.agent.EventLogger;

/**
 * Settings screen. It wires each toggle and button to a listener field, reads its starting state
 * from AppUtils.prefs, and writes changes straight back with commit().
 */
public class Activity05Settings extends Activity {

	private Button testButton;

	private Button lineButton;
	private Button updateButton;
	private Button helpButton;
	private Button hiddenActionButton;
	private Button paintSizeButton;

	private Button feedbackButton;

	private Button shareButton;
	private Button importFontButton;
	private Button defaultFontButton;
	private Button chooseFontButton;
	Button changePasswordButton;
	private Button resetButton;
	TextView paintSizeText;
	TextView newAppText;
	TextView fontNameText;
	TextView fontPathText;
	TextView payHintText;
	private LinearLayout backLayout;
	View wordPanel;
	View gridPanel;
	View aboutPanel;
	View lockOptionPanel;
	View lineOptionPanel;
	View updatePanel;
	View lockPanel;
	View fontPanel;
	private ToggleButton wordToggle;
	private ToggleButton gridToggle;
	private ToggleButton lockToggle;
	private ToggleButton pageToggle;
	private ToggleButton autoSaveToggle;
	private ToggleButton autoLockToggle;
	private ToggleButton notifyToggle;
	private ToggleButton privacyToggle;
	Button startPracticeButton;
	EditText lockPasswordInput;
	EditText lockHintInput;
	EditText lockAnswerInput;
	EditText passwordInput;
	WebView dataWebView;
	WebView messageWebView;
	private final String sourceFile = "Activity05Settings.java";
	private final boolean debugMode = false;
	
	ToastBuilder toastBuilder;
	/**
	 * Starts at -1, meaning no request is pending.
	 */
	int pendingRequest = -1;
	/**
	 * Set in onDestroy so that work finishing later can tell the screen is gone.
	 */
	boolean destroyed = false;
	
	@Override
	public void finish() {

		super.finish();
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		// The static prefs are re-created if they are null, because this method and
		// refreshMessages read AppUtils.prefs directly.
		if (AppUtils.prefs == null) {
			AppUtils.init(this);
		}
		// Set through requestRefresh. The refresh runs once and the flag is then cleared, so later
		// restarts do not reload the messages.
		if (shouldRefresh) {
			refreshMessages();
			shouldRefresh = false;
		}
		AppUtils.postAsync(AppUtils.baseUrl+"DataCount.asp?BackSetting");
	}

	/**
	 * The message page always reloads. The count sync thread starts only when a network is
	 * available.
	 */
	final void refreshMessages(){

		messageWebView.loadUrl(AppUtils.baseUrl+"getMessage.asp");
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			new MessageCountSyncThread(this, "GetMessageCount").start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity05settings);
		
		// Must run before the prefs reads further down in onCreate, or they would dereference a
		// null prefs.
		if (AppUtils.prefs == null) {
			AppUtils.init(this);
		}
		
		toastBuilder = new ToastBuilder(getApplicationContext());
		backLayout = (LinearLayout) findViewById(R.id.Activity05SettingsBack);
		backLayout.setOnClickListener(backClickListener);
		testButton = (Button) findViewById(R.id.Activity05SettingsButtonTest);
		testButton.setVisibility(View.INVISIBLE);
		wordToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxShowWord);
		wordToggle.setOnCheckedChangeListener(wordCheckListener);
		wordPanel = findViewById(R.id.Activity05SettingsLinearLayoutShowWord);
		gridToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxShowGrid);
		gridToggle.setOnCheckedChangeListener(gridCheckListener);
		gridPanel = findViewById(R.id.Activity05SettingsLinearLayoutShowGrid);
		lockPasswordInput = (EditText) findViewById(R.id.Activity05SettingsEditTextPassword);
		lockHintInput = (EditText) findViewById(R.id.Activity05SettingsEditTextHint);
		lockAnswerInput = (EditText) findViewById(R.id.Activity05SettingsEditTextAnswer);
		resetButton = (Button) findViewById(R.id.Activity05SettingsButtonReset);
		resetButton.setOnClickListener(resetListener);
		lockToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxDocLock);
		lockToggle.setOnCheckedChangeListener(lockCheckListener);
		lockOptionPanel = findViewById(R.id.Activity05SettingsLinearLayoutDocLock);
		chooseFontButton = (Button) findViewById(R.id.Activity05SettingsButtonMoreFont);
		chooseFontButton.setOnClickListener(chooseFontListener);
		defaultFontButton = (Button) findViewById(R.id.Activity05SettingsButtonDefaultFont);
		defaultFontButton.setOnClickListener(defaultFontListener);
		importFontButton = (Button) findViewById(R.id.Activity05SettingsButtonFontAddress);
		importFontButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), requestCodeFont);
			}
		});
		fontPanel = findViewById(R.id.Activity05SettingsLinearLayoutFont);
		fontPathText = (TextView) findViewById(R.id.Activity05SettingsTextViewFontPath);
		// The text is still filled in below, even though the view starts out hidden.
		fontPathText.setVisibility(View.GONE);
		String userFontPath = AppUtils.prefs.getString("PARAM_USER_DEFINED_PRACTICE_WRITING_FONT_PATH", "");
		// An empty stored path means no user font is set and the default is used.
		if (userFontPath.equals("")) {
			fontPathText.setText("使用您喜欢的字体练字，当前默认。");
		} else {
			fontPathText.setText("当前使用字体路径：\n"+userFontPath);
		}
		feedbackButton = (Button) findViewById(R.id.Activity05SettingsButtonFeedback);
		feedbackButton.setOnClickListener(feedbackListener);
		hiddenActionButton = (Button) findViewById(R.id.Activity05SettingsButtonHiddenAction);
		hiddenActionButton.setOnClickListener(hiddenActionListener);
		hiddenActionButton.setVisibility(View.GONE);
		autoLockToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxPasswordLock);
		autoLockToggle.setOnCheckedChangeListener(autoLockListener);
		lockPanel = findViewById(R.id.Activity05SettingsLinearLayoutPasswordLock);
		passwordInput = (EditText) findViewById(R.id.Activity05SettingsEditTextPasswordLockPassword);
		changePasswordButton = (Button) findViewById(R.id.Activity05SettingsButtonChangePassword);
		changePasswordButton.setOnClickListener(changePasswordListener);
		shareButton = (Button) findViewById(R.id.Activity05SettingsButtonShare);
		shareButton.setOnClickListener(shareListener);
		payHintText = (TextView) findViewById(R.id.Activity05SettingsTextViewPayHint);
		payHintText.setOnClickListener(payHintListener);
		
		dataWebView = (WebView) findViewById(R.id.Activity05SettingsWebViewData);
		dataWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		dataWebView.getSettings().setJavaScriptEnabled(true);
		messageWebView = (WebView) findViewById(R.id.Activity05SettingsWebViewMessage);
		messageWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		messageWebView.getSettings().setJavaScriptEnabled(true);
		messageWebView.setWebViewClient(new MessageBoardWebViewClient(this));
		messageWebView.setOnLongClickListener(longClickListener);
		messageWebView.setOnTouchListener(touchListener);
		
		pageToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxAutoSlowRefresh);
		pageToggle.setOnCheckedChangeListener(pageCheckListener);
		lineOptionPanel = findViewById(R.id.Activity05SettingsLinearLayoutLine);
		lineButton = (Button) findViewById(R.id.Activity05SettingsButtonChangeLine);
		lineButton.setOnClickListener(helpClickListener);
		// Writes the stored value back and sets the label. This needs lineButton, so it must stay
		// after the findViewById above.
		setDocLineEnabled(AppUtils.prefs.getBoolean("PARAM_LINE", true));
		startPracticeButton = (Button) findViewById(R.id.Activity05SettingsButtonPracticeWriting);
		startPracticeButton.setOnClickListener(startPracticeListener);
		startPracticeButton.setText("启动练一个字："
				+ (AppUtils.prefs.getBoolean("PARAM_START_PW_STATUS", false)
				? "已启用" : "已停用"));
		helpButton = (Button) findViewById(R.id.Activity05SettingsButtonHelp);
		helpButton.setOnClickListener(helpClickListener);
		paintSizeText = (TextView) findViewById(R.id.Activity05SettingsTextViewPainSize);
		// The default paint size of 10 matches the default used in changePaintSize.
		int paintSize = AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 10);
		paintSizeText.setText("" + paintSize);
		paintSizeButton = (Button) findViewById(R.id.Activity05SettingsButtonChangePaintSize);
		paintSizeButton.setOnClickListener(helpClickListener);
		autoSaveToggle = (ToggleButton) findViewById(R.id.Activity05SettingsCheckBoxAutoSaveWhenQuit);
		autoSaveToggle.setOnCheckedChangeListener(soundCheckListener);
		updatePanel = findViewById(R.id.Activity05SettingsLinearLayoutUpdate);
		updateButton = (Button) findViewById(R.id.Activity05SettingsButtonCheckUpdate);
		updateButton.setOnClickListener(checkUpdateListener);
		newAppText = (TextView) findViewById(R.id.Activity05SettingTextViewUpdateInfomation);
		newAppText.setText(AppUtils.prefs.getString("PARAM_NEW_APP_TEXT", "请点击检查更新按钮，获取最新版本介绍。"));
		privacyToggle = (ToggleButton) findViewById(R.id.Activity05SettingCheckBoxPrivacy);
		privacyToggle.setOnCheckedChangeListener(privacyCheckListener);
		notifyToggle = (ToggleButton) findViewById(R.id.Activity05SettingCheckBoxNotify);
		notifyToggle.setOnCheckedChangeListener(notifyCheckListener);
		TextView versionText = (TextView) findViewById(R.id.Activity05SettingsButtonAbout);
		versionText.setText("关于 "+AppUtils.getVersionName(this));
		aboutPanel = findViewById(R.id.Activity05SettingsLinearLayoutAbout);
		
		// The pay hint is hidden while PARAM_PW_FREE_STATUS is true, which is also the default
		// when the key is absent.
		if (AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
			payHintText.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		// Intent flags are used as a selector: 1 checks the auto-lock toggle and 2 checks the
		// document-lock toggle. The listeners are already attached, so they fire if the toggle was
		// unchecked.
		switch(intent.getFlags()) {
		case 1:
			autoLockToggle.setChecked(true);
			break;
		case 2:
			lockToggle.setChecked(true);
			break;
		default:
			break;
		}
		// The flag value goes in brackets; for example, flags 2 gives "OpenSetting[2]".
		AppUtils.postAsync(AppUtils.baseUrl+"DataCount.asp?OpenSetting"+"["+intent.getFlags()+"]");
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		EventLogger.onPageStart("Activity05Settings");
		EventLogger.onResume(this);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		EventLogger.onPageEnd("Activity05Settings");
		EventLogger.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		destroyed = true;
		// toastBuilder is created in onCreate; the check covers a destroy that happens before it was
		// assigned.
		if (toastBuilder != null) {
			toastBuilder.cancel();
		}
	}

	/**
	 * Stores the choice and updates the button label to match. commit() writes synchronously, so
	 * the value is saved before this returns.
	 */
	final void setDocLineEnabled(boolean enabled) {

		if (enabled) {
			AppUtils.prefs.edit().putBoolean("PARAM_LINE", true).commit();
			lineButton.setText("文档横线：有");
		} else {
			AppUtils.prefs.edit().putBoolean("PARAM_LINE", false).commit();
			lineButton.setText("文档横线：没有");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is requestCodeFont, the font file picker.
		case requestCodeFont:
			
			if (resultCode == Activity.RESULT_OK) {
				String fontPath = getPathFromUri(this, data.getData());
				try {
					// Used only as a check: it throws on a file that is not a usable font, so the
					// path is saved only if loading succeeds. The Typeface itself is discarded.
					Typeface.createFromFile(fontPath);
					AppUtils.prefs.edit().putString("PARAM_USER_DEFINED_PRACTICE_WRITING_FONT_PATH", fontPath).commit();
					fontPathText.setText("当前使用字体路径：\n" + fontPath);
					AppUtils.sendMessage(resultHandler, 2, "设置成功！");
				} catch (Exception e) {
					AppUtils.sendMessage(resultHandler, 3, "设置失败，请选择正确的字体文件！");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the what-2 (success) and what-3 (failure) messages sent from onActivityResult.
	 */
	Handler resultHandler = new SettingsMessageHandler(this);

	/**
	 * Resolves a picked Uri to a file path. A "content" Uri is looked up through its "_data"
	 * column and a "file" Uri uses its path. Any other scheme, an empty result or a query
	 * exception returns null.
	 */
	private static String getPathFromUri(Context context, Uri uri) {
		
		String path = null;
		String scheme = uri.getScheme();
		if ("content".equalsIgnoreCase(scheme)) {
			final String[] FILE = { "_data" };
			try (Cursor cursor = context.getContentResolver().query(uri, FILE, null, null, null)) {
				int column_index = cursor.getColumnIndexOrThrow("_data");  
				if (cursor.moveToFirst()) {  
					path = cursor.getString(column_index);  
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if ("file".equalsIgnoreCase(scheme)) {
			path = uri.getPath();
		}
		return path;
	}

	static void noOperation() {
	}

	static void changeAppLockSwitch(Activity05Settings settings, String sql) {

		new SqlExecThread(settings, "Change App Lock Switch", sql).start();
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden view takes no layout space.
	 */
	static void setViewVisible(View view, boolean visible) {

		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Steps the paint size by one within the range 1 to 20. A step out of range is dropped
	 * entirely: at 20, an increase computes 21 and nothing is written. Each accepted change also
	 * renames the words folder into deleteDir as "Words_" plus a yyyyMMdd_HH_mm_ss timestamp.
	 */
	static void changePaintSize(Activity05Settings settings, boolean increase) {

		int size = AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 10);
		if (increase) {
			size++;
		} else {
			size--;
		}
		if (size > 0 && size <= 20) {
			settings.paintSizeText.setText("" + size);
			AppUtils.prefs.edit().putInt("PARAM_PAINT_SIZE", size).commit();
			// Move the words folder aside under a time-stamped name.
			new File(PathConfig.wordsDir).renameTo(new File(PathConfig.deleteDir + "Words_"
					+ AppUtils.formatNow("yyyyMMdd_HH_mm_ss")));
		}
	}

	static Activity getActivity(Activity05Settings settings) {

		return settings;
	}

	static void requestRefresh(Activity05Settings settings) {

		settings.shouldRefresh = true;
	}
	
	/**
	 * These listeners are field initializers. They are built when the object is constructed, so
	 * they already exist when onCreate attaches them.
	 */
	protected OnClickListener backClickListener = new SettingsFinishClickListener(this);
	private OnClickListener chooseFontListener = new UserTagClickListener(this);
	private OnClickListener defaultFontListener = new LabelTagClickListener(this);
	private OnClickListener importFontListener = new DeviceTagClickListener(this);
	private OnClickListener hiddenActionListener = new ClearFontPathClickListener(this);
	private OnClickListener feedbackListener = new NoOpClickListener(this);

	/**
	 * Must equal the case value handled in onActivityResult.
	 */
	private final int requestCodeFont = 1;

	private OnLongClickListener longClickListener = new ImageSaveLongClickListener(this);
	private OnTouchListener touchListener = new ImageSaveTouchListener(this);

	private OnClickListener helpClickListener = new SettingsOptionClickListener(this);
	private OnClickListener startPracticeListener = new StartPracticeToggleListener(this);
	private OnClickListener resetListener = new ChangePasswordClickListener(this);
	private CompoundButton.OnCheckedChangeListener wordCheckListener = new LockExpandCheckedListener(this);
	private CompoundButton.OnCheckedChangeListener gridCheckListener = new LockSwitchCheckedListener(this);
	private OnClickListener unusedClickListener = new SettingsBackClickListener(this);
	private CompoundButton.OnCheckedChangeListener lockCheckListener = new PracticeWordCheckedListener(this);
	private CompoundButton.OnCheckedChangeListener autoLockListener = new ExpandMessageBoardListener(this);
	private CompoundButton.OnCheckedChangeListener pageCheckListener = new StartupLinkToggleListener(this);
	private CompoundButton.OnCheckedChangeListener soundCheckListener = new UpgradeToggleListener(this);
	private OnClickListener changePasswordListener = new SendTextMessageListener(this);
	private OnClickListener checkUpdateListener = new CheckUpdateClickListener(this);
	private OnClickListener payHintListener = new FeaturedRecommendClickListener(this);
	/**
	 * Set by requestRefresh and consumed in onRestart.
	 */
	boolean shouldRefresh = false;
	private OnClickListener shareListener = new HandwritingMessageClickListener(this);
	private CompoundButton.OnCheckedChangeListener notifyCheckListener = new AboutToggleListener(this);
	private CompoundButton.OnCheckedChangeListener privacyCheckListener = new ClearCacheToggleListener(this);
	
	private final int menuItem1 = 1;
	private final int menuItem2 = 2;
	private final int menuItem3 = 3;
	private final int menuItem4 = 4;
	private final int menuItem5 = 5;
	private final int menuItem6 = 6;
	private final int menuItem7 = 7;
	private final int menuItem8 = 8;
	private final int menuItem9 = 9;
	private final int menuItem10 = 10;
	private final int menuItem11 = 11;
	private final int menuItem12 = 12;
	private final int menuItem13 = 13;
}
