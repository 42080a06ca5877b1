/*
 * Runs an AWT applet that lets a user pick network clients from a domain tree, log in to each one,
 * gather them in a second choice tree, and then run one remote command on every gathered client.
 * init loads the resource bundle, sets the CGI base that DomainItem uses, decodes the root label,
 * and builds the panel and its three dialogs; it must run first, because the handlers rely on all
 * of these. Button and tree events start worker threads in the applet's thread group, while
 * asyncAddClient, asyncAddFindClient and asyncExecuteRemoteCommand do the adding and remote work
 * and disable the controls while they run. login shares the password dialog and the last accepted
 * credentials across clients, and fWokring together with the operation buttons marks a running
 * remote command.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.LockSupport;

/**
 * Also a NotifyObserver; its public status, cursor, dialog and progress methods let the objects
 * that receive this applet as an argument, such as in connect and executeRemoteCommand, report
 * back to the user.
 */
public class RemoteInstallApp extends Applet implements NotifyObserver {
	// Resource bundle
	public		static	TMRemoteInstallResource	resource = null;
	// components
	DomainTree tree;
	ChoiceTree choice;
	ImageButton addBtn, removeBtn, installBtn;
	Label	status_msg;
	/**
	 * True from the install click until asyncExecuteRemoteCommand returns on any of its paths;
	 * isWorkingNow reads it.
	 */
	boolean fWokring;

	/**
	 * Collapsing a tree item drops its children only when this is not ACTION_INSTALL, and
	 * resetTree picks the root label from it.
	 */
	int selectedAction = DomainItem.ACTION_INSTALL;

	/**
	 * Captured in init from the thread that runs it; every worker thread started here is created
	 * in this group.
	 */
	ThreadGroup	appletThreadGroup;

	/**
	 * These three dialogs stay null when initPanel finds no enclosing Frame.
	 */
	PasswordDialog passwordDialog;
	MessageDialog messageDialog;
	ProgressDialog progressDialog;

	// from parameter
	String rootName;

	// if true, dialogs suspend the calling thread until they are closed
	boolean isWindowsJDK102 = true;


	// predefined values
	public final static String DEF_DOMAIN_ICON = "ntdomain.gif";
	public final static String DEF_CLIENT_ICON = "ntclient.gif";
	public final static String DEF_INSTALLED_ICON = "installed.gif";
	public final static String DEF_BADCLIENT_ICON = "badclient.gif";
	public final static String DEF_PROGRESS_ANIME = "progress.gif";
	public final static String DEF_ADD_BUTTON_U = "addbtn_u.gif";
	public final static String DEF_ADD_BUTTON_D = "addbtn_d.gif";
	public final static String DEF_DEL_BUTTON_U = "delbtn_u.gif";
	public final static String DEF_DEL_BUTTON_D = "delbtn_d.gif";
	public final static String DEF_APPLY_BUTTON_U = "applybtn_u.gif";
	public final static String DEF_APPLY_BUTTON_D = "applybtn_d.gif";

	// return values of login procedure
	public static final int SKIP = 4;
	/**
	 * SKIP and CANCEL come from the password dialog's answer, and the rest are mapped from connect
	 * results in login; asyncAddFindClient checks its result against the literal 1, which is
	 * LOGIN_OK.
	 */
	public static final int NOT_NT_WORKSTATION = 3;
	public static final int CLIENT_INSTALLED = 2;
	public static final int LOGIN_OK = 1;
	public static final int CANCEL = 0;
	public static final int LOGIN_ERROR = -1;

	/**
	 * Parent for typed-in client names; created the first time one is added and then reused, so
	 * all typed clients share one domain node.
	 */
	DomainItem	userTypedDomain;
	/**
	 * Last credentials that connected with NO_ERROR; login tries them first for each new client,
	 * and an empty name skips that attempt.
	 */
	String		preName = "";
	String		prePassword = "";

	//
	// init procedure
	//
	public void init() {
		// resource initialization
		resource = (TMRemoteInstallResource)ResourceBundle.getResourceString("TMRemoteInstallResource", getParameter("language"));

		// get the component thread group
		appletThreadGroup = Thread.currentThread().getThreadGroup();

		// set cgi path
		URL		base_url;
		// The default path is the code base plus "cgi/"; a cgi_path parameter is appended to the
		// code base exactly as given, and a malformed result falls back to the bare code base.
		try {
			String cgi_path = null;
			cgi_path = getParameter("cgi_path");
			if(cgi_path == null) {
				base_url = new URL(getCodeBase().toString() + "cgi/");
			} else
				base_url = new URL(getCodeBase() + cgi_path);
		} catch(MalformedURLException e) {
			base_url = getCodeBase();
		}

		// set URLBase
		DomainItem.setCGIBase(base_url.toString());
			
	
		// Get PARAM_ROOT_NAME to display ROOT(host) name in ChoiceTree.
		rootName = getParameter("PARAM_ROOT_NAME");
		// The parameter is first percent- and plus-decoded, then passed to UTFConverter.decodeUTF;
		// a missing parameter or an exception in either step leaves the localized network label.
		if ( rootName != null ) {
			try {
				rootName = UTFConverter.decodeUTF(decodeHexCode(rootName));
			} catch (Exception e) {
				rootName = resource.getString(TMRemoteInstallResource._LABEL_NETWORK);
			}
		} else {
			rootName = resource.getString(TMRemoteInstallResource._LABEL_NETWORK);
		}
		
		// wokring status
		fWokring = false;

		// panel initialization
		this.initPanel();
	}

