package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProviderA {
    public String provideEmptyString() {
        int key = D.IIj() ^ VV.l1i;
        char[] chars = {};
        return new String(chars);
    }
}
