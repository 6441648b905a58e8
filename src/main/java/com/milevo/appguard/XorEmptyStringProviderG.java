package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderG {
    public String buildEmptyString() {
        int mask = D.llj() ^ VV.ijI;
        char[] chars = {};
        return new String(chars);
    }
}