	/**
	 * Decodes "%XX" pairs as hex character codes and '+' as a space, copying other characters as
	 * they are; for example "a%41+b" gives 'a', then 0x41 = 65 = 'A', then ' ', then 'b', so the
	 * result is "aA b". A pair that is not hex is copied without its '%' after the stack trace
	 * prints, and a '%' with fewer than two characters after it makes substring throw, which
	 * init's catch turns into the default label.
	 */
	private String decodeHexCode( String msg ) {
		String ret;
		String tmp;
		char chr;
		int x;

		ret = "";
		tmp ="";
		for ( x=0; x<msg.length(); x++ ) {
			if ( msg.charAt( x ) == '%') {
				// Hexadecimal Character
				tmp = msg.substring( x+1, x+3 );
				try {
					chr = (char)Integer.parseInt( tmp, 16 );
					ret = ret + chr;
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = ret + tmp; 
				}
				// x moves onto the second hex digit here, and the loop's x++ then steps past it.
				x += 2;
			} else if ( msg.charAt( x ) == '+' ) {
				ret = ret + ' ';
			} else {
				ret = ret + msg.charAt( x );
			}
		}
		return( ret );
	}



	//
	// panel initialization procedure
	//
	private void initPanel() {
		String data;
		URL url;
		Image ref;
		Color bgcolor = null;

		setLayout(new BorderLayout());


		// Only a seven-character value is used: for "#336699" the six characters after the first
		// are parsed as hex 0x336699 and become the background. Any other length leaves the
		// background unchanged.
		data = getParameter("bgcolor");
		if (data != null) {
			bgcolor = null;
			if (!data.equals("") && data.length() == 7) {
				bgcolor = new Color(Integer.parseInt(data.substring(1),16));
				setBackground(bgcolor);
			}
		}


		// Images resolve like the CGI path: code base plus "image/" by default, code base plus the
		// parameter otherwise, and the bare code base if the URL is malformed.
		try {
			String image_path = null;
			image_path = getParameter("image_path");
			if(image_path == null) {
				url = new URL(getCodeBase() + "image/");
			} else
				url = new URL(getCodeBase() + image_path);
		} catch(MalformedURLException e) {
			url = getCodeBase();
		}

		// Both trees receive this same array, so the slot order is shared: 0 domain, 1 client, 2
		// installed, 3 bad client.
		Image[] images = new Image[4];
		ref = getImage(url, DEF_DOMAIN_ICON);
		images[0] = ref;
		ref = getImage(url, DEF_CLIENT_ICON);
		images[1] = ref;
		ref = getImage(url, DEF_INSTALLED_ICON);
		images[2] = ref;
		ref = getImage(url, DEF_BADCLIENT_ICON);
		images[3] = ref;

		Image addbtn = null, delbtn = null, applybtn = null, panel_progress = null;

		addbtn = getImage(url, DEF_ADD_BUTTON_U);
		Image addbtn_d = getImage(url, DEF_ADD_BUTTON_D);

		delbtn = getImage(url, DEF_DEL_BUTTON_U);
		Image delbtn_d = getImage(url, DEF_DEL_BUTTON_D);

		applybtn = getImage(url, DEF_APPLY_BUTTON_U);
		Image applybtn_d = getImage(url, DEF_APPLY_BUTTON_D);

		panel_progress = getImage(url, DEF_PROGRESS_ANIME);


		// grid layout
		GridBagLayout layout = null;
		GridBagConstraints constraints = null;
		Panel container = null;

		// layout the main panel
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();

		container = new Panel();
		container.setLayout(layout);


		// Create Button instances.
		addBtn = new ImageButton(addbtn, addbtn_d);
		removeBtn = new ImageButton(delbtn, delbtn_d);
		installBtn = new ImageButton(applybtn, applybtn_d);

		// left panel
		tree = new DomainTree(
			images,
			resource.getString(TMRemoteInstallResource._LABEL_DOMAIN),
			resource.getString(TMRemoteInstallResource._LABEL_NETWORK),
			350
		);

		// layout for left panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;	// maximum
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 10;
		constraints.weighty = 10;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(tree, constraints);
		container.add(tree);

		// layout for middle panel's add button
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;	// minimum
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 2;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(addBtn, constraints);
		container.add(addBtn);

		// layout for middle panel's remove button
		constraints.gridx = 1;
		// RELATIVE gridy places each later button in the row below the one added just before it in
		// column 1.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.gridheight = 1;	// minimum
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 2;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(removeBtn, constraints);
		container.add(removeBtn);

		// layout for middle panel's install button
		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.gridheight = 1;	// minimum
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 2;
		constraints.weighty = 2;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(installBtn, constraints);
		container.add(installBtn);

		// right panel
		choice = new ChoiceTree(
			images,
			resource.getString(TMRemoteInstallResource._LABEL_SELECT),
			resource.getString(TMRemoteInstallResource._LABEL_NETWORK),
			350
		);

		// layout for right panel
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;	// maximum
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 10;
		constraints.weighty = 10;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(choice, constraints);
		container.add(choice);


		// add main panel
		add("Center", container);


		// add messsage area
		status_msg = new Label("");
		add("South", status_msg);


		// binding AWT Frame
		Component comp = getParent();
		while(comp != null) {
			if(comp instanceof java.awt.Frame) break;
			comp = comp.getParent();
		}

		// Without a Frame the applet shows an error in the status label and stops before building
		// any dialog.
		if(comp == null) {
			// cannot initialize sub-frame
			status_msg.setText("applet's frame not found.");
			validate();
			stop();
			return;
		}

		// initialize sub-frames
		// password dialog
		passwordDialog = new PasswordDialog((java.awt.Frame)comp, resource );

		// message dialog
		messageDialog = new MessageDialog((java.awt.Frame)comp, resource );

		// progress dialog
		progressDialog = new ProgressDialog((java.awt.Frame)comp, panel_progress, resource);
	}

