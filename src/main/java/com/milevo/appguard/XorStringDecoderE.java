package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorStringDecoderE {
	// Rebuilds a string whose characters are XOR-masked with a key computed at runtime.
	public String decode() {
		// The key is computed once per call and applied to all 89 characters, so a different
		// result from D.jj1() or VV.Ill changes the whole string. Only its low 16 bits survive the
		// char cast. With a low half of 0x1234, 0x4A0CCD6E gives 0xCD6E ^ 0x1234 = 0xDF5A.
		int xor = D.jj1() ^ VV.Ill;
		char [] buffer = new char[89];
		buffer[0] = (char)(0x4A0CCD6E ^ xor);
		buffer[1] = (char)(0x4A0CCD61 ^ xor);
		buffer[2] = (char)(0x4A0CCD6B ^ xor);
		buffer[3] = (char)(0x4A0CCD7D ^ xor);
		buffer[4] = (char)(0x4A0CCD60 ^ xor);
		buffer[5] = (char)(0x4A0CCD66 ^ xor);
		buffer[6] = (char)(0x4A0CCD6B ^ xor);
		// 0x4A0CCD20 recurs at indexes 7, 15, 18, 23, 72 and 77, so those positions always hold
		// the same character as each other.
		buffer[7] = (char)(0x4A0CCD20 ^ xor);
		buffer[8] = (char)(0x4A0CCD7C ^ xor);
		buffer[9] = (char)(0x4A0CCD7A ^ xor);
		buffer[10] = (char)(0x4A0CCD7F ^ xor);
		buffer[11] = (char)(0x4A0CCD7F ^ xor);
		buffer[12] = (char)(0x4A0CCD60 ^ xor);
		buffer[13] = (char)(0x4A0CCD7D ^ xor);
		buffer[14] = (char)(0x4A0CCD7B ^ xor);
		buffer[15] = (char)(0x4A0CCD20 ^ xor);
		buffer[16] = (char)(0x4A0CCD79 ^ xor);
		buffer[17] = (char)(0x4A0CCD3B ^ xor);
		buffer[18] = (char)(0x4A0CCD20 ^ xor);
		buffer[19] = (char)(0x4A0CCD7C ^ xor);
		buffer[20] = (char)(0x4A0CCD60 ^ xor);
		buffer[21] = (char)(0x4A0CCD69 ^ xor);
		buffer[22] = (char)(0x4A0CCD7B ^ xor);
		buffer[23] = (char)(0x4A0CCD20 ^ xor);
		buffer[24] = (char)(0x4A0CCD4E ^ xor);
		buffer[25] = (char)(0x4A0CCD7F ^ xor);
		buffer[26] = (char)(0x4A0CCD7F ^ xor);
		buffer[27] = (char)(0x4A0CCD63 ^ xor);
		buffer[28] = (char)(0x4A0CCD66 ^ xor);
		buffer[29] = (char)(0x4A0CCD6C ^ xor);
		buffer[30] = (char)(0x4A0CCD6E ^ xor);
		buffer[31] = (char)(0x4A0CCD7B ^ xor);
		buffer[32] = (char)(0x4A0CCD66 ^ xor);
		buffer[33] = (char)(0x4A0CCD60 ^ xor);
		buffer[34] = (char)(0x4A0CCD61 ^ xor);
		buffer[35] = (char)(0x4A0CCD42 ^ xor);
		buffer[36] = (char)(0x4A0CCD6E ^ xor);
		buffer[37] = (char)(0x4A0CCD66 ^ xor);
		buffer[38] = (char)(0x4A0CCD61 ^ xor);
		buffer[39] = (char)(0x4A0CCD73 ^ xor);
		buffer[40] = (char)(0x4A0CCD46 ^ xor);
		buffer[41] = (char)(0x4A0CCD65 ^ xor);
		buffer[42] = (char)(0x4A0CCD3E ^ xor);
		buffer[43] = (char)(0x4A0CCD46 ^ xor);
		buffer[44] = (char)(0x4A0CCD65 ^ xor);
		buffer[45] = (char)(0x4A0CCD65 ^ xor);
		buffer[46] = (char)(0x4A0CCD65 ^ xor);
		buffer[47] = (char)(0x4A0CCD46 ^ xor);
		buffer[48] = (char)(0x4A0CCD65 ^ xor);
		buffer[49] = (char)(0x4A0CCD46 ^ xor);
		buffer[50] = (char)(0x4A0CCD63 ^ xor);
		buffer[51] = (char)(0x4A0CCD66 ^ xor);
		buffer[52] = (char)(0x4A0CCD46 ^ xor);
		buffer[53] = (char)(0x4A0CCD65 ^ xor);
		buffer[54] = (char)(0x4A0CCD63 ^ xor);
		buffer[55] = (char)(0x4A0CCD3E ^ xor);
		buffer[56] = (char)(0x4A0CCD46 ^ xor);
		buffer[57] = (char)(0x4A0CCD46 ^ xor);
		buffer[58] = (char)(0x4A0CCD66 ^ xor);
		buffer[59] = (char)(0x4A0CCD66 ^ xor);
		buffer[60] = (char)(0x4A0CCD65 ^ xor);
		buffer[61] = (char)(0x4A0CCD46 ^ xor);
		buffer[62] = (char)(0x4A0CCD63 ^ xor);
		buffer[63] = (char)(0x4A0CCD3E ^ xor);
		buffer[64] = (char)(0x4A0CCD73 ^ xor);
		buffer[65] = (char)(0x4A0CCD27 ^ xor);
		buffer[66] = (char)(0x4A0CCD26 ^ xor);
		buffer[67] = (char)(0x4A0CCD43 ^ xor);
		buffer[68] = (char)(0x4A0CCD65 ^ xor);
		buffer[69] = (char)(0x4A0CCD6E ^ xor);
		buffer[70] = (char)(0x4A0CCD79 ^ xor);
		buffer[71] = (char)(0x4A0CCD6E ^ xor);
		buffer[72] = (char)(0x4A0CCD20 ^ xor);
		buffer[73] = (char)(0x4A0CCD63 ^ xor);
		buffer[74] = (char)(0x4A0CCD6E ^ xor);
		buffer[75] = (char)(0x4A0CCD61 ^ xor);
		buffer[76] = (char)(0x4A0CCD68 ^ xor);
		buffer[77] = (char)(0x4A0CCD20 ^ xor);
		buffer[78] = (char)(0x4A0CCD5C ^ xor);
		buffer[79] = (char)(0x4A0CCD7B ^ xor);
		buffer[80] = (char)(0x4A0CCD7D ^ xor);
		buffer[81] = (char)(0x4A0CCD66 ^ xor);
		buffer[82] = (char)(0x4A0CCD61 ^ xor);
		buffer[83] = (char)(0x4A0CCD68 ^ xor);
		buffer[84] = (char)(0x4A0CCD34 ^ xor);
		buffer[85] = (char)(0x4A0CCD73 ^ xor);
		buffer[86] = (char)(0x4A0CCD43 ^ xor);
		buffer[87] = (char)(0x4A0CCD73 ^ xor);
		buffer[88] = (char)(0x4A0CCD5F ^ xor);
		// A new String is built on every call, and the char[] is copied, so callers never share
		// the buffer.
		return new String(buffer);
	}
}
