/*
 * Boots the app under Robolectric and captures one screen. It fakes the host, starts a
 * ReplacementServer and sets AppUtils.baseUrl before any activity is built, then launches the
 * launcher activity. The start helper builds each activity and drains the main looper. The chosen
 * screen is laid out at 720x1280, its visible texts are printed through printTexts, and it is
 * drawn into a PNG of the same size.
 */
package MelnoRen.Photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import MelnoRen.Photo.data.AppUtils;
import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: the Application, then the launcher activity that the manifest names, with the replacement
 * server on loopback. Prints the screen's texts and writes target/screen-NAME.png. -Dscreen=NAME opens another screen
 * the way the app opens it. Surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The host: a mounted SD card with room, and the permissions the manifest asks for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks total, free and available, so the storage reads as having room rather than
		// full.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Port 0 lets the system pick a free port; a null properties file leaves the
		// control-parameter table empty.
		ReplacementServer server = ReplacementServer.start(0, null);
		AppUtils.baseUrl = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = start(launch);
		String name = System.getProperty("screen", "");
		// Activity02ShowFile is reached as the app reaches it: a click on llNew, then the activity
		// that click started.
		if (name.equals("Activity02ShowFile")) {
			screen.findViewById(R.id.llNew).performClick();
			screen = start(shadowOf(screen).getNextStartedActivity());
		} else if (name.length() > 0) {
			// Any other name is a class in MelnoRen.Photo started directly; an unknown name throws
			// ClassNotFoundException.
			screen = start(new Intent(app, Class.forName("MelnoRen.Photo." + name)));
		}
		// A fixed 720x1280 measure and layout give the view tree the size of the bitmap it is
		// drawn into below.
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		ShadowLooper.idleMainLooper();
		System.out.println("== " + screen.getClass().getSimpleName());
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = "target/screen-" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file);
		// The server stays up for the screen's own threads until the run ends.
	}

	/**
	 * Needs an intent with an explicit component. setup() takes the activity through create, start
	 * and resume, and idling then runs what those steps posted.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
