package com.mellavo.monitor;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

// 빈 문자열 생성 클래스
public class BlankStringProviderD {
    public String blankString() {
        int key = D.j1I() ^ VV.ljj;
        return new String(new char[] {});
    }
}
