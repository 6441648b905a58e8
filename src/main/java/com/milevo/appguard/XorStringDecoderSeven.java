package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns 59 characters from D.lij() ^ VV.iji. It shares D.lij() with XorStringDecoderTwo and
 * XorStringDecoderFour, so a change there alters all three.
 */
public class XorStringDecoderSeven {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.lij() ^ VV.iji;
    // The cast drops the upper 16 bits: 0x36d7c295 contributes only 0xc295. The 13th and 14th
    // constants are identical and always decode to the same character. Entry order is the output
    // order.
    char[] sht = new char[] {
        (char)(key ^ 0x36d7c295),
        (char)(key ^ 0x36d7c299),
        (char)(key ^ 0x36d7c29b),
        (char)(key ^ 0x36d7c2d9),
        (char)(key ^ 0x36d7c298),
        (char)(key ^ 0x36d7c29e),
        (char)(key ^ 0x36d7c298),
        (char)(key ^ 0x36d7c293),
        (char)(key ^ 0x36d7c298),
        (char)(key ^ 0x36d7c282),
        (char)(key ^ 0x36d7c2d9),
        (char)(key ^ 0x36d7c297),
        (char)(key ^ 0x36d7c286),
        (char)(key ^ 0x36d7c286),
        (char)(key ^ 0x36d7c291),
        (char)(key ^ 0x36d7c283),
        (char)(key ^ 0x36d7c297),
        (char)(key ^ 0x36d7c284),
        (char)(key ^ 0x36d7c292),
        (char)(key ^ 0x36d7c2d9),
        (char)(key ^ 0x36d7c2b7),
        (char)(key ^ 0x36d7c286),
        (char)(key ^ 0x36d7c286),
        (char)(key ^ 0x36d7c29a),
        (char)(key ^ 0x36d7c29f),
        (char)(key ^ 0x36d7c295),
        (char)(key ^ 0x36d7c297),
        (char)(key ^ 0x36d7c282),
        (char)(key ^ 0x36d7c29f),
        (char)(key ^ 0x36d7c299),
        (char)(key ^ 0x36d7c298),
        (char)(key ^ 0x36d7c2bb),
        (char)(key ^ 0x36d7c297),
        (char)(key ^ 0x36d7c29f),
        (char)(key ^ 0x36d7c298),
        (char)(key ^ 0x36d7c28a),
        (char)(key ^ 0x36d7c29f),
        (char)(key ^ 0x36d7c2c7),
        (char)(key ^ 0x36d7c29a),
        (char)(key ^ 0x36d7c29a),
        (char)(key ^ 0x36d7c2bf),
        (char)(key ^ 0x36d7c2bf),
        (char)(key ^ 0x36d7c2c7),
        (char)(key ^ 0x36d7c29a),
        (char)(key ^ 0x36d7c2bf),
        (char)(key ^ 0x36d7c2c7),
        (char)(key ^ 0x36d7c29a),
        (char)(key ^ 0x36d7c2bf),
        (char)(key ^ 0x36d7c29c),
        (char)(key ^ 0x36d7c2bf),
        (char)(key ^ 0x36d7c29c),
        (char)(key ^ 0x36d7c28a),
        (char)(key ^ 0x36d7c2de),
        (char)(key ^ 0x36d7c2df),
        (char)(key ^ 0x36d7c2ac),
        (char)(key ^ 0x36d7c28a),
        (char)(key ^ 0x36d7c2d6),
        (char)(key ^ 0x36d7c28a),
        (char)(key ^ 0x36d7c2a5),
    };
    
    return new String(sht);
  }
}