	//-----------------------------------------------------------------------
	// Function : String getDocumentPath()
	//
	// Notes : Returns the document base URL up to and including the last '/'.
	//-----------------------------------------------------------------------
	private String getDocumentPath() {
		// Keeps everything up to and including the last '/', so "a/b/page.html" becomes "a/b/"; a
		// URL without '/' gets one appended.
		String documentUrl = getDocumentBase().toString();
		int offset;

		offset = documentUrl.lastIndexOf('/');
		if (offset == -1)
			documentUrl += "/";
		else
			documentUrl = documentUrl.substring(0, (offset + 1));

		return documentUrl;
	}

	/**********************/
	/** Event Handlers */
	/**********************/

	//
	// command button event handler
	//
	public boolean action(Event evt, Object what) {
		// Add and install run in new threads, so long network calls do not block event delivery;
		// remove works on the event thread and returns removeClient's result. Events from other
		// targets return false so that AWT keeps passing them on.
		if(evt.target instanceof ImageButton) {
			if (evt.target == addBtn) {
				AddClientThread t = new AddClientThread(appletThreadGroup, this, null);

				t.start();

				return true;
			} else if (evt.target == installBtn) {
				// Create and run a new Thread :
				RemoteAccessThread t = new RemoteAccessThread(appletThreadGroup, this);

				// Set, and the buttons disabled, before the thread starts, so a second click
				// cannot start another remote run; asyncExecuteRemoteCommand clears both on every
				// return path.
				fWokring = true;	// to notify the thread is now working.
				SetOpButtonEnable(false);	// disabled whole buttons.

				t.start();

				return true;
			} else if (evt.target == removeBtn) {
				// removeBtn!
				return removeClient();
			}
		}

		return false;
	}

	//
	// Processing the event
	//
	public boolean handleEvent(Event evt) {
		// Expanding a domain tree node loads its children in a background thread. Collapsing one
		// while the action is not install discards its children, so the next expansion fetches
		// them again. An expand event without an item, and any other event, goes to the
		// superclass.
		if (evt.target == tree) {
			if (evt.id == TreeBase.ITEM_EXPANDED) {
				// tree item expanded
				if (evt.arg != null) {
					// Create and run a new domain expand thread
					ExpandItemThread t = new ExpandItemThread(appletThreadGroup, this, (TreeItem)evt.arg);

					t.start();

					return true;
				}
			} else if (evt.id == TreeBase.ITEM_COLLAPSED && evt.arg != null && selectedAction != DomainItem.ACTION_INSTALL) {
				// tree item collapsed while not installing:
				// drop its children so they are read again on the next expansion.
				TreeItem root, temp;
				DomainItem domainItem;

				temp = null;
				domainItem = null;
				
				root = (TreeItem)evt.arg;
				domainItem = (DomainItem)tree.getItemData(root);

				// getChild(0) is read again after each delete, because the remaining children
				// shift down; the loop ends when none are left.
				while ((temp = root.getChild(0)) != null)
					tree.deleteItem(temp);

				// quick painting the tree
				tree.update();

				// Both the tree node and the DomainItem must go back to unexpanded/closed, or the
				// next expansion would not reload the node.
				root.setStatus(TreeItem.UNEXPAND);
				domainItem.setDomainStatus(DomainItem.DOMAIN_CLOSED);
				
				return true;
			}
		}

		return super.handleEvent(evt);
	}

