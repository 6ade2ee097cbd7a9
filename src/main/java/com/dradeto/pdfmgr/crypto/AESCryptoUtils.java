package com.dradeto.pdfmgr.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Time-based auth tokens for the reader API. A token is the creation time (epoch milliseconds, as
 * an 8-byte big-endian long) encrypted with AES/GCM/NoPadding under a 128-bit key made of the first
 * 16 bytes of SHA-256(clientKey as UTF-8), with a random 12-byte IV and a 128-bit tag. The token
 * text is URL-safe Base64 without padding of iv|ciphertext+tag. A token is valid when it decrypts
 * with the client's key to a time no more than timeBuffer milliseconds before now and no more than
 * timeBuffer milliseconds after now. The timeBuffer setting is therefore in milliseconds.
 */
public class AESCryptoUtils {

	private static final Log LOGGER = LogFactory.getLog(AESCryptoUtils.class);

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * GCM takes a 12-byte IV as is. Every token starts with exactly this many IV bytes, and
	 * validateAuthToken splits at the same offset, so both sides must use the same length.
	 */
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private static final AESCryptoUtils INSTANCE = new AESCryptoUtils();

	/**
	 * A fresh random IV for each token matters: reusing an IV under the same key breaks GCM's
	 * secrecy and its tag.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private AESCryptoUtils() {
	}

	public static AESCryptoUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns a token for the current time under the given client key, or null when the key is null
	 * or the encryption fails.
	 */
	public static String generateToken(String clientKey) {
		if (clientKey == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(clientKey), new GCMParameterSpec(TAG_BITS, iv));
			// The plaintext is 8 bytes, so ciphertext plus the 16-byte tag is 24 bytes. With the
			// IV that makes 36 bytes, which is 48 Base64 characters without padding.
			byte[] encrypted = cipher.doFinal(ByteBuffer.allocate(Long.BYTES).putLong(System.currentTimeMillis()).array());
			byte[] token = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, token, 0, iv.length);
			System.arraycopy(encrypted, 0, token, iv.length, encrypted.length);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
		} catch (Exception e) {
			LOGGER.error("Token generation failed", e);
			return null;
		}
	}

	/**
	 * True when the token decrypts under the client key to a time within timeBuffer milliseconds of
	 * now (either side). A null, malformed or foreign token gives false; nothing is thrown.
	 */
	public boolean validateAuthToken(String authToken, Long timeBuffer, String clientKey) {
		if (authToken == null || timeBuffer == null || clientKey == null) {
			return false;
		}
		try {
			byte[] token = Base64.getUrlDecoder().decode(authToken.trim());
			// A token of IV length or less has no ciphertext, so it is rejected before the IV is
			// split off.
			if (token.length <= IV_LENGTH) {
				return false;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(clientKey),
					new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(token, 0, IV_LENGTH)));
			// doFinal checks the tag. A wrong client key or an altered token throws here, and the
			// catch below turns that into false.
			byte[] plain = cipher.doFinal(token, IV_LENGTH, token.length - IV_LENGTH);
			if (plain.length != Long.BYTES) {
				return false;
			}
			long created = ByteBuffer.wrap(plain).getLong();
			// Example: with timeBuffer 300000, a token created up to 5 minutes ago or up to 5
			// minutes ahead of this clock is accepted.
			return Math.abs(System.currentTimeMillis() - created) <= timeBuffer;
		} catch (Exception e) {
			// Logged at info with the message only, because rejected tokens are ordinary input.
			LOGGER.info("Auth token rejected: " + e.getMessage());
			return false;
		}
	}

	private static SecretKeySpec key(String clientKey) throws Exception {
		// The first 16 of the 32 digest bytes give an AES-128 key. The same clientKey always gives
		// the same key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(clientKey.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
