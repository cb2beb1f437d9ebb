/*
 * Loads an RSA public key from a DER file in the app assets and encrypts byte arrays with it.
 * loadPublicKey picks the test asset in debug mode and reads it fully through readAllBytes and
 * copyStream. parsePublicKey then turns the X.509 bytes into the key that rsaEncrypt uses.
 */
package com.cyvorio.word.student.modules.common2;

import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.base.api.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

	public static PublicKey loadPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		String filename = "id_rsa_zy_online.der";
		if (ApiUrls.isDebugMode()) {
			filename = "id_rsa_zy_test.der";
		}
		InputStream in = BaseApp.getAppContext().getResources().getAssets().open(filename);
		byte[] keyBytes;
		// The asset stream is closed in finally, so it is released even when reading fails.
		try {
			keyBytes = readAllBytes(in);
		} finally {
			in.close();
		}
		return parsePublicKey(keyBytes);
	}

	public static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			copyStream(in, out);
		} finally {
			out.close();
		}
		return out.toByteArray();
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			// Reads up to 1024 bytes per pass until read returns -1; neither stream is closed
			// here.
			int bytesRead = in.read(buffer, 0, buffer.length);
			if (bytesRead == -1) {
				break;
			}
			out.write(buffer, 0, bytesRead);
		}
	}

	public static PublicKey parsePublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKey);
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	/**
	 * Failures are only logged and return null instead of throwing. One such failure is a
	 * plaintext longer than PKCS#1 padding allows, which is the key's byte length minus 11.
	 */
	public static byte[] rsaEncrypt(byte[] plainText, PublicKey publicKey) {
		byte[] encryptData = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			encryptData = cipher.doFinal(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptData;
	}

}
