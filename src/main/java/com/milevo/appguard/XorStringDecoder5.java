package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoder5 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// Builds a two-character text. The key pairs D.j1I() with VV.ll1, and only its low 16 bits
		// affect the result.
		int key = D.j1I() ^ VV.ll1;
		char[] chars = {(char) (0x3a1a7b4 ^ key), (char) (0x3a1a7b2 ^ key)};
		return new String(chars);
	}
	
}
