package com.dradeto.pdfmgr.util.encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the encrypted .iyo file. The file is salt (16 bytes) | iv (16 bytes) | ciphertext.
 * The key is PBKDF2WithHmacSHA256 of the password with that salt, 65536 iterations, 256 bits
 * (new PBEKeySpec(password.toCharArray(), salt, 65536, 256)); the ciphertext is
 * AES/CBC/PKCS5Padding of the data with that key and iv.
 */
public class EncryptWrapper {

	public static final int SALT_LENGTH = 16;
	public static final int IV_LENGTH = 16;
	public static final int ITERATIONS = 65536;
	public static final int KEY_BITS = 256;

	private static final SecureRandom RANDOM = new SecureRandom();

	private EncryptWrapper() {
	}

	/**
	 * Encrypts data under the password and writes salt|iv|ciphertext to out, replacing any
	 * existing file.
	 */
	public static void encrypt(String password, byte[] data, File out) throws GeneralSecurityException, IOException {
		byte[] salt = new byte[SALT_LENGTH];
		// Fresh random salt and iv per file, so the same password and data give different files;
		// both are stored in clear at the start for decryption.
		RANDOM.nextBytes(salt);
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);

		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
		byte[] keyBytes;
		try {
			keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		} finally {
			// Clears the spec's copy of the password even when key derivation fails.
			spec.clearPassword();
		}

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		// Padding rounds up to the next multiple of 16: 100 bytes give 112 bytes of ciphertext,
		// and 16 give 32, so the file is 144 or 64 bytes.
		byte[] encrypted = cipher.doFinal(data);

		// The file is opened only after encryption succeeded, so a crypto failure leaves an
		// existing file untouched.
		try (OutputStream os = new FileOutputStream(out)) {
			os.write(salt);
			os.write(iv);
			os.write(encrypted);
		}
	}
}