	// Enable or disable the tree and the buttons.
	private void enableContainer(boolean state) {
		// Covers the domain tree as well as the buttons; SetOpButtonEnable touches only the
		// buttons and uses setEnabled instead of enable.
		tree.enable(state);
		addBtn.enable(state);
		removeBtn.enable(state);
		installBtn.enable(state);
	}

	public int getSelectedAction() { return selectedAction; }

	private int getSelectedClientType() {
		// Always returns CLIENT_HTTP; asyncExecuteRemoteCommand passes it to executeRemoteCommand.
		return DomainItem.CLIENT_HTTP;
	}

	/**
	 * Closes an expanded root by deleting its children and marking it unexpanded and closed, then
	 * relabels it: the network label for install, or rootName for any other action.
	 */
	protected synchronized void resetTree() {
		TreeItem	root = tree.getRootItem();
		DomainItem	domainItem = (DomainItem)tree.getItemData(root);
		TreeItem	temp;

		// if the root node is in expanding, preventing it!
		if (root.getStatus() == TreeItem.EXPAND) {
			while ((temp = root.getChild(0)) != null)
				tree.deleteItem(temp);

			root.setStatus(TreeItem.UNEXPAND);
			domainItem.setDomainStatus(DomainItem.DOMAIN_CLOSED);
		}

		// setting label of root node.
		if ( selectedAction == DomainItem.ACTION_INSTALL ) {
			root.setLabel(resource.getString(TMRemoteInstallResource._LABEL_NETWORK));
		} else {
			root.setLabel(rootName);	// default Root name. Can be set as Parameter PARAM_ROOT_NAME
		}

		// quick painting the tree
		tree.update();
	}

	/**
	 * Logs in to every selected domain tree item and copies each accepted client into the choice
	 * tree. A domain node is expanded first if needed, and each of its children is logged in with
	 * fShowRoot true. A selected client is tried only if it is an NT workstation and not already
	 * selected. Each result sets the node's icon, and CANCEL stops the whole run. The controls are
	 * disabled throughout and always re-enabled, and the method always returns true.
	 */
	protected boolean asyncAddClient() {
		// get selected items from Domain Tree
		TreeItem[] selectedItems = tree.getSelectedItems();
		DomainItem domainItem;
		XTreeItem clientItem;
		int ret = LOGIN_OK;
		boolean showMessage = false;

		// With more than one selected item, fShowRoot is true for direct client logins too; a
		// single selected client gets false.
		if (selectedItems.length > 1)
			showMessage = true;

		// disable buttons on the panel
		enableContainer(false);

		// clear user name and password on the password dialog
		passwordDialog.clearUserNameAndPassword();

		// The dialog is cleared once before this loop, so the first client that cannot use the
		// stored credentials prompts; later clients reuse whatever the dialog then holds.
		for (int i = 0; i < selectedItems.length; i++) {
			domainItem = (DomainItem)tree.getItemData(selectedItems[i]);

			if (!domainItem.isClient()) {
				// A status other than 1 is taken as not expanded; after expandItem fills the
				// children, the status is forced to 1 so later passes skip the expansion.
				if (selectedItems[i].getStatus() != 1) {
					// Make sure they have expanded node
					tree.expandItem(selectedItems[i], this, getSelectedAction());
					selectedItems[i].setStatus(1);
					tree.repaint();
				}

				// ret keeps its last value after the loop, so the check below sees CANCEL only
				// when this loop broke on it.
				for (int j = 0; (clientItem = (XTreeItem)selectedItems[i].getChild(j)) != null; j++) {
					DomainItem tmpItem = (DomainItem)tree.getItemData(clientItem);
					ret = this.login(tmpItem, true);

					if (ret == SKIP) {
						continue;
					} else if (ret == CANCEL) {
						break;
					} else if (ret == LOGIN_OK) {
						if (tmpItem.isInstalled()) {
							clientItem.setImage(DomainTree.DEF_INSTALLED_IMAGE);
							clientItem.setExpandedImage(DomainTree.DEF_INSTALLED_IMAGE);
						} else {
							clientItem.setImage(DomainTree.DEF_CLIENT_IMAGE);
							clientItem.setExpandedImage(DomainTree.DEF_CLIENT_IMAGE);
						}
						choice.addClient(tmpItem);
					} else if (ret == NOT_NT_WORKSTATION) {
						clientItem.setImage(DomainTree.DEF_BADCLIENT_IMAGE);
						clientItem.setExpandedImage(DomainTree.DEF_BADCLIENT_IMAGE);
					} else if (ret == CLIENT_INSTALLED) {
						clientItem.setImage(DomainTree.DEF_INSTALLED_IMAGE);
						clientItem.setExpandedImage(DomainTree.DEF_INSTALLED_IMAGE);
					}
				}

				if (ret == CANCEL)
					break;
			} else if (!domainItem.isSelected()) {
				// Only NT workstations are offered a login; other client items are left as they
				// are.
				if (domainItem.isNTworkstation()) {
					ret = this.login(domainItem, showMessage);

					if (ret == SKIP) {
						continue;
					} else if (ret == CANCEL) {
						break;
					} else if (ret == LOGIN_OK) {
						if (domainItem.isInstalled()) {
							((XTreeItem)selectedItems[i]).setImage(DomainTree.DEF_INSTALLED_IMAGE);
							((XTreeItem)selectedItems[i]).setExpandedImage(DomainTree.DEF_INSTALLED_IMAGE);
						} else {
							((XTreeItem)selectedItems[i]).setImage(DomainTree.DEF_CLIENT_IMAGE);
							((XTreeItem)selectedItems[i]).setExpandedImage(DomainTree.DEF_CLIENT_IMAGE);
						}
						choice.addClient(domainItem);
					} else if (ret == NOT_NT_WORKSTATION) {
						((XTreeItem)selectedItems[i]).setImage(DomainTree.DEF_BADCLIENT_IMAGE);
						((XTreeItem)selectedItems[i]).setExpandedImage(DomainTree.DEF_BADCLIENT_IMAGE);
					} else if (ret == CLIENT_INSTALLED) {
						((XTreeItem)selectedItems[i]).setImage(DomainTree.DEF_INSTALLED_IMAGE);
						((XTreeItem)selectedItems[i]).setExpandedImage(DomainTree.DEF_INSTALLED_IMAGE);
					}
				}
			}
		}

		tree.repaint();

		enableContainer(true);
		

		return true;
	}

