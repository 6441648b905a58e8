package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorTwoCharStringProvider {
    public String buildTwoCharString() {
        int mask = D.lij() ^ VV.iIj;
        char[] chars = { (char) (0x476b6520 ^ mask), (char) (0x476b6525 ^ mask) };
        return new String(chars);
    }
}
