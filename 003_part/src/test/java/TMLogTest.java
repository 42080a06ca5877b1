/*
 * Drives the virus log page through the AppletTesting rule. It pages the table with the previous
 * and next buttons and checks the rows shown against the requests sent to jdkGetLog.exe. Row 0 of
 * the table is the header, so ids reads from row 1 on. textLines paints a message label onto a
 * white image and counts its bands of ink, which tells one line from two.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Rule;
import org.junit.Test;

public class TMLogTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    TMLog log;

    void open(String address) throws Exception {
        log = (TMLog) page.open(address);
    }

    /** Ids of the rows under the header. */
    String ids() {
        StringBuilder ids = new StringBuilder();
        // A page with no entries leaves only the header, so ids gives an empty string.
        for (int row = 1; row < log.m_table.getRows(); row++)
            ids.append(row > 1 ? "," : "").append(log.m_table.getItemAt(row).getValueAtCol(0));
        return ids.toString();
    }

    void press(Object button) throws Exception {
        AppletTesting.press((java.awt.Component) button);
    }

    @Test
    public void pagesThroughTheLog() throws Exception {
        open("/console/log/viruslog.html");
        assertEquals("1,2,3,4,5,6,7,8,9,10", ids());
        assertEquals(Color.black, log.m_table.getStyleRowCol(0, 1).m_cBackground);
        assertEquals("Real-time", log.m_table.getItemAt(1).getValueAtCol(1));
        // The first page asks for entries 1 to 10 of the whole log.
        java.util.Map<String, String> first = page.requests("jdkGetLog.exe").get(0);
        assertEquals("1", first.get("start"));
        assertEquals("10", first.get("end"));
        assertEquals("all", first.get("range"));

        press(log.xnextBtn);
        assertEquals("11,12,13,14,15,16,17,18,19,20", ids());
        press(log.xprevBtn);
        assertEquals("1,2,3,4,5,6,7,8,9,10", ids());
    }

    @Test
    public void previousOnTheFirstPageAsksNothing() throws Exception {
        open("/console/log/viruslog.html");
        // Comparing the request count before and after the press proves it sent nothing.
        int asked = page.requests("jdkGetLog.exe").size();
        press(log.xprevBtn);
        assertEquals(asked, page.requests("jdkGetLog.exe").size());
        assertEquals("1,2,3,4,5,6,7,8,9,10", ids());
    }

    @Test
    public void previousAfterRunningPastTheEndBringsBackTheLastPage() throws Exception {
        // paging on a page opened before, in the same class loader as a browser session keeps
        open("/console/log/viruslog.html");
        press(log.xnextBtn);
        press(log.xnextBtn);
        // A second open starts again at entries 1 to 10, so three presses of next land on the
        // fourth page.
        open("/console/log/viruslog.html");
        press(log.xnextBtn);
        press(log.xnextBtn);
        press(log.xnextBtn);
        // 30 entries: the fourth page is empty, the server answers -1
        assertEquals("", ids());
        MyMsgDlg noLog = AppletTesting.dialog(MyMsgDlg.class);
        // The no-log message fits on one line.
        assertEquals(1, textLines(noLog.message_));
        AppletTesting.press(noLog.okBtn_);

        // Previous from the empty page goes back to the last page with entries, 21 to 30, and a
        // second press goes on to 11 to 20.
        press(log.xprevBtn);
        assertEquals("21,22,23,24,25,26,27,28,29,30", ids());
        press(log.xprevBtn);
        assertEquals("11,12,13,14,15,16,17,18,19,20", ids());
    }

    @Test
    public void nextOnAShortLastPageAsksNothing() throws Exception {
        // With seven to a page, the pages start at entries 1, 8, 15, 22 and 29, so four presses of
        // next reach the last page, which holds only 29 and 30.
        open("/console/log/viruslog.html?PARAM_DISPLAY=7");
        for (int page = 0; page < 4; page++)
            press(log.xnextBtn);
        assertEquals("29,30", ids());
        int asked = page.requests("jdkGetLog.exe").size();
        // On that short last page, next sends no request and keeps the same rows.
        press(log.xnextBtn);
        assertEquals(asked, page.requests("jdkGetLog.exe").size());
        assertEquals("29,30", ids());
    }

    @Test
    public void tooBigALogShowsTheMessageOnTwoLines() throws Exception {
        // Asking for 200 entries per page gives the too-big message and an empty table.
        open("/console/log/viruslog.html?PARAM_DISPLAY=200");
        MyMsgDlg tooBig = AppletTesting.dialog(MyMsgDlg.class);
        assertEquals("", ids());
        assertEquals(2, textLines(tooBig.message_));
    }

    @Test
    public void frenchTables() throws Exception {
        open("/console/log/viruslog.html?language=fr");
        assertEquals("Type de scan", log.m_table.getItemAt(0).getValueAtCol(1));
        assertEquals("Pr\u00e9c\u00e9dent", log.xprevBtn.getLabel());
        assertEquals("Suivant", log.xnextBtn.getLabel().trim());
    }

    /** Bands of rows with ink in a label painted on white, and the ink starts at the left margin. */
    static int textLines(java.awt.Component label) {
        Dimension d = label.size();
        BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        g.setFont(label.getFont());
        label.paint(g);
        int bands = 0, left = d.width;
        boolean inked = false;
        for (int y = 0; y < d.height; y++) {
            boolean ink = false;
            for (int x = 0; x < d.width; x++)
                if ((image.getRGB(x, y) & 0xff) < 0x80) {
                    ink = true;
                    left = Math.min(left, x);
                }
            // A band is counted where an inked row follows a blank one, so two lines count apart
            // only with a blank row between them.
            if (ink && !inked)
                bands++;
            inked = ink;
        }
        // MultiLineLabel draws each line at its 10-pixel margin, and the bounds allow for glyphs
        // that start a little to either side of it.
        assertTrue("left aligned, ink from x=" + left, left >= 9 && left <= 18);
        return bands;
    }
}
