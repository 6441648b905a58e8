package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

class MemoryAndPrimeProbe {
    int candidate = 0;

    public static String decodeString(String encrypted) {
        char[] result = new char[encrypted.length()];
        int key = D.llj();
        for (int i = 0; i < encrypted.length(); i++) {
            char ch = encrypted.charAt(i);
            int shift = (i * 8) % 32;
            int outer = (ch ^ key) & 0xFF00;
            int inner = ((VV.lIi >> shift) ^ (ch & 0xFF)) & 0xFF;
            result[i] = (char) (outer | inner);
        }
        return new String(result);
    }

    protected void verifyPrimeCandidate(String tag, long startTime) {
        // Scans for the smallest divisor of the candidate; the result is not kept.
        for (int divisor = 2; divisor < candidate && candidate % divisor != 0; divisor++) {
        }
    }

    protected long measureUsedMemory() {
        Object[] rtArgs = new Object[0];
        Runtime runtime = (Runtime) D.ii1i(MemoryAndPrimeProbe.decodeString(""), rtArgs);

        Object[] totalArgs = { runtime };
        long total = D.ill1(new RuntimeTotalMemoryReader().totalMemoryMethod(), totalArgs);

        Object[] freeArgs = { runtime };
        return total - D.ill1(new RuntimeFreeMemoryReader().freeMemoryMethod(), freeArgs);
    }

    protected double measureElapsedPercent(String tag, long startTime) {
        Object[] timeArgs = new Object[0];
        double seconds = (D.ill1(D.jjl(185), timeArgs) - startTime) / 1000.0;

        Object[] usedArgs = { this };
        Object[] roundArgs = { D.ill1(D.jiI(186), usedArgs) / 1.048576E06 * 100.0 };
        return D.ill1(D.l1j(187), roundArgs) / 100.0;
    }
}
