package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderF {
    public String buildEmptyString() {
        int mask = D.llj() ^ VV.jji;
        char[] chars = {};
        return new String(chars);
    }
}
