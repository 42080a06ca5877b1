/*
 * Drives the notify applet on its pages through the AppletTesting rule. It checks the list view of
 * clients, the buttons along the top and the requests sent to jdkGetNotifyClient.exe and
 * jdkNotify.exe. Each run started by a button ends in a dialog, and dialogMessage answers it and
 * then waits for NotifyThread to end, so the asserts that follow see the final rows. Rows are read
 * column by column, with the root item counted as the first client.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;

public class NotifyAppletTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    NotifyApplet app;

    void open(String address) throws Exception {
        app = (NotifyApplet) page.open(address);
    }

    /** The buttons along the top: Start notify, (Stop scan now,) Stop notify. */
    Component button(int index) {
        return ((Container) app.getComponent(0)).getComponent(index);
    }

    List<XTreeItem> rows() {
        List<XTreeItem> rows = new ArrayList<>();
        TreeItem root = app.m_ListViewCtrl.getRootItem();
        // The root item is itself the first client's row, not a header, so four clients give four
        // rows.
        rows.add((XTreeItem) root);
        for (int i = 0; root.getChild(i) != null; i++)
            rows.add((XTreeItem) root.getChild(i));
        return rows;
    }

    String column(int col) {
        List<String> values = new ArrayList<>();
        for (XTreeItem row : rows())
            values.add(col == 0 ? row.getLabel() : row.getValueAtCol(col));
        return String.join(",", values);
    }

    /** Answers the dialog, then waits for the run to end, which the applet's destroy would stop. */
    String dialogMessage() throws Exception {
        MyDialog done = AppletTesting.dialog(MyDialog.class);
        String message = done.message_.getText();
        AppletTesting.press(done.okBtn_);
        AppletTesting.awaitEnd(NotifyThread.class);
        return message;
    }

    @Test
    public void listsThePageClients() throws Exception {
        open("/console/notify.html");
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla,Poste-\u00e9t\u00e9", column(0));
        assertEquals("10.0.0.5,10.0.0.6,10.0.0.7,10.0.2.1", column(1));
        assertTrue(button(0).isEnabled());
    }

    @Test
    public void listsTheServerClientsForRootAndDomainEntries() throws Exception {
        open("/console/notify-all.html");
        // The root-entry page lists ten clients taken from the server.
        assertEquals(10, rows().size());
        open("/console/scannow.html");
        assertEquals("Build-01,Build-02,Kiosk-03,Test-04,Old-05", column(0));
        // The second request to the client program is the one for the Engineering domain entry.
        assertEquals("Engineering", page.requests("jdkGetNotifyClient.exe").get(1).get("domain"));
    }

    @Test
    public void noClientsGiveAnEmptyRowAndDisabledButtons() throws Exception {
        // no '/' in the page's address: the applet finds its programs by the address's last one
        open("/console/scannow.html?PARAM_DATA_0=Empty%2F-%2FDOMAIN%2F-");
        // With no clients, one empty row remains and both the Start and the Stop notify buttons
        // are off.
        assertEquals("", column(0));
        assertFalse(button(0).isEnabled());
        assertFalse(button(2).isEnabled());

        // a first name that is no UTF-8 is read as no client at all
        open("/console/notify.html?PARAM_DATA_0=%25FFx%2F10.0.0.5%2FU1001%2F1");
        assertEquals("", column(0));
        assertFalse(button(0).isEnabled());
    }

    @Test
    public void startNotifiesEveryRowPerPlatformWithAGrowingDelay() throws Exception {
        open("/console/notify.html");
        AppletTesting.press(button(0));
        assertEquals("Notification completed!", dialogMessage());
        // Only the third row's client fails, and its message column holds the reason.
        assertEquals("Notified,Notified,Failed,Notified", column(2));
        assertEquals(",,The client did not answer.,", column(3));
        assertEquals(NotifyApplet.DEF_OK_IMAGE, rows().get(0).getImage());
        assertEquals(NotifyApplet.DEF_ERROR_IMAGE, rows().get(2).getImage());

        StringBuilder sent = new StringBuilder();
        for (Map<String, String> r : page.requests("jdkNotify.exe"))
            sent.append(r.get("uid")).append(':').append(r.get("event")).append('/').append(r.get("delay"))
                    .append('/').append(r.get("NotifyLog")).append(' ');
        // NT (platform 1) clients get event 20 and the NT delay, the others 21 and the Win95 delay
        assertEquals("U1001:20/10/Program update U1002:21/30/Program update U1003:20/40/Program update "
                + "U3001:20/50/Program update ", sent.toString());
    }

    @Test
    public void aReplyWithNoCodeOrNoReplyAtAllFailsTheRow() throws Exception {
        // A reply with no code from the first client fails only that client's row.
        page.server.model.clients.get(0).notifyReply = "Busy";
        open("/console/notify.html");
        AppletTesting.press(button(0));
        assertEquals("Notification completed!", dialogMessage());
        assertEquals("Failed,Notified,Failed,Notified", column(2));

        // A null answer means no reply at all, so every row fails, including the rows that passed
        // in the run before.
        page.answer("/console/jdkNotify.exe", null);
        AppletTesting.press(button(0));
        assertEquals("Notification completed!", dialogMessage());
        assertEquals("Failed,Failed,Failed,Failed", column(2));
        assertEquals(NotifyApplet.DEF_ERROR_IMAGE, rows().get(1).getImage());
    }

    @Test
    public void startNotifiesOnlyTheSelectedRows() throws Exception {
        open("/console/notify-all.html");
        // rows().get(3) is the fourth row, and only that row gets a notify request.
        app.m_ListViewCtrl.select(rows().get(3));
        AppletTesting.press(button(0));
        dialogMessage();
        List<Map<String, String>> sent = page.requests("jdkNotify.exe");
        assertEquals(1, sent.size());
        assertEquals("3", sent.get(0).get("event"));
        assertEquals("5", sent.get(0).get("delay"));
    }

    @Test
    public void stopMarksTheSelectedRowStopped() throws Exception {
        open("/console/notify.html");
        app.m_ListViewCtrl.select(rows().get(1));
        // On notify.html the middle button is Stop notify, since this page has no Stop scan now.
        AppletTesting.press(button(1));
        assertEquals("Notification Stopped!", dialogMessage());
        assertEquals("Stopped", rows().get(1).getValueAtCol(2));
        assertEquals(NotifyApplet.DEF_STOP_IMAGE, rows().get(1).getImage());
    }

    @Test
    public void stopWithNothingSelectedAsksForAClient() throws Exception {
        open("/console/notify.html");
        AppletTesting.press(button(1));
        assertEquals("Please select a client and try again.", dialogMessage());
    }

    @Test
    public void stopScanNowSendsEvent11ToEveryRow() throws Exception {
        open("/console/scannow.html");
        AppletTesting.press(button(1));
        // ScanNowThread sends its requests in the background, so the test polls until all five
        // rows have one before checking their events.
        AppletTesting.waitFor("event 11 to every row", () -> page.requests("jdkNotify.exe").size() == 5);
        for (Map<String, String> r : page.requests("jdkNotify.exe"))
            assertEquals("11", r.get("event"));
        AppletTesting.waitFor("the rows", () -> "Notified,Notified,Failed,Notified,Failed".equals(column(2)));
        AppletTesting.awaitEnd(ScanNowThread.class);
    }

    @Test
    public void stopScanNowGoesOnPastAReplyWithNoCode() throws Exception {
        page.server.model.clients.get(3).notifyReply = "Busy";
        open("/console/scannow.html");
        AppletTesting.press(button(1));
        // The row whose reply has no code fails, and the rows after it are still notified.
        AppletTesting.waitFor("the rows", () -> "Failed,Notified,Failed,Notified,Failed".equals(column(2)));
        AppletTesting.awaitEnd(ScanNowThread.class);
    }

    @Test
    public void searchSelectsTheFirstRowNamedLikeIt() throws Exception {
        open("/console/notify.html");
        // onSearch matches the name without regard to case and returns 1, selecting the third row;
        // with no match it returns 0.
        assertEquals(1, page.call("onSearch laptop"));
        assertSame(rows().get(2), app.m_ListViewCtrl.getSelectedItem());
        assertEquals(0, page.call("onSearch nobody"));
    }

    @Test
    public void frenchTables() throws Exception {
        open("/console/notify.html?language=fr");
        assertEquals("Ordinateur", app.m_ListViewCtrl.getTitle().getValueAtCol(0));
        // Stop with nothing selected gives the request to choose a client, here in French.
        AppletTesting.press(button(1));
        assertEquals("S\u00e9lectionnez un client et r\u00e9essayez.", dialogMessage());
    }
}
