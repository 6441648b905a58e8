package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Nothing is cached: each decode call reads the key again and builds a new array and string.
 */
public class XorStringDecoderA {
	// Rebuilds a string whose characters are XOR-masked with a key computed at runtime.
	public String decode() {
		// The key is read once, so every character shares one value. The char cast keeps only the
		// low 16 bits, so the constants' upper halves never matter. With a key whose low half is
		// 0x1234, 0x438E4FC2 gives 0x4FC2 ^ 0x1234 = 0x5DF6.
		int xor = D.llj() ^ VV.I1I;
		char [] buffer = new char[79];
		buffer[0] = (char)(0x438E4FC2 ^ xor);
		buffer[1] = (char)(0x438E4FC9 ^ xor);
		buffer[2] = (char)(0x438E4FDE ^ xor);
		buffer[3] = (char)(0x438E4FC9 ^ xor);
		buffer[4] = (char)(0x438E4F87 ^ xor);
		buffer[5] = (char)(0x438E4FC4 ^ xor);
		buffer[6] = (char)(0x438E4FC9 ^ xor);
		buffer[7] = (char)(0x438E4FC6 ^ xor);
		buffer[8] = (char)(0x438E4FCF ^ xor);
		buffer[9] = (char)(0x438E4F87 ^ xor);
		buffer[10] = (char)(0x438E4FFB ^ xor);
		buffer[11] = (char)(0x438E4FDC ^ xor);
		buffer[12] = (char)(0x438E4FDA ^ xor);
		buffer[13] = (char)(0x438E4FC1 ^ xor);
		buffer[14] = (char)(0x438E4FC6 ^ xor);
		buffer[15] = (char)(0x438E4FCF ^ xor);
		buffer[16] = (char)(0x438E4FEA ^ xor);
		buffer[17] = (char)(0x438E4FDD ^ xor);
		buffer[18] = (char)(0x438E4FCE ^ xor);
		buffer[19] = (char)(0x438E4FCE ^ xor);
		buffer[20] = (char)(0x438E4FCD ^ xor);
		buffer[21] = (char)(0x438E4FDA ^ xor);
		buffer[22] = (char)(0x438E4FD4 ^ xor);
		buffer[23] = (char)(0x438E4FC9 ^ xor);
		buffer[24] = (char)(0x438E4FD8 ^ xor);
		buffer[25] = (char)(0x438E4FD8 ^ xor);
		buffer[26] = (char)(0x438E4FCD ^ xor);
		buffer[27] = (char)(0x438E4FC6 ^ xor);
		buffer[28] = (char)(0x438E4FCC ^ xor);
		buffer[29] = (char)(0x438E4FD4 ^ xor);
		buffer[30] = (char)(0x438E4F80 ^ xor);
		buffer[31] = (char)(0x438E4FE4 ^ xor);
		// Indexes 32-47 repeat the constants at 0-15, and indexes 51-72 repeat those at 0-21, so
		// with one key those runs produce identical characters.
		buffer[32] = (char)(0x438E4FC2 ^ xor);
		buffer[33] = (char)(0x438E4FC9 ^ xor);
		buffer[34] = (char)(0x438E4FDE ^ xor);
		buffer[35] = (char)(0x438E4FC9 ^ xor);
		buffer[36] = (char)(0x438E4F87 ^ xor);
		buffer[37] = (char)(0x438E4FC4 ^ xor);
		buffer[38] = (char)(0x438E4FC9 ^ xor);
		buffer[39] = (char)(0x438E4FC6 ^ xor);
		buffer[40] = (char)(0x438E4FCF ^ xor);
		buffer[41] = (char)(0x438E4F87 ^ xor);
		buffer[42] = (char)(0x438E4FFB ^ xor);
		buffer[43] = (char)(0x438E4FDC ^ xor);
		buffer[44] = (char)(0x438E4FDA ^ xor);
		buffer[45] = (char)(0x438E4FC1 ^ xor);
		buffer[46] = (char)(0x438E4FC6 ^ xor);
		buffer[47] = (char)(0x438E4FCF ^ xor);
		buffer[48] = (char)(0x438E4F93 ^ xor);
		buffer[49] = (char)(0x438E4F81 ^ xor);
		buffer[50] = (char)(0x438E4FE4 ^ xor);
		buffer[51] = (char)(0x438E4FC2 ^ xor);
		buffer[52] = (char)(0x438E4FC9 ^ xor);
		buffer[53] = (char)(0x438E4FDE ^ xor);
		buffer[54] = (char)(0x438E4FC9 ^ xor);
		buffer[55] = (char)(0x438E4F87 ^ xor);
		buffer[56] = (char)(0x438E4FC4 ^ xor);
		buffer[57] = (char)(0x438E4FC9 ^ xor);
		buffer[58] = (char)(0x438E4FC6 ^ xor);
		buffer[59] = (char)(0x438E4FCF ^ xor);
		buffer[60] = (char)(0x438E4F87 ^ xor);
		buffer[61] = (char)(0x438E4FFB ^ xor);
		buffer[62] = (char)(0x438E4FDC ^ xor);
		buffer[63] = (char)(0x438E4FDA ^ xor);
		buffer[64] = (char)(0x438E4FC1 ^ xor);
		buffer[65] = (char)(0x438E4FC6 ^ xor);
		buffer[66] = (char)(0x438E4FCF ^ xor);
		buffer[67] = (char)(0x438E4FEA ^ xor);
		buffer[68] = (char)(0x438E4FDD ^ xor);
		buffer[69] = (char)(0x438E4FCE ^ xor);
		buffer[70] = (char)(0x438E4FCE ^ xor);
		buffer[71] = (char)(0x438E4FCD ^ xor);
		buffer[72] = (char)(0x438E4FDA ^ xor);
		buffer[73] = (char)(0x438E4F93 ^ xor);
		buffer[74] = (char)(0x438E4FD4 ^ xor);
		buffer[75] = (char)(0x438E4FE4 ^ xor);
		buffer[76] = (char)(0x438E4FE4 ^ xor);
		buffer[77] = (char)(0x438E4FD4 ^ xor);
		buffer[78] = (char)(0x438E4FF8 ^ xor);
		// String(char[]) copies the array, so later changes to the buffer cannot alter the result.
		return new String(buffer);
	}
}
