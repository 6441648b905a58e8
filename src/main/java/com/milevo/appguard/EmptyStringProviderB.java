package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProviderB {
    public String provideEmptyString() {
        int key = D.lij() ^ VV.ijI;
        char[] chars = {};
        return new String(chars);
    }
}
