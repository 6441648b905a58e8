package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorCharStringReader {

    public String decodeText() {
        // Pairs D.llj() with VV.jli; the output always has 12 characters, and only the low 16 bits
        // of this key affect them.
        int key = D.llj() ^ VV.jli;

        char[] chars = {
                (char) (850135468 ^ key),
                (char) (850135430 ^ key),
                (char) (850135466 ^ key),
                (char) (850135466 ^ key),
                (char) (850135481 ^ key),
                (char) (850135484 ^ key),
                (char) (850135474 ^ key),
                (char) (850135469 ^ key),
                (char) (850135485 ^ key),
                (char) (850135469 ^ key),
                (char) (850135462 ^ key),
                (char) (850135486 ^ key)
        };
        return new String(chars);
    }

}
