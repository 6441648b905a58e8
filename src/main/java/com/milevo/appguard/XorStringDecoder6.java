package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Yields a 54-character text rebuilt on every call.
 */
public class XorStringDecoder6 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// Pairs D.jj1() with VV.I1I. Changing either operand changes every character.
		int key = D.jj1() ^ VV.I1I;
		// The cast keeps only each constant's low 16 bits, so for 0x3e003f9 only 0x03f9 is mixed
		// with the key. Entry order is character order, and the 54 entries fix the output length.
		char[] chars = {(char) (0x3e003f9 ^ key), (char) (0x3e003f2 ^ key), (char) (0x3e003e5 ^ key), (char) (0x3e003f2 ^ key),
				(char) (0x3e003bc ^ key), (char) (0x3e003ff ^ key), (char) (0x3e003f2 ^ key), (char) (0x3e003fd ^ key),
				(char) (0x3e003f4 ^ key), (char) (0x3e003bc ^ key), (char) (0x3e003c1 ^ key), (char) (0x3e003e6 ^ key),
				(char) (0x3e003fd ^ key), (char) (0x3e003e7 ^ key), (char) (0x3e003fa ^ key), (char) (0x3e003fe ^ key),
				(char) (0x3e003f6 ^ key), (char) (0x3e003ef ^ key), (char) (0x3e003f4 ^ key), (char) (0x3e003f6 ^ key),
				(char) (0x3e003e7 ^ key), (char) (0x3e003c1 ^ key), (char) (0x3e003e6 ^ key), (char) (0x3e003fd ^ key),
				(char) (0x3e003e7 ^ key), (char) (0x3e003fa ^ key), (char) (0x3e003fe ^ key), (char) (0x3e003f6 ^ key),
				(char) (0x3e003ef ^ key), (char) (0x3e003bb ^ key), (char) (0x3e003ba ^ key), (char) (0x3e003df ^ key),
				(char) (0x3e003f9 ^ key), (char) (0x3e003f2 ^ key), (char) (0x3e003e5 ^ key), (char) (0x3e003f2 ^ key),
				(char) (0x3e003bc ^ key), (char) (0x3e003ff ^ key), (char) (0x3e003f2 ^ key), (char) (0x3e003fd ^ key),
				(char) (0x3e003f4 ^ key), (char) (0x3e003bc ^ key), (char) (0x3e003c1 ^ key), (char) (0x3e003e6 ^ key),
				(char) (0x3e003fd ^ key), (char) (0x3e003e7 ^ key), (char) (0x3e003fa ^ key), (char) (0x3e003fe ^ key),
				(char) (0x3e003f6 ^ key), (char) (0x3e003a8 ^ key), (char) (0x3e003ef ^ key), (char) (0x3e003b3 ^ key),
				(char) (0x3e003ef ^ key), (char) (0x3e003c0 ^ key)};
		return new String(chars);
	}
	
}
