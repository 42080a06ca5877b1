/*
 * Drives the client tree page through mouse events, keys and page calls, then checks both the tree
 * and the server model behind the AppletTesting rule. Each test opens the page afresh. It then
 * acts through the TreeTesting helpers, through key, which posts an AWT Event on the event thread,
 * or through page.call with a page entry such as onRename and its argument. Server-side effects
 * are read back from page.server.model and from page.requests, the fields of each request sent to
 * a named CGI, in order. Deletes ask on an AskThread and the move dialog runs on a selectThread,
 * so those tests wait for the thread to block before pressing a button and for it to end before
 * asserting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class TreeAppTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    TreeApp app;
    MyTree tree;

    /**
     * Every test starts on the plain tree page; frenchTables opens a second page over it.
     */
    @Before
    public void open() throws Exception {
        open("/console/tree.html");
    }

    void open(String address) throws Exception {
        app = (TreeApp) page.open(address);
        tree = app.m_TreeCtrl;
    }

    TreeItem group(String name) {
        return child(tree.getRootItem(), name);
    }

    TreeItem child(TreeItem parent, String name) {
        return TreeTesting.child(parent, name);
    }

    String labels(TreeItem parent) {
        return TreeTesting.labels(parent);
    }

    void mouse(int id, TreeItem item, int clicks) throws Exception {
        TreeTesting.mouse(tree, id, item, clicks);
    }

    void click(TreeItem item) throws Exception {
        TreeTesting.click(tree, item);
    }

    void doubleClick(TreeItem item) throws Exception {
        TreeTesting.doubleClick(tree, item);
    }

    /** Drags the selection from one of its items and drops it on another item. */
    void drag(TreeItem from, TreeItem onto) throws Exception {
        // Only a press on the source and a release on the target are sent, with no moves between;
        // the tests select the source before dragging.
        mouse(Event.MOUSE_DOWN, from, 1);
        mouse(Event.MOUSE_UP, onto, 1);
    }

    void key(int id, int key, int modifiers) throws Exception {
        // x and y are 0, so the key goes to the tree as a whole; invokeAndWait returns only after
        // postEvent has been handled, so the assertions see its effect.
        Event e = new Event(tree, System.currentTimeMillis(), id, 0, 0, key, modifiers);
        EventQueue.invokeAndWait(() -> tree.postEvent(e));
    }

    /** Answers the Yes/No dialog of a delete. */
    void answerDelete(String answer) throws Exception {
        // The dialog must be up and the AskThread blocked on it before the press, and the thread
        // must have ended before the caller checks the tree or the requests.
        MyDialog ask = AppletTesting.dialog(MyDialog.class);
        AppletTesting.awaitSuspended(AskThread.class);
        AppletTesting.press(AppletTesting.button(ask, answer));
        AppletTesting.awaitEnd(AskThread.class);
    }

    @Test
    public void browsesGroupsAndTheirClientsWithTheIconsTheirFieldsSelect() throws Exception {
        // Non-ASCII group names must reach the labels intact.
        assertEquals("Soci\u00e9t\u00e9 Root", tree.getRootItem().getLabel());
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));

        doubleClick(group("Engineering"));
        doubleClick(group("Sales"));
        // The groups are fetched again after opening, and these are the items asserted on below.
        TreeItem engineering = group("Engineering"), sales = group("Sales");
        assertEquals("Build-01,Build-02,Kiosk-03,Test-04,Old-05", labels(engineering));
        XTreeItem build = (XTreeItem) child(engineering, "Build-01");
        // Columns 1 to 5 hold the client's fields in order, and the item data is its uid.
        assertEquals("WinNT/5.123/6.510/5.02/0", build.getValueAtCol(1) + "/" + build.getValueAtCol(2) + "/"
                + build.getValueAtCol(3) + "/" + build.getValueAtCol(4) + "/" + build.getValueAtCol(5));
        assertEquals("U2001", tree.getItemData(build));
        // The clients' field values choose their icons; the test data gives a client for each icon
        // checked here.
        assertEquals(TreeApp.DEF_CLIENT_IMAGE, build.getImage());
        assertEquals(TreeApp.DEF_OPP_INFECTED_IMAGE, child(engineering, "Build-02").getImage());
        assertEquals(TreeApp.DEF_PRECONFIG_IMAGE, child(engineering, "Kiosk-03").getImage());
        assertEquals(TreeApp.DEF_ISOLATED_IMAGE, child(engineering, "Test-04").getImage());
        assertEquals(TreeApp.DEF_STOP_IMAGE, child(engineering, "Old-05").getImage());
        assertEquals(TreeApp.DEF_INFECTED_IMAGE, child(sales, "Pc-bravo").getImage());
        assertEquals(TreeApp.DEF_MOBILE_IMAGE, child(sales, "Laptop-carla").getImage());
        // The text colour of a column is also set per client: column 5 of Pc-bravo is red.
        assertEquals(java.awt.Color.red, ((XTreeItem) child(sales, "Pc-bravo")).getAttrAtCol(5).m_cText);

        // A second double click closes the group and drops its children, so the same item now
        // lists none.
        doubleClick(group("Engineering"));
        assertEquals("", labels(engineering));
    }

    @Test
    public void enterTogglesTheSelectedGroup() throws Exception {
        click(group("Sales"));
        // The first Enter opens the selected group and the second closes it.
        key(Event.KEY_RELEASE, '\n', 0);
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        key(Event.KEY_RELEASE, '\n', 0);
        assertEquals("", labels(group("Sales")));
    }

    @Test
    public void refreshAndFilterReloadFromTheServer() throws Exception {
        doubleClick(group("Sales"));
        // The model is given a move of client U2001 into Sales that the applet did not make; only
        // the refresh brings Build-01 under the open Sales group.
        page.server.model.answer("cgiMovClient.exe", java.util.Map.of("uid", "U2001", "to", "Sales"));
        page.call("onRefreshClient");
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla,Build-01", labels(group("Sales")));

        // Filter 2 reloads the groups; index 2 is the third cgiGetDomain request of the test,
        // after the requests made by the open and the refresh.
        page.call("onFilter 2");
        assertEquals("Engineering,Soci\u00e9t\u00e9 R&D", labels(tree.getRootItem()));
        assertEquals("2", page.requests("cgiGetDomain.exe").get(2).get("Filter"));
    }

    @Test
    public void renamesTheRootAndGroups() throws Exception {
        click(tree.getRootItem());
        // Names are stored with the first letter upper case and the rest lower case, so "new ROOT"
        // becomes "New root", in the tree and in the server model.
        page.call("onRename new ROOT");
        assertEquals("New root", tree.getRootItem().getLabel());
        assertEquals("New root", page.server.model.rootName);

        click(group("Sales"));
        // "sALES tEAM" becomes "Sales team", which keeps the group's place in the tree and in the
        // model's key order.
        page.call("onRename sALES tEAM");
        assertEquals("Sales team,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));
        assertEquals("[Sales team, Engineering, Soci\u00e9t\u00e9 R&D, Empty]", page.server.model.groups.keySet().toString());
    }

    @Test
    public void aRenameToAGroupThatExistsOrThatTheServerRefusesLeavesTheName() throws Exception {
        click(group("Sales"));
        // "ENGINEERING" becomes "Engineering", a name already taken, so the rename stops before
        // any request is sent.
        page.call("onRename ENGINEERING");
        assertEquals("Sales", tree.getRootItem().getChild(0).getLabel());
        assertEquals(0, page.requests("cgiRenDomain.exe").size());

        // "lab" becomes "Lab"; the rename to Lab2 reaches the server, which refuses it, and the
        // tree keeps "Lab".
        page.call("addDomain lab");
        click(group("Lab"));
        page.call("onRename Lab2");
        assertEquals(1, page.requests("cgiRenDomain.exe").size());
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty,Lab", labels(tree.getRootItem()));
    }

    @Test
    public void addDomainAddsAGroupOnce() throws Exception {
        // Both names come out as "New group", so the second call adds nothing.
        page.call("addDomain new GROUP");
        page.call("addDomain New group");
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty,New group", labels(tree.getRootItem()));
    }

    @Test
    public void dragAndDropMovesClientsToAGroup() throws Exception {
        doubleClick(group("Sales"));
        TreeItem alpha = child(group("Sales"), "Pc-alpha");
        // The click selects Pc-alpha, the drag moves the selection, and the model's first client
        // is now in Empty.
        click(alpha);
        drag(alpha, group("Empty"));
        assertEquals("Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals("Pc-alpha", labels(group("Empty")));
        assertEquals("Empty", page.server.model.clients.get(0).group);
    }

    @Test
    public void aGroupDroppedOnAGroupMergesIntoIt() throws Exception {
        doubleClick(group("Sales"));
        click(group("Sales"));
        // Sales is dropped whole: the group leaves the tree and the model, and its clients end up
        // under Empty.
        drag(group("Sales"), group("Empty"));
        assertEquals("Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Empty")));
        assertEquals("[Engineering, Soci\u00e9t\u00e9 R&D, Empty]", page.server.model.groups.keySet().toString());
    }

    @Test
    public void aMoveTheServerRefusesLeavesTheTree() throws Exception {
        // Lab is added through the page call, and the server refuses a move into it, so neither
        // the tree nor the model changes.
        page.call("addDomain lab");
        doubleClick(group("Sales"));
        TreeItem alpha = child(group("Sales"), "Pc-alpha");
        click(alpha);
        drag(alpha, group("Lab"));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals("Sales", page.server.model.clients.get(0).group);
    }

    @Test
    public void theMoveDialogMovesTheSelection() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Pc-bravo"));
        // onMove opens the move dialog, worked by a selectThread; choosing Engineering and
        // pressing yes moves Pc-bravo, the model's second client.
        page.call("onMove");
        MyMoveDialog move = AppletTesting.dialog(MyMoveDialog.class);
        AppletTesting.awaitSuspended(selectThread.class);
        move.domainlist.select("Engineering");
        AppletTesting.press(move.yes);
        AppletTesting.awaitEnd(selectThread.class);
        assertEquals("Pc-alpha,Laptop-carla", labels(group("Sales")));
        assertEquals("Engineering", page.server.model.clients.get(1).group);
    }

    @Test
    public void cutAndPasteMovesClients() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Laptop-carla"));
        // The first Ctrl key takes Laptop-carla out of Sales at once; the second, with Engineering
        // selected, puts it there.
        key(Event.KEY_PRESS, 24, Event.CTRL_MASK);
        assertEquals("Pc-alpha,Pc-bravo", labels(group("Sales")));
        click(group("Engineering"));
        key(Event.KEY_PRESS, 22, Event.CTRL_MASK);
        assertEquals("Engineering", page.server.model.clients.get(2).group);
        // Engineering was never opened, so it lists only the pasted client and not its own five.
        assertEquals("Laptop-carla", labels(group("Engineering")));
    }

    @Test
    public void theDeleteKeyUninstallsTheSelectedClientOnYes() throws Exception {
        doubleClick(group("Sales"));
        TreeItem bravo = child(group("Sales"), "Pc-bravo");
        TreeTesting.clickThenKey(tree, bravo, KeyEvent.VK_DELETE);
        answerDelete("Yes");
        assertEquals("Pc-alpha,Laptop-carla", labels(group("Sales")));
        // U1002 is Pc-bravo's uid, sent in an uninstall request.
        assertEquals("U1002", page.requests("cgiOnUnst.exe").get(0).get("uid"));
        // the page no longer sees the deleted client as selected
        assertNull(page.call("OnGetSelected"));
        assertEquals(0, page.call("GetSelectCount"));
    }

    @Test
    public void noKeepsTheClient() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Pc-alpha"));
        // OnDeleteClient asks through the same dialog as the Delete key; answering No sends
        // nothing and removes nothing.
        page.call("OnDeleteClient");
        answerDelete("No");
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals(0, page.requests("cgiOnUnst.exe").size());
    }

    @Test
    public void searchSelectsTheFirstClientNamedLikeIt() throws Exception {
        // The search ignores case, matches a client's address as well as its name, and answers 1
        // when it finds one; the selected item is the tree's own child of Sales.
        assertEquals(1, page.call("onSearch kiosk"));
        assertEquals("Kiosk-03", tree.getSelectedItem().getLabel());
        assertEquals(1, page.call("onSearch 10.0.0.7"));
        assertEquals("Laptop-carla", tree.getSelectedItem().getLabel());
        assertSame(group("Sales"), tree.getSelectedItem().getParent());
    }

    @Test
    public void aSearchThatFindsNothingAnswers0() throws Exception {
        assertEquals(0, page.call("onSearch nobody"));
        assertEquals(0, page.call("onSearch 10.9.9.9"));
        // A failed search leaves nothing selected.
        assertEquals(0, tree.getSelectedItems().length);

        // an address no client has finds nothing from a selected client either
        doubleClick(group("Engineering"));
        click(child(group("Engineering"), "Test-04"));
        // With Test-04 selected the search starts from a client, and it still answers 0 and leaves
        // nothing selected.
        assertEquals(0, page.call("onSearch 10.9.9.9"));
        assertEquals(0, tree.getSelectedItems().length);
    }

    @Test
    public void pageUrlsNameTheSelection() throws Exception {
        doubleClick(group("Sales"));
        // With nothing selected, the URL is null and the count 0.
        assertNull(page.call("OnGetCfg 3"));
        assertEquals(0, page.call("GetSelectCount"));

        click(group("Engineering"));
        assertEquals("Engineering", page.call("getSelected"));
        // select adds to the selection, so Engineering, the root and Pc-alpha make the count of 3
        // below.
        tree.select(tree.getRootItem());
        tree.select(child(group("Sales"), "Pc-alpha"));
        String base = page.server.url("/console/").toString();
        // The root stays out of the selection string and shows as root=1 in GetTreeInfo, the query
        // each URL carries after its CGI name; Cfg and Notify append their argument as event, and
        // ScanNow always sends event 4.
        assertEquals("domain=Engineering&uid=U1001", page.call("OnGetSelected"));
        assertEquals("domain=Engineering&uid=U1001&root=1", page.call("GetTreeInfo"));
        assertEquals(base + "jdkRqCfg.exe?domain=Engineering&uid=U1001&root=1&event=3", page.call("OnGetCfg 3"));
        assertEquals(base + "jdkRqLog.exe?domain=Engineering&uid=U1001&root=1", page.call("OnGetLog"));
        assertEquals(base + "jdkRqStatus.exe?domain=Engineering&uid=U1001&root=1", page.call("OnGetStatus"));
        assertEquals(base + "jdkRqNotify.exe?domain=Engineering&uid=U1001&root=1&event=5", page.call("OnNotify 5"));
        assertEquals(base + "cgiGetDelLog.exe?domain=Engineering&uid=U1001&root=1", page.call("OnDeleteLog"));
        assertEquals(base + "cgiPriviledge.exe?domain=Engineering&uid=U1001&root=1", page.call("OnPrivilege"));
        assertEquals(base + "cgiScanNow.exe?domain=Engineering&uid=U1001&root=1&event=4", page.call("OnScanNow"));
        // OnApplyOpp carries no query, and getSelected answers null with three items selected.
        assertEquals(base + "cgiOnApplyOpp.exe", page.call("OnApplyOpp"));
        assertEquals(3, page.call("GetSelectCount"));
        assertNull(page.call("getSelected"));
    }

    @Test
    public void tooLongASelectionIsRefused() throws Exception {
        // The four opening groups hold indexes 0 to 3, so each added group is child 4 + i and is
        // selected as soon as it is added.
        for (int i = 0; i < 25; i++) {
            page.call("addDomain group " + i + " with a name long enough to fill the address quickly, ninety characters");
            tree.select(tree.getRootItem().getChild(4 + i));
        }
        // The 25 long names push the selection string past 2048 characters, and OnGetCfg answers
        // with the refusal text instead of a URL.
        assertEquals("selection too mutch", page.call("OnGetCfg 1"));
        assertTrue(((String) page.call("OnGetSelected")).length() > 2048);
    }

    @Test
    public void frenchTables() throws Exception {
        open("/console/tree.html?language=fr");
        // With language=fr, column 1 of the title row holds the French platform heading.
        assertEquals("Plate-forme", tree.getTitle().getValueAtCol(1));
    }
}
