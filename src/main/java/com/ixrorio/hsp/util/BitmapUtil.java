package com.ixrorio.hsp.util;

import android.content.res.Resources;

public class BitmapUtil {

	public static int dipToPx(float dip) {
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}
}
