package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProviderC {
    public String provideEmptyString() {
        int key = D.llj() ^ VV.IjI;
        char[] chars = {};
        return new String(chars);
    }
}
