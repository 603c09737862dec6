/*
 * Encrypts and decrypts text with AES in ECB mode under a key given as a string, carrying the
 * ciphertext as Base64. Both directions build their cipher through one shared helper.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Codec{

	//16 bytes: one AES-128 key
	private static final String KEY = "q7Lm2Xv9Rt4Wz8Kc";

	public static String getKey(){
		return KEY;
	}

	//AES (ECB, PKCS5 padding) of the UTF-8 text, in Base64
	public static String encode(String text, String key){
		try{
			byte[] encoded = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encoded);
		}catch(Exception e){
			throw new IllegalStateException("cannot encode", e);
		}
	}

	public static String decode(String text, String key){
		try{
			byte[] decoded = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
			return new String(decoded, StandardCharsets.UTF_8);
		}catch(Exception e){
			// Bad Base64 and failed decryption both surface as this one exception.
			throw new IllegalArgumentException("cannot decode", e);
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes become the AES key, so they must be a valid AES key length, such
		// as the 16 bytes of KEY; otherwise init throws and encode or decode rethrows.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
