package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderB {
    public String buildEmptyString() {
        int mask = D.llj() ^ VV.jl1;
        char[] chars = {};
        return new String(chars);
    }
}
