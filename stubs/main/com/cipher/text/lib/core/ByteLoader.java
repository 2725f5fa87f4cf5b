/* Stand-in for the string-cipher library (not the original scheme): AES-GCM keyed by the loaded bytes, hex text out. It reads only what it wrote itself. */
package com.cipher.text.lib.core;

import com.cipher.text.lib.errors.CipherException;
import com.cipher.text.lib.errors.CipherStateException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ByteLoader
{
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();
	private SecretKeySpec key;

	public void load(byte[] keyBytes)
	{
		try {
			key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyBytes), "AES");
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public String encrypt(String text) throws CipherException, CipherStateException
	{
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		byte[] sealed = run(Cipher.ENCRYPT_MODE, iv, text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return toHex(out);
	}

	public String decrypt(String hex) throws CipherException, CipherStateException
	{
		byte[] in = fromHex(hex);
		if (in.length <= IV_LENGTH) throw new CipherException("not made by this cipher", null);
		byte[] plain = run(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH), Arrays.copyOfRange(in, IV_LENGTH, in.length));
		return new String(plain, StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] iv, byte[] data) throws CipherException, CipherStateException
	{
		if (key == null) throw new CipherStateException("no key loaded");
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, key, new GCMParameterSpec(128, iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException ex) {
			throw new CipherException("not made by this cipher", ex);
		}
	}

	private static String toHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static byte[] fromHex(String hex) throws CipherException
	{
		if (hex.length() % 2 != 0) throw new CipherException("not hex", null);
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++)
		{
			int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) throw new CipherException("not hex", null);
			out[i] = (byte) (hi * 16 + lo);
		}
		return out;
	}
}
