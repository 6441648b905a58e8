package com.ixrorio.hsp.server;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

import java.io.ByteArrayOutputStream;

/**
 * Image messages on the image server that the launching info names: an upload (PNG) answers a
 * JSON text with the image's "downUrl"; a download answers the bitmap.
 */
public class HSPImageService {

	public static void sendImageMessage(long receiverMemberNo, Bitmap image, HSPUiHttpResHandler handler) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpManager.requestPost(LncInfoManager.getImageServerUrl() + "?receiverMemberNo=" + receiverMemberNo, HttpUtil.ResponseType.STRING,
				null, new ByteArrayEntity(png.toByteArray(), ContentType.create("image/png")), handler);
	}

	public static void downloadImage(String url, HSPUiHttpResHandler handler) {
		HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, null, handler);
	}

	/** Downloads the image and scales it to the given size. */
	public static void downloadResizeImageMessage(String url, final int width, final int height, final HSPUiHttpResHandler handler) {
		HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, null, new HSPHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
				if (content instanceof Bitmap)
					content = Bitmap.createScaledBitmap((Bitmap) content, width, height, true);
				HandlerDelegator.delegateEventHolder(handler, sender, result, statusCode, content);
			}
		});
	}
}
