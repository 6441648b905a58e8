package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Yields a 60-character text rebuilt on every call.
 */
public class XorStringDecoder8 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// The key uses the same D.j1I() call as XorStringDecoder5 but pairs it with VV.ijI instead
		// of VV.ll1. That difference alone changes every character.
		int key = D.j1I() ^ VV.ijI;
		// The cast keeps only the low 16 bits, so 0x73b60395 contributes 0x0395. Equal constants
		// give equal characters because one key serves all 60 entries, and reordering entries
		// reorders the text.
		char[] chars = {(char) (0x73b60395 ^ key), (char) (0x73b60399 ^ key), (char) (0x73b6039b ^ key), (char) (0x73b603d9 ^ key),
				(char) (0x73b60398 ^ key), (char) (0x73b6039e ^ key), (char) (0x73b60398 ^ key), (char) (0x73b60393 ^ key),
				(char) (0x73b60398 ^ key), (char) (0x73b60382 ^ key), (char) (0x73b603d9 ^ key), (char) (0x73b60397 ^ key),
				(char) (0x73b60386 ^ key), (char) (0x73b60386 ^ key), (char) (0x73b60391 ^ key), (char) (0x73b60383 ^ key),
				(char) (0x73b60397 ^ key), (char) (0x73b60384 ^ key), (char) (0x73b60392 ^ key), (char) (0x73b603d9 ^ key),
				(char) (0x73b603b7 ^ key), (char) (0x73b60386 ^ key), (char) (0x73b60386 ^ key), (char) (0x73b6039a ^ key),
				(char) (0x73b6039f ^ key), (char) (0x73b60395 ^ key), (char) (0x73b60397 ^ key), (char) (0x73b60382 ^ key),
				(char) (0x73b6039f ^ key), (char) (0x73b60399 ^ key), (char) (0x73b60398 ^ key), (char) (0x73b603bb ^ key),
				(char) (0x73b60397 ^ key), (char) (0x73b6039f ^ key), (char) (0x73b60398 ^ key), (char) (0x73b6038a ^ key),
				(char) (0x73b6039f ^ key), (char) (0x73b6039c ^ key), (char) (0x73b6039c ^ key), (char) (0x73b6039a ^ key),
				(char) (0x73b603c7 ^ key), (char) (0x73b6039c ^ key), (char) (0x73b603c7 ^ key), (char) (0x73b6039a ^ key),
				(char) (0x73b6039f ^ key), (char) (0x73b6039c ^ key), (char) (0x73b6039c ^ key), (char) (0x73b6039f ^ key),
				(char) (0x73b6039c ^ key), (char) (0x73b6039a ^ key), (char) (0x73b603c7 ^ key), (char) (0x73b603bf ^ key),
				(char) (0x73b6038a ^ key), (char) (0x73b603de ^ key), (char) (0x73b603df ^ key), (char) (0x73b603ac ^ key),
				(char) (0x73b6038a ^ key), (char) (0x73b603d6 ^ key), (char) (0x73b6038a ^ key), (char) (0x73b603a5 ^ key)};
		return new String(chars);
	}
	
}
