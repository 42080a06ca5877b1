/*
 * Checks the md5 page's applet against lowercase hex MD5 digests: of "abc", of the empty text a
 * bare call passes, and of accented text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

public class TmMD5AppletTest {
    @Rule
    public AppletTesting page = new AppletTesting();

    @Test
    public void digestsTheTextForItsPage() throws Exception {
        page.open("/console/md5.html");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", page.call("MD5String abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", page.call("MD5String"));
        assertEquals("deaf6a1e9612a4d8c221e68ee23d58d2", page.call("MD5String \u00e9t\u00e9"));
    }
}