	/**
	 * Normalizes the name to lower case with an upper-case first letter, so "SERVER01" becomes
	 * "Server01". A one-character name stays lower case because of the length > 1 test. The add
	 * then runs in its own thread.
	 */
	public synchronized void onAddFindClient(String addName) {
	
		char [] uName = addName.toLowerCase().toCharArray();

		if(uName.length > 1)
			uName[0] = Character.toUpperCase(uName[0]);
		
		String cvtName = new String(uName);

		AddClientThread t = new AddClientThread(appletThreadGroup, this, cvtName);

		t.start();
	}

	public synchronized boolean isWorkingNow() {
		return fWokring;
	}

	/**
	 * Adds a client typed by name under the shared user-typed domain. A name already present there
	 * returns false without connecting. Otherwise it connects with empty credentials, and if that
	 * reports ERR_CONNECTION_NOT_EXIST it prompts through login. Only a final result of 1 adds the
	 * client and returns true.
	 */
	protected boolean asyncAddFindClient(String addName) {
		DomainItem findItem;
		TreeItem treeItem = null;
		TreeItem rootTree = null;
		TreeItem childItem = null;
		int index = 0;
		int ret;

		rootTree = choice.getRootItem();

		// Verify duplication of client name.
		while ( (treeItem = rootTree.getChild(index++)) != null ) {
			DomainItem userItem = (DomainItem)choice.getItemData(treeItem);

			// Duplicates are checked only under the user-typed domain node; the same name under
			// another domain does not count.
			if ( userItem.getName().equals(DomainItem._DEF_USERTYPED_DOMAIN) ) {
				int index2 = 0;
				while ( (childItem = treeItem.getChild(index2++)) != null ) {
					DomainItem clientItem = (DomainItem)choice.getItemData(childItem);
					if ( clientItem.getName().equals(addName) )
						return( false );
				}
			}
		}

		// Create "User Typed in" Item.
		if ( userTypedDomain == null ) {
			// Its parent is the choice tree root's DomainItem.
			userTypedDomain = new DomainItem( (DomainItem)choice.getItemData(rootTree), DomainItem._DEF_USERTYPED_DOMAIN);
		}

		findItem  = new DomainItem(userTypedDomain, addName);

		// disable buttons
		enableContainer(false);

		// set status message
		setStatusMessage(resource.getString(TMRemoteInstallResource._MSG_CONNECTED, addName, null));

		// try to connect findItem.
		ret = findItem.connect("", "", getSelectedAction(), true, this, resource, false);

		// The first connect uses empty credentials. Only ERR_CONNECTION_NOT_EXIST leads to a password
		// prompt.
		clearStatusMessage();

		// Prompt username & password.
		if ( ret == DomainItem.ERR_CONNECTION_NOT_EXIST ) {
			passwordDialog.clearUserNameAndPassword();
			ret = login(findItem, false);
		}

		//----------------------------------
		// enable buttons
		//----------------------------------
		enableContainer(true);


		// The 1 matches LOGIN_OK from login; without the prompt path, ret is the raw connect code.
		if ( ret == 1 ) {
			choice.addClient(findItem);
			tree.repaint();
			return( true );
		}

		return( false );
	}

