import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TmDesEncryptAppletTest {
    ConsoleServer server;
    AppletHost host;

    @After
    public void close() {
        AppletTesting.close(host);
        server.stop();
    }

    @Test
    public void encryptsTheTextForItsPage() throws Exception {
        server = AppletTesting.startServer();
        host = AppletTesting.open(server, "/console/encrypt.html");
        String secret = (String) host.call("encryptString secret");
        assertEquals(secret, host.call("encryptString secret"));
        assertNotEquals(secret, host.call("encryptString secreT"));
        assertTrue(secret.matches("[0-9a-f]+"));
        // one 8-byte block, 16 hex digits, per started 8 bytes; a whole block of padding after 8
        assertEquals(16, secret.length());
        assertEquals(32, ((String) host.call("encryptString 12345678")).length());
        assertEquals(48, ((String) host.call("encryptString 1234567812345678")).length());
    }
}
