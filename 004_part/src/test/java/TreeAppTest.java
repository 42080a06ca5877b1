import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TreeAppTest {
    ConsoleServer server;
    AppletHost host;
    TreeApp app;
    MyTree tree;

    @Before
    public void open() throws Exception {
        server = AppletTesting.startServer();
        open("/console/tree.html");
    }

    void open(String page) throws Exception {
        AppletTesting.close(host);
        host = AppletTesting.open(server, page);
        app = (TreeApp) host.applet;
        tree = app.m_TreeCtrl;
    }

    @After
    public void close() {
        AppletTesting.close(host);
        server.stop();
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
        mouse(Event.MOUSE_DOWN, from, 1);
        mouse(Event.MOUSE_UP, onto, 1);
    }

    void key(int id, int key, int modifiers) throws Exception {
        Event e = new Event(tree, System.currentTimeMillis(), id, 0, 0, key, modifiers);
        EventQueue.invokeAndWait(() -> tree.postEvent(e));
    }

    /** Answers the Yes/No dialog of a delete. */
    void answerDelete(String answer) throws Exception {
        MyDialog ask = AppletTesting.dialog(MyDialog.class);
        AppletTesting.awaitSuspended("Trend Micro Ask Thread");
        AppletTesting.press(AppletTesting.button(ask, answer));
        AppletTesting.awaitEnd("Trend Micro Ask Thread");
    }

    @Test
    public void browsesGroupsAndTheirClients() throws Exception {
        assertEquals("Soci\u00e9t\u00e9 Root", tree.getRootItem().getLabel());
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));

        doubleClick(group("Engineering"));
        TreeItem engineering = group("Engineering");
        assertEquals("Build-01,Build-02,Kiosk-03,Test-04,Old-05", labels(engineering));
        XTreeItem build = (XTreeItem) child(engineering, "Build-01");
        assertEquals("WinNT/5.123/6.510/5.02/0", build.getValueAtCol(1) + "/" + build.getValueAtCol(2) + "/"
                + build.getValueAtCol(3) + "/" + build.getValueAtCol(4) + "/" + build.getValueAtCol(5));
        assertEquals("U2001", tree.getItemData(build));

        doubleClick(group("Engineering"));
        assertEquals("", labels(engineering));
    }

    @Test
    public void eachClientGetsTheIconItsFieldsSelect() throws Exception {
        doubleClick(group("Engineering"));
        doubleClick(group("Sales"));
        TreeItem engineering = group("Engineering"), sales = group("Sales");
        assertEquals(TreeApp.DEF_CLIENT_IMAGE, child(engineering, "Build-01").getImage());
        assertEquals(TreeApp.DEF_OPP_INFECTED_IMAGE, child(engineering, "Build-02").getImage());
        assertEquals(TreeApp.DEF_PRECONFIG_IMAGE, child(engineering, "Kiosk-03").getImage());
        assertEquals(TreeApp.DEF_ISOLATED_IMAGE, child(engineering, "Test-04").getImage());
        assertEquals(TreeApp.DEF_STOP_IMAGE, child(engineering, "Old-05").getImage());
        assertEquals(TreeApp.DEF_INFECTED_IMAGE, child(sales, "Pc-bravo").getImage());
        assertEquals(TreeApp.DEF_MOBILE_IMAGE, child(sales, "Laptop-carla").getImage());
        assertEquals(java.awt.Color.red, ((XTreeItem) child(sales, "Pc-bravo")).getAttrAtCol(5).m_cText);
    }

    @Test
    public void enterTogglesTheSelectedGroup() throws Exception {
        click(group("Sales"));
        key(Event.KEY_RELEASE, '\n', 0);
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        key(Event.KEY_RELEASE, '\n', 0);
        assertEquals("", labels(group("Sales")));
    }

    @Test
    public void refreshAndFilterReloadFromTheServer() throws Exception {
        doubleClick(group("Sales"));
        server.model.answer("cgiMovClient.exe", java.util.Map.of("uid", "U2001", "to", "Sales"));
        host.call("onRefreshClient");
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla,Build-01", labels(group("Sales")));

        host.call("onFilter 2");
        assertEquals("Engineering,Soci\u00e9t\u00e9 R&D", labels(tree.getRootItem()));
        assertEquals("2", AppletTesting.requests(server, "cgiGetDomain.exe").get(2).get("Filter"));
    }

    @Test
    public void renamesTheRootAndGroups() throws Exception {
        click(tree.getRootItem());
        host.call("onRename new ROOT");
        assertEquals("New root", tree.getRootItem().getLabel());
        assertEquals("New root", server.model.rootName);

        click(group("Sales"));
        host.call("onRename sALES tEAM");
        assertEquals("Sales team,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));
        assertEquals("[Sales team, Engineering, Soci\u00e9t\u00e9 R&D, Empty]", server.model.groups.keySet().toString());
    }

    @Test
    public void aRenameToAGroupThatExistsOrThatTheServerRefusesLeavesTheName() throws Exception {
        click(group("Sales"));
        host.call("onRename ENGINEERING");
        assertEquals("Sales", tree.getRootItem().getChild(0).getLabel());
        assertEquals(0, AppletTesting.requests(server, "cgiRenDomain.exe").size());

        host.call("addDomain lab");
        click(group("Lab"));
        host.call("onRename Lab2");
        assertEquals(1, AppletTesting.requests(server, "cgiRenDomain.exe").size());
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty,Lab", labels(tree.getRootItem()));
    }

    @Test
    public void addDomainAddsAGroupOnce() throws Exception {
        host.call("addDomain new GROUP");
        host.call("addDomain New group");
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty,New group", labels(tree.getRootItem()));
    }

    @Test
    public void dragAndDropMovesClientsToAGroup() throws Exception {
        doubleClick(group("Sales"));
        TreeItem alpha = child(group("Sales"), "Pc-alpha");
        click(alpha);
        drag(alpha, group("Empty"));
        assertEquals("Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals("Pc-alpha", labels(group("Empty")));
        assertEquals("Empty", server.model.clients.get(0).group);
    }

    @Test
    public void aGroupDroppedOnAGroupMergesIntoIt() throws Exception {
        doubleClick(group("Sales"));
        click(group("Sales"));
        drag(group("Sales"), group("Empty"));
        assertEquals("Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(tree.getRootItem()));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Empty")));
        assertEquals("[Engineering, Soci\u00e9t\u00e9 R&D, Empty]", server.model.groups.keySet().toString());
    }

    @Test
    public void aMoveTheServerRefusesLeavesTheTree() throws Exception {
        host.call("addDomain lab");
        doubleClick(group("Sales"));
        TreeItem alpha = child(group("Sales"), "Pc-alpha");
        click(alpha);
        drag(alpha, group("Lab"));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals("Sales", server.model.clients.get(0).group);
    }

    @Test
    public void theMoveDialogMovesTheSelection() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Pc-bravo"));
        host.call("onMove");
        MyMoveDialog move = AppletTesting.dialog(MyMoveDialog.class);
        AppletTesting.awaitSuspended("Trend Micro Ask Thread");
        move.domainlist.select("Engineering");
        AppletTesting.press(move.yes);
        AppletTesting.awaitEnd("Trend Micro Ask Thread");
        assertEquals("Pc-alpha,Laptop-carla", labels(group("Sales")));
        assertEquals("Engineering", server.model.clients.get(1).group);
    }

    @Test
    public void cutAndPasteMovesClients() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Laptop-carla"));
        key(Event.KEY_PRESS, 24, Event.CTRL_MASK);
        assertEquals("Pc-alpha,Pc-bravo", labels(group("Sales")));
        click(group("Engineering"));
        key(Event.KEY_PRESS, 22, Event.CTRL_MASK);
        assertEquals("Engineering", server.model.clients.get(2).group);
        assertEquals("Laptop-carla", labels(group("Engineering")));
    }

    @Test
    public void theDeleteKeyUninstallsTheSelectedClientOnYes() throws Exception {
        doubleClick(group("Sales"));
        TreeItem bravo = child(group("Sales"), "Pc-bravo");
        // a real click and key: the tree gets its keys only with the focus
        Point at = tree.getLocationOnScreen();
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(at.x + bravo.getIndent() + 10, at.y + bravo.bounds().y - bravo.bounds().height / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        AppletTesting.waitFor("the click", () -> tree.getSelectedItem() == bravo);
        robot.keyPress(KeyEvent.VK_DELETE);
        robot.keyRelease(KeyEvent.VK_DELETE);
        answerDelete("Yes");
        assertEquals("Pc-alpha,Laptop-carla", labels(group("Sales")));
        assertEquals("U1002", AppletTesting.requests(server, "cgiOnUnst.exe").get(0).get("uid"));
    }

    @Test
    public void noKeepsTheClient() throws Exception {
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Pc-alpha"));
        host.call("OnDeleteClient");
        answerDelete("No");
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(group("Sales")));
        assertEquals(0, AppletTesting.requests(server, "cgiOnUnst.exe").size());
    }

    @Test
    public void searchSelectsTheFirstClientNamedLikeIt() throws Exception {
        assertEquals(1, host.call("onSearch kiosk"));
        assertEquals("Kiosk-03", tree.getSelectedItem().getLabel());
        assertEquals(1, host.call("onSearch 10.0.0.7"));
        assertEquals("Laptop-carla", tree.getSelectedItem().getLabel());
        assertSame(group("Sales"), tree.getSelectedItem().getParent());
    }

    @Test
    public void aSearchThatFindsNothingAnswers0() throws Exception {
        assertEquals(0, host.call("onSearch nobody"));
        assertEquals(0, host.call("onSearch 10.9.9.9"));
        assertEquals(0, tree.getSelectedItems().length);
    }

    @Test
    public void pageUrlsNameTheSelection() throws Exception {
        doubleClick(group("Sales"));
        assertNull(host.call("OnGetCfg 3"));
        assertEquals(0, host.call("GetSelectCount"));

        click(group("Engineering"));
        assertEquals("Engineering", host.call("getSelected"));
        tree.select(tree.getRootItem());
        tree.select(child(group("Sales"), "Pc-alpha"));
        String base = server.url("/console/").toString();
        assertEquals("domain=Engineering&uid=U1001", host.call("OnGetSelected"));
        assertEquals("domain=Engineering&uid=U1001&root=1", host.call("GetTreeInfo"));
        assertEquals(base + "jdkRqCfg.exe?domain=Engineering&uid=U1001&root=1&event=3", host.call("OnGetCfg 3"));
        assertEquals(base + "jdkRqLog.exe?domain=Engineering&uid=U1001&root=1", host.call("OnGetLog"));
        assertEquals(base + "jdkRqStatus.exe?domain=Engineering&uid=U1001&root=1", host.call("OnGetStatus"));
        assertEquals(base + "jdkRqNotify.exe?domain=Engineering&uid=U1001&root=1&event=5", host.call("OnNotify 5"));
        assertEquals(base + "cgiGetDelLog.exe?domain=Engineering&uid=U1001&root=1", host.call("OnDeleteLog"));
        assertEquals(base + "cgiPriviledge.exe?domain=Engineering&uid=U1001&root=1", host.call("OnPrivilege"));
        assertEquals(base + "cgiScanNow.exe?domain=Engineering&uid=U1001&root=1&event=4", host.call("OnScanNow"));
        assertEquals(base + "cgiOnApplyOpp.exe", host.call("OnApplyOpp"));
        assertEquals(3, host.call("GetSelectCount"));
        assertNull(host.call("getSelected"));
    }

    @Test
    public void tooLongASelectionIsRefused() throws Exception {
        for (int i = 0; i < 25; i++) {
            host.call("addDomain group " + i + " with a name long enough to fill the address quickly, ninety characters");
            tree.select(tree.getRootItem().getChild(4 + i));
        }
        assertEquals("selection too mutch", host.call("OnGetCfg 1"));
        assertTrue(((String) host.call("OnGetSelected")).length() > 2048);
    }

    @Test
    public void frenchTables() throws Exception {
        open("/console/tree.html?language=fr");
        assertEquals("Plate-forme", tree.getTitle().getValueAtCol(1));
        doubleClick(group("Sales"));
        click(child(group("Sales"), "Pc-alpha"));
        host.call("OnDeleteClient");
        MyDialog ask = AppletTesting.dialog(MyDialog.class);
        AppletTesting.awaitSuspended("Trend Micro Ask Thread");
        AppletTesting.press(AppletTesting.button(ask, "Non"));
        AppletTesting.awaitEnd("Trend Micro Ask Thread");
    }
}
