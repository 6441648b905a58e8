package com.ixrorio.hsp.cgp.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the promotion images into a file cache (the app's cache folder, one file per URL,
 * game and kind of image) and decodes them. getResult() tells the calling thread the file of its
 * last image, or "" when it couldn't be had.
 */
public class ImageDownloadUtil {
	private static final String TAG = "ImageDownloadUtil";
	private static final ThreadLocal<String> sResult = new ThreadLocal<String>();

	public static Bitmap downloadImageSupportedFileCache(String url, int gameNo, String prefix) {
		sResult.set("");
		try {
			File dir = new File(ResourceUtil.getContext().getCacheDir(), "cgp");
			File file = new File(dir, prefix + "_" + gameNo + "_" + Integer.toHexString(url.hashCode()));
			if (!file.exists()) {
				dir.mkdirs();
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				File part = new File(dir, file.getName() + ".part");
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) != -1;)
						out.write(buffer, 0, read);
				} finally {
					connection.disconnect();
				}
				part.renameTo(file);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				file.delete();
			} else {
				sResult.set(file.getPath());
			}
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "Fail to download " + url, e);
			return null;
		}
	}

	public static String getResult() {
		String result = sResult.get();
		return result == null ? "" : result;
	}
}