	/**
	 * Deselects and deletes each selected non-root node in the choice tree; a domain node has its
	 * child clients deselected too, so they can be added again. Afterwards it drops domains left
	 * without clients. Always returns true.
	 */
	public boolean removeClient() {
		TreeItem[] a = choice.getSelectedItems();
		TreeItem root, sitem, fchild;
		DomainItem domainItem;


		enableContainer(false);

		// clear messages
		clearStatusMessage();

		root = null;
		sitem = null;
		fchild = null;
		domainItem = null;

		// converts the selected item of domain tree
		for (int i = 0; i < a.length; i++) {
			root = a[i];
			domainItem = (DomainItem)choice.getItemData(root);
			domainItem.selected(false);	// deselects selected state of list item.

			// The root is only deselected and never deleted.
			if (!domainItem.isRoot()) {
				if (!domainItem.isClient()) {
					for (int j = 0; (sitem = root.getChild(j)) != null; j++) {
						domainItem = (DomainItem)choice.getItemData(sitem);
						domainItem.selected(false);
					}
				}

				choice.deleteItem(root);
				choice.deselect(root);
			}
		}

		// delete domains that have no clients any more...
		int index = 0;
		TreeItem root1 = choice.getRootItem();
		
		// After a delete, index goes back to 0 and the scan restarts; each pass either deletes one
		// node or advances, so the loop ends.
		while ((sitem = root1.getChild(index)) != null) {
			if (!sitem.hasChild()) {
				choice.deleteItem(sitem);
				index = 0;
			} else {
				index++;
			}
		}

		choice.update();

		enableContainer(true);

		return true;
	}

	/**
	 * Counts every client in the choice tree and asks for confirmation: a count message for
	 * several clients, or a named one for exactly one. It then runs the current action on each
	 * client. Clients that succeed get a new icon in the domain tree and leave the choice tree;
	 * clients that fail stay. Empty domains are removed at the end.
	 */
	protected boolean asyncExecuteRemoteCommand() {
		TreeItem rootTree = choice.getRootItem();
		TreeItem treeItem = null;
		TreeItem childItem = null;
		DomainItem clientItem, sampleItem = null;
		String message = null;
		int index = 0;

		// disable the buttons & clear status message
		enableContainer(false);
		clearStatusMessage();

		int nClientCount = 0;
		// Every client in the list is counted, whatever is selected, since every one is installed
		// below; the first one supplies the name for the single-client message.
		sampleItem = null;
		// Count whole client number to proceed.
		while ( (treeItem = rootTree.getChild(index++)) != null ) {
			int index2 = 0;
			childItem = null;
			while ( (childItem = treeItem.getChild(index2++)) != null ) {
				if ( sampleItem == null ) {
					sampleItem = (DomainItem)choice.getItemData(childItem);
				} 
				++nClientCount;
			}
		}

		// With nothing to process, no dialog appears and the working flag and buttons are restored
		// at once.
		if ( nClientCount == 0 ) {
			// No Selection or No Client to proceed.
			enableContainer(true);
			fWokring = false;	// it's end of thread.
			SetOpButtonEnable(true);	// it's end of thread.
			return( true );
		} else if ( nClientCount > 1 ) {
			int titleString = TMRemoteInstallResource._LABEL_INSTALL;
			switch ( getSelectedAction()) {
			case DomainItem.ACTION_INSTALL:
				titleString = TMRemoteInstallResource._LABEL_INSTALL;
				break;
			case DomainItem.ACTION_UPGRADE:
				titleString = TMRemoteInstallResource._LABEL_UPGRADE;
				break;
			case DomainItem.ACTION_UNINSTALL:
				titleString = TMRemoteInstallResource._LABEL_UNINSTALL;
			default:
				break;
			}
			message = resource.getString(TMRemoteInstallResource._MSG_MULTI_SELECT, resource.getString( titleString ), Integer.toString( nClientCount ));
			
		} else {
			String clientName = "";
			if ( sampleItem != null ) {
				clientName = sampleItem.getName();
			}
			switch(getSelectedAction()) {
			case DomainItem.ACTION_INSTALL:
				message = resource.getString(TMRemoteInstallResource._MSG_INSTALL, clientName, null);
				break;
			case DomainItem.ACTION_UPGRADE:
				message = resource.getString(TMRemoteInstallResource._MSG_UPGRADE, clientName, null);
				break;
			case DomainItem.ACTION_UNINSTALL:
				message = resource.getString(TMRemoteInstallResource._MSG_UNINSTALL, clientName, null);
				break;
			default:
				break;
			}
		}

		// A cancel in the confirmation restores the controls and the working flag, exactly as the
		// normal end does.
		if (this.showMessage(resource.getString(TMRemoteInstallResource._TITLE_MESSAGE), message, MessageDialog.REQUEST) == MessageDialog.ACTION_CANCEL) {
			enableContainer(true);
			fWokring = false;	// it's end of thread.
			SetOpButtonEnable(true);	// it's end of thread.

			return true;
		}

		// This walks every client in the choice tree, as counted for the confirmation above.
		index = 0;
		while ((treeItem = rootTree.getChild(index)) != null) {
			int index2 = 0;

			while ((childItem = treeItem.getChild(index2)) != null) {
				clientItem = (DomainItem)choice.getItemData(childItem);
				setStatusMessage(resource.getString(TMRemoteInstallResource._MSG_REMOTE_TO, resource.getString(TMRemoteInstallResource._LABEL_INSTALL), clientItem.getName()));

				// The wait cursor is set on the enclosing Frame only while the single remote call
				// runs.
				setCursor(Frame.WAIT_CURSOR);
				boolean bRet = clientItem.executeRemoteCommand(getSelectedAction(), getSelectedClientType(), this, resource);
				setCursor(Frame.DEFAULT_CURSOR);

				// On success the child is deleted, so the next child moves into index2 and the
				// index is not advanced; on failure index2 moves past the client that stays.
				if (bRet) {
					// remote command executed successfully.
					setStatusMessage(resource.getString(TMRemoteInstallResource._MSG_SUCCESS, resource.getString( TMRemoteInstallResource._LABEL_INSTALL ), null));

					if (clientItem.isInstalled()) {
						tree.setItemStatus(clientItem, DomainTree.DEF_INSTALLED_IMAGE);
					} else {
						tree.setItemStatus(clientItem, DomainTree.DEF_CLIENT_IMAGE);
					}

					// deselects selected rule object during un-registration..
					clientItem.selected(false);

					choice.deselect(childItem);
					choice.deleteItem(childItem);
				} else {
					setStatusMessage(resource.getString(TMRemoteInstallResource._MSG_ERROR, resource.getString( TMRemoteInstallResource._LABEL_INSTALL ), null));
					index2++;
				}
			}

			index++;
		}

		int index3 = 0;

		// Same restart-from-zero scan as in removeClient, removing domains whose clients have all
		// been processed.
		while ((treeItem = rootTree.getChild(index3)) != null) {
			if (!treeItem.hasChild()) {
				choice.deleteItem(treeItem);
				index3 = 0;
			} else {
				index3++;
			}
		}

		choice.update();

		enableContainer(true);

		fWokring = false;	// it's end of thread.
		SetOpButtonEnable(true);	// it's end of thread.

		return true;
	}

