import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes.
 */
public class JavaMD5
{
	private byte[] digest;

	public JavaMD5(String s)
	{
		try {
			digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform is required to provide MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The digest as 32 lowercase hex digits.
	 */
	public String asHex()
	{
		StringBuffer hex = new StringBuffer(32);
		for (int i = 0; i < digest.length; i++) {
			hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
			hex.append(Character.forDigit(digest[i] & 0xf, 16));
		}
		return hex.toString();
	}
}
