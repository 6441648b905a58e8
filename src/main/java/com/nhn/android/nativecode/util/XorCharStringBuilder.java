package com.nhn.android.nativecode.util;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Output length is fixed by the array: always 81 characters, in array order, whatever the key.
 */
public class XorCharStringBuilder {

    /**
     * Returns a new String on each call; two calls give equal text only while D.IIj() and VV.jIl
     * hold the same values.
     */
    public String decodeText() {
        // The key is read once, before the array is built, so every entry is XOR-ed with the same
        // value. XOR and the narrowing cast accept any int, so no key value makes this throw.
        int key = D.IIj() ^ VV.jIl;

        // Equal constants always give equal characters, because they share one key. Flipping bit 0
        // of key flips bit 0 of every character. The cast drops the high bits: (char) 0x10041 is
        // 0x0041. Reordering, adding or dropping an entry changes the text directly.
        char[] chars = {
                (char) (251763695 ^ key),
                (char) (251763684 ^ key),
                (char) (251763699 ^ key),
                (char) (251763684 ^ key),
                (char) (251763626 ^ key),
                (char) (251763689 ^ key),
                (char) (251763684 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763626 ^ key),
                (char) (251763670 ^ key),
                (char) (251763697 ^ key),
                (char) (251763703 ^ key),
                (char) (251763692 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763655 ^ key),
                (char) (251763696 ^ key),
                (char) (251763692 ^ key),
                (char) (251763689 ^ key),
                (char) (251763681 ^ key),
                (char) (251763680 ^ key),
                (char) (251763703 ^ key),
                (char) (251763705 ^ key),
                (char) (251763684 ^ key),
                (char) (251763701 ^ key),
                (char) (251763701 ^ key),
                (char) (251763680 ^ key),
                (char) (251763691 ^ key),
                (char) (251763681 ^ key),
                (char) (251763705 ^ key),
                (char) (251763629 ^ key),
                (char) (251763657 ^ key),
                (char) (251763695 ^ key),
                (char) (251763684 ^ key),
                (char) (251763699 ^ key),
                (char) (251763684 ^ key),
                (char) (251763626 ^ key),
                (char) (251763689 ^ key),
                (char) (251763684 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763626 ^ key),
                (char) (251763670 ^ key),
                (char) (251763697 ^ key),
                (char) (251763703 ^ key),
                (char) (251763692 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763646 ^ key),
                (char) (251763628 ^ key),
                (char) (251763657 ^ key),
                (char) (251763695 ^ key),
                (char) (251763684 ^ key),
                (char) (251763699 ^ key),
                (char) (251763684 ^ key),
                (char) (251763626 ^ key),
                (char) (251763689 ^ key),
                (char) (251763684 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763626 ^ key),
                (char) (251763670 ^ key),
                (char) (251763697 ^ key),
                (char) (251763703 ^ key),
                (char) (251763692 ^ key),
                (char) (251763691 ^ key),
                (char) (251763682 ^ key),
                (char) (251763655 ^ key),
                (char) (251763696 ^ key),
                (char) (251763692 ^ key),
                (char) (251763689 ^ key),
                (char) (251763681 ^ key),
                (char) (251763680 ^ key),
                (char) (251763703 ^ key),
                (char) (251763646 ^ key),
                (char) (251763705 ^ key),
                (char) (251763657 ^ key),
                (char) (251763657 ^ key),
                (char) (251763705 ^ key),
                (char) (251763669 ^ key)
        };
        // The String constructor copies the array, so the local array is not shared with the
        // caller.
        return new String(chars);
    }

}
