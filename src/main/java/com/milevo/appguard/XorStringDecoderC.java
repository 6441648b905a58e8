package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoderC {
	// Rebuilds a string whose characters are XOR-masked with a key computed at runtime.
	public String decode() {
		// This shares D.llj() with XorStringDecoderA but pairs it with VV.jIi, so its key can
		// differ.
		int xor = D.llj() ^ VV.jIi;
		char [] buffer = new char[2];
		buffer[0] = (char)(0x4FAFCCC0 ^ xor);
		buffer[1] = (char)(0x4FAFCCC5 ^ xor);
		return new String(buffer);
	}
}
