package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns 42 characters. Its key shares D.llj() with XorStringDecoderSix but takes the separate
 * VV.ljI field.
 */
public class XorStringDecoderFive {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.llj() ^ VV.ljI;
    // Only the low 16 bits count: 0x259d2a20 becomes 0x2a20 before meeting key. The 5th and 10th
    // constants are equal, so those two characters match for every key.
    char[] sht = new char[] {
        (char)(key ^ 0x259d2a20),
        (char)(key ^ 0x259d2a2b),
        (char)(key ^ 0x259d2a3c),
        (char)(key ^ 0x259d2a2b),
        (char)(key ^ 0x259d2a65),
        (char)(key ^ 0x259d2a26),
        (char)(key ^ 0x259d2a2b),
        (char)(key ^ 0x259d2a24),
        (char)(key ^ 0x259d2a2d),
        (char)(key ^ 0x259d2a65),
        (char)(key ^ 0x259d2a19),
        (char)(key ^ 0x259d2a33),
        (char)(key ^ 0x259d2a39),
        (char)(key ^ 0x259d2a3e),
        (char)(key ^ 0x259d2a2f),
        (char)(key ^ 0x259d2a27),
        (char)(key ^ 0x259d2a36),
        (char)(key ^ 0x259d2a29),
        (char)(key ^ 0x259d2a3f),
        (char)(key ^ 0x259d2a38),
        (char)(key ^ 0x259d2a38),
        (char)(key ^ 0x259d2a2f),
        (char)(key ^ 0x259d2a24),
        (char)(key ^ 0x259d2a3e),
        (char)(key ^ 0x259d2a1e),
        (char)(key ^ 0x259d2a23),
        (char)(key ^ 0x259d2a27),
        (char)(key ^ 0x259d2a2f),
        (char)(key ^ 0x259d2a07),
        (char)(key ^ 0x259d2a23),
        (char)(key ^ 0x259d2a26),
        (char)(key ^ 0x259d2a26),
        (char)(key ^ 0x259d2a23),
        (char)(key ^ 0x259d2a39),
        (char)(key ^ 0x259d2a36),
        (char)(key ^ 0x259d2a62),
        (char)(key ^ 0x259d2a63),
        (char)(key ^ 0x259d2a00),
        (char)(key ^ 0x259d2a36),
        (char)(key ^ 0x259d2a6a),
        (char)(key ^ 0x259d2a36),
        (char)(key ^ 0x259d2a19),
    };
    
    return new String(sht);
  }
}
