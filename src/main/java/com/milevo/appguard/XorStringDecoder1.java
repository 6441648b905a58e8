package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Holds one encoded text of 166 characters. Nothing is cached, so every call rebuilds the text and
 * returns a new String.
 */
public class XorStringDecoder1 {
	
	// Rebuilds an obfuscated string with a key computed at runtime.
	public String decodeString() {
		// The key is recomputed on each call from D.jj1() and VV.Ill. Swapping the two operands
		// changes nothing, since XOR is commutative. Any change to the low 16 bits of either one
		// changes every character of the result.
		int key = D.jj1() ^ VV.Ill;
		// The (char) cast keeps only the low 16 bits, so the shared upper part 0x4a0c and the
		// key's upper 16 bits never reach the output. For example, 0x4a0ccd6e and 0x0000cd6e give
		// the same character for any key. Entry order is character order, and the array length
		// alone fixes the length of the result, so adding, dropping or reordering an entry changes
		// the text.
		char[] chars = {(char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd6b ^ key), (char) (0x4a0ccd7d ^ key),
				(char) (0x4a0ccd60 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd6b ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd7c ^ key), (char) (0x4a0ccd7a ^ key), (char) (0x4a0ccd7f ^ key), (char) (0x4a0ccd7f ^ key),
				(char) (0x4a0ccd60 ^ key), (char) (0x4a0ccd7d ^ key), (char) (0x4a0ccd7b ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd79 ^ key), (char) (0x4a0ccd3b ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd7c ^ key),
				(char) (0x4a0ccd60 ^ key), (char) (0x4a0ccd69 ^ key), (char) (0x4a0ccd7b ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd46 ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd46 ^ key),
				(char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd46 ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd63 ^ key),
				(char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd3e ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd46 ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd63 ^ key),
				(char) (0x4a0ccd73 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd65 ^ key),
				(char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd46 ^ key), (char) (0x4a0ccd63 ^ key),
				(char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd46 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd66 ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd46 ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd46 ^ key),
				(char) (0x4a0ccd3e ^ key), (char) (0x4a0ccd73 ^ key), (char) (0x4a0ccd27 ^ key), (char) (0x4a0ccd43 ^ key),
				(char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd79 ^ key), (char) (0x4a0ccd6e ^ key),
				(char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd61 ^ key),
				(char) (0x4a0ccd68 ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd5c ^ key), (char) (0x4a0ccd7b ^ key),
				(char) (0x4a0ccd7d ^ key), (char) (0x4a0ccd66 ^ key), (char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key),
				(char) (0x4a0ccd34 ^ key), (char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd6e ^ key),
				(char) (0x4a0ccd79 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd63 ^ key),
				(char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd5c ^ key), (char) (0x4a0ccd7b ^ key), (char) (0x4a0ccd7d ^ key), (char) (0x4a0ccd66 ^ key),
				(char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key), (char) (0x4a0ccd34 ^ key), (char) (0x4a0ccd54 ^ key),
				(char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd79 ^ key),
				(char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd6e ^ key),
				(char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd4c ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd7c ^ key), (char) (0x4a0ccd7c ^ key),
				(char) (0x4a0ccd34 ^ key), (char) (0x4a0ccd54 ^ key), (char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd65 ^ key),
				(char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd79 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd63 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key),
				(char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd40 ^ key), (char) (0x4a0ccd6d ^ key), (char) (0x4a0ccd65 ^ key),
				(char) (0x4a0ccd6a ^ key), (char) (0x4a0ccd6c ^ key), (char) (0x4a0ccd7b ^ key), (char) (0x4a0ccd34 ^ key),
				(char) (0x4a0ccd26 ^ key), (char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd6e ^ key),
				(char) (0x4a0ccd79 ^ key), (char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd20 ^ key), (char) (0x4a0ccd63 ^ key),
				(char) (0x4a0ccd6e ^ key), (char) (0x4a0ccd61 ^ key), (char) (0x4a0ccd68 ^ key), (char) (0x4a0ccd20 ^ key),
				(char) (0x4a0ccd40 ^ key), (char) (0x4a0ccd6d ^ key), (char) (0x4a0ccd65 ^ key), (char) (0x4a0ccd6a ^ key),
				(char) (0x4a0ccd6c ^ key), (char) (0x4a0ccd7b ^ key), (char) (0x4a0ccd34 ^ key), (char) (0x4a0ccd73 ^ key),
				(char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd43 ^ key), (char) (0x4a0ccd43 ^ key),
				(char) (0x4a0ccd73 ^ key), (char) (0x4a0ccd5c ^ key)};
		// The result always has exactly 166 characters and is never null or empty.
		return new String(chars);
	}
	
}
