/*
 * Symmetric string cipher: encode turns a UTF-8 string into AES/CBC/PKCS5 ciphertext, writes it as
 * Base64 text without line breaks, then URL-encodes it, and decode undoes those steps in reverse
 * order. Both methods build the key through generateKey and use the one static IV array, so a
 * token can only be read back with the same key string.
 */
package com.jalbevel.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES256 알고리즘 클래스
 *
**/
public class AES256Cipher {

    private final static String FIX_KEY = "";
    private final static String CHARSET_NAME = "UTF-8";
    /**
     * Used by every encode and decode call; both sides must hold the same 16 bytes here, since CBC
     * decryption with a different IV garbles the first block.
     */
    private static byte[] ivBytes = new byte[16];

    public static String decode(String str, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // URL 디코딩 후 '*' 를 '+' 로 되돌림
        byte[] decodeByte = Base64.decode(URLDecoder.decode(str, CHARSET_NAME).replaceAll("\\*","\\+"), Base64.DEFAULT);

        IvParameterSpec ips = new IvParameterSpec(ivBytes);
        // The UTF-8 bytes of generateKey's result must be 16, 24 or 32 long for AES, otherwise
        // cipher.init throws InvalidKeyException.
        SecretKeySpec sks = new SecretKeySpec(generateKey(key).getBytes(CHARSET_NAME), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sks, ips);

        return new String(cipher.doFinal(decodeByte),CHARSET_NAME);
    }

    public static String encode(String str, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte[] targetByte = str.getBytes(CHARSET_NAME);

        IvParameterSpec ips = new IvParameterSpec(ivBytes);
        SecretKeySpec sks = new SecretKeySpec(generateKey(key).getBytes(CHARSET_NAME), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sks, ips);

        // Base64.DEFAULT wraps long output with line breaks; removing them keeps the token on one
        // line before URL encoding.
        String encodeValue = Base64.encodeToString(cipher.doFinal(targetByte), Base64.DEFAULT).replaceAll("\r","").replaceAll("\n","");
        return URLEncoder.encode(encodeValue, CHARSET_NAME);
    }

    private static String generateKey(String key){
        return FIX_KEY + key;
    }

}
