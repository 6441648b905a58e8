package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

// 빈 문자열 생성 클래스
public class BlankStringProviderA {
    public String blankString() {
        int key = D.lij() ^ VV.jji;
        return new String(new char[] {});
    }
}
