package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Yields a 57-character text rebuilt on every call. It shares D.jj1() with XorStringDecoder1 but
 * not its second operand.
 */
public class XorStringDecoder2 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// Pairs D.jj1() with VV.lil rather than VV.Ill. These constants give the intended text
		// only with this exact pairing.
		int key = D.jj1() ^ VV.lil;
		// The cast drops the 0x07b8 upper part of each constant, so only its low 16 bits, such as
		// 0x21bc, are mixed with the key.
		char[] chars = {(char) (0x7b821bc ^ key), (char) (0x7b821b7 ^ key), (char) (0x7b821a0 ^ key), (char) (0x7b821b7 ^ key),
				(char) (0x7b821f9 ^ key), (char) (0x7b821ba ^ key), (char) (0x7b821b7 ^ key), (char) (0x7b821b8 ^ key),
				(char) (0x7b821b1 ^ key), (char) (0x7b821f9 ^ key), (char) (0x7b82185 ^ key), (char) (0x7b821a2 ^ key),
				(char) (0x7b821a4 ^ key), (char) (0x7b821bf ^ key), (char) (0x7b821b8 ^ key), (char) (0x7b821b1 ^ key),
				(char) (0x7b82194 ^ key), (char) (0x7b821a3 ^ key), (char) (0x7b821bf ^ key), (char) (0x7b821ba ^ key),
				(char) (0x7b821b2 ^ key), (char) (0x7b821b3 ^ key), (char) (0x7b821a4 ^ key), (char) (0x7b821aa ^ key),
				(char) (0x7b821a2 ^ key), (char) (0x7b821b9 ^ key), (char) (0x7b82185 ^ key), (char) (0x7b821a2 ^ key),
				(char) (0x7b821a4 ^ key), (char) (0x7b821bf ^ key), (char) (0x7b821b8 ^ key), (char) (0x7b821b1 ^ key),
				(char) (0x7b821aa ^ key), (char) (0x7b821fe ^ key), (char) (0x7b821ff ^ key), (char) (0x7b8219a ^ key),
				(char) (0x7b821bc ^ key), (char) (0x7b821b7 ^ key), (char) (0x7b821a0 ^ key), (char) (0x7b821b7 ^ key),
				(char) (0x7b821f9 ^ key), (char) (0x7b821ba ^ key), (char) (0x7b821b7 ^ key), (char) (0x7b821b8 ^ key),
				(char) (0x7b821b1 ^ key), (char) (0x7b821f9 ^ key), (char) (0x7b82185 ^ key), (char) (0x7b821a2 ^ key),
				(char) (0x7b821a4 ^ key), (char) (0x7b821bf ^ key), (char) (0x7b821b8 ^ key), (char) (0x7b821b1 ^ key),
				(char) (0x7b821ed ^ key), (char) (0x7b821aa ^ key), (char) (0x7b8219a ^ key), (char) (0x7b821aa ^ key),
				(char) (0x7b82186 ^ key)};
		return new String(chars);
	}
	
}
