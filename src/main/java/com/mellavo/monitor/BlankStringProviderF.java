package com.mellavo.monitor;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

// 빈 문자열 생성 클래스
public class BlankStringProviderF {
    public String blankString() {
        int key = D.IIj() ^ VV.ll1;
        return new String(new char[] {});
    }
}
