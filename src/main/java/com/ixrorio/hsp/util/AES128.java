package com.ixrorio.hsp.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key made from a seed (the first 16 bytes of its SHA-256), in GCM with a
 * random IV that leads the cipher text; the whole is one line of Base64.
 */
public class AES128 {
	private static final int IV_LENGTH = 12;

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	public static String encrypt(String seed, String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(plain.getBytes("UTF-8"));
		byte[] whole = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, whole, IV_LENGTH, sealed.length);
		return Base64.encodeToString(whole, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String cipherText) throws Exception {
		byte[] whole = Base64.decode(cipherText, Base64.NO_WRAP);
		return new String(cipher(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(whole, IV_LENGTH))
				.doFinal(whole, IV_LENGTH, whole.length - IV_LENGTH), "UTF-8");
	}
}
