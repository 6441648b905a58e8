package com.ixrorio.hsp.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key made from a seed (the first 16 bytes of its SHA-256); the cipher text
 * is one line of Base64.
 */
public class AES128 {
	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	public static String encrypt(String seed, String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String cipherText) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}
}
