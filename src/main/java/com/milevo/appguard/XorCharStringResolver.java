package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Output length is fixed at 57 characters, one per entry, in array order.
 */
public class XorCharStringResolver {

    /**
     * Rebuilds the text on every call; nothing is cached, so the result follows the current values
     * of D.j1I() and VV.l1i.
     */
    public String decodeText() {
        // The key is computed once per call and shared by every entry. XOR with any int and the
        // narrowing cast never throw.
        int key = D.j1I() ^ VV.l1i;

        // Identical constants always give identical characters. Changing one constant alters
        // exactly one output position.
        char[] chars = {
                (char) (299791523 ^ key),
                (char) (299791528 ^ key),
                (char) (299791551 ^ key),
                (char) (299791528 ^ key),
                (char) (299791590 ^ key),
                (char) (299791525 ^ key),
                (char) (299791528 ^ key),
                (char) (299791527 ^ key),
                (char) (299791534 ^ key),
                (char) (299791590 ^ key),
                (char) (299791514 ^ key),
                (char) (299791549 ^ key),
                (char) (299791547 ^ key),
                (char) (299791520 ^ key),
                (char) (299791527 ^ key),
                (char) (299791534 ^ key),
                (char) (299791499 ^ key),
                (char) (299791548 ^ key),
                (char) (299791520 ^ key),
                (char) (299791525 ^ key),
                (char) (299791533 ^ key),
                (char) (299791532 ^ key),
                (char) (299791547 ^ key),
                (char) (299791541 ^ key),
                (char) (299791549 ^ key),
                (char) (299791526 ^ key),
                (char) (299791514 ^ key),
                (char) (299791549 ^ key),
                (char) (299791547 ^ key),
                (char) (299791520 ^ key),
                (char) (299791527 ^ key),
                (char) (299791534 ^ key),
                (char) (299791541 ^ key),
                (char) (299791585 ^ key),
                (char) (299791584 ^ key),
                (char) (299791493 ^ key),
                (char) (299791523 ^ key),
                (char) (299791528 ^ key),
                (char) (299791551 ^ key),
                (char) (299791528 ^ key),
                (char) (299791590 ^ key),
                (char) (299791525 ^ key),
                (char) (299791528 ^ key),
                (char) (299791527 ^ key),
                (char) (299791534 ^ key),
                (char) (299791590 ^ key),
                (char) (299791514 ^ key),
                (char) (299791549 ^ key),
                (char) (299791547 ^ key),
                (char) (299791520 ^ key),
                (char) (299791527 ^ key),
                (char) (299791534 ^ key),
                (char) (299791602 ^ key),
                (char) (299791541 ^ key),
                (char) (299791493 ^ key),
                (char) (299791541 ^ key),
                (char) (299791513 ^ key)
        };
        return new String(chars);
    }

}
