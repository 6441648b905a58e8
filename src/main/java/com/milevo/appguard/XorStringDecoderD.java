package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoderD {
	// Rebuilds a string whose characters are XOR-masked with a key computed at runtime.
	public String decode() {
		// Each character depends only on the low 16 bits of D.lij() ^ VV.Ijl. The char cast drops
		// the constants' upper halves.
		int xor = D.lij() ^ VV.Ijl;
		char [] buffer = new char[4];
		buffer[0] = (char)(0x27C583FA ^ xor);
		buffer[1] = (char)(0x27C583AE ^ xor);
		buffer[2] = (char)(0x27C583BD ^ xor);
		buffer[3] = (char)(0x27C583A4 ^ xor);
		return new String(buffer);
	}
}
