// Stand-in for WeChat's legacy SDK helpers: decodes with the platform's BitmapFactory.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.InputStream;

public class BackwardSupportUtil {
    public static class BitmapFactory {
        public static Bitmap decodeStream(InputStream stream) {
            return android.graphics.BitmapFactory.decodeStream(stream);
        }
    }
}