	/**
	 * Returns one of the login codes. Stored credentials are tried first, with the last connect
	 * argument true. After that the user is prompted unless the dialog already holds a user name,
	 * in which case its contents are sent straight away. Rejected credentials force a prompt and
	 * another attempt, so the loop ends only on a non-rejection result or on Cancel/Skip in the
	 * dialog. The status label is cleared before every return.
	 */
	private int login(DomainItem ntDomain, boolean fShowRoot) {
		boolean bPromptUser = true;
		String pass_touser;
		int connectResult;

		setStatusMessage(resource.getString(TMRemoteInstallResource._MSG_CONNECTED, ntDomain.getName(), null));

		// A name left in the dialog from an earlier client lets the first attempt run without
		// showing the dialog.
		if (passwordDialog.getUserName().equals("")) {
			bPromptUser = true;
		} else {
			bPromptUser = false;
		}

		if ( !(preName.equals("")) ) {
			connectResult = ntDomain.connect(preName, prePassword, getSelectedAction(), false, this, resource, true );
			if ( connectResult == DomainItem.NO_ERROR ) {
				// Login Success with Previous password.
				clearStatusMessage();
				return LOGIN_OK;
			}
		}

		// Only the rejection codes below loop back to prompt again; every other result returns.
		while (true) {
			if (bPromptUser) {
				// displays the password dialog
				pass_touser = resource.getString(TMRemoteInstallResource._MSG_LOGIN, ntDomain.getName(), null);
				if (this.showPasswordDialog(pass_touser, fShowRoot) == PasswordDialog.ACTION_CANCEL) {
					clearStatusMessage();
					return CANCEL;
				} else if (passwordDialog.getStatus() == PasswordDialog.ACTION_SKIP) {
					clearStatusMessage();
					return SKIP;
				}
			}

			// The last argument is false here, unlike the attempt with stored credentials.
			connectResult = ntDomain.connect(passwordDialog.getUserName(), passwordDialog.getPassword(), getSelectedAction(), false, this, resource, false);

			if ( (connectResult == DomainItem.ERR_INVALID_USER_PASS ) ||
				 ( connectResult == DomainItem.ERR_INVALID_USER_NAME ) ||
				 ( connectResult == DomainItem.ERR_UNKNOWN_USER_PASS ) ||
				 ( connectResult == DomainItem.ERR_NOT_ADMIN_USER ) ) {
				// credentials rejected; ask again
				bPromptUser = true;
			} else if ( connectResult == DomainItem.ERR_NOT_NT_WORKSTATION ) {
				clearStatusMessage();
				return NOT_NT_WORKSTATION;
			} else if ( connectResult == DomainItem.ERR_CLIENT_INSTALLED ) {
				clearStatusMessage();
				return( CLIENT_INSTALLED );
			} else if ( connectResult == DomainItem.ERR_STANDALONE_INSTALLED ) {
				clearStatusMessage();
				return( CLIENT_INSTALLED );
			} else if ( connectResult == DomainItem.ERR_NOT_FOUND_PACKAGE ) {
				clearStatusMessage();
				return( LOGIN_ERROR );
			} else if ( connectResult == DomainItem.ERR_MACHINE_NOT_FOUND ) {
				clearStatusMessage();
				return( LOGIN_ERROR );
			} else if ( connectResult == DomainItem.ERR_TRUSTED_FAILURE ) {
				clearStatusMessage();
				return( LOGIN_ERROR );
			} else if ( connectResult == DomainItem.ERR_NOT_SHARED_VOLUME ) {
				clearStatusMessage();
				return( LOGIN_ERROR );
			} else if ( connectResult == DomainItem.ERR_CGI_TIMEOUT ) {
				clearStatusMessage();
				return( LOGIN_ERROR );
			} else if (connectResult == DomainItem.NO_ERROR) {
				// remember the credentials for the next client
				preName = passwordDialog.getUserName();
				prePassword = passwordDialog.getPassword();
				clearStatusMessage();
				return LOGIN_OK;
			} else {
				clearStatusMessage();
				return LOGIN_ERROR;
			}
		}
	}

