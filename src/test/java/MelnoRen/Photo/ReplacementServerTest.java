package MelnoRen.Photo;

import android.Manifest;
import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's own calls against the replacement web server. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

	private ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		File params = File.createTempFile("params", ".properties");
		try (FileWriter out = new FileWriter(params)) {
			out.write("WritePhotoUpdate=2|新版本\n");
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = ReplacementServer.start(0, params);
		AppUtils.baseUrl = server.baseUrl();
	}

	@After
	public void reset() {
		server.stop();
		if (PathConfig.database != null) PathConfig.database.close();
		PathConfig.database = null;
		AppUtils.prefs = null;
	}

	@Test
	public void locationReportAsksForUploadUntilUsageIsReported() {
		assertEquals("Upload", AppUtils.requestUrl(AppUtils.baseUrl + "DataCount.asp?UserLocation=北京").trim());
		AppUtils.requestUrl(AppUtils.baseUrl + "DataCount.asp?IMEI=1&Data=ShowFile:0");
		assertEquals("", AppUtils.requestUrl(AppUtils.baseUrl + "DataCount.asp?UserLocation=北京").trim());
	}

	@Test
	public void controlParametersComeFromTheParameterFile() {
		AppUtils.checkServerUrl();
		assertEquals(server.baseUrl(), AppUtils.baseUrl);
		assertEquals("2|新版本", AppUtils.getCtrlParam("WritePhotoUpdate"));
		assertEquals("", AppUtils.getCtrlParam("Unknown"));
	}
}
