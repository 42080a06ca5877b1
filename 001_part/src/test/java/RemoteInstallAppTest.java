/*
 * Drives the remote-install applet through the AppletTesting rule. Each test opens the page and
 * browses the left tree of domains and computers. It adds computers to the chosen list and answers
 * the password and message dialogs. It then checks the chosen list, the tree's images and the
 * requests sent to cgiRemoteInstall.exe. The work runs on named threads (ExpandItem, AddClient,
 * RemoteAccess), so the helpers wait for a thread to end, or to be suspended on a dialog, before
 * the next step. choose browses, adds and logs in, and chooseThreeAndSelectTwo builds on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class RemoteInstallAppTest {
    /**
     * The rule serves the pages and their programs, hands back the applet from open and gives the
     * requests it has seen through requests.
     */
    @Rule
    public AppletTesting page = new AppletTesting();
    RemoteInstallApp app;

    @Before
    public void open() throws Exception {
        // Every test starts on the default page; frenchTables opens a second page over it, which
        // replaces app.
        open("/console/remoteinstall.html");
    }

    void open(String address) throws Exception {
        app = (RemoteInstallApp) page.open(address);
    }

    TreeItem network() {
        // The root of the left tree is the Network item, whose children are the domains.
        return app.tree.getRootItem();
    }

    TreeItem computer(String domain, String name) {
        // TreeTesting.child gives null when no child has the label, so the domain must have been
        // expanded before its computers can be found.
        return TreeTesting.child(TreeTesting.child(network(), domain), name);
    }

    /** Double-clicks an item of the left tree; its children load on a thread of their own. */
    void expand(TreeItem item) throws Exception {
        // A double click is what expands an item here, and awaitEnd blocks until the loading
        // thread is done, so the children are there when the caller looks.
        TreeTesting.doubleClick(app.tree, item);
        AppletTesting.awaitEnd("ExpandItem");
    }

    void browseTo(String domain) throws Exception {
        // Order matters: the domain item exists only once Network has been expanded and its
        // domains loaded.
        expand(network());
        expand(TreeTesting.child(network(), domain));
    }

    /** Selects computers of the left tree and presses Add. */
    void add(String domain, String... names) throws Exception {
        // Clears any earlier selection so that only the named computers go to Add.
        app.tree.deselectAll();
        for (String name : names)
            app.tree.select(computer(domain, name));
        // Pressing Add starts the AddClient thread; callers either wait for it or answer its
        // dialogs.
        AppletTesting.press(app.addBtn);
    }

    /** Answers the password dialog with credentials, once the thread that asks waits. */
    void logIn(String thread, String user, String password) throws Exception {
        PasswordDialog ask = AppletTesting.dialog(PasswordDialog.class);
        // The dialog is looked up first, then the test waits until AddClient is suspended on it,
        // so the credentials are typed only once the thread is waiting for them.
        AppletTesting.awaitSuspended(thread);
        ask.user_.setText(user);
        ask.password_.setText(password);
        AppletTesting.press(ask.login_);
    }

    /** Browses to a computer, adds it, logs in to it. */
    void choose(String domain, String name, String user, String password) throws Exception {
        browseTo(domain);
        add(domain, name);
        // The login is answered on the AddClient thread that Add started, and the thread's end
        // means the computer has been placed on the list.
        logIn("AddClient", user, password);
        AppletTesting.awaitEnd("AddClient");
    }

    void answerPassword(String button) throws Exception {
        PasswordDialog ask = AppletTesting.dialog(PasswordDialog.class);
        // Same pattern as logIn, but the button is picked by its label, as "Skip" or "No".
        AppletTesting.awaitSuspended("AddClient");
        AppletTesting.press(AppletTesting.button(ask, button));
    }

    /** Answers the message dialog: "Yes" (or "OK" of a notice) or "No"; gives its title. */
    String answerMessage(String thread, String button) throws Exception {
        MessageDialog message = AppletTesting.dialog(MessageDialog.class);
        AppletTesting.awaitSuspended(thread);
        String title = message.getTitle();
        // Any answer other than "No" presses the OK button, which serves both a question's "Yes"
        // and a notice's "OK".
        AppletTesting.press(button.equals("No") ? message.cancelBtn_ : message.okBtn_);
        return title;
    }

    String chosen() {
        StringBuilder chosen = new StringBuilder();
        TreeItem root = app.choice.getRootItem();
        // getChild returns null past the last child, which ends the loop; each domain gives
        // "DOMAIN:PC01,PC02" and domains are joined by spaces, as "WORKGROUP:PC01,PC02
        // ACCOUNTING:ACC02".
        for (int i = 0; root.getChild(i) != null; i++)
            chosen.append(root.getChild(i).getLabel()).append(':').append(TreeTesting.labels(root.getChild(i))).append(' ');
        return chosen.toString().trim();
    }

    List<Map<String, String>> logins() {
        // The requests to the install program in the order they were sent, covering both login
        // checks and installs.
        return page.requests("cgiRemoteInstall.exe");
    }

    @Test
    public void browsesDomainsAndComputers() throws Exception {
        browseTo("WORKGROUP");
        // The domains come from the first expansion, and the computers from the second.
        assertEquals("WORKGROUP,ACCOUNTING", TreeTesting.labels(network()));
        assertEquals("PC01,PC02,PC03,MAC01", TreeTesting.labels(TreeTesting.child(network(), "WORKGROUP")));

        // closing and opening Network again does not list the domains twice
        expand(network());
        expand(network());
        assertEquals("WORKGROUP,ACCOUNTING", TreeTesting.labels(network()));
    }

    @Test
    public void addLogsInAndTriesTheWorkingCredentialsFirst() throws Exception {
        choose("WORKGROUP", "PC01", "administrator", "secret");
        assertEquals("WORKGROUP:PC01", chosen());
        assertEquals(2, computer("WORKGROUP", "PC01").getImage());
        // The first login request is only a check, with checkonly 1, not an install.
        assertEquals("1", logins().get(0).get("checkonly"));

        add("WORKGROUP", "PC02");
        // No logIn here: the second computer goes in with the credentials that worked for PC01, as
        // the second request's user shows.
        AppletTesting.awaitEnd("AddClient");
        assertEquals("WORKGROUP:PC01,PC02", chosen());
        assertEquals("administrator", logins().get(1).get("user"));
    }

    @Test
    public void aRejectedPasswordShowsTheErrorAndAsksAgain() throws Exception {
        browseTo("WORKGROUP");
        add("WORKGROUP", "PC01");
        // A wrong password gives an error message, after which the same AddClient thread asks for
        // the password again.
        logIn("AddClient", "administrator", "wrong");
        assertEquals("Error Message", answerMessage("AddClient", "OK"));
        logIn("AddClient", "administrator", "secret");
        AppletTesting.awaitEnd("AddClient");
        assertEquals("WORKGROUP:PC01", chosen());
    }

    @Test
    public void aDomainAddsItsComputersSkippingThoseThatCannotTakeTheClient() throws Exception {
        browseTo("WORKGROUP");
        // Selecting the domain item itself and pressing Add adds the computers listed under it.
        app.tree.select(TreeTesting.child(network(), "WORKGROUP"));
        AppletTesting.press(app.addBtn);
        logIn("AddClient", "administrator", "secret");
        // PC02 goes in with the same credentials; PC03 has the client, MAC01 is no NT workstation
        assertEquals("Error Message", answerMessage("AddClient", "OK"));
        assertEquals("Error Message", answerMessage("AddClient", "OK"));
        AppletTesting.awaitEnd("AddClient");
        assertEquals("WORKGROUP:PC01,PC02", chosen());
        assertEquals(DomainTree.DEF_INSTALLED_IMAGE, computer("WORKGROUP", "PC03").getImage());
        assertEquals(DomainTree.DEF_BADCLIENT_IMAGE, computer("WORKGROUP", "MAC01").getImage());
    }

    @Test
    public void skipGoesOnToTheNextComputerAndNoStops() throws Exception {
        browseTo("WORKGROUP");
        add("WORKGROUP", "PC01", "PC02", "PC03");
        // Skip passes over PC01, and No on the next dialog stops the whole run, so PC03 is never
        // asked about.
        answerPassword("Skip");
        answerPassword("No");
        AppletTesting.awaitEnd("AddClient");
        assertEquals("", chosen());
        // Neither answer logs in, so no request reaches the install program.
        assertEquals(0, logins().size());
    }

    @Test
    public void aTypedNameIsCheckedThenLoggedInUnderItsRealDomain() throws Exception {
        // The page calls the applet with a name typed in lower case; the list then shows it as
        // Acc01 under Accounting, the names the server answers with.
        page.call("onAddFindClient acc01");
        logIn("AddClient", "admin", "ledger");
        AppletTesting.awaitEnd("AddClient");
        assertEquals("Accounting:Acc01", chosen());
        // The first request only checks where the name is (checkonly 2) and sends no user; the
        // login after it goes under the domain that was found.
        assertEquals("2", logins().get(0).get("checkonly"));
        assertEquals("", logins().get(0).get("user"));
        assertEquals("Accounting", logins().get(1).get("domain"));
    }

    @Test
    public void aTypedNameTheNetworkLacksIsReported() throws Exception {
        page.call("onAddFindClient nowhere");
        assertEquals("Error Message", answerMessage("AddClient", "OK"));
        AppletTesting.awaitEnd("AddClient");
        assertEquals("", chosen());
    }

    /** Puts PC01, PC02 and ACC02 on the list, then selects PC01 and PC02 there. */
    void chooseThreeAndSelectTwo() throws Exception {
        choose("WORKGROUP", "PC01", "administrator", "secret");
        add("WORKGROUP", "PC02");
        AppletTesting.awaitEnd("AddClient");
        // Network is already open from choose, so only ACCOUNTING needs expanding.
        expand(TreeTesting.child(network(), "ACCOUNTING"));
        add("ACCOUNTING", "ACC02");
        logIn("AddClient", "admin", "ledger");
        AppletTesting.awaitEnd("AddClient");
        TreeItem workgroup = TreeTesting.child(app.choice.getRootItem(), "WORKGROUP");
        app.choice.select(TreeTesting.child(workgroup, "PC01"));
        app.choice.select(TreeTesting.child(workgroup, "PC02"));
    }

    @Test
    public void removeTakesComputersOffTheList() throws Exception {
        chooseThreeAndSelectTwo();
        AppletTesting.press(app.removeBtn);
        assertEquals("ACCOUNTING:ACC02", chosen());
        assertTrue(app.addBtn.isEnabled());

        // the confirmation asks about the one computer left, not the two removed
        AppletTesting.press(app.installBtn);
        assertTrue(confirmation().endsWith("to ACC02?"));
        answerMessage("RemoteAccess", "No");
        AppletTesting.awaitEnd("RemoteAccess");
    }

    /** The text of the install confirmation, once it shows; the label has no getter. */
    String confirmation() throws Exception {
        MessageDialog confirm = AppletTesting.dialog(MessageDialog.class);
        // MultiLineLabel keeps its lines in the private m_lines array, which is read here by
        // reflection.
        java.lang.reflect.Field lines = MultiLineLabel.class.getDeclaredField("m_lines");
        lines.setAccessible(true);
        // Lines split at '\n' are joined by spaces, so a sentence broken over lines still matches
        // contains and endsWith.
        return String.join(" ", (String[]) lines.get(confirm.message));
    }

    @Test
    public void theConfirmationCountsEveryComputerThatIsInstalled() throws Exception {
        // two of the three selected in the list: all three are installed, and so counted
        chooseThreeAndSelectTwo();
        AppletTesting.press(app.installBtn);
        assertTrue(confirmation().contains("to 3 Windows NT"));
        answerMessage("RemoteAccess", "No");
        AppletTesting.awaitEnd("RemoteAccess");
    }

    @Test
    public void installConfirmsThenInstallsAndMarksTheComputer() throws Exception {
        choose("WORKGROUP", "PC01", "administrator", "secret");

        AppletTesting.press(app.installBtn);
        AppletTesting.dialog(MessageDialog.class);
        // isWorkingNow reports true while the confirmation is up, and false once RemoteAccess has
        // ended.
        assertEquals(true, page.call("isWorkingNow"));
        assertEquals("Window NT Remote Install", answerMessage("RemoteAccess", "Yes"));
        AppletTesting.awaitEnd("RemoteAccess");
        assertEquals(false, page.call("isWorkingNow"));
        assertEquals("", chosen());
        assertEquals(DomainTree.DEF_INSTALLED_IMAGE, computer("WORKGROUP", "PC01").getImage());
        assertTrue(page.server.model.computers.get(0).installed);
        assertEquals("100% done", app.progressDialog.message2_.getText());
        assertEquals("administrator", logins().get(1).get("user"));
        // The install is the second request, sent with the credentials kept from the login and
        // with checkonly 0.
        assertEquals("0", logins().get(1).get("checkonly"));
    }

    @Test
    public void aFailedInstallShowsItsMessageAndStays() throws Exception {
        choose("ACCOUNTING", "ACC02", "admin", "ledger");
        AppletTesting.press(app.installBtn);
        answerMessage("RemoteAccess", "Yes");
        assertEquals("Error Message", answerMessage("RemoteAccess", "OK"));
        AppletTesting.awaitEnd("RemoteAccess");
        assertEquals("ACCOUNTING:ACC02", chosen());
        assertFalse(page.server.model.computers.get(5).installed);
    }

    @Test
    public void anInstallReplyOfACodeAloneOrOfBrokenTextIsAnError() throws Exception {
        choose("WORKGROUP", "PC01", "administrator", "secret");
        // Each reply in turn replaces the program's answer; both must end in an error message,
        // with PC01 still listed and still showing the client image.
        for (String reply : new String[] { "2 Copying\n-11\n", "2 Copying\n3 %E9t%E9\n" }) {
            page.answer("/console/cgi/cgiRemoteInstall.exe", reply);
            AppletTesting.press(app.installBtn);
            answerMessage("RemoteAccess", "Yes");
            assertEquals("Error Message", answerMessage("RemoteAccess", "OK"));
            AppletTesting.awaitEnd("RemoteAccess");
            assertEquals("WORKGROUP:PC01", chosen());
            assertEquals(DomainTree.DEF_CLIENT_IMAGE, computer("WORKGROUP", "PC01").getImage());
        }
    }

    @Test
    public void aLoginReplyOfACodeAloneIsRead() throws Exception {
        // The login answer is only a code line, and the computer must still be added.
        page.answer("/console/cgi/cgiRemoteInstall.exe", "1\n");
        choose("WORKGROUP", "PC01", "administrator", "secret");
        assertEquals("WORKGROUP:PC01", chosen());
    }

    @Test
    public void noInstallsNothing() throws Exception {
        choose("WORKGROUP", "PC01", "administrator", "secret");
        AppletTesting.press(app.installBtn);
        answerMessage("RemoteAccess", "No");
        AppletTesting.awaitEnd("RemoteAccess");
        assertEquals("WORKGROUP:PC01", chosen());
        // Only the login check was sent, because No sends no install request.
        assertEquals(1, logins().size());
    }

    @Test
    public void installWithNothingChosenLeavesTheTreeEnabled() throws Exception {
        // With nothing chosen, Install still runs RemoteAccess, which ends with no dialog to
        // answer and must leave the tree and the button enabled.
        AppletTesting.press(app.installBtn);
        AppletTesting.awaitEnd("RemoteAccess");
        assertTrue(app.tree.isEnabled());
        assertTrue(app.installBtn.isEnabled());
    }

    @Test
    public void frenchTables() throws Exception {
        // The language parameter switches the tree's titles and labels to the French tables.
        open("/console/remoteinstall.html?language=fr");
        assertEquals("Domaines et ordinateurs", app.tree.getTitle().getValueAtCol(0));
        assertEquals("R\u00e9seau", network().getLabel());
    }
}
