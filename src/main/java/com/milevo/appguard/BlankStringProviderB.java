package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

// 빈 문자열 생성 클래스
public class BlankStringProviderB {
    public String blankString() {
        int key = D.llj() ^ VV.ljI;
        return new String(new char[] {});
    }
}
