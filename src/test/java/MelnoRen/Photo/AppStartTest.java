/*
 * Checks startup and resources under Robolectric: the manifest's launcher activity must list a
 * note stored in the database, and every constant in R must equal the id the resources resolve for
 * its name. reset() closes and clears the static database and preferences after each test.
 */
package MelnoRen.Photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void reset() {
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	@Test
	public void launcherFromManifestShowsTheNoteList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof App);
		// Stored before the launcher is built, so the list it fills on setup has exactly this one
		// entry.
		AppUtils.insertFile(AppUtils.nextSequence(), "购物清单");
		// The launcher is taken from the manifest and not named, so the test follows whichever
		// activity is declared there.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(type, launch).setup().get();
		ListView list = (ListView) home.findViewById(R.id.fileList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("购物清单", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("FileName"));
	}

	@Test
	public void eachResourceNamedInRResolvesToItsOwnNumber() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				// Looks up each field by its name, with its nested class's name as the resource
				// type; 0 means no such resource, and those fields are skipped.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "MelnoRen.Photo");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		// Guards against the loop passing vacuously, for example if the package name given above
		// matched nothing.
		assertTrue(checked > 100);
	}
}
