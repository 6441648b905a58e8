package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoderTwo {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.lij() ^ VV.Iii;
    // Always yields exactly one character: the low 16 bits of key ^ 0xe1d7.
    char[] sht = new char[] {
        (char)(key ^ 0x48b6e1d7),
    };
    
    return new String(sht);
  }
}
