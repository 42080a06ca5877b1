import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption (ECB, PKCS5 padding) of a string's UTF-8 bytes with this class's own key, given
 * back as hex text for a form field.
 */
public class TmDesEncrypt
{
	private static final byte[] KEY = { 0x4b, 0x33, 0x79, 0x2d, 0x44, 0x65, 0x73, 0x31 };

	public String NewEncryptStr(String s)
	{
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			byte[] encrypted = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
			StringBuffer hex = new StringBuffer(encrypted.length * 2);
			for (int i = 0; i < encrypted.length; i++) {
				hex.append(Character.forDigit((encrypted[i] >> 4) & 0xf, 16));
				hex.append(Character.forDigit(encrypted[i] & 0xf, 16));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			// DES/ECB/PKCS5Padding is a cipher every Java platform must provide
			throw new IllegalStateException(e);
		}
	}
}