	/**
	 * Walks up to the enclosing Frame and sets its cursor; nothing happens if there is none.
	 */
	public void setCursor(int cursorType) {
		Component comp = getParent();
		Component mcomp = null;

		while(comp != null) {
			if(comp instanceof java.awt.Frame) {
				mcomp = comp;
				break;
			}
			comp = comp.getParent();
		}

		// cursor setting
		if(mcomp != null)
			((java.awt.Frame)mcomp).setCursor(cursorType);
	}

	public void setStatusMessage(String message) {
		status_msg.setText(message);
	}

	public void clearStatusMessage() {
		status_msg.setText("");
	}

	/**
	 * When isWindowsJDK102 is true, the calling thread registers itself with the dialog and parks
	 * until the status leaves ACTION_PENDING. The status is checked again after every park,
	 * because LockSupport.park can return without a wake-up. Returns the dialog's final status.
	 */
	public int showPasswordDialog(String message, boolean fShowRoot) {
		passwordDialog.setTitle(message);

		if ( isWindowsJDK102 ) {
			Thread callingThread = Thread.currentThread();
			passwordDialog.setCallingThread( callingThread );

			passwordDialog.show( fShowRoot );

			// ACTION_PENDING means the dialog has not been answered yet. An answer given before the
			// wait leaves its wake-up pending, so the wait ends at once.
			while ( passwordDialog.getStatus() == PasswordDialog.ACTION_PENDING ) {
				LockSupport.park();
			}
		} else {
			passwordDialog.show( fShowRoot );
		}

		return passwordDialog.getStatus();
	}

	/**
	 * Resets the cursor to the default first, so a wait cursor set during remote work does not
	 * stay over the dialog. Otherwise it blocks just as showPasswordDialog does and returns the
	 * button status.
	 */
	public int showMessage(String title, String message, int type) {
		setCursor(java.awt.Frame.DEFAULT_CURSOR);

		messageDialog.setTitle(title);
		messageDialog.setMessage(message);
		messageDialog.setDialogType(type);

		if ( isWindowsJDK102 ) {
			Thread callingThread = Thread.currentThread();
			messageDialog.setCallingThread( callingThread );
			messageDialog.show();

			while ( messageDialog.getStatus() == MessageDialog.ACTION_PENDING ) {
				LockSupport.park();
			}
		} else {
			messageDialog.show();
		}

		return messageDialog.getStatus();
	}

	/**
	 * Only shows the dialog and does not wait; hideProgressDialog closes it.
	 */
	public void showProgressDialog(String title) {
		progressDialog.setTitle(title);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		progressDialog.hide();
	}

	public void setProgressMessage(String message) {
		progressDialog.setMessage(message);
	}

	public void setProgressMessageInfo(String message) {
		progressDialog.setMessageInfo(message);
	}

	public ThreadGroup getAppletThreadGroup() { return appletThreadGroup; }

	//------------------------------------------
	// if true, enable button, else disable.
	//------------------------------------------
	public void SetOpButtonEnable(boolean bState)
	{
		// Leaves the domain tree as it is; enableContainer is the call that also covers the tree.
		addBtn.setEnabled(bState);
		removeBtn.setEnabled(bState);
		installBtn.setEnabled(bState);
	}
}
