/*
 * Turns the server's hex-text answers into bytes and decrypts them with Triple DES, returning null
 * instead of throwing on any bad input.
 */
package frame.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES ("DESede") decryption of the server's answers, which arrive as hex text.
 */
public class DesUtils {
	private static final String ALGORITHM = "DESede";

	/**
	 * Returns the decrypted bytes, or null when key or data are missing or do not decrypt.
	 */
	public static byte[] decryptMode(byte[] key, byte[] src) {
		if (key == null || src == null) {
			return null;
		}
		try {
			SecretKey deskey = new SecretKeySpec(key, ALGORITHM);
			// Only the algorithm name is given, so the provider's default mode and padding apply.
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.DECRYPT_MODE, deskey);
			return c.doFinal(src);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hex text (either case) to bytes; null or empty text, or text that is not hex, gives null.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr == null || hexStr.length() == 0 || hexStr.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hexStr.charAt(i * 2), 16);
			int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			// Each pair of digits forms one byte: "FF" gives 255, which the cast stores as -1.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}
}
