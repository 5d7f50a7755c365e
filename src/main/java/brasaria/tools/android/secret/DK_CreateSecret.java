/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, keyed from a string's UTF-8 bytes, and
 * returns the result as single-line Base64.
 */
package brasaria.tools.android.secret;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DK_CreateSecret {

	/** DES of data with the key's first 8 bytes, as Base64 text. */
	public static String EncryptByDESFromStringKey(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws when the key has fewer than 8.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
