package com.ixrorio.hsp.ui.view.cgp;

import com.ixrorio.hsp.cgp.processor.ScreenUtil;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.HSPWebView;

/**
 * The CGP page screen (URI "cgp.promotion"): shows the page of its URI's "webUrl" under the title
 * "_title", held in the orientation "_orientation" (a ScreenUtil orientation value) that the game
 * had when the page was asked for.
 */
public class PromotionWebView extends HSPWebView {

	public PromotionWebView(HSPUiUri uri) {
		super(uri);
		String orientation = uri.getParameter("_orientation");
		if (String.valueOf(ScreenUtil.ScreenOrientation.LANDSCAPE.getValue()).equals(orientation)) {
			uri.setParameter("_orientation", "landscape");
		} else if (String.valueOf(ScreenUtil.ScreenOrientation.PORTRAIT.getValue()).equals(orientation)) {
			uri.setParameter("_orientation", "portrait");
		}
		if (uri.getParameter("_title") != null) {
			setTitle(uri.getParameter("_title"));
		}
		mWebView.loadUrl(uri.getParameter("webUrl"));
	}
}
