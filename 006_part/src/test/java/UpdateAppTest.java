/*
 * Runs the update page to its end and checks the update requests it sent, the icon each item ends
 * with, and the notify that follows. run opens the page, whose update thread starts by itself, and
 * waits up to 15 s for it; icons and sent then read the result. Requests stay in page.requests
 * across runs within a test, so later counts include the earlier runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;

public class UpdateAppTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    UpdateApp app;

    /** Opens the page, whose run starts at once, and waits for the run to end. */
    void run(String address) throws Exception {
        app = (UpdateApp) page.open(address);
        app.updateThread.join(15000);
    }

    /** The icon each item ended with, by slot; "-" for an item the page turns off. */
    String icons() {
        List<String> icons = new ArrayList<>();
        for (IconLabel item : app.updateTarget)
            icons.add(item == null ? "-" : String.valueOf(item.icon.iconNo));
        return String.join(",", icons);
    }

    List<String> sent(String cgi, String field) {
        List<String> values = new ArrayList<>();
        // One value per request, in the order sent.
        for (Map<String, String> r : page.requests(cgi))
            values.add(r.get(field));
        return values;
    }

    /**
     * The icon numbers an item shows after a good and after a failed update.
     */
    static final String OK = "2", FAILED = "3";

    @Test
    public void updatesTheEnabledItemsThenNotifiesTheUpdatedOnes() throws Exception {
        run("/console/update.html");
        // slot order: pattern, NT program, NT engine, 95 program, 95 engine, (Win16 off), server
        assertEquals("[1, 4, 5, 2, 3, 8]", sent("cgiUpdate.exe", "updatetype").toString());
        // Eight slots and six requests: the two Win16 slots are off and the server item fails.
        assertEquals(String.join(",", OK, OK, OK, OK, OK, "-", "-", FAILED), icons());
        assertEquals("The update source cannot be reached.", app.statusMsg.getText());
        // 1 pattern, 8 NT program, 2 and 4 the 95 items; the NT engine was current, the server failed
        assertEquals("[15]", sent("cgiOnNotify.exe", "updateFlag").toString());
        // onUpdateStatus answers 0 once the run has ended.
        assertEquals(0, page.call("onUpdateStatus"));
    }

    @Test
    public void aSecondRunFindsThemCurrentAndNotifiesNothing() throws Exception {
        run("/console/update.html");
        run("/console/update.html");
        assertEquals(String.join(",", OK, OK, OK, OK, OK, "-", "-", FAILED), icons());
        // The second run updates nothing, so the count stays at the first run's one.
        assertEquals(1, sent("cgiOnNotify.exe", "updateFlag").size());
    }

    @Test
    public void aReplyOfACodeAloneOrOfNothingFailsTheItem() throws Exception {
        // An error code alone from the server component fails that item the same way.
        page.server.model.components.get(8).error = "-3";
        run("/console/update.html");
        assertEquals(String.join(",", OK, OK, OK, OK, OK, "-", "-", FAILED), icons());
        assertEquals("[15]", sent("cgiOnNotify.exe", "updateFlag").toString());

        // An empty reply fails the pattern, the only item left on, and the notify count is still
        // the first run's.
        page.answer("/console/cgi/cgiUpdate.exe", "");
        run("/console/update.html?PCCNT=0&ENGNT=0&PCC95=0&ENG95=0&SRV=0");
        assertEquals(String.join(",", FAILED, "-", "-", "-", "-", "-", "-", "-"), icons());
        assertEquals(1, sent("cgiOnNotify.exe", "updateFlag").size());
    }

    @Test
    public void theWin16ItemsAloneNotifyNothing() throws Exception {
        run("/console/update.html?PTN=0&PCCNT=0&ENGNT=0&PCC95=0&ENG95=0&PCCDOS=1&ENGDOS=1&SRV=0");
        // PCCDOS and ENGDOS turn the Win16 items on and send types 6 and 7; with only these
        // updated, no notify goes out.
        assertEquals("[6, 7]", sent("cgiUpdate.exe", "updatetype").toString());
        assertEquals(String.join(",", "-", "-", "-", "-", "-", OK, OK, "-"), icons());
        assertEquals("[]", sent("cgiOnNotify.exe", "updateFlag").toString());
        assertNull(app.updateTarget[0]);
    }

    @Test
    public void frenchLabels() throws Exception {
        run("/console/update.html?language=fr");
        assertEquals("Fichier de signature de virus", app.updateTarget[0].label.getText());
    }
}
