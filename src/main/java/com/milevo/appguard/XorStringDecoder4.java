package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Yields an 81-character text rebuilt on every call.
 */
public class XorStringDecoder4 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// The key pairs D.jj1() with VV.jji. Keeping both sources unchanged is what keeps the
		// constants below meaningful.
		int key = D.jj1() ^ VV.jji;
		// Every entry uses the same key, so equal constants always give equal characters. For
		// example, each occurrence of 0x20f032b1 yields the same character. Only the low 16 bits
		// survive the cast, here 0x32b1 and its neighbours, and the order of entries is the order
		// of the text.
		char[] chars = {(char) (0x20f032ba ^ key), (char) (0x20f032b1 ^ key), (char) (0x20f032a6 ^ key), (char) (0x20f032b1 ^ key),
				(char) (0x20f032ff ^ key), (char) (0x20f032bc ^ key), (char) (0x20f032b1 ^ key), (char) (0x20f032be ^ key),
				(char) (0x20f032b7 ^ key), (char) (0x20f032ff ^ key), (char) (0x20f03283 ^ key), (char) (0x20f032a4 ^ key),
				(char) (0x20f032a2 ^ key), (char) (0x20f032b9 ^ key), (char) (0x20f032be ^ key), (char) (0x20f032b7 ^ key),
				(char) (0x20f03292 ^ key), (char) (0x20f032a5 ^ key), (char) (0x20f032b9 ^ key), (char) (0x20f032bc ^ key),
				(char) (0x20f032b4 ^ key), (char) (0x20f032b5 ^ key), (char) (0x20f032a2 ^ key), (char) (0x20f032ac ^ key),
				(char) (0x20f032b1 ^ key), (char) (0x20f032a0 ^ key), (char) (0x20f032a0 ^ key), (char) (0x20f032b5 ^ key),
				(char) (0x20f032be ^ key), (char) (0x20f032b4 ^ key), (char) (0x20f032ac ^ key), (char) (0x20f032f8 ^ key),
				(char) (0x20f0329c ^ key), (char) (0x20f032ba ^ key), (char) (0x20f032b1 ^ key), (char) (0x20f032a6 ^ key),
				(char) (0x20f032b1 ^ key), (char) (0x20f032ff ^ key), (char) (0x20f032bc ^ key), (char) (0x20f032b1 ^ key),
				(char) (0x20f032be ^ key), (char) (0x20f032b7 ^ key), (char) (0x20f032ff ^ key), (char) (0x20f03283 ^ key),
				(char) (0x20f032a4 ^ key), (char) (0x20f032a2 ^ key), (char) (0x20f032b9 ^ key), (char) (0x20f032be ^ key),
				(char) (0x20f032b7 ^ key), (char) (0x20f032eb ^ key), (char) (0x20f032f9 ^ key), (char) (0x20f0329c ^ key),
				(char) (0x20f032ba ^ key), (char) (0x20f032b1 ^ key), (char) (0x20f032a6 ^ key), (char) (0x20f032b1 ^ key),
				(char) (0x20f032ff ^ key), (char) (0x20f032bc ^ key), (char) (0x20f032b1 ^ key), (char) (0x20f032be ^ key),
				(char) (0x20f032b7 ^ key), (char) (0x20f032ff ^ key), (char) (0x20f03283 ^ key), (char) (0x20f032a4 ^ key),
				(char) (0x20f032a2 ^ key), (char) (0x20f032b9 ^ key), (char) (0x20f032be ^ key), (char) (0x20f032b7 ^ key),
				(char) (0x20f03292 ^ key), (char) (0x20f032a5 ^ key), (char) (0x20f032b9 ^ key), (char) (0x20f032bc ^ key),
				(char) (0x20f032b4 ^ key), (char) (0x20f032b5 ^ key), (char) (0x20f032a2 ^ key), (char) (0x20f032eb ^ key),
				(char) (0x20f032ac ^ key), (char) (0x20f0329c ^ key), (char) (0x20f0329c ^ key), (char) (0x20f032ac ^ key),
				(char) (0x20f03280 ^ key)};
		return new String(chars);
	}
	
}
