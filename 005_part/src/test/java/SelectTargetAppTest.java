/*
 * Tests the target-selection page, which shows the domains in tree and the chosen targets in
 * choice, with add and remove buttons between them. Opening or closing a domain and pressing a
 * button each hand the work to a named thread, so toggle and press wait for that thread to end
 * before the test reads the trees. page.server.model.targets holds the target list the server ends
 * with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class SelectTargetAppTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    SelectTargetApp app;

    @Before
    public void open() throws Exception {
        open("/console/selecttarget.html");
    }

    void open(String address) throws Exception {
        app = (SelectTargetApp) page.open(address);
    }

    static TreeItem child(TreeItem parent, String name) {
        return TreeTesting.child(parent, name);
    }

    static String labels(TreeItem parent) {
        return TreeTesting.labels(parent);
    }

    /** A double click: the item opens or closes, its children loaded on a thread of their own. */
    void toggle(TreeBase tree, TreeItem item) throws Exception {
        TreeTesting.doubleClick(tree, item);
        AppletTesting.awaitEnd("ExpandItem");
    }

    void press(ImageButton button, String thread) throws Exception {
        AppletTesting.press(button);
        AppletTesting.awaitEnd(thread);
    }

    @Test
    public void bothTreesLoadAndOpenTheirDomains() throws Exception {
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(app.tree.getRootItem()));
        // choice starts with the domains of the existing targets: Engineering, holding Build-01.
        assertEquals("Engineering", labels(app.choice.getRootItem()));

        toggle(app.tree, child(app.tree.getRootItem(), "Sales"));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(child(app.tree.getRootItem(), "Sales")));
        toggle(app.choice, child(app.choice.getRootItem(), "Engineering"));
        assertEquals("Build-01", labels(child(app.choice.getRootItem(), "Engineering")));

        toggle(app.tree, child(app.tree.getRootItem(), "Sales"));
        assertEquals("", labels(child(app.tree.getRootItem(), "Sales")));

        // coming back to the page starts the applet again: each tree lists its domains once
        java.awt.EventQueue.invokeAndWait(app::start);
        // start runs on the event thread like the other UI work, and the domain list stays at four
        // rather than doubling.
        assertEquals("Sales,Engineering,Soci\u00e9t\u00e9 R&D,Empty", labels(app.tree.getRootItem()));
    }

    @Test
    public void addPutsDomainsAndClientsAmongTheTargets() throws Exception {
        TreeItem domains = app.tree.getRootItem();
        toggle(app.tree, child(domains, "Engineering"));
        toggle(app.choice, child(app.choice.getRootItem(), "Engineering"));
        TreeTesting.click(app.tree, child(domains, "Sales"));
        // the root, selected after a group, is skipped
        app.tree.select(domains);
        app.tree.select(child(child(domains, "Engineering"), "Kiosk-03"));
        // Sales, the root and Kiosk-03 are selected; Engineering was opened so that Kiosk-03 could
        // be reached.
        press(app.addBtn, "AddClient");

        // The trees and the add button are enabled once AddClient has ended.
        assertTrue(app.tree.isEnabled() && app.choice.isEnabled() && app.addBtn.isEnabled());
        // Sales joins after Engineering, whose targets gain Kiosk-03 after Build-01.
        assertEquals("Engineering,Sales", labels(app.choice.getRootItem()));
        assertEquals("Build-01,Kiosk-03", labels(child(app.choice.getRootItem(), "Engineering")));
        toggle(app.choice, child(app.choice.getRootItem(), "Sales"));
        assertEquals("Pc-alpha,Pc-bravo,Laptop-carla", labels(child(app.choice.getRootItem(), "Sales")));
        // The stored list keeps Build-01 first, then every client of the selected Sales domain,
        // then Kiosk-03; the selected root adds none.
        assertEquals("[U2001, U1001, U1002, U1003, U2003]", page.server.model.targets.get("1").toString());
    }

    @Test
    public void removeTakesTargetsOutAndAnEmptiedDomainGoesToo() throws Exception {
        TreeItem targets = app.choice.getRootItem();
        toggle(app.choice, child(targets, "Engineering"));
        TreeTesting.click(app.choice, child(child(targets, "Engineering"), "Build-01"));
        // Build-01 was Engineering's only target, so removing it empties the domain, which goes
        // too.
        press(app.removeBtn, "DelClient");
        assertEquals("", labels(targets));
        assertEquals("[]", page.server.model.targets.get("1").toString());
    }

    @Test
    public void searchSelectsTheFirstClientNamedLikeIt() throws Exception {
        assertEquals(1, page.call("onSearch test"));
        assertEquals("Test-04", app.tree.getSelectedItem().getLabel());
        assertEquals(0, page.call("onSearch nobody"));

        // with a domain selected the search starts at that domain
        app.tree.deselectAll();
        // The Test-04 selection from the first search is cleared, leaving only Engineering
        // selected. Pc-alpha in Sales, which comes before Engineering, is not the answer.
        app.tree.select(child(app.tree.getRootItem(), "Engineering"));
        assertEquals(1, page.call("onSearch pc"));
        assertEquals("Pc-delta", app.tree.getSelectedItem().getLabel());
    }

    @Test
    public void filterReloadsTheDomains() throws Exception {
        page.call("onFilter 2");
        // Filter 2 keeps two of the four domains.
        assertEquals("Engineering,Soci\u00e9t\u00e9 R&D", labels(app.tree.getRootItem()));
    }

    @Test
    public void frenchTables() throws Exception {
        open("/console/selecttarget.html?language=fr");
        // Both titles and the choice root label come from the French table.
        assertEquals("Domaine", app.tree.getTitle().getValueAtCol(0));
        assertEquals("Cible", app.choice.getTitle().getValueAtCol(0));
        assertEquals("Liste de notifications", app.choice.getRootItem().getLabel());
    }
}
