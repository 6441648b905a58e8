package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Output length is fixed at 68 characters by the array below.
 */
public class XorCharStringSupplier {

    /**
     * Rebuilds the text on every call from a freshly computed key; nothing is cached, so callers
     * that need it repeatedly pay the decode each time.
     */
    public String decodeText() {
        // Pairs D.lij() with VV.jIl, the same field XorCharStringBuilder combines with D.IIj(), so
        // the two keys match only when D.lij() and D.IIj() return equal values.
        int key = D.lij() ^ VV.jIl;

        // All entries share one key, so repeated constants always give repeated characters. The
        // cast keeps the low 16 bits of each XOR, for example (char) 0x10041 is 0x0041.
        char[] chars = {
                (char) (1639371456 ^ key),
                (char) (1639371468 ^ key),
                (char) (1639371470 ^ key),
                (char) (1639371404 ^ key),
                (char) (1639371469 ^ key),
                (char) (1639371467 ^ key),
                (char) (1639371469 ^ key),
                (char) (1639371462 ^ key),
                (char) (1639371469 ^ key),
                (char) (1639371479 ^ key),
                (char) (1639371404 ^ key),
                (char) (1639371458 ^ key),
                (char) (1639371475 ^ key),
                (char) (1639371475 ^ key),
                (char) (1639371460 ^ key),
                (char) (1639371478 ^ key),
                (char) (1639371458 ^ key),
                (char) (1639371473 ^ key),
                (char) (1639371463 ^ key),
                (char) (1639371404 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371498 ^ key),
                (char) (1639371498 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371465 ^ key),
                (char) (1639371498 ^ key),
                (char) (1639371410 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371466 ^ key),
                (char) (1639371487 ^ key),
                (char) (1639371475 ^ key),
                (char) (1639371462 ^ key),
                (char) (1639371473 ^ key),
                (char) (1639371461 ^ key),
                (char) (1639371494 ^ key),
                (char) (1639371487 ^ key),
                (char) (1639371403 ^ key),
                (char) (1639371402 ^ key),
                (char) (1639371503 ^ key),
                (char) (1639371465 ^ key),
                (char) (1639371458 ^ key),
                (char) (1639371477 ^ key),
                (char) (1639371458 ^ key),
                (char) (1639371404 ^ key),
                (char) (1639371471 ^ key),
                (char) (1639371458 ^ key),
                (char) (1639371469 ^ key),
                (char) (1639371460 ^ key),
                (char) (1639371404 ^ key),
                (char) (1639371504 ^ key),
                (char) (1639371479 ^ key),
                (char) (1639371473 ^ key),
                (char) (1639371466 ^ key),
                (char) (1639371469 ^ key),
                (char) (1639371460 ^ key),
                (char) (1639371416 ^ key),
                (char) (1639371487 ^ key),
                (char) (1639371395 ^ key),
                (char) (1639371487 ^ key),
                (char) (1639371504 ^ key)
        };
        return new String(chars);
    }

}
