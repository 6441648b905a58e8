package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderD {
    public String buildEmptyString() {
        int mask = D.lij() ^ VV.ljI;
        char[] chars = {};
        return new String(chars);
    }
}
