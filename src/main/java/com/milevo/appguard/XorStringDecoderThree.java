package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Always returns 57 characters. Its key reads D.j1I() like XorStringDecoderOne but uses the VV.jli
 * field, so a change to VV.lIi does not affect it.
 */
public class XorStringDecoderThree {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.j1I() ^ VV.jli;
    // Only the low half survives the cast: 0x678672b2 contributes 0x72b2, and the upper 16 bits of
    // key are ignored. Identical entries, like the first and 23rd, always decode to the same
    // character.
    char[] sht = new char[] {
        (char)(key ^ 0x678672b2),
        (char)(key ^ 0x678672bd),
        (char)(key ^ 0x678672b7),
        (char)(key ^ 0x678672a1),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672ba),
        (char)(key ^ 0x678672b7),
        (char)(key ^ 0x678672fc),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672a0),
        (char)(key ^ 0x678672fc),
        (char)(key ^ 0x6786729f),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672a3),
        (char)(key ^ 0x678672b6),
        (char)(key ^ 0x678672a1),
        (char)(key ^ 0x678672af),
        (char)(key ^ 0x678672b4),
        (char)(key ^ 0x678672b6),
        (char)(key ^ 0x678672a7),
        (char)(key ^ 0x6786729e),
        (char)(key ^ 0x678672b2),
        (char)(key ^ 0x678672ba),
        (char)(key ^ 0x678672bd),
        (char)(key ^ 0x6786729f),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672a3),
        (char)(key ^ 0x678672b6),
        (char)(key ^ 0x678672a1),
        (char)(key ^ 0x678672af),
        (char)(key ^ 0x678672fb),
        (char)(key ^ 0x678672fa),
        (char)(key ^ 0x6786729f),
        (char)(key ^ 0x678672b2),
        (char)(key ^ 0x678672bd),
        (char)(key ^ 0x678672b7),
        (char)(key ^ 0x678672a1),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672ba),
        (char)(key ^ 0x678672b7),
        (char)(key ^ 0x678672fc),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672a0),
        (char)(key ^ 0x678672fc),
        (char)(key ^ 0x6786729f),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672bc),
        (char)(key ^ 0x678672a3),
        (char)(key ^ 0x678672b6),
        (char)(key ^ 0x678672a1),
        (char)(key ^ 0x678672e8),
        (char)(key ^ 0x678672af),
        (char)(key ^ 0x678672f3),
        (char)(key ^ 0x678672af),
        (char)(key ^ 0x67867280),
    };
    
    // new String accepts any char values, so a different key produces other characters of the same
    // length rather than an exception.
    return new String(sht);
  }
}
