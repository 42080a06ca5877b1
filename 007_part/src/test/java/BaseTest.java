/*
 * Checks the string tables' fallback and the UTF-8 and URL coding of names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The string tables and the UTF-8 coding every applet rests on. */
public class BaseTest {

    @Test
    public void aLanguageWithoutATableFallsBackToEnglish() {
        // "de" has no table, so the English TMLogResource answers, an index with no string answers
        // null, and an unknown resource gives null.
        ResourceString german = ResourceBundle.getResourceString("TMLogResource", "de");
        assertTrue(german instanceof TMLogResource);
        assertEquals("en", german.getLanguage());
        assertEquals("Workstation", german.getString(TMLogResource.WORKSTATION));
        assertNull(german.getString(15));
        assertNull(ResourceBundle.getResourceString("NoSuchResource", "fr"));
    }

    @Test
    public void namesGoOutAsEscapedUtf8AndComeBack() throws Exception {
        String name = "Soci\u00e9t\u00e9 \u20ac/1";
        // é becomes %c3%a9 and € becomes %e2%82%ac; the space goes out as + and / as %2f, and
        // decoding accepts upper-case hex too.
        String escaped = UTFConverter.encodeURL(UTFConverter.encodeUTF(name));
        assertEquals("Soci%c3%a9t%c3%a9+%e2%82%ac%2f1", escaped);
        assertEquals(name, UTFConverter.decodeUTF(UTFConverter.decodeURL(escaped)));
        assertEquals(name, UTFConverter.decodeUTF(UTFConverter.decodeURL("Soci%C3%A9t%C3%A9+%E2%82%AC%2F1")));
    }

    @Test(expected = java.io.UTFDataFormatException.class)
    public void aBrokenSequenceIsRefused() throws Exception {
        // The input is not a complete UTF-8 sequence, so decodeUTF throws.
        UTFConverter.decodeUTF("\u00c3(");
    }
}
