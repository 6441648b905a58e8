package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Always returns 81 characters, one per array entry in order; only the key decides what those
 * characters are.
 */
public class XorCharStringHolder {

    /**
     * A new String is built on every call, and nothing is stored on the instance, so concurrent
     * calls do not interfere.
     */
    public String decodeText() {
        // This class pairs D.j1I() with VV.I11. Other classes use different pairings, so a
        // constant copied from another class will not decode the same here.
        int key = D.j1I() ^ VV.I11;

        // Because every entry uses the same key, any two identical constants, such as the first
        // and fourth pairs that repeat, always give identical characters. The narrowing cast keeps
        // the low 16 bits: (char) 0x10041 gives 0x0041.
        char[] chars = {
                (char) (1103521020 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520992 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103521018 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103520965 ^ key),
                (char) (1103520994 ^ key),
                (char) (1103520996 ^ key),
                (char) (1103521023 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520980 ^ key),
                (char) (1103520995 ^ key),
                (char) (1103521023 ^ key),
                (char) (1103521018 ^ key),
                (char) (1103521010 ^ key),
                (char) (1103521011 ^ key),
                (char) (1103520996 ^ key),
                (char) (1103521002 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520998 ^ key),
                (char) (1103520998 ^ key),
                (char) (1103521011 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521010 ^ key),
                (char) (1103521002 ^ key),
                (char) (1103520958 ^ key),
                (char) (1103520986 ^ key),
                (char) (1103521020 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520992 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103521018 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103520965 ^ key),
                (char) (1103520994 ^ key),
                (char) (1103520996 ^ key),
                (char) (1103521023 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520941 ^ key),
                (char) (1103520959 ^ key),
                (char) (1103520986 ^ key),
                (char) (1103521020 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520992 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103521018 ^ key),
                (char) (1103521015 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520953 ^ key),
                (char) (1103520965 ^ key),
                (char) (1103520994 ^ key),
                (char) (1103520996 ^ key),
                (char) (1103521023 ^ key),
                (char) (1103521016 ^ key),
                (char) (1103521009 ^ key),
                (char) (1103520980 ^ key),
                (char) (1103520995 ^ key),
                (char) (1103521023 ^ key),
                (char) (1103521018 ^ key),
                (char) (1103521010 ^ key),
                (char) (1103521011 ^ key),
                (char) (1103520996 ^ key),
                (char) (1103520941 ^ key),
                (char) (1103521002 ^ key),
                (char) (1103520986 ^ key),
                (char) (1103520986 ^ key),
                (char) (1103521002 ^ key),
                (char) (1103520966 ^ key)
        };
        // The String constructor copies the array, so the returned value is independent of chars.
        return new String(chars);
    }

}
