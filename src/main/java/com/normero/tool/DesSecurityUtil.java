package com.normero.tool;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密 (DES/CBC/PKCS5Padding with the app's fixed key and iv). The cipher text is written
 * as upper-case hex, so it can go into a URL as it is.
 */
public class DesSecurityUtil {
	private static final String KEY = "normero8";
	private static final String IV = "12345678";
	private static final String CHARSET = "UTF-8";

	private SecretKey key;
	private AlgorithmParameterSpec iv;

	public DesSecurityUtil() {
		try {
			// DESKeySpec needs at least 8 key bytes; any failure here becomes an
			// IllegalStateException.
			key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(CHARSET)));
			iv = new IvParameterSpec(IV.getBytes(CHARSET));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String data) throws Exception {
		// A new Cipher each call restarts CBC at iv, so equal texts give equal hex.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] bytes = cipher.doFinal(data.getBytes(CHARSET));
		// Padding fills whole 8-byte blocks: 5 bytes of text give 8 bytes, so 16 hex digits.
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 解密 encrypt's hex text back to the plain text (the server reads the chat content so)
	 */
	public String decrypt(String data) throws Exception {
		// An odd last digit is dropped; a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(bytes), CHARSET);
	}
}
