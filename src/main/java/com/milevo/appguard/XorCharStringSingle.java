package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorCharStringSingle {

    public String decodeText() {
        // The key is computed inline for the single entry, so the result is always exactly one
        // character.
        char[] chars = {
                (char) (1831964316 ^ (D.IIj() ^ VV.ijI))
        };
        return new String(chars);
    }

}
