package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringProviderE {
    public String buildEmptyString() {
        int mask = D.IIj() ^ VV.jl1;
        char[] chars = {};
        return new String(chars);
    }
}
