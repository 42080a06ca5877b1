/*
 * Models the root, a domain or a client of the install tree, where depth is the chain of domain_
 * parents: a null parent is the root, a parent with no parent makes a domain, and anything deeper
 * is a client. Server exchanges go through submitURL to CGIs under the static cgiBase_ and read
 * the reply line by line. expand fills a node's children from the NT or file-based listing CGIs
 * and marks the node opened so it is listed once. connect sends credentials for a check and stores
 * them on success; executeRemoteCommand then reuses those stored credentials to run the action,
 * streaming progress to the observer.
 */
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class DomainItem {

  //for CGI
  private static String cgiBase_ = "";
  
  DomainItem domain_;
  String name_;
  String userName_;
  /**
   * Credentials are stored only by a connect that returns NO_ERROR and are sent again by
   * executeRemoteCommand.
   */
  String password_;
  boolean isConnected_;
  boolean isSelected_;
  boolean isInstalled_;
  /**
   * Starts true and is cleared only when connect gets ERR_NOT_NT_WORKSTATION;
   * DomainTree.createItem picks the bad-client image from it.
   */
  boolean isNTworkstation_;
  /**
   * Becomes DOMAIN_OPENED once a listing fetch has run, which keeps expand from fetching the same
   * node again.
   */
  int     domainStatus_;
  
  final static int DOMAIN_CLOSED      = 0x00;
  final static int DOMAIN_OPENED      = 0x01;

  /**
   * A domain with this name is sent to the server as an empty domain parameter, as
   * getDomainNameParam shows.
   */
  public final static String _DEF_USERTYPED_DOMAIN = "(User Typed in)";

  /**
   * Separator that getClient uses to split each "domain/client" reply line.
   */
  public final static String DEF_DELIMITER = "/";
  
  // CGIs
  public final static String CGI_GETNTDOMAIN   = "cgiGetNTDomain.exe";
  public final static String CGI_GETNTCLIENT   = "cgiGetNTClient.exe";
  public final static String CGI_REMOTEINST    = "cgiRemoteInstall.exe";
  public final static String CGI_GETDOMAIN     = "cgiGetDomain.exe";
  public final static String CGI_GETCLIENT     = "cgiGetClient.exe";

  /**
   * Only the file-based listing URLs insert this between cgiBase_ and the CGI name; the NT listing
   * and install CGIs sit directly under cgiBase_.
   */
  public final static String CGI_PATH = "../cgi/";
  
  // Actions
  public final static int ACTION_INSTALL         = 0x1;
  public final static int ACTION_UPGRADE         = 0x2;
  public final static int ACTION_UNINSTALL       = 0x3;
  
  // Client Type
  public final static int CLIENT_HTTP             = 0x1;
  public final static int CLIENT_FILEBASED        = 0x2;
  
  // ERRORS
  public final static int NO_ERROR                     = 1;
  /**
   * Reply code under which connect reads the line's text as the client's real domain name and
   * re-parents the client.
   */
  public final static int GET_DOMAIN_NAME              = 4;
  /**
   * Every negative code is a failure whose reply text connect and executeRemoteCommand may show in
   * an error dialog.
   */
  public final static int ERR_NOT_NT_WORKSTATION       = -2;
  public final static int ERR_NOT_ADMIN_USER           = -3;
  public final static int ERR_INVALID_USER_PASS        = -4;
  public final static int ERR_CLIENT_INSTALLED	       = -5;
   
  public final static int ERR_STANDALONE_INSTALLED     = -6;
  public final static int ERR_NOT_FOUND_PACKAGE        = -7;
  public final static int ERR_MACHINE_NOT_FOUND        = -8;
  public final static int ERR_CONNECTION_NOT_EXIST     = -9;
  public final static int ERR_TRUSTED_FAILURE          = -10;
  public final static int ERR_NOT_SHARED_VOLUME        = -11;
  public final static int ERR_INVALID_USER_NAME        = -12;
  public final static int ERR_UNKNOWN_USER_PASS        = -13;
  
  public final static int ERR_INTERNAL_ERROR           = -90;
  public final static int ERR_CGI_TIMEOUT		   = -91;
  public final static int ERR_UNKNOWN_ERROR            = -99;
  
  public final static String DOMAIN_ROOT = null;

  ThreadGroup appletThreadGroup;

  //==== Constructor =====//
  DomainItem(DomainItem domain, String name){
    // New nodes start closed, disconnected, unselected and not installed, are assumed to be NT
    // workstations, and hold empty credentials.
    domain_ = domain;
    name_ = name;
    isConnected_ = false;
    isSelected_ = false;
    isInstalled_ = false;
    isNTworkstation_ = true;
    domainStatus_ = DOMAIN_CLOSED;
    userName_ = "";
    password_ = "";
    appletThreadGroup = Thread.currentThread().getThreadGroup();

  }

  /**
   * Static, so one call sets the URL prefix used by every node's requests.
   */
  public static void setCGIBase(String cgiPath) {
    cgiBase_ = cgiPath;
  }

  //==== Method =====//

  private synchronized DataInputStream submitURL(String urlText, String postdata) {
    // Returns the reply stream, or null when the URL is malformed or the connection or write
    // fails; every caller treats null as a failed call. A non-null postdata makes this a POST
    // whose body is fully written and closed before the reply is opened.
    DataInputStream in = null;
    if (urlText.length() != 0 && urlText != null) {
      URL url;
      try {
	url = new URL(urlText);
	try {
	  URLConnection urlConnection = null;
	  urlConnection = url.openConnection();
	  // Caching is turned off so each listing and status reply is read fresh from the server.
	  urlConnection.setDefaultUseCaches(false);
	  urlConnection.setUseCaches(false);
	  if (postdata != null) {
	    urlConnection.setDoOutput(true);
	    urlConnection.setDoInput(true);
	    DataOutputStream out = new DataOutputStream( urlConnection.getOutputStream() );
	    out.writeBytes(postdata);
	    out.close();
	  }
	  InputStream inputStream = urlConnection.getInputStream();	
	  in = new DataInputStream(inputStream);
	} catch (IOException e) {
	  e.printStackTrace();
	}
      } catch (MalformedURLException e) {
	e.printStackTrace();
      }
    }
    return in;
  }

  /**
   * Reads one line as an integer code, giving -1 for a null stream, an empty first line or a read
   * error; a non-numeric line throws NumberFormatException.
   */
  private synchronized int getStatus(DataInputStream in) {
    String line = null;
    int status = -1;
    try {
      if (in == null) {
	return status;
      }
      line = in.readLine();
      if (line != null && line.trim().length() != 0) {
	status = (new Integer(line.trim())).intValue();
      }
    } catch (IOException e) { e.printStackTrace(); }
    return status;
  }

  public boolean isClient() {
    // A client's parent is a domain, which itself has a parent (the root); a domain's parent is
    // the root, whose parent is null.
    if (domain_ != null){
      // a client's domain itself has a parent (the root)
      return (domain_.getDomain() == null) ? false : true;
    }
    else{
      return false;
    }
  }
  
  public boolean isOpened() {
    return (domainStatus_ == DOMAIN_OPENED) ? true : false;
  }

  public void setDomainStatus(int b) {
    domainStatus_ = b;
  }
  
  public boolean isSelected(){
      return isSelected_;
  }
  public void selected(boolean selected) {
    isSelected_ = selected;
  }

  public boolean isInstalled() {
    return isInstalled_;
  }
  
  /**
   * Only a node built with a null parent counts as the root.
   */
  public boolean isRoot(){
    return (domain_ != null) ? false : true;
  }
  
  public boolean isNTworkstation() {
    return isNTworkstation_;
  }

  /**
   * Posts the credentials and action to the install CGI as a check only (checkonly=2 when
   * connectionCheck is set, else 1) and returns the last status code read. NO_ERROR stores the
   * credentials for executeRemoteCommand; other codes may clear the NT flag, set the installed
   * flag or raise an error dialog. The cursor shows waiting for the length of the request.
   */
  public int connect(
			String userName,
			String password,
			int actionKind,
			boolean connectionCheck,
			NotifyObserver observer,
			TMRemoteInstallResource factory,
			boolean connectionCheckWithDialog) {
		DataInputStream in = null;
		DataOutputStream out = null;
		// Returned when no line is parsed or the read fails.
		int statusCode = ERR_UNKNOWN_ERROR;
		String statusText = null;
		int domainname_type = 0;

		try {
			String urlStr = cgiBase_ + CGI_REMOTEINST;
			// Each value is UTF-encoded, then URL-encoded; the domain goes through
			// getDomainNameParam, so the root and the user-typed placeholder domain are sent
			// empty.
			String postdata =
				"domain="
					+ UTFConverter.encodeURL(UTFConverter.encodeUTF(getDomainNameParam()))
					+ "&client="
					+ UTFConverter.encodeURL(UTFConverter.encodeUTF(getName()))
					+ "&user="
					+ UTFConverter.encodeURL(UTFConverter.encodeUTF(userName))
					+ "&password="
					+ UTFConverter.encodeURL(UTFConverter.encodeUTF(password))
					+ "&action="
					+ actionKind;
			if (connectionCheck) {
				postdata += "&checkonly=2";
			} else {
				postdata += "&checkonly=1";
			}
			// set cursor
			observer.setCursor(Frame.WAIT_CURSOR);
			// A null stream skips parsing and reports the CGI-call error text with
			// ERR_UNKNOWN_ERROR.
			if ((in = submitURL(urlStr, postdata)) != null) {
				String line = null;
				// each line is "<code> <url-encoded text>"
				while ((line = in.readLine()) != null) {
					if (line != null && line.length() != 0) {
						line = line.trim();
						int sp = line.indexOf(' ');
						// a line may hold its code alone, with no text
						Integer code = new Integer(sp < 0 ? line : line.substring(0, sp));
						// Each line overwrites the code and text, so the last non-empty line
						// decides the result.
						statusCode = code.intValue();
						statusText = sp < 0 ? "" : UTFConverter.decodeUTF(UTFConverter.decodeURL(line.substring(sp + 1)));
						// The text is lowercased and, when longer than one character, its first
						// letter is raised, so "CORP" becomes "Corp" while "A" stays "a".
						if (statusCode == GET_DOMAIN_NAME) { 
							String tmp = statusText.toLowerCase();
							char[] chars = tmp.toCharArray();
							if (chars.length > 1) {
								chars[0] = Character.toUpperCase(chars[0]);
							}
							String domainName = new String(chars);
							// The client is re-parented under a new domain node of that name that
							// keeps the old domain's parent, so its depth is unchanged and later
							// requests send the corrected name.
							domain_ = new DomainItem(domain_.domain_, domainName);
						}
					}
				}
			} else {
				statusCode = ERR_UNKNOWN_ERROR;
				statusText = factory.getString(TMRemoteInstallResource._MSG_CGI_CALL_ERROR);
			}
		} catch (IOException e) {
		} finally {
			// The stream is closed on every path; a read error leaves the last parsed code and
			// text in place.
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
		//--- set status ---//
		if (statusCode == NO_ERROR) {
			// Only a full success stores the credentials and marks the node connected.
			isConnected_ = true;
			userName_ = userName;
			password_ = password;
		}
		//--- set cursor ---//
		observer.setCursor(Frame.DEFAULT_CURSOR);
		//--- set the flag if not an NT workstation ---//
		if (statusCode == ERR_NOT_NT_WORKSTATION) {
			// This flag is only ever cleared here, so a later success does not restore it.
			isNTworkstation_ = false; 
		}
		//--- client installed status ---/                
		if (actionKind == ACTION_INSTALL
			&& (statusCode == ERR_CLIENT_INSTALLED
				|| statusCode == ERR_STANDALONE_INSTALLED)) {
			// During an install, a code reporting an existing client or standalone installation
			// marks the node installed even though the result is an error.
			isInstalled_ = true;
		}
		//--- message ---//
		if (statusCode < 0
			&& (!connectionCheck || statusCode != ERR_CONNECTION_NOT_EXIST)){
			// A true connectionCheckWithDialog suppresses this dialog and leaves the returned code
			// for the caller to report; during a connection check ERR_CONNECTION_NOT_EXIST is
			// never shown.
			if (!connectionCheckWithDialog) {
				observer.showMessage(factory.getString(TMRemoteInstallResource._TITLE_ERROR), statusText, MessageDialog.NOTIFY);
			}
		}
		return statusCode;
	}

  /**
   * Runs the action for real (checkonly=0) with the credentials stored by connect, showing a
   * progress dialog fed by the reply stream. Returns true only when the final code is NO_ERROR,
   * updating isInstalled_ for install and uninstall. A negative code shows an error dialog and
   * returns false; any other final code, such as 0 or an empty reply, returns false with no
   * message.
   */
  public boolean executeRemoteCommand(int actionKind, 
		int clientType,
		NotifyObserver observer,
		TMRemoteInstallResource factory) {

    DataInputStream in = null;
    // Only a reply that gives a final code sets it, so an empty or broken reply is an error.
    int statusCode = ERR_UNKNOWN_ERROR;
    String statusText = factory.getString(TMRemoteInstallResource._MSG_CGI_CALL_ERROR);
    DataOutputStream out = null;
    boolean status = false;
    
    //--- action text ---//
    String actionText = null;
    // Any action other than install or upgrade is labelled as uninstall.
    if (actionKind == ACTION_INSTALL) {
      actionText = factory.getString(TMRemoteInstallResource._LABEL_INSTALL);
    }
    else if (actionKind == ACTION_UPGRADE) {
      actionText = factory.getString(TMRemoteInstallResource._LABEL_UPGRADE);
    }
    else {
      actionText = factory.getString(TMRemoteInstallResource._LABEL_UNINSTALL);
    }
    //--- request ---//
    try {
      String urlStr = cgiBase_ + CGI_REMOTEINST;
      String postdata = "domain=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(getDomainNameParam()))
      + "&client=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(getName()))
      + "&user=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(userName_))
      + "&password=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(password_))
      + "&action=" + actionKind
      + "&checkonly=0";
      // File-based clients add filebase=1; other client types send no filebase field.
      if (clientType == CLIENT_FILEBASED) {
        postdata += "&filebase=1";
      }

      // A failed call returns before the progress dialog is opened, so there is no dialog to hide.
      if ((in = submitURL(urlStr, postdata)) == null){
        observer.showMessage(factory.getString(TMRemoteInstallResource._TITLE_ERROR), factory.getString(TMRemoteInstallResource._MSG_CGI_CALL_ERROR), MessageDialog.NOTIFY);
        return false;
      }
      
      //--- set cursor, message ---//
      observer.setProgressMessage("");
      observer.setProgressMessageInfo(factory.getString(TMRemoteInstallResource._MSG_CONNECTED, getName(), null));
      observer.showProgressDialog(factory.getString(TMRemoteInstallResource._MSG_REMOTE_TO, actionText, getName()));

      int status_code = 0;
      String status_text = null;
      int sp = 0;
      String lineS = null;
      while ((lineS = in.readLine()) != null) {
          if (lineS == null || lineS.length() == 0) {
            continue;
          }
          Integer code;
          if ((sp = lineS.indexOf(' ')) < 0) {
            // A line with no space is a bare code with empty text; a non-numeric code throws
            // NumberFormatException, which is not caught here.
            code = new Integer(lineS);
            status_text = "";
          } else {
            code = new Integer(lineS.substring(0, sp));
            status_text = UTFConverter.decodeUTF(UTFConverter.decodeURL(lineS.substring(sp + 1)));
          }
          status_code = code.intValue();
          // Code 2 replaces the main progress line and 3 the detail line; neither changes the
          // result code.
          if (status_code == 2) {
            observer.setProgressMessage(status_text);
          }
          else if (status_code == 3) {
            observer.setProgressMessageInfo(status_text);
          }
          else if (status_code < 0) {
            // A negative code is final: its text becomes the error message and the rest of the
            // reply is not read.
            statusCode = status_code;
            statusText = status_text;
            break;
          }
          else {
            // Any other code, e.g. 1 for NO_ERROR, is recorded and reading goes on, so the last
            // such line wins.
            statusCode = status_code;
          }
      }
    } catch (IOException e) { e.printStackTrace(); }
    finally {
      try { if (in != null) in.close(); } catch (IOException e) {}
    }
    //--- close progress dialog ---//
    observer.hideProgressDialog();
    //--- message ---//
    if (statusCode == NO_ERROR) {
      // Upgrade leaves the installed flag unchanged.
      if (actionKind == ACTION_INSTALL) {
        isInstalled_ = true;
      }
      else if (actionKind == ACTION_UNINSTALL) {
        isInstalled_ = false;
      }
      status = true;
    }
    else if (statusCode < 0) {
      observer.showMessage(factory.getString(TMRemoteInstallResource._TITLE_ERROR), statusText, MessageDialog.NOTIFY);
      status = false;
    }
    return status;
  }
  
  public boolean isConnected() {
    return isConnected_;
  }

  public String getName() {
    return name_;
  }
  
  public DomainItem getDomain() {
    return domain_;
  }
  
  /**
   * Empty for the root, which has no parent.
   */
  public String getDomainName() {
    return (domain_ != null) ? domain_.getName() : "";
  }

  public String getDomainNameParam() {
    // Like getDomainName, but also empty for the placeholder domain of user-typed clients, so the
    // server receives no domain for them.
    return (domain_ != null && !domain_.getName().equals(_DEF_USERTYPED_DOMAIN)) ? domain_.getName() : "";
  }
  
  /**
   * Lists children once per node: the HTTP client type uses the NT CGIs, the root listing domains
   * and a domain listing its clients, while the other type uses the file-based CGIs the same way.
   * Clients and already-opened nodes fetch nothing, and the cursor shows waiting only while a
   * fetch may run.
   */
  public void expand(TreeItem item, DomainTree root, NotifyObserver observer, int clientType) {
    if (!isOpened()) {
      // Set Cursor
      observer.setCursor(Frame.WAIT_CURSOR);
      if (clientType == CLIENT_HTTP) {
      	if (isRoot()) {
			getNTDomain(root, observer);
		} else if (!isClient()) {
			getNTClient(item, root, observer);
		}
	  } else {
	  	if (isRoot()) {
			getDomain(root, observer);
		} else if (!isClient()) {
			getClient(item, root, observer);
		}
	  }    
      // Recover Cursor
      observer.setCursor(Frame.DEFAULT_CURSOR);
    }
  }
  
  /**
   * Each non-empty line before a lone "." becomes a domain child of the tree root, with this root
   * node as its parent.
   */
  public void getNTDomain(DomainTree root, NotifyObserver observer) {
      
      DataInputStream in = null;
      DataOutputStream out = null;
      DomainItem domain = null;

      try {
        // On a failed call the node stays closed, so a later expand tries again.
        if ((in = submitURL(cgiBase_
                + CGI_GETNTDOMAIN, null)) == null){
          observer.setCursor(Frame.DEFAULT_CURSOR);
          return ;
        }
      
        DomainItem item = null;
        String line = null;
        while ((line = in.readLine()) != null) {
          if (line == null || line.length() == 0) {
            continue;
          }
          // A lone "." ends the listing; anything after it is left unread.
          if (line.equals(".")) {
            break;
          }
          item = new DomainItem(this, UTFConverter.decodeUTF(line.trim()));
          root.createItem(root.getRootItem(), item);
        }
      } catch (IOException e) { 
        // Recover Cursor
        observer.setCursor(Frame.DEFAULT_CURSOR);
      } finally {
        try { if (in != null) in.close(); } catch (IOException e) {}
      }
      // repaint
      root.repaint();
      // Set even after a read error, so a partial listing is not fetched again.
      domainStatus_ = DOMAIN_OPENED;

  }

  /**
   * Posts this domain's name and adds each listed client under the given tree item with this
   * domain as its parent, so isClient holds for every added node.
   */
  public void getNTClient(TreeItem item, DomainTree root, NotifyObserver observer) {
      DataInputStream in = null;
      DataOutputStream out = null;
      DomainItem domain = null;

      try {
        if ((in = submitURL(cgiBase_
                + CGI_GETNTCLIENT, "domain="
                + UTFConverter.encodeURL(UTFConverter.encodeUTF(getName())))) == null){
          observer.setCursor(Frame.DEFAULT_CURSOR);
          return ;
        }

        DomainItem itemData = null;
        String line = null;
        while ((line = in.readLine()) != null) {
          if (line == null || line.length() == 0) {
            continue;
          }
          // The same "." terminator as the domain listing ends the client list.
          if (line.equals(".")) {
            break;
          }
          root.createItem(item, new DomainItem(this, UTFConverter.decodeUTF(line.trim())));
        }
      } catch (IOException e) { 
        // Recover Cursor
        observer.setCursor(Frame.DEFAULT_CURSOR);
      } finally {
        try { if (in != null) in.close(); } catch (IOException e) {}
      }
      // repaint
      root.repaint();
      domainStatus_ = DOMAIN_OPENED;

  }
  
  public void getDomain(DomainTree root, NotifyObserver observer) {
      
      DataInputStream in = null;
      DataOutputStream out = null;
      DomainItem domain = null;

      try {
        // The Filter value is sent exactly as written in the query string of a GET request.
        if ((in = submitURL(cgiBase_
                + CGI_PATH + CGI_GETDOMAIN + "?Filter=4096", null)) == null){
          observer.setCursor(Frame.DEFAULT_CURSOR);
          return ;
        }
      
        DomainItem item = null;
        String line = null;
        // Unlike the NT listing, no "." terminator is checked: every non-empty line up to end of
        // stream becomes a domain.
        while ((line = in.readLine()) != null) {
          if (line == null || line.length() == 0) {
            continue;
          }
          item = new DomainItem(this, UTFConverter.decodeUTF(line.trim()));
          root.createItem(root.getRootItem(), item);
        }
      } catch (IOException e) { 
        // Recover Cursor
        observer.setCursor(Frame.DEFAULT_CURSOR);
      } finally {
        try { if (in != null) in.close(); } catch (IOException e) {}
      }

      domainStatus_ = DOMAIN_OPENED;

      // repaint
      root.repaint();

  }

  public void getClient(TreeItem item, DomainTree root, NotifyObserver observer) {
      DataInputStream in = null;
      DataOutputStream out = null;
      DomainItem domain = null;

      try {
        if ((in = submitURL(cgiBase_
                + CGI_PATH + CGI_GETCLIENT, "domain="
                + UTFConverter.encodeURL(UTFConverter.encodeUTF(getName()))
                + "&Filter=4096")) == null){
          observer.setCursor(Frame.DEFAULT_CURSOR);
          return ;
        }

        DomainItem itemData = null;
        String line = null;
        while ((line = in.readLine()) != null) {
          if (line == null || line.length() == 0) {
            continue;
          }
          // Each line is split on "/", as in "CORP/host1"; the first token is dropped and the
          // second, trimmed and UTF-decoded, becomes the client's name.
          StringTokenizer st = new StringTokenizer(line, DEF_DELIMITER);
          if (st != null) {
              String domain_ = st.nextToken(); // domain part, skipped
              String client_ = st.nextToken();          
              root.createItem(item, new DomainItem(this, UTFConverter.decodeUTF(client_.trim())));
          }
        }
      } catch (IOException e) { 
        // Recover Cursor
        observer.setCursor(Frame.DEFAULT_CURSOR);
      } finally {
        try { if (in != null) in.close(); } catch (IOException e) {}
      }
      // repaint
      root.repaint();
      // Set after any read error as well, so the node is not listed again.
      domainStatus_ = DOMAIN_OPENED;

  }

}
