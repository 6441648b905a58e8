package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorCharStringProvider {

    public String decodeText() {
        // Pairs D.llj() with VV.il1; the constants below only yield the intended 8 characters
        // under this exact key.
        int key = D.llj() ^ VV.il1;

        char[] chars = {
                (char) (1642871214 ^ key),
                (char) (1642871179 ^ key),
                (char) (1642871209 ^ key),
                (char) (1642871229 ^ key),
                (char) (1642871214 ^ key),
                (char) (1642871229 ^ key),
                (char) (1642871249 ^ key),
                (char) (1642871249 ^ key)
        };
        return new String(chars);
    }

}
