package com.nhn.android.nativecode.util;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorCharStringFactory {

    /**
     * Rebuilds the text on every call from a freshly read key, so the result is never cached and
     * follows any change to the key.
     */
    public String decodeText() {
        int key = D.IIj() ^ VV.IIl;

        // The cast keeps only the low 16 bits of each XOR, so only those bits of key affect the
        // output; the result always has 11 characters.
        char[] chars = {
                (char) (690265325 ^ key),
                (char) (690265322 ^ key),
                (char) (690265328 ^ key),
                (char) (690265334 ^ key),
                (char) (690265323 ^ key),
                (char) (690265339 ^ key),
                (char) (690265319 ^ key),
                (char) (690265320 ^ key),
                (char) (690265317 ^ key),
                (char) (690265335 ^ key),
                (char) (690265335 ^ key)
        };
        return new String(chars);
    }

}
