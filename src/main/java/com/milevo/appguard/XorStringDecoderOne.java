package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Holds one 65-character string that is rebuilt on every call to decodeString. Nothing is cached
 * between calls.
 */
public class XorStringDecoderOne {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.j1I() ^ VV.lIi;
    // The cast keeps only bits 0 to 15. For 0x4739209b, only 0x209b meets the low half of key, and
    // both upper halves drop out. Equal constants, such as the first and 27th, give equal
    // characters for any key.
    char[] sht = new char[] {
        (char)(key ^ 0x4739209b),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x47392087),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x4739209d),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x4739209f),
        (char)(key ^ 0x47392096),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x473920b2),
        (char)(key ^ 0x4739209d),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x47392082),
        (char)(key ^ 0x47392082),
        (char)(key ^ 0x4739208d),
        (char)(key ^ 0x47392097),
        (char)(key ^ 0x4739209e),
        (char)(key ^ 0x47392083),
        (char)(key ^ 0x473920bf),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x4739209c),
        (char)(key ^ 0x47392094),
        (char)(key ^ 0x4739208d),
        (char)(key ^ 0x473920d9),
        (char)(key ^ 0x473920bd),
        (char)(key ^ 0x4739209b),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x47392087),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x4739209d),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x4739209f),
        (char)(key ^ 0x47392096),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x473920a2),
        (char)(key ^ 0x47392085),
        (char)(key ^ 0x47392083),
        (char)(key ^ 0x47392098),
        (char)(key ^ 0x4739209f),
        (char)(key ^ 0x47392096),
        (char)(key ^ 0x473920ca),
        (char)(key ^ 0x473920d8),
        (char)(key ^ 0x473920bd),
        (char)(key ^ 0x4739209b),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x47392087),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x4739209d),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x4739209f),
        (char)(key ^ 0x47392096),
        (char)(key ^ 0x473920de),
        (char)(key ^ 0x473920b2),
        (char)(key ^ 0x4739209d),
        (char)(key ^ 0x47392090),
        (char)(key ^ 0x47392082),
        (char)(key ^ 0x47392082),
        (char)(key ^ 0x473920ca),
        (char)(key ^ 0x4739208d),
        (char)(key ^ 0x473920bd),
        (char)(key ^ 0x4739208d),
        (char)(key ^ 0x473920a2),
    };
    
    // The String copies sht, so the result does not depend on this local array afterwards.
    return new String(sht);
  }
}
