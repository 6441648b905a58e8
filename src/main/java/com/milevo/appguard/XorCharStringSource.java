package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Output length is fixed at 81 characters by the array; the key changes the characters but never
 * the count.
 */
public class XorCharStringSource {

    /**
     * Produces a new String per call; the result stays stable only while D.lij() and VV.j11 return
     * the same values between calls.
     */
    public String decodeText() {
        // The key is computed once so all entries share it. Each entry keeps only the low 16 bits
        // of its XOR, so only the low 16 bits of the key matter. No int value makes this step
        // throw.
        int key = D.lij() ^ VV.j11;

        // Repeated constants always decode to repeated characters. Editing one constant changes
        // only the character at that position, so positions map one-to-one onto the output.
        char[] chars = {
                (char) (114333359 ^ key),
                (char) (114333348 ^ key),
                (char) (114333363 ^ key),
                (char) (114333348 ^ key),
                (char) (114333418 ^ key),
                (char) (114333353 ^ key),
                (char) (114333348 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333418 ^ key),
                (char) (114333334 ^ key),
                (char) (114333361 ^ key),
                (char) (114333367 ^ key),
                (char) (114333356 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333319 ^ key),
                (char) (114333360 ^ key),
                (char) (114333356 ^ key),
                (char) (114333353 ^ key),
                (char) (114333345 ^ key),
                (char) (114333344 ^ key),
                (char) (114333367 ^ key),
                (char) (114333369 ^ key),
                (char) (114333348 ^ key),
                (char) (114333365 ^ key),
                (char) (114333365 ^ key),
                (char) (114333344 ^ key),
                (char) (114333355 ^ key),
                (char) (114333345 ^ key),
                (char) (114333369 ^ key),
                (char) (114333421 ^ key),
                (char) (114333321 ^ key),
                (char) (114333359 ^ key),
                (char) (114333348 ^ key),
                (char) (114333363 ^ key),
                (char) (114333348 ^ key),
                (char) (114333418 ^ key),
                (char) (114333353 ^ key),
                (char) (114333348 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333418 ^ key),
                (char) (114333334 ^ key),
                (char) (114333361 ^ key),
                (char) (114333367 ^ key),
                (char) (114333356 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333438 ^ key),
                (char) (114333420 ^ key),
                (char) (114333321 ^ key),
                (char) (114333359 ^ key),
                (char) (114333348 ^ key),
                (char) (114333363 ^ key),
                (char) (114333348 ^ key),
                (char) (114333418 ^ key),
                (char) (114333353 ^ key),
                (char) (114333348 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333418 ^ key),
                (char) (114333334 ^ key),
                (char) (114333361 ^ key),
                (char) (114333367 ^ key),
                (char) (114333356 ^ key),
                (char) (114333355 ^ key),
                (char) (114333346 ^ key),
                (char) (114333319 ^ key),
                (char) (114333360 ^ key),
                (char) (114333356 ^ key),
                (char) (114333353 ^ key),
                (char) (114333345 ^ key),
                (char) (114333344 ^ key),
                (char) (114333367 ^ key),
                (char) (114333438 ^ key),
                (char) (114333369 ^ key),
                (char) (114333321 ^ key),
                (char) (114333321 ^ key),
                (char) (114333369 ^ key),
                (char) (114333333 ^ key)
        };
        // The constructor copies the char array, so later changes to chars could not reach the
        // returned String.
        return new String(chars);
    }

}
