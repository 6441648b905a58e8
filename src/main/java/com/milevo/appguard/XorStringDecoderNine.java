package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Returns 57 characters from D.j1I() ^ VV.ljj. D.j1I() is shared with XorStringDecoderOne and
 * XorStringDecoderThree.
 */
public class XorStringDecoderNine {
  public String decodeString() {
    // Each character is masked with a key computed at runtime.
    int key = D.j1I() ^ VV.ljj;
    // The cast keeps bits 0 to 15, so 0x22b214a8 contributes 0x14a8 and key's upper half is
    // ignored. The 1st and 37th constants match, so those characters are equal for any key.
    char[] sht = new char[] {
        (char)(key ^ 0x22b214a8),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214b4),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214ed),
        (char)(key ^ 0x22b214ae),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214ac),
        (char)(key ^ 0x22b214a5),
        (char)(key ^ 0x22b214ed),
        (char)(key ^ 0x22b21491),
        (char)(key ^ 0x22b214b6),
        (char)(key ^ 0x22b214b0),
        (char)(key ^ 0x22b214ab),
        (char)(key ^ 0x22b214ac),
        (char)(key ^ 0x22b214a5),
        (char)(key ^ 0x22b21480),
        (char)(key ^ 0x22b214b7),
        (char)(key ^ 0x22b214ab),
        (char)(key ^ 0x22b214ae),
        (char)(key ^ 0x22b214a6),
        (char)(key ^ 0x22b214a7),
        (char)(key ^ 0x22b214b0),
        (char)(key ^ 0x22b214be),
        (char)(key ^ 0x22b214b6),
        (char)(key ^ 0x22b214ad),
        (char)(key ^ 0x22b21491),
        (char)(key ^ 0x22b214b6),
        (char)(key ^ 0x22b214b0),
        (char)(key ^ 0x22b214ab),
        (char)(key ^ 0x22b214ac),
        (char)(key ^ 0x22b214a5),
        (char)(key ^ 0x22b214be),
        (char)(key ^ 0x22b214ea),
        (char)(key ^ 0x22b214eb),
        (char)(key ^ 0x22b2148e),
        (char)(key ^ 0x22b214a8),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214b4),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214ed),
        (char)(key ^ 0x22b214ae),
        (char)(key ^ 0x22b214a3),
        (char)(key ^ 0x22b214ac),
        (char)(key ^ 0x22b214a5),
        (char)(key ^ 0x22b214ed),
        (char)(key ^ 0x22b21491),
        (char)(key ^ 0x22b214b6),
        (char)(key ^ 0x22b214b0),
        (char)(key ^ 0x22b214ab),
        (char)(key ^ 0x22b214ac),
        (char)(key ^ 0x22b214a5),
        (char)(key ^ 0x22b214f9),
        (char)(key ^ 0x22b214be),
        (char)(key ^ 0x22b2148e),
        (char)(key ^ 0x22b214be),
        (char)(key ^ 0x22b21492),
    };
    
    return new String(sht);
  }
}
