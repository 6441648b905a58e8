package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Yields a 50-character text rebuilt on every call.
 */
public class XorStringDecoder7 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// Pairs D.jj1() with VV.lIj, and the constants below fit only this key.
		int key = D.jj1() ^ VV.lIj;
		// Only the low 16 bits of each constant reach the result. For 0x13d263cf that is 0x63cf,
		// mixed with the key's low 16 bits. The key's upper bits have no effect.
		char[] chars = {(char) (0x13d263cf ^ key), (char) (0x13d263c4 ^ key), (char) (0x13d263d3 ^ key), (char) (0x13d263c4 ^ key),
				(char) (0x13d2638a ^ key), (char) (0x13d263c9 ^ key), (char) (0x13d263c4 ^ key), (char) (0x13d263cb ^ key),
				(char) (0x13d263c2 ^ key), (char) (0x13d2638a ^ key), (char) (0x13d263f6 ^ key), (char) (0x13d263d1 ^ key),
				(char) (0x13d263d7 ^ key), (char) (0x13d263cc ^ key), (char) (0x13d263cb ^ key), (char) (0x13d263c2 ^ key),
				(char) (0x13d263d9 ^ key), (char) (0x13d263c0 ^ key), (char) (0x13d263d4 ^ key), (char) (0x13d263d0 ^ key),
				(char) (0x13d263c4 ^ key), (char) (0x13d263c9 ^ key), (char) (0x13d263d6 ^ key), (char) (0x13d263d9 ^ key),
				(char) (0x13d2638d ^ key), (char) (0x13d263e9 ^ key), (char) (0x13d263cf ^ key), (char) (0x13d263c4 ^ key),
				(char) (0x13d263d3 ^ key), (char) (0x13d263c4 ^ key), (char) (0x13d2638a ^ key), (char) (0x13d263c9 ^ key),
				(char) (0x13d263c4 ^ key), (char) (0x13d263cb ^ key), (char) (0x13d263c2 ^ key), (char) (0x13d2638a ^ key),
				(char) (0x13d263ea ^ key), (char) (0x13d263c7 ^ key), (char) (0x13d263cf ^ key), (char) (0x13d263c0 ^ key),
				(char) (0x13d263c6 ^ key), (char) (0x13d263d1 ^ key), (char) (0x13d2639e ^ key), (char) (0x13d2638c ^ key),
				(char) (0x13d263ff ^ key), (char) (0x13d263d9 ^ key), (char) (0x13d263e9 ^ key), (char) (0x13d263e9 ^ key),
				(char) (0x13d263d9 ^ key), (char) (0x13d263f5 ^ key)};
		return new String(chars);
	}
	
}
