package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderA {
    public String buildEmptyString() {
        int mask = D.IIj() ^ VV.jli;
        char[] chars = {};
        return new String(chars);
    }
}
