package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns 81 characters. It is the only class here whose key reads D.IIj(), combined with VV.iIj.
 */
public class XorStringDecoderEight {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.IIj() ^ VV.iIj;
    // For 0x29dc2c5d, only 0x2c5d reaches the char, XORed with the low half of key. The upper half
    // of key has no effect on any character. Entries with equal constants, such as the 1st and
    // 34th, yield equal characters. This is why the same run of constants repeated further down
    // produces the same run of characters.
    char[] sht = new char[] {
        (char)(key ^ 0x29dc2c5d),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c41),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c5b),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c64),
        (char)(key ^ 0x29dc2c43),
        (char)(key ^ 0x29dc2c45),
        (char)(key ^ 0x29dc2c5e),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c75),
        (char)(key ^ 0x29dc2c42),
        (char)(key ^ 0x29dc2c5e),
        (char)(key ^ 0x29dc2c5b),
        (char)(key ^ 0x29dc2c53),
        (char)(key ^ 0x29dc2c52),
        (char)(key ^ 0x29dc2c45),
        (char)(key ^ 0x29dc2c4b),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c47),
        (char)(key ^ 0x29dc2c47),
        (char)(key ^ 0x29dc2c52),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c53),
        (char)(key ^ 0x29dc2c4b),
        (char)(key ^ 0x29dc2c1f),
        (char)(key ^ 0x29dc2c7b),
        (char)(key ^ 0x29dc2c5d),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c41),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c5b),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c64),
        (char)(key ^ 0x29dc2c43),
        (char)(key ^ 0x29dc2c45),
        (char)(key ^ 0x29dc2c5e),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c0c),
        (char)(key ^ 0x29dc2c1e),
        (char)(key ^ 0x29dc2c7b),
        (char)(key ^ 0x29dc2c5d),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c41),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c5b),
        (char)(key ^ 0x29dc2c56),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c18),
        (char)(key ^ 0x29dc2c64),
        (char)(key ^ 0x29dc2c43),
        (char)(key ^ 0x29dc2c45),
        (char)(key ^ 0x29dc2c5e),
        (char)(key ^ 0x29dc2c59),
        (char)(key ^ 0x29dc2c50),
        (char)(key ^ 0x29dc2c75),
        (char)(key ^ 0x29dc2c42),
        (char)(key ^ 0x29dc2c5e),
        (char)(key ^ 0x29dc2c5b),
        (char)(key ^ 0x29dc2c53),
        (char)(key ^ 0x29dc2c52),
        (char)(key ^ 0x29dc2c45),
        (char)(key ^ 0x29dc2c0c),
        (char)(key ^ 0x29dc2c4b),
        (char)(key ^ 0x29dc2c7b),
        (char)(key ^ 0x29dc2c7b),
        (char)(key ^ 0x29dc2c4b),
        (char)(key ^ 0x29dc2c67),
    };
    
    // The array is copied into the new String and then discarded. Each call returns a fresh
    // object.
    return new String(sht);
  }
}
