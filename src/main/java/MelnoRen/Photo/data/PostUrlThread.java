/*
 * Sends one POST to the given URL with "&UID=" and the stored id appended, reads the whole
 * response into a string and then discards it. Failures are only printed. AppUtils.postAsync uses
 * it for reports whose reply is not needed.
 */
package MelnoRen.Photo.data;

import MelnoRen.Photo.App;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

final class PostUrlThread extends Thread {
	private final String url;

	PostUrlThread(String name, String url) {
		super(name);
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			InputStream content = new DefaultHttpClient().execute(
					new HttpPost(url + "&UID="
							+ AppUtils.loadOrCreateUid(App.getInstance())))
					.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					content, "utf-8"));
			StringBuilder builder = new StringBuilder();

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line + "\n");
			}

			content.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
