package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderC {
    public String buildEmptyString() {
        int mask = D.lij() ^ VV.I11;
        char[] chars = {};
        return new String(chars);
    }
}
