import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class TmMD5AppletTest {
    ConsoleServer server;
    AppletHost host;

    @After
    public void close() {
        AppletTesting.close(host);
        server.stop();
    }

    @Test
    public void digestsTheTextForItsPage() throws Exception {
        server = AppletTesting.startServer();
        host = AppletTesting.open(server, "/console/md5.html");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", host.call("MD5String abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", host.call("MD5String"));
        assertEquals("deaf6a1e9612a4d8c221e68ee23d58d2", host.call("MD5String \u00e9t\u00e9"));
    }
}
