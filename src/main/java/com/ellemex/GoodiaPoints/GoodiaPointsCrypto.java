package com.ellemex.GoodiaPoints;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Other apps send points as Base64 of AES/ECB/PKCS5Padding ciphertext whose AES key is the MD5
 * digest of the key's UTF-8 bytes.
 */
public class GoodiaPointsCrypto {

	/**
	 * Gives the plain text, or null when the text is not in that encoding.
	 */
	public static String decode(String key, String text) {
		try {
			// MD5 gives 16 bytes, so the cipher runs as AES-128; a sender must hash the same key
			// text as UTF-8 to match.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A null key, bad Base64, a wrong key or bad padding all end here as null, so callers
			// cannot tell these cases apart.
			return null;
		}
	}
}
