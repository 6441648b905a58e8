package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns a 96-character string. Each entry maps to one character in order, so reordering entries
 * reorders the text and removing one shortens it.
 */
public class XorStringDecoderFour {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.lij() ^ VV.il1;
    // After the cast, 0x44f686d4 contributes only 0x86d4, XORed with the low 16 bits of D.lij() ^
    // VV.il1. The upper halves of both operands never reach the result. Repeated constants, such
    // as the 4th and 11th, always yield equal characters. This holds even when the key differs
    // from the one the constants were built against, though the text then changes.
    char[] sht = new char[] {
        (char)(key ^ 0x44f686d4),
        (char)(key ^ 0x44f686d8),
        (char)(key ^ 0x44f686da),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686df),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686d2),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686c3),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686c7),
        (char)(key ^ 0x44f686c7),
        (char)(key ^ 0x44f686d0),
        (char)(key ^ 0x44f686c2),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686c5),
        (char)(key ^ 0x44f686d3),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686db),
        (char)(key ^ 0x44f686fe),
        (char)(key ^ 0x44f68686),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f68686),
        (char)(key ^ 0x44f68686),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f686dd),
        (char)(key ^ 0x44f686db),
        (char)(key ^ 0x44f68686),
        (char)(key ^ 0x44f686dd),
        (char)(key ^ 0x44f686fe),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f68686),
        (char)(key ^ 0x44f686db),
        (char)(key ^ 0x44f686fe),
        (char)(key ^ 0x44f686cb),
        (char)(key ^ 0x44f686d2),
        (char)(key ^ 0x44f686cf),
        (char)(key ^ 0x44f686d2),
        (char)(key ^ 0x44f686d4),
        (char)(key ^ 0x44f686c2),
        (char)(key ^ 0x44f686c3),
        (char)(key ^ 0x44f686d2),
        (char)(key ^ 0x44f686cb),
        (char)(key ^ 0x44f6869f),
        (char)(key ^ 0x44f686ec),
        (char)(key ^ 0x44f686fb),
        (char)(key ^ 0x44f686dd),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686c1),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686db),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686d0),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686f8),
        (char)(key ^ 0x44f686d5),
        (char)(key ^ 0x44f686dd),
        (char)(key ^ 0x44f686d2),
        (char)(key ^ 0x44f686d4),
        (char)(key ^ 0x44f686c3),
        (char)(key ^ 0x44f6868c),
        (char)(key ^ 0x44f6869e),
        (char)(key ^ 0x44f686fb),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686d3),
        (char)(key ^ 0x44f686c5),
        (char)(key ^ 0x44f686d8),
        (char)(key ^ 0x44f686de),
        (char)(key ^ 0x44f686d3),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686d8),
        (char)(key ^ 0x44f686c4),
        (char)(key ^ 0x44f68698),
        (char)(key ^ 0x44f686f6),
        (char)(key ^ 0x44f686c4),
        (char)(key ^ 0x44f686ce),
        (char)(key ^ 0x44f686d9),
        (char)(key ^ 0x44f686d4),
        (char)(key ^ 0x44f686e3),
        (char)(key ^ 0x44f686d6),
        (char)(key ^ 0x44f686c4),
        (char)(key ^ 0x44f686dc),
        (char)(key ^ 0x44f6868c),
        (char)(key ^ 0x44f686cb),
        (char)(key ^ 0x44f686fb),
        (char)(key ^ 0x44f686fb),
        (char)(key ^ 0x44f686cb),
        (char)(key ^ 0x44f686e7),
    };
    
    // The char array is local and copied into the String, so callers cannot alter it.
    return new String(sht);
  }
}
