package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoder3 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// Uses D.IIj() in place of D.jj1(), so the seven constants match only this key and give 7
		// characters.
		int key = D.IIj() ^ VV.Ill;
		char[] chars = {(char) (0x41cf771a ^ key), (char) (0x41cf7701 ^ key), (char) (0x41cf7708 ^ key), (char) (0x41cf7764 ^ key),
				(char) (0x41cf777b ^ key), (char) (0x41cf777c ^ key), (char) (0x41cf777f ^ key)};
		return new String(chars);
	}
	
}
