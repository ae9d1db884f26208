// Stand-in for the Live2D sample framework's FileManager: it opens files in the app's assets.
package jp.live2d.utils.android;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {
	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static InputStream open(String path) throws IOException {
		return context.getAssets().open(path);
	}
}
