package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Always returns 83 characters; the key decides their values but never their number.
 */
public class XorCharStringLoader {

    /**
     * A new String is built on each call; no state is kept between calls or on the instance.
     */
    public String decodeText() {
        // Shares D.j1I() with other classes but pairs it with VV.ljj, so its key differs from
        // theirs whenever the fields differ. Constants cannot be moved between classes unchanged.
        int key = D.j1I() ^ VV.ljj;

        // Each entry keeps only the low 16 bits of its XOR, so flipping bit 0 of key flips bit 0
        // of every character. Equal constants always yield equal characters. Reordering entries
        // reorders the output one-to-one.
        char[] chars = {
                (char) (582096035 ^ key),
                (char) (582096044 ^ key),
                (char) (582096038 ^ key),
                (char) (582096048 ^ key),
                (char) (582096045 ^ key),
                (char) (582096043 ^ key),
                (char) (582096038 ^ key),
                (char) (582096109 ^ key),
                (char) (582096033 ^ key),
                (char) (582096045 ^ key),
                (char) (582096044 ^ key),
                (char) (582096054 ^ key),
                (char) (582096039 ^ key),
                (char) (582096044 ^ key),
                (char) (582096054 ^ key),
                (char) (582096109 ^ key),
                (char) (582096001 ^ key),
                (char) (582096045 ^ key),
                (char) (582096044 ^ key),
                (char) (582096054 ^ key),
                (char) (582096039 ^ key),
                (char) (582096058 ^ key),
                (char) (582096054 ^ key),
                (char) (582096062 ^ key),
                (char) (582096037 ^ key),
                (char) (582096039 ^ key),
                (char) (582096054 ^ key),
                (char) (582096018 ^ key),
                (char) (582096035 ^ key),
                (char) (582096033 ^ key),
                (char) (582096041 ^ key),
                (char) (582096035 ^ key),
                (char) (582096037 ^ key),
                (char) (582096039 ^ key),
                (char) (582096015 ^ key),
                (char) (582096035 ^ key),
                (char) (582096044 ^ key),
                (char) (582096035 ^ key),
                (char) (582096037 ^ key),
                (char) (582096039 ^ key),
                (char) (582096048 ^ key),
                (char) (582096062 ^ key),
                (char) (582096106 ^ key),
                (char) (582096107 ^ key),
                (char) (582096014 ^ key),
                (char) (582096035 ^ key),
                (char) (582096044 ^ key),
                (char) (582096038 ^ key),
                (char) (582096048 ^ key),
                (char) (582096045 ^ key),
                (char) (582096043 ^ key),
                (char) (582096038 ^ key),
                (char) (582096109 ^ key),
                (char) (582096033 ^ key),
                (char) (582096045 ^ key),
                (char) (582096044 ^ key),
                (char) (582096054 ^ key),
                (char) (582096039 ^ key),
                (char) (582096044 ^ key),
                (char) (582096054 ^ key),
                (char) (582096109 ^ key),
                (char) (582096050 ^ key),
                (char) (582096047 ^ key),
                (char) (582096109 ^ key),
                (char) (582096018 ^ key),
                (char) (582096035 ^ key),
                (char) (582096033 ^ key),
                (char) (582096041 ^ key),
                (char) (582096035 ^ key),
                (char) (582096037 ^ key),
                (char) (582096039 ^ key),
                (char) (582096015 ^ key),
                (char) (582096035 ^ key),
                (char) (582096044 ^ key),
                (char) (582096035 ^ key),
                (char) (582096037 ^ key),
                (char) (582096039 ^ key),
                (char) (582096048 ^ key),
                (char) (582096121 ^ key),
                (char) (582096062 ^ key),
                (char) (582096014 ^ key),
                (char) (582096062 ^ key),
                (char) (582096018 ^ key)
        };
        // The constructor copies chars, so the returned String does not share the local array.
        return new String(chars);
    }

}
