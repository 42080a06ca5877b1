/*
 * Drives the applet on the encrypt page through its encryptString call and checks that its output
 * repeats for the same text, changes when one letter changes, is lowercase hex, and grows in whole
 * blocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class TmDesEncryptAppletTest {
    @Rule
    public AppletTesting page = new AppletTesting();

    @Test
    public void encryptsTheTextForItsPage() throws Exception {
        page.open("/console/encrypt.html");
        String secret = (String) page.call("encryptString secret");
        assertEquals(secret, page.call("encryptString secret"));
        assertNotEquals(secret, page.call("encryptString secreT"));
        assertTrue(secret.matches("[0-9a-f]+"));
        // one 8-byte block, 16 hex digits, per started 8 bytes; a whole block of padding after 8
        assertEquals(16, secret.length());
        assertEquals(32, ((String) page.call("encryptString 12345678")).length());
        // Sixteen bytes fill two blocks and add a third of padding, so the output is 3 × 16 = 48
        // digits.
        assertEquals(48, ((String) page.call("encryptString 1234567812345678")).length());
    }
}
