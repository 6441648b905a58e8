package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns 17 characters built from D.llj() ^ VV.ll1.
 */
public class XorStringDecoderSix {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.llj() ^ VV.ll1;
    // The 8th and 9th constants are equal, so those characters always match. Each constant keeps
    // only its low half, e.g. 0xdc86.
    char[] sht = new char[] {
        (char)(key ^ 0x568bdc86),
        (char)(key ^ 0x568bdca9),
        (char)(key ^ 0x568bdc84),
        (char)(key ^ 0x568bdc9e),
        (char)(key ^ 0x568bdc85),
        (char)(key ^ 0x568bdc8f),
        (char)(key ^ 0x568bdcaa),
        (char)(key ^ 0x568bdc9b),
        (char)(key ^ 0x568bdc9b),
        (char)(key ^ 0x568bdc87),
        (char)(key ^ 0x568bdc82),
        (char)(key ^ 0x568bdc88),
        (char)(key ^ 0x568bdc8a),
        (char)(key ^ 0x568bdc9f),
        (char)(key ^ 0x568bdc82),
        (char)(key ^ 0x568bdc84),
        (char)(key ^ 0x568bdc85),
    };
    
    return new String(sht);
  }
}
