package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoderB {
	// Rebuilds a string whose characters are XOR-masked with a key computed at runtime.
	public String decode() {
		// The constants give the intended twelve characters only with D.j1I() paired with VV.l1i.
		// Changing either source changes every character.
		int xor = D.j1I() ^ VV.l1i;
		char [] buffer = new char[12];
		buffer[0] = (char)(0x11DE748C ^ xor);
		buffer[1] = (char)(0x11DE749B ^ xor);
		buffer[2] = (char)(0x11DE7498 ^ xor);
		buffer[3] = (char)(0x11DE7488 ^ xor);
		buffer[4] = (char)(0x11DE748B ^ xor);
		buffer[5] = (char)(0x11DE749B ^ xor);
		buffer[6] = (char)(0x11DE7488 ^ xor);
		buffer[7] = (char)(0x11DE748B ^ xor);
		buffer[8] = (char)(0x11DE749A ^ xor);
		buffer[9] = (char)(0x11DE74AE ^ xor);
		buffer[10] = (char)(0x11DE749C ^ xor);
		buffer[11] = (char)(0x11DE748D ^ xor);
		return new String(buffer);
	}
}
