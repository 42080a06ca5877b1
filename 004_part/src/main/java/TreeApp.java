/*
 * Shows a tree of a root, its groups and their clients, loaded from CGI programs in the applet
 * page's folder. The user can expand, rename, add, delete, move, filter and search items, or get
 * request URLs built from the selection. init reads the parameters, builds the tree and loads the
 * groups, and handleEvent then maps tree events to the other methods. Every server request goes
 * through submitURL, and change requests read a one-line status with IsOK before the tree is
 * altered. A group's item data is the DEF_DOMAIN constant itself, a client's is its UID string,
 * and EXPAND status marks children as fetched.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

public class TreeApp extends Applet {
  /**
   * The tree control created by initTree; the methods below read it without a null check, so they
   * rely on init having reached initTree.
   */
  MyTree m_TreeCtrl;
  /**
   * Confirmation dialog shown by messageBox; init creates it on the nearest enclosing Frame, which
   * is null when the applet has no Frame ancestor.
   */
  MyDialog m_myDlg;
  /**
   * Root label from the PARAM_ROOT_NAME parameter after decodeHexCode and UTFConverter.decodeUTF;
   * initTree uses it as the root item's text.
   */
  private String m_rootName;
  private String m_cgiPath;
  /**
   * Selection saved by the Ctrl key-code 24 press in handleEvent and dropped by the key-code 22
   * press; it is cleared only after a drop that moved something, so a failed drop can be repeated.
   */
  private TreeItem m_items[];
  /**
   * Filter number sent as "Filter=<n>" with getDomain, getClient, findDomainFromClient and
   * getGUIDbyIP; it stays 0 when the applet has no filter parameter, and onFilter replaces it.
   */
  private int filter;
  /**
   * Encoded param1/param2 pairs appended right after the filter number in those same requests; it
   * stays empty when neither parameter is given.
   */
  private String filter_param = "";
  /**
   * Keeps a second move dialog from opening: onMove sets it before starting a selectThread, and
   * selectDialog clears it on each of its return paths.
   */
  private boolean m_moveDlgFlag = false;
  
  /**
   * Names of the applet parameters read by init and initTree.
   */
  public static final String DEF_ROOT_PARAM		= "PARAM_ROOT_NAME";
  public static final String DEF_IMAGE_PARAM		= "PARAM_IMAGE";
  public static final String DEF_FILTER_CGI_NAME	= "filter";
  public static final String DEF_FILTER_PARAM1_NAME	= "param1";
  public static final String DEF_FILTER_PARAM2_NAME	= "param2";
  
  /**
   * Stored as the item data of every group item. Groups are tested with ==, so a group must hold
   * this very String object, not an equal copy, while clients hold their UID string.
   */
  public static final String DEF_DOMAIN		= "Domain";
  public static final String DEF_HTTP		= "http://";
  public static final String DEF_EQUAL		= "=";
  public static final String DEF_AND		= "&";
  public static final String DEF_DELIMITER	= "/";

  /**
   * Key codes compared with event.key on KEY_RELEASE in handleEvent.
   */
  public static final int DELETE		= 127;
  public static final int ENTER              = 10;
  
  /**
   * Image slots: initTree loads each *_IMAGE_NAME file into the slot of the matching name, and
   * XTreeItem receives these numbers for both of its image arguments.
   */
  public static final int DEF_ROOT_IMAGE		= 1;
  public static final int DEF_GROUP_IMAGE		= 2;
  public static final int DEF_CLIENT_IMAGE		= 3;
  public static final int DEF_STOP_IMAGE		= 4;
  public static final int DEF_INFECTED_IMAGE	= 5;
  public static final int DEF_PRECONFIG_IMAGE	= 6;
  public static final int DEF_MOBILE_IMAGE	= 7;
  public static final int DEF_ISOLATED_IMAGE	= 8;
  public static final int DEF_OPP_CLIENT_IMAGE     = 9;
  public static final int DEF_OPP_INFECTED_IMAGE   = 10;
  /**
   * Number of '/'-separated fields getClient reads from each client line; fields 0 to 8 are used.
   */
  public static final int DEF_TOKEN_SIZE		= 9;
  /**
   * IsOK treats a first reply line equal to DEF_START_STATUS as success.
   */
  public static final int DEF_START_STATUS	= 1;
  public static final int DEF_STOP_STATUS		= 0;
  public static final int DEF_PRECONFIG_STATUS = -4;
  
  /**
   * Light grey background shared by the applet and every cell that addItem fills.
   */
  public static final int DEF_RGB_R	= 245;
  public static final int DEF_RGB_G = 245;
  public static final int DEF_RGB_B = 245;
  
  public static final String DEF_ROOT_IMAGE_NAME		= "root.gif";
  public static final String DEF_GROUP_IMAGE_NAME		= "ntdomain.gif";
  public static final String DEF_CLIENT_IMAGE_NAME		= "client.gif";
  public static final String DEF_STOP_IMAGE_NAME		= "stop.gif";
  public static final String DEF_INFECTED_IMAGE_NAME	= "infected.gif";
  public static final String DEF_PRECONFIG_IMAGE_NAME	= "preconfig.gif";
  public static final String DEF_MOBILE_IMAGE_NAME	= "mobile.gif";
  public static final String DEF_ISOLATED_IMAGE_NAME	= "isolated.gif";
  public static final String DEF_OPP_CLIENT_IMAGE_NAME     = "oppclient.gif";
  public static final String DEF_OPP_INFECTED_IMAGE_NAME   = "oppinfected.gif";
  
  public static final String DEF_UID_CGI_NAME		= "uid";
  public static final String DEF_FROM_CGI_NAME		= "from";
  public static final String DEF_TO_CGI_NAME		= "to";
  public static final String DEF_DOMAIN_CGI_NAME	= "domain";
  public static final String DEF_EVENT_CGI_NAME		= "event";
  
  /**
   * CGI program names; each is appended to m_cgiPath to form a request URL.
   */
  public static final String DEF_CHECK_EXPIRED_CGI	= "cgiChkExpire.exe?";
  public static final String DEF_SCANNOW_CGI		= "cgiScanNow.exe?";
  public static final String DEF_GETDOMAIN_CGI		= "cgiGetDomain.exe";
  public static final String DEF_GETCLIENT_CGI		= "cgiGetClient.exe";
  public static final String DEF_GETVIRUS_CGI		= "cgiGetVirus.exe";
  public static final String DEF_GETSTATUS_CGI		= "cgiGetStatus.exe";
  public static final String DEF_REN_DOMAIN_CGI		= "cgiRenDomain.exe";
  public static final String DEF_REN_ROOT_CGI		= "cgiRenRoot.exe";
  public static final String DEF_DEL_DOMAIN_CGI		= "cgiDelDomain.exe";
  public static final String DEF_DEL_CLIENT_CGI		= "cgiOnUnst.exe";
  public static final String DEF_DELETELOG_CGI		= "cgiGetDelLog.exe?";
  public static final String DEF_DRAG_DROP_CLIENT_CGI	= "cgiMovClient.exe";
  public static final String DEF_RQCFG_CGI			= "jdkRqCfg.exe?";
  public static final String DEF_RQLOG_CGI			= "jdkRqLog.exe?";
  public static final String DEF_RQSTATUS_CGI			= "jdkRqStatus.exe?";
  public static final String DEF_NOTIFY_CGI			= "jdkRqNotify.exe?";
  public static final String DEF_PRIVILEGE_CGI			= "cgiPriviledge.exe?";
  public static final String DEF_APPLYOPP_CGI			= "cgiOnApplyOpp.exe";
  public static final String DEF_FINDCLIENT_CGI			= "cgiFindClient.exe?";
  public static final String DEF_FINDIP_CGI =               "jdkGetUIDbyIP.exe?";
    
  public static final String DEF_ROOT_CGI_NAME		= "root";
  
  /**
   * Returned instead of a URL by the URL builders once the URL would reach _MAX_SELECTION_LENGTH
   * characters, so callers must compare the result against this text.
   */
  static final String _SELECTION_TOO_MUTCH 	= "selection too mutch";
  static final int _MAX_SELECTION_LENGTH 		= 2048;
  /**
   * Localized strings, set by init from the "language" parameter with "en" as the default. Being
   * static, it is shared by every TreeApp loaded by the same class loader.
   */
  public static ResourceString res;
  
  /**
   * Order matters here: res must exist before the dialog and the column titles use it, m_rootName
   * must be decoded before initTree makes the root item, and m_cgiPath must be set before
   * getDomain requests the groups.
   */
  public void init() {
    super.init();
    String language = getParameter("language");
    if(language != null)
      res = ResourceBundle.getResourceString("TMTreeResource", language);
    else
      res = ResourceBundle.getResourceString("TMTreeResource", "en");
    
    String filter_string = getParameter(TreeApp.DEF_FILTER_CGI_NAME);
    String param1_string = getParameter(TreeApp.DEF_FILTER_PARAM1_NAME);
    String param2_string = getParameter(TreeApp.DEF_FILTER_PARAM2_NAME);
    
    // A non-numeric value makes new Integer throw NumberFormatException, which leaves init at this
    // point.
    if(filter_string != null)
      filter = new Integer(filter_string).intValue();

    // Each extra filter parameter starts with '&' because it is appended right after "Filter=<n>"
    // in the request strings. Example: param1 "abc" adds "&param1=abc".
    if(param1_string != null)
      filter_param += '&'+TreeApp.DEF_FILTER_PARAM1_NAME+'='+URLEncode(param1_string);

    if(param2_string != null)
      filter_param += '&'+TreeApp.DEF_FILTER_PARAM2_NAME+'='+URLEncode(param2_string);
    
    // Walks up the container chain to the first Frame, the owner the dialog needs; if none is
    // found the loop ends with null.
    Component frame = getParent();
    while(frame != null && !(frame instanceof Frame))
	frame = frame.getParent();
    
    m_myDlg = new MyDialog((Frame)frame, res);
    
    //get root name from parameter tag
    m_rootName = getParameter(DEF_ROOT_PARAM);
    
    //unicode encoding support
    //Here accepts Unicode/UTF-8 encoded 8 bit stream from server. Stream then converted
    //to 16 bit Unicode 
    m_rootName = decodeHexCode(m_rootName);
    // If decodeUTF throws, init returns here, before m_cgiPath, the layout and the tree are set
    // up.
    try {
	m_rootName = UTFConverter.decodeUTF(m_rootName);
    } catch(Exception ex) {
	ex.printStackTrace();
	return;
    }

    m_cgiPath = getDocumentPath();
    
    setLayout(new BorderLayout());
    // initTree must run before add, since add places the control that initTree creates.
    initTree();
    add("Center", m_TreeCtrl);
    // getDomain blocks on the network, so the wait cursor covers the whole group download.
    m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);
    getDomain();
    m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
  }
  
  public String getAppletInfo() {
    return "Name: TMTree\r\n"
	+ "Author: Dana Example\r\n"
	+ "Created with Microsoft Visual J++ Version 1.0";
  }
    
  public void start()
  {
  }
  
  /**
   * Builds the root item, loads the ten status images and sets up the five titled columns; the
   * strings in res must already be loaded.
   */
  public void initTree() {
    m_TreeCtrl = new MyTree(new XTreeItem(m_rootName, DEF_ROOT_IMAGE, DEF_ROOT_IMAGE), 6);
    setBackground(new Color(DEF_RGB_R, DEF_RGB_G, DEF_RGB_B));
    getParameter(DEF_IMAGE_PARAM);
    try {
      URL codeUrl;
      String szImagePath;
      szImagePath = getParameter(DEF_IMAGE_PARAM);
      // An empty parameter selects "image/" under the code base; any other value is appended as
      // given. getImage resolves each file name against that URL, so "pics" resolves root.gif
      // beside pics, while "pics/" resolves it to pics/root.gif.
      if (szImagePath.equals("")) {
        codeUrl = new URL(getCodeBase().toString() + "image/");
      }
      else {
        codeUrl = new URL(getCodeBase() + szImagePath);
      }
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_ROOT_IMAGE_NAME), DEF_ROOT_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_GROUP_IMAGE_NAME), DEF_GROUP_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_CLIENT_IMAGE_NAME), DEF_CLIENT_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_STOP_IMAGE_NAME), DEF_STOP_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_INFECTED_IMAGE_NAME), DEF_INFECTED_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_PRECONFIG_IMAGE_NAME), DEF_PRECONFIG_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_MOBILE_IMAGE_NAME), DEF_MOBILE_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_ISOLATED_IMAGE_NAME), DEF_ISOLATED_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_OPP_CLIENT_IMAGE_NAME), DEF_OPP_CLIENT_IMAGE);
      m_TreeCtrl.setImageList(getImage(codeUrl, DEF_OPP_INFECTED_IMAGE_NAME), DEF_OPP_INFECTED_IMAGE);
    }
    catch (MalformedURLException e) {}
    
    m_TreeCtrl.setLineColor(Color.blue);
    // Column 0 holds the item names and gets no title here.
    m_TreeCtrl.setColWidth(0,160);
    // Titles for columns 1 to 5 match the column indexes getClient fills.
    m_TreeCtrl.setTitleTextAtCol(1, res.getString(TMTreeResource.PLATFORM));
    m_TreeCtrl.setColWidth(1, 69);
    m_TreeCtrl.setTitleAlignAtCol(1, ColAttr.CENTER);
    m_TreeCtrl.setTitleTextAtCol(2, res.getString(TMTreeResource.PATTERN));
    m_TreeCtrl.setColWidth(2, 68);
    m_TreeCtrl.setTitleAlignAtCol(2, ColAttr.CENTER);
    m_TreeCtrl.setTitleTextAtCol(3, res.getString(TMTreeResource.ENGINE));
    m_TreeCtrl.setColWidth(3, 68);
    m_TreeCtrl.setTitleAlignAtCol(3, ColAttr.CENTER);
    m_TreeCtrl.setTitleTextAtCol(4, res.getString(TMTreeResource.PROGRAM));
    m_TreeCtrl.setColWidth(4, 68);
    m_TreeCtrl.setTitleAlignAtCol(4, ColAttr.CENTER);
    m_TreeCtrl.setTitleTextAtCol(5, res.getString(TMTreeResource.VIRUS));
    m_TreeCtrl.setColWidth(5, 65);
    m_TreeCtrl.setTitleAlignAtCol(5, ColAttr.CENTER); 		
  }
  
  private String getDocumentHost() {
    return getDocumentBase().getHost();
  }
  
  private String getDocumentPath() {
    String szPath = getDocumentBase().toString();
    int iIndex = szPath.lastIndexOf('/');
    if (iIndex == -1) {
    	szPath += "/";
    	return szPath;
    }
    return szPath.substring(0, iIndex + 1);
  }

  /**
   * Trims, then UTF-encodes, then URL-encodes the value, and returns null if any step throws. It
   * shares the applet's monitor with the other synchronized methods, which can call it while
   * holding that monitor because Java monitors are reentrant.
   */
  private synchronized String URLEncode(String value) {
	String szRet = null;
	try {
		value = JapTrim.trim(value);
		value = UTFConverter.encodeUTF(value);	//converts to UTF encoded value
		szRet = UTFConverter.encodeURL(value);
	} catch(Exception e) {
		e.printStackTrace();
	}
    return szRet;
  }
    
  /**
   * Opens the URL with caching off and, when szData is non-null, sends it as a POST body before
   * reading, since output must be written before getInputStream. setDefaultUseCaches(false) also
   * changes the default for connections opened later. Returns null for an empty URL or on any URL
   * or I/O failure, so every caller checks for null and then closes the stream.
   */
  private synchronized DataInputStream submitURL(String url, String szData) {
    DataInputStream inStream = null;
    if (url.length() == 0 || url == null)
      return inStream;

    try {
      PrintStream outStream;
      URL absoluteURL = new URL(url);
      URLConnection urlConnection = null;
      urlConnection = null;
      try {
      	urlConnection = absoluteURL.openConnection();
      	//Disable cache when earch time access CGI
        urlConnection.setDefaultUseCaches(false);
        urlConnection.setUseCaches(false);
        
        if (szData != null) {
          urlConnection.setDoOutput(true);
          outStream = new PrintStream(urlConnection.getOutputStream());
          outStream.print(szData);
          outStream.close();
        }
        InputStream is = urlConnection.getInputStream();
        inStream = new DataInputStream(is);
      }
      catch (IOException e) {
	e.printStackTrace();
      }
    }
    catch (MalformedURLException e) {
      	e.printStackTrace();
    }
    return inStream;
  }
	
  /**
   * Reads only the first line, decodes and trims it, and returns true just when it parses to
   * DEF_START_STATUS: "1" gives true, while "0", an empty line or end of stream give false. The
   * finally block closes the stream on every path, so callers hand over the stream from submitURL
   * and never reuse it.
   */
  private synchronized boolean IsOK(DataInputStream is) {
    String szInstr = null;
    try {
      if (is == null)
        return false;
      szInstr = is.readLine();
      if (szInstr != null) {
        String szTemp;	
        try {
          szTemp = UTFConverter.decodeUTF(szInstr);	
         } catch (Exception e) {
          e.printStackTrace();
          return (false);
         }
    	szTemp = JapTrim.trim(szTemp);
        if (szTemp.length() != 0 && new Integer(szTemp).intValue() == DEF_START_STATUS) {
        	return true;
        }
	}
    }
    catch (IOException e) {
	}
    // a reply that is no number, such as an error message, is a failure
    catch (NumberFormatException e) {
	}
    finally {
      try { if (is != null) is.close(); } catch (IOException e) { }
    }
    return false;
  }
    
  /**
   * Posts "to=<encoded name>" and returns IsOK's result; onRename changes the tree only when it is
   * true.
   */
  private synchronized boolean chgRoot(String szNewName) {
    String url = m_cgiPath + DEF_REN_ROOT_CGI;
    String szData = DEF_TO_CGI_NAME + DEF_EQUAL + URLEncode(szNewName);
    return IsOK(submitURL(url, szData));
  }
  
  /**
   * Posts "from=<old>&to=<new>" with both names encoded; used by onRename and by onDragAndDrop
   * when a group is dropped on another group.
   */
  private synchronized boolean chgDomain(String szFrom, String szTo) {
    String url = m_cgiPath + DEF_REN_DOMAIN_CGI;
    String szData = DEF_FROM_CGI_NAME + DEF_EQUAL + URLEncode(szFrom) 
    	+ DEF_AND+ DEF_TO_CGI_NAME + DEF_EQUAL + URLEncode(szTo);
    return IsOK(submitURL(url, szData));
  }
  
  /**
   * Posts "uid=<uid>&to=<group>"; the UID is sent as stored in the item data, without URLEncode,
   * while the group name is encoded.
   */
  private synchronized boolean moveClient(String szUid, String szTo) {
    String url = m_cgiPath + DEF_DRAG_DROP_CLIENT_CGI;
    String szData = DEF_UID_CGI_NAME + DEF_EQUAL + szUid
    	+ DEF_AND+ DEF_TO_CGI_NAME + DEF_EQUAL + URLEncode(szTo);
    return IsOK(submitURL(url, szData));
  }

  /**
   * Posts "domain=<encoded name>"; onDelete removes the group item only on a true result.
   */
  private synchronized boolean delDomain(String szDomain) {
    String url = m_cgiPath + DEF_DEL_DOMAIN_CGI ;
    String szData = DEF_DOMAIN_CGI_NAME + DEF_EQUAL + URLEncode(szDomain);
    return IsOK(submitURL(url, szData));
  }
  
  /**
   * Posts "uid=<uid>" with the UID unencoded; onDelete removes the client item only on a true
   * result.
   */
  private synchronized boolean delClient(String szUid) {
    String url = m_cgiPath + DEF_DEL_CLIENT_CGI ;
    String szData = DEF_UID_CGI_NAME + DEF_EQUAL + szUid;
    return IsOK(submitURL(url, szData));
  }
  
  /**
   * Fills one column cell of item with szVal in rgbColor on the shared background; an empty value
   * leaves that cell untouched, so a missing field simply shows nothing.
   */
  private void addItem(int iIndex, String szVal, XTreeItem item, Color rgbColor) {	
    ColAttr ca;
    if (szVal.length() == 0) 
      return;
    ca = new ColAttr();
    ca.m_cBackground = new Color(DEF_RGB_R, DEF_RGB_G, DEF_RGB_B);
    ca.m_cText = rgbColor;
    item.setAttrAtCol(iIndex, ca);
    item.setValueAtCol(iIndex, szVal);
    item.setAlignAtCol(iIndex, 0);
  }
	
  /**
   * Requests the clients of one group, posting its encoded name with the filter, and makes each
   * non-empty reply line a child of parent. Fields are 0 UID, 1 name, 2 to 5 columns 1 to 4, 6
   * virus count, 7 state and 8 mobile flag. Example: "U7/PC1/W/100/5/3/0/1/0" yields client "PC1"
   * with the plain client image, columns "W", "100", "5", "3", column 5 "0" in black, and item
   * data "U7".
   */
  private synchronized void getClient(TreeItem parent) {
    DataInputStream is = null;	
    try {
      String szPara = DEF_DOMAIN_CGI_NAME + DEF_EQUAL + UTFConverter.encodeURL(UTFConverter.encodeUTF(m_TreeCtrl.getItemText(parent)));
      szPara += "&Filter=" + filter + filter_param;    
      is = submitURL(m_cgiPath + DEF_GETCLIENT_CGI, szPara);
      if (is == null)
        return;
      String szInstr;
      String args[] = new String[DEF_TOKEN_SIZE];
      String szTemp;
	  	
      int iStart_index;
      int iEnd_index;
      for (int i = 0; ((szInstr = is.readLine()) != null); i++) {
        if (szInstr == null)
          continue;
        if (szInstr.length() == 0)
          continue;
        iStart_index = 0;
        for (int j = 0; j < DEF_TOKEN_SIZE; j++) {
          // indexOf gives -1 when no '/' remains and 0 only if the line starts with '/'; either
          // way the rest of the line becomes the last field and splitting stops. After the ninth
          // field, any text past its closing '/' is not read.
          iEnd_index = szInstr.indexOf('/', iStart_index);
          if (iEnd_index <= 0) {
            args[j] = szInstr.substring(iStart_index, szInstr.length());
            break;
          }
          else {
            args[j] = szInstr.substring(iStart_index, iEnd_index);
          }
          iStart_index = iEnd_index + 1;
        }
        try {
		// A name that fails decodeUTF is shown as an empty string instead of the line being
		// skipped.
		szTemp = UTFConverter.decodeUTF(args[1]);
	} catch(Exception e) {
		szTemp = "";
	}
	boolean bInfected = false;
	// Any value other than exactly "0" counts as infected, and column 5 is then drawn in red.
	if (!args[6].equals("0")) { //if number of viruses not zero...
		bInfected = true;
	}
	boolean bMobile = false;
	if (args[8].equals("1")) {
	  bMobile = true;
	}
	XTreeItem item = null;
	// Field 7 picks the icon: "1" is a client whose image depends on infected and mobile (infected
	// and mobile gives DEF_OPP_INFECTED_IMAGE), a single space is preconfigured, "2" is mobile,
	// "3" is isolated, and any other value is stopped.
	if (args[7].equals("1")) { //client
	  if (bInfected) {
		if (bMobile) {
		  item = new XTreeItem(szTemp,DEF_OPP_INFECTED_IMAGE, DEF_OPP_INFECTED_IMAGE);
		} else {
		  item = new XTreeItem(szTemp,DEF_INFECTED_IMAGE, DEF_INFECTED_IMAGE);
		}
	  } else {
		if (bMobile) {
		  item = new XTreeItem(szTemp,DEF_OPP_CLIENT_IMAGE, DEF_OPP_CLIENT_IMAGE);
		} else {
		  item = new XTreeItem(szTemp,DEF_CLIENT_IMAGE, DEF_CLIENT_IMAGE);
		}
	  }
	} else if (args[7].equals(" ")) { //preconfigured
	  item = new XTreeItem(szTemp,DEF_PRECONFIG_IMAGE, DEF_PRECONFIG_IMAGE);
	} else if (args[7].equals("2")) { //mobile
	  item = new XTreeItem(szTemp,DEF_MOBILE_IMAGE, DEF_MOBILE_IMAGE);
	} else if (args[7].equals("3")) { //isolated
	  item = new XTreeItem(szTemp,DEF_ISOLATED_IMAGE, DEF_ISOLATED_IMAGE);
	} else { //stopped
	  item = new XTreeItem(szTemp,DEF_STOP_IMAGE, DEF_STOP_IMAGE);
	}
	if (item == null)
	  continue;
	  
	addItem(1, args[2], item, Color.black);
	addItem(2, args[3], item, Color.black);
	addItem(3, args[4], item, Color.black);
	addItem(4, args[5], item, Color.black);	
  
	if (bInfected)
	  addItem(5, args[6], item, Color.red);
	else
	  addItem(5, args[6], item, Color.black);
        parent.addItem(item);
	// The UID stored here is what onDelete, onDragAndDrop and OnGetSelected read back for a
	// client.
	m_TreeCtrl.setItemData(item, args[0]);
      }
    is.close();
    } catch (IOException e) {}
  }	
  
  /**
   * Requests the group list with the current filter and adds each non-empty, decoded and trimmed
   * line under the root, tagged DEF_DOMAIN and marked UNEXPAND. It never removes existing groups,
   * so callers that reload the list, such as onFilter and onRefreshClient, delete the root's
   * children first.
   */
  private synchronized void getDomain() {
    DataInputStream is = null;	
    is = submitURL(m_cgiPath + DEF_GETDOMAIN_CGI, "Filter=" + filter + filter_param);
    String szInstr;
    try {
      if (is == null)
        return;		
      while ((szInstr = is.readLine()) != null) {
        String szTemp = szInstr;
	// unicode decode here
        try {
	  // When decodeUTF throws, szTemp keeps the raw line, so the group still appears under its
	  // undecoded name.
	  szTemp = UTFConverter.decodeUTF(szInstr);
	} catch(Exception e) {
	  e.printStackTrace();
	}

	if (szTemp == null)
          continue;
        if (szTemp.length() == 0)
          continue;
          
        szInstr = new String(JapTrim.trim(szTemp));
          
        XTreeItem childItem = new XTreeItem(szInstr, DEF_GROUP_IMAGE, DEF_GROUP_IMAGE);
	// UNEXPAND marks a group whose clients are not loaded. Only EXPAND means loaded,
	// and OnEnter, the searches and onRefreshClient load clients only for items not at EXPAND.
	childItem.setStatus(TreeItem.UNEXPAND);
	m_TreeCtrl.getRootItem().addItem(childItem);
	m_TreeCtrl.setItemData(childItem, DEF_DOMAIN);
        }
	is.close();
      } catch (IOException e) {}
      m_TreeCtrl.update();
  }
  
  /**
   * Posts the filter, the encoded search text and "domain=" followed by the encoded szDomain, or
   * by nothing when szDomain is null. Returns the first non-empty decoded reply line, or null when
   * there is no reply or a failure; onSearch passes the group it last searched to get the next
   * one.
   */
  private synchronized String findDomainFromClient(String szDomain, String szFind) {
    DataInputStream is = null;	
    try {
      String szInstr;
      String szPara = "Filter=" + filter + filter_param + "&FindClient=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(szFind)) + DEF_AND
	+ DEF_DOMAIN_CGI_NAME + DEF_EQUAL;
      
      if(szDomain != null)
	szPara += UTFConverter.encodeURL(UTFConverter.encodeUTF(szDomain));

      is = submitURL(m_cgiPath + DEF_FINDCLIENT_CGI, szPara);

      if (is == null) {
          return(null);
      }
      //finding a match result, return it
      while ((szInstr = is.readLine()) != null) {
        String szTemp = szInstr;
        // unicode decode here
        try {
	  szTemp = UTFConverter.decodeUTF(szInstr);
	} catch(Exception e) {
	  e.printStackTrace();
	}
	
        if (szTemp == null)
          continue;
        if (szTemp.length() == 0)
          continue;

	is.close();
	return(szTemp);
      }
      is.close();

    } catch (IOException e) {
    }
    //no result found, return null
    return(null);
  }
  
  /**
   * Returns rootArray itself when it holds no root item; otherwise it returns a copy one shorter
   * with the root left out, e.g. [root, g1, c1] becomes [g1, c1].
   */
  private TreeItem[] getRidOfRoot(TreeItem[] rootArray) {
    TreeItem noRootArray[];
    boolean hasRoot = false;
    
    for (int i = 0; i < rootArray.length; i++)
      if (m_TreeCtrl.isRootItem(rootArray[i])) {
	  hasRoot = true;
          break;
      }
	
    if (!hasRoot)
      return(rootArray);
	
    noRootArray = new TreeItem[rootArray.length - 1];
    int j = 0;
    for (int i = 0; i < rootArray.length; i++) {
      if (m_TreeCtrl.isRootItem(rootArray[i]))
        continue;
      noRootArray[j++] = rootArray[i];
    }
    return(noRootArray);
  }

	
  //return true/false if anything success happened during drag and drop
  //bAdoption adopts a client into its own group when that group is expanded
  private synchronized boolean onDragAndDrop(TreeItem items[], TreeItem dest, boolean bAdoption) {  
    // A group dropped on another group is renamed to it through chgDomain, after which its
    // children move under dest and the emptied item is deleted. A group dropped on the root is
    // re-added under the root with no request. A client dropped on a different group is moved with
    // moveClient, and one dropped on the root is ignored. Tree changes that follow a request
    // happen only when IsOK reports success.
    TreeItem child;
    boolean bSuccessMove = false;

    // The root is removed from the list first, so it is never moved.
    items = getRidOfRoot(items);
	
    for (int i = 0; i < items.length; i++) {
        // Skips items that isChildOf reports as lying inside another listed item, since moving
        // that item carries them along.
        if (items[i].isChildOf(items))
          continue;
        if (m_TreeCtrl.getItemData(items[i]) == DEF_DOMAIN) {
          if (dest == items[i])
	    continue;
          if (m_TreeCtrl.getItemData(dest) == DEF_DOMAIN) { //second is domain
	    if (chgDomain(m_TreeCtrl.getItemText(items[i]), m_TreeCtrl.getItemText(dest)) == true) {
	      // Takes children from index 0 until none remain, deselecting each one that moveItem
	      // reports as moved.
	      while((child = items[i].getChild(0)) != null) {
                if (m_TreeCtrl.moveItem(child, dest)) {
		  m_TreeCtrl.deselect(child);
		}
              }
              m_TreeCtrl.deleteItem(items[i]);
	      m_TreeCtrl.update();
	      bSuccessMove = true;
            }
	    }
	    else if (m_TreeCtrl.isRootItem(dest)) {
	      m_TreeCtrl.getRootItem().addItem(items[i]);
	      bSuccessMove = true;
	    }
	    m_TreeCtrl.update();
        }
        else {
	  if (m_TreeCtrl.isRootItem(dest))
	    continue;
	  if (m_TreeCtrl.getItemData(dest) == DEF_DOMAIN) { //second is domain
	    if (dest == items[i].getParent()) {
	      // A client dropped on its own group sends no request. With bAdoption it is re-added only
	      // if that group's clients are loaded, yet the drop still counts as a success.
	      if (bAdoption) {
		if (dest.getStatus() == TreeItem.EXPAND)
		  dest.addItem(items[i]);
	        m_TreeCtrl.update();
		bSuccessMove = true;
	      } 
	      continue;
	    } else {
                String szUid = (String) m_TreeCtrl.getItemData(items[i]);
		if (moveClient(szUid, m_TreeCtrl.getItemText(dest)) == true) {
		  if (m_TreeCtrl.moveItem(items[i], dest)) {
		    m_TreeCtrl.deselect(items[i]);
		  }
		  m_TreeCtrl.update();
		  bSuccessMove = true;
		}
	    } 
	  }
	}
    } 
    return (bSuccessMove);
  } //end onDragAndDrop method
  
  /**
   * An item leaves the tree and the selection only when the server confirms its deletion. Items
   * under a selected group are skipped because deleting the group item removes them.
   */
  private synchronized void onDelete() {
    TreeItem items[];
	
    int iCount = 0;
	 
    items = m_TreeCtrl.getSelectedItems();
    boolean bSuccess = false;
    // bSuccess is overwritten by each request, so one failed item does not stop the ones after it;
    // the tree is redrawn once after the loop.
    for (int i = 0; i < items.length; i++) {
      if (items[i].isChildOf(items))
        continue;
      if (m_TreeCtrl.getItemData(items[i]) == DEF_DOMAIN) 
	  bSuccess = delDomain(m_TreeCtrl.getItemText(items[i]));
      else {
	  String szUid = (String) m_TreeCtrl.getItemData(items[i]);
	  bSuccess = delClient(szUid);
      }
      if (bSuccess) {
	  m_TreeCtrl.deleteItem(items[i]);
	  m_TreeCtrl.deselect(items[i]);
      }
    }
      m_TreeCtrl.update();
  }	
  
  /**
   * Returns false when any selected item not inside another selected item is a group; an empty
   * selection gives true.
   */
  private synchronized boolean AllSelectedAreClient() {
    boolean AllSelectAreClient = true;
    TreeItem items[];
    items = m_TreeCtrl.getSelectedItems();
    for (int i = 0; (i < items.length); i++) {
      if (items[i].isChildOf(items))
        continue;
      if (m_TreeCtrl.getItemData(items[i]) == DEF_DOMAIN)
        AllSelectAreClient = false;
    }
    return(AllSelectAreClient);
  }
  
  public String formatDomainName(String szName) {
    //format new name, All small case except the first one
    char szNewName[];
    // trimmed first, so the first letter is capitalized and not a space
    szNewName = JapTrim.trim(szName).toLowerCase().toCharArray();
    // Example: "  sALES team" becomes "Sales team"; an empty or all-space name stays empty because
    // the first letter is set only when one exists.
    if (szNewName.length > 0)
      szNewName[0] = (Character.toUpperCase(szNewName[0]));
    return (new String(szNewName));
  }
  
  //prevent duplicate group name
  public boolean isExistDomainName(String szName) {
     // Compares exactly, case included, against the root's direct children only, so it finds
     // nothing while the group list is not loaded.
     TreeItem item, rootItem;
     boolean blExisting = false;
        
     rootItem = m_TreeCtrl.getRootItem();
      
     for (int i = 0; (item = rootItem.getChild(i)) != null; i++) {
        if (m_TreeCtrl.getItemText(item).equals(szName)) {
          blExisting = true;
          break;
        }
     }
      
     return(blExisting);
  }

  /**
   * The new name is formatted first. The root is renamed with chgRoot, a group with chgDomain
   * unless a group of that formatted name already exists, and a client is left as it is. The item
   * text changes only when the server accepts.
   */
  public synchronized void onRename(String szTemp) {
    m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);
	
    TreeItem item;
    boolean blSuccess = false;
    item = m_TreeCtrl.getSelectedItem();
    szTemp = formatDomainName(szTemp);
    if (m_TreeCtrl.isRootItem(item))
	blSuccess = chgRoot(szTemp);
    else if (m_TreeCtrl.getItemData(item) == DEF_DOMAIN) {
	//check whether this domain already exists
	//inside list, if not continue renaming
	if (!isExistDomainName(szTemp))
	  blSuccess = chgDomain(m_TreeCtrl.getItemText(item), szTemp);
    }
    
    if (blSuccess) {
        m_TreeCtrl.setItemText(item, szTemp);
        m_TreeCtrl.update();
    }
    m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
  }

  /**
   * Adds a group item to the tree only, with no server request. onFilter and onRefreshClient
   * rebuild the list from getDomain, so the item survives them only if the server lists that name.
   */
  public synchronized void addDomain(String szTemp)
  { 
    String szNewName;
    TreeItem childItem;
    
    szNewName = szTemp;
    szTemp = formatDomainName(szTemp);
    
    //prevent duplicate group name 
    if (isExistDomainName(szTemp))
      return;

    // The wait cursor is set only after the duplicate test, so the early return above leaves the
    // cursor as it is.
    m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);

    // The raw input is tested, so an all-space name adds nothing; szTemp already holds the
    // formatted name.
    if (JapTrim.trim(szNewName).length() != 0) {
      szTemp = new String(JapTrim.trim(szTemp));
	    
      childItem = new XTreeItem(szTemp, DEF_GROUP_IMAGE, DEF_GROUP_IMAGE);
	  
      childItem.setStatus(TreeItem.UNEXPAND);
      m_TreeCtrl.getRootItem().addItem(childItem);
      m_TreeCtrl.setItemData(childItem, DEF_DOMAIN);
      m_TreeCtrl.update();
    }
	  
    m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
  }
				
  /**
   * Builds a query string in selection order, with the root left out and items inside selected
   * groups skipped. A group and a client give "domain=<encoded name>&uid=<encoded UID>"; UIDs go
   * through URLEncode here too. Returns null when nothing qualifies.
   */
  public synchronized String OnGetSelected()
  {
      String szPara = null;
      TreeItem items[];
		
      items = getRidOfRoot(m_TreeCtrl.getSelectedItems());
      for (int i = 0; i < items.length; i++)
      {
	  if (items[i].isChildOf(items))
	      continue;
	  if (m_TreeCtrl.getItemData(items[i]) == DEF_DOMAIN)
	  {
	      if (szPara == null)
		  szPara = DEF_DOMAIN_CGI_NAME + DEF_EQUAL;
	      else
		  szPara += DEF_AND + DEF_DOMAIN_CGI_NAME + DEF_EQUAL;

	      szPara += URLEncode(m_TreeCtrl.getItemText(items[i]));
	  }
	  else
	  {
	      if (szPara == null)
		  szPara = DEF_UID_CGI_NAME + DEF_EQUAL;
	      else
		  szPara += DEF_AND + DEF_UID_CGI_NAME + DEF_EQUAL;
	      szPara += URLEncode((String) m_TreeCtrl.getItemData(items[i]));
	  }			  
      }
      return szPara;
  }

  /* to allow selection of ROOT */
  private String OnGetSelectedwithRoot()
  {
      // Like OnGetSelected, but "root=1" is appended last when the root is selected: root plus a
      // group give "domain=…&root=1", the root alone gives "root=1", and an empty selection gives
      // null.
      String szPara_root = null, szPara = null, szTotal = null;
      TreeItem items[];
      items = m_TreeCtrl.getSelectedItems();
      if(items.length == 0)
	return szTotal;
      
      for(int i = 0;i < items.length;i++) {
	if(m_TreeCtrl.isRootItem(items[i])) {
	  szPara_root = DEF_ROOT_CGI_NAME + DEF_EQUAL + "1";
	  break;
	}
      }

      szPara = OnGetSelected();
      
      if(szPara_root != null && szPara != null)
	szTotal = szPara + DEF_AND + szPara_root;
      else if(szPara_root == null && szPara != null)
	szTotal = szPara;
      else if(szPara_root != null && szPara == null)
	szTotal = szPara_root;
      
      return szTotal;
  }
  
  /**
   * Returns a URL for the caller to open rather than sending it: path, CGI name, the selection
   * query and "&event=<EVENT>". The result is null with nothing selected and the too-much marker
   * once the URL reaches 2048 characters, so callers check for both.
   */
  public synchronized String OnGetCfg(int EVENT)
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;
      
      if(szPara != null) {
	  url = m_cgiPath + DEF_RQCFG_CGI + szPara;
	  url += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + EVENT;
	  if(url.length() >= _MAX_SELECTION_LENGTH)
	     return _SELECTION_TOO_MUTCH;
      }
      return url;
  }

  /**
   * Same pattern as OnGetCfg with the log CGI name and no event parameter.
   */
  public synchronized String OnGetLog()
  {
      String szPara = OnGetSelectedwithRoot();	
      String url = null;
    
      if(szPara != null) {
	url = m_cgiPath + DEF_RQLOG_CGI + szPara;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      return url;
  }

  /**
   * Same pattern as OnGetCfg with the status CGI name and no event parameter.
   */
  public synchronized String OnGetStatus()
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;
      
      if(szPara != null) {
	url = m_cgiPath + DEF_RQSTATUS_CGI + szPara;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      return url;
  }

  /**
   * Same pattern as OnGetCfg, including the event parameter, with the notify CGI name.
   */
  public synchronized String OnNotify(int EVENT)
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;
    
      if(szPara != null) {
	url = m_cgiPath + DEF_NOTIFY_CGI + szPara;
	url += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + EVENT;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      return url;
  }
  
  /**
   * Same pattern as OnGetCfg with the delete-log CGI name and no event parameter.
   */
  public synchronized String OnDeleteLog()
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;
      
      if(szPara != null) {
	url = m_cgiPath + DEF_DELETELOG_CGI + szPara;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      return url;
  }

  /**
   * Same pattern as OnGetCfg with the privilege CGI name and no event parameter.
   */
  public synchronized String OnPrivilege()
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;
      
      if(szPara != null) {
	url = m_cgiPath + DEF_PRIVILEGE_CGI + szPara;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      
      return url;
  }

  /**
   * Ignores the selection and never returns null; the length check applies to the path and CGI
   * name alone.
   */
  public synchronized String OnApplyOpp()
  {
      String url = m_cgiPath + DEF_APPLYOPP_CGI;
      if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      return url;
  }

  /**
   * Returns the selection query itself, with no URL and no length limit; the result is null when
   * nothing is selected.
   */
  public synchronized String GetTreeInfo()
  {
      return OnGetSelectedwithRoot();
  }
  
  /**
   * Like OnGetCfg for the scan CGI, but the event value is fixed at 4 instead of passed in.
   */
  public synchronized String OnScanNow()
  {
      String szPara = OnGetSelectedwithRoot();
      String url = null;

      if(szPara != null) {
	url = m_cgiPath + DEF_SCANNOW_CGI + szPara;
	url += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + 4;
	if(url.length() >= _MAX_SELECTION_LENGTH)
	  return _SELECTION_TOO_MUTCH;
      }
      return url;
  }	
  /**
   * Toggles the selected item: an unloaded root or group is marked EXPAND and filled from the
   * server, while a loaded one has its children deleted and goes back to UNEXPAND, so the next
   * Enter fetches fresh data. Clients and a missing selection are ignored.
   */
  public synchronized void OnEnter() {
  
    TreeItem item = m_TreeCtrl.getSelectedItem();
    if (item == null || (m_TreeCtrl.getItemText(item) == null))
      return;
    if (item.getStatus() != TreeItem.EXPAND) {
      if (m_TreeCtrl.isRootItem(item))
      {
        item.setStatus(TreeItem.EXPAND);
        getDomain();
      }
      else if (m_TreeCtrl.getItemData(item) == DEF_DOMAIN) 
      {
        item.setStatus(TreeItem.EXPAND);
        getClient(item);
        m_TreeCtrl.update();
      }
    }
    else 
    {
      if (m_TreeCtrl.isRootItem(item) || (m_TreeCtrl.getItemData(item) == DEF_DOMAIN))
      {
        item.setStatus(TreeItem.UNEXPAND);
        TreeItem child;
        for(;(child = item.getChild(0)) != null;) 
        {
          m_TreeCtrl.deleteItem(child);
        }
      }
    }
    m_TreeCtrl.update();
  }

  // looks up domain, client name and UID of the client with the given IP
  private synchronized void getGUIDbyIP(String szIP, StringBuffer rsbDomain, StringBuffer rsbClientName, StringBuffer rsbUID) {
	// Posts the encoded IP with the filter. Each non-empty reply line is split at '/' into up to
	// three fields, group, client name and UID, each decoded and appended to the matching
	// caller-owned buffer. Several lines therefore concatenate their values, and a field that
	// fails decoding adds nothing.
	DataInputStream is = null;
	try {
			String szPara = "IP" + DEF_EQUAL + UTFConverter.encodeURL(UTFConverter.encodeUTF(szIP)) + DEF_AND + "Filter=" + filter + filter_param;
  
      is = submitURL(m_cgiPath + DEF_FINDIP_CGI, szPara);

			if (is == null){
        return;
			}
			String szInstr;
			String args[] = new String[3];
			String szTemp;
	  		
			int iStart_index;
			int iEnd_index;
			for (int i = 0; ((szInstr = is.readLine()) != null); i++) {
				if (szInstr == null)
	        continue;
				if (szInstr.length() == 0)
	        continue;
				iStart_index = 0;
				for (int j = 0; j < 3; j++) {
					iEnd_index = szInstr.indexOf('/', iStart_index);
					if (iEnd_index <= 0) {
						args[j] = szInstr.substring(iStart_index, szInstr.length());
						break;
					}
					else {
						args[j] = szInstr.substring(iStart_index, iEnd_index);
					}
					iStart_index = iEnd_index + 1;
				}
				try {
					szTemp = UTFConverter.decodeUTF(args[0]); //Domain
				} catch(Exception e) {
					szTemp = "";
				}
				rsbDomain.append(szTemp);
				try {
					szTemp = UTFConverter.decodeUTF(args[1]); //Client name
				} catch(Exception e) {
					szTemp = "";
				}

				rsbClientName.append(szTemp);
				try {
					szTemp = UTFConverter.decodeUTF(args[2]); //UID
				} catch(Exception e) {
					szTemp = "";
				}
				rsbUID.append(szTemp);
			}
			is.close();
	  } catch (IOException e) {
	    return;
	  }
    return;
 }
 
 /**
  * getGUIDbyIP supplies a group name and a client name. The loop looks in groups with exactly that
  * name for a client whose upper-cased text starts with the upper-cased client name. Returns 1
  * after selecting and scrolling to a match, or 0 when none is found, after removing groups and
  * the root loaded only for the search.
  */
 private int searchByIP(String szIP) {
 		StringBuffer rsbDomain = new StringBuffer();
 		StringBuffer rsbClientName = new StringBuffer();
 		StringBuffer rsbUID = new StringBuffer();
 		
 		getGUIDbyIP(szIP, rsbDomain, rsbClientName, rsbUID);
 		
 		String szUID = new String(rsbUID.toString());
 		TreeItem tiSelItem = m_TreeCtrl.getSelectedItem();
    // a reply that names no group names no client: nothing is searched from the selection either
    if (rsbDomain.length() == 0)
      tiSelItem = null;
    // Set when the root is loaded only for this search, so the group list can be removed again if
    // nothing is found.
    boolean blExpand = false;
    String szSearch = rsbClientName.toString().toUpperCase();
    
    TreeItem rootItem = m_TreeCtrl.getRootItem();
     
    if (rootItem.getStatus() != TreeItem.EXPAND) {
      rootItem.setStatus(TreeItem.EXPAND);
      getDomain();
      blExpand = true;
    }
      
    // The selection is cleared before searching, so a search that finds nothing leaves nothing
    // selected.
    m_TreeCtrl.deselectAll();
    m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);

    // first pass starts after the selected item, a second pass starts from the top
    while (true) {
      // Rows are counted with the root as row 1, each earlier group adding getCount() + 1. With
      // one earlier group whose getCount() is 3, iStartRow is 5, the loop adds 1 for the group's
      // own row, and its first client lands on row 7.
      int iDomIdx = 0;   //index of the domain being searched
      int iStartRow = 1; //tree row of that domain
      int iCliIdx;       //index of the first client to check
      TreeItem tiDomain;
      // A selected client starts the search at the next client in its group; a selected group or
      // no selection starts at the first client of the first group bearing the reply's group name.
      if (tiSelItem != null && !m_TreeCtrl.isRootItem(tiSelItem)) {
        if (m_TreeCtrl.getItemData(tiSelItem) != DEF_DOMAIN) {
          iDomIdx = tiSelItem.getParent().getIndex();
          iCliIdx = tiSelItem.getIndex() + 1;
          for (int i = iDomIdx - 1; i >= 0; i--) {
            TreeItem item = rootItem.getChild(i);
            if (item != null)
              iStartRow += item.getCount() + 1;
          }
          tiDomain = tiSelItem.getParent();
          m_TreeCtrl.getItemText(tiDomain);
        } else {
          // With a group selected, the search starts at the first client of the first group whose
          // name equals the reply's group name.
          iCliIdx = 0;
          TreeItem item = rootItem.getChild(iDomIdx - 1);
          if (item != null)
            m_TreeCtrl.getItemText(item);
          String szDomain = rsbDomain.toString();
          if (szDomain != null) {
            for (iDomIdx = 0; (tiDomain = rootItem.getChild(iDomIdx)) != null
                && !m_TreeCtrl.getItemText(tiDomain).equals(szDomain); iDomIdx++) {
              iStartRow += tiDomain.getCount() + 1;
            }
          } else {
            tiDomain = null;
          }
        }
      } else {
        iCliIdx = 0;
        iStartRow = 1;
        String szDomain = rsbDomain.toString();
        if (szDomain != null) {
          for (iDomIdx = 0; (tiDomain = rootItem.getChild(iDomIdx)) != null
              && !m_TreeCtrl.getItemText(tiDomain).equals(szDomain); iDomIdx++) {
            iStartRow += tiDomain.getCount() + 1;
          }
        } else {
          tiDomain = null;
        }
      }

      // Clients of a group not yet loaded are fetched with getClient first so their names can be
      // compared.
      while (tiDomain != null) {
        iStartRow++;
        boolean blLoaded;
        if (tiDomain.getStatus() != TreeItem.EXPAND) {
          tiDomain.setStatus(TreeItem.EXPAND);
          getClient(tiDomain);
          blLoaded = true;
        } else {
          blLoaded = false;
        }
        TreeItem tiClient;
        for (; (tiClient = tiDomain.getChild(iCliIdx)) != null; iCliIdx++) {
          if (m_TreeCtrl.getItemText(tiClient).toUpperCase().startsWith(szSearch)) {
            m_TreeCtrl.select(tiClient);
            m_TreeCtrl.update();
            int iRow = iStartRow + (iCliIdx + 1);
            int iFirstVisibleRowBefSearch = m_TreeCtrl.getFirstVisibleLine();
            // scroll when the found client is out of view
            if (iFirstVisibleRowBefSearch > iRow - 1
                || tiClient.bounds().y > m_TreeCtrl.bounds().height - tiClient.bounds().height) {
              // Scrolls so that row iRow - 1, capped at getMaxTopRow, becomes the first visible
              // line, then passes the old first line to onFirstVisibleLineChanged.
              m_TreeCtrl.setFirstVisibleLine(iRow - 1 < m_TreeCtrl.getMaxTopRow() ? iRow - 1
                  : m_TreeCtrl.getMaxTopRow());
              m_TreeCtrl.onFirstVisibleLineChanged(iFirstVisibleRowBefSearch);
            }
            m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
            return 1;
          }
        }
        // collapse again what was only expanded for the search
        if (blLoaded) {
          while ((tiClient = tiDomain.getChild(0)) != null) {
            m_TreeCtrl.deleteItem(tiClient);
          }
          tiDomain.setStatus(TreeItem.UNEXPAND);
        } else {
          // A group that was already loaded stays open, so its getCount() rows are added to move
          // past it; a group loaded only for the search was collapsed again and adds nothing.
          iStartRow += tiDomain.getCount();
        }
        iCliIdx = 0;
        String szDomain = rsbDomain.toString();
        if (szDomain == null)
          break;
        // Moves forward to the next group with the same name; when none is left, tiDomain becomes
        // null and the pass ends.
        while (true) {
          iDomIdx++;
          if ((tiDomain = rootItem.getChild(iDomIdx)) == null || m_TreeCtrl.getItemText(tiDomain).equals(szDomain))
            break;
          iStartRow += tiDomain.getCount() + 1;
        }
      }

      // Without a starting selection the search gives up after one pass. With one, tiSelItem is
      // cleared so a second pass starts from the top and covers what lies before the selection.
      if (tiSelItem == null || m_TreeCtrl.isRootItem(tiSelItem)) {
        if (blExpand) {
          TreeItem item;
          while ((item = rootItem.getChild(0)) != null) {
            m_TreeCtrl.deleteItem(item);
          }
          rootItem.setStatus(TreeItem.UNEXPAND);
        }
        m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
        m_TreeCtrl.update();
        return 0; //to indicate no last node and reach a dead end
      }
      tiSelItem = null;
    }
 }
 
  /**
   * Returns 1 when the text is non-empty and every character is an ASCII digit, else 0: "007"
   * gives 1, while "25a" and "" give 0. No range is checked, so "999" gives 1.
   */
  private int chkNumber(String NumberString) {
	if (NumberString == null) return (0);
	int StringLen = NumberString.length();
	if (StringLen <= 0) return (0);
	for (int i = 0; i < StringLen; i++)
	    if ((NumberString.charAt(i)<'0') || (NumberString.charAt(i)>'9')) return (0);
	
	return (1);
  }
	
  private int checkClientName(String IPAddress) {
	int CurrentIndex = 0;
	String DivideString[] = new String[4];
	
	if (IPAddress == null || IPAddress.length() == 0) return (1);
	
	int i = 0;
	if (IPAddress.indexOf('.', CurrentIndex) < 0) return (0);
	    
	for (i = 0; i < 3; i++) {
		int EndStringIndex = IPAddress.indexOf('.', CurrentIndex);
		
		if (EndStringIndex > 0) {
			DivideString[i] = IPAddress.substring(CurrentIndex, EndStringIndex);
			CurrentIndex = EndStringIndex + 1;
		} else return (0);
	}
	DivideString[3] = IPAddress.substring(CurrentIndex);
        
	for (i = 0; i < 4; i++)
		if (chkNumber(DivideString[i])==0) return (0);
	
	return (1);		
  }

  /**
   * Matches client names by prefix, ignoring case, so "pc" matches "PC-12"; text that
   * checkClientName accepts goes to searchByIP instead. The next group to visit comes from
   * findDomainFromClient, given the group just searched, and the tree is walked forward to it,
   * loading clients as needed. Returns 1 with the match selected and in view, or 0 after unloading
   * what only the search loaded.
   */
  public synchronized int onSearch(String szSearchTag)
  {
    TreeItem rootItem;
    
    TreeItem tiSelectedItem = m_TreeCtrl.getSelectedItem();
    
    boolean blExpand = false;
    String szSearch;
    if (checkClientName(szSearchTag) == 1) return(searchByIP(szSearchTag));
    
    szSearch = szSearchTag.toUpperCase();
    
    rootItem = m_TreeCtrl.getRootItem();
    
    if (rootItem.getStatus() != TreeItem.EXPAND) {
      rootItem.setStatus(TreeItem.EXPAND);
      getDomain();
      blExpand = true;
    }
      
    m_TreeCtrl.deselectAll();
    m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);
    
    // first pass starts after the selected item, a second pass starts from the top
    while (true) {
      int iDomIdx = 0;   //index of the domain being searched
      int iStartRow = 1; //tree row of that domain
      int iCliIdx;       //index of the first client to check
      String szDomain;
      TreeItem domain;
      // Same start rules and row counting as searchByIP; here the groups to visit come from the
      // server one at a time.
      if (tiSelectedItem != null && !m_TreeCtrl.isRootItem(tiSelectedItem)) {
        if (m_TreeCtrl.getItemData(tiSelectedItem) != DEF_DOMAIN) {
          iDomIdx = tiSelectedItem.getParent().getIndex();
          iCliIdx = tiSelectedItem.getIndex() + 1;
          for (int i = iDomIdx - 1; i >= 0; i--) {
            TreeItem item = rootItem.getChild(i);
            if (item != null)
              iStartRow += item.getCount() + 1;
          }
          domain = tiSelectedItem.getParent();
          szDomain = m_TreeCtrl.getItemText(domain);
        } else {
          // For a selected group, the server is asked with the name of the group just above it, or
          // null for the first group, and the tree is searched for the group the reply names.
          iCliIdx = 0;
          iDomIdx = tiSelectedItem.getIndex();
          TreeItem item = rootItem.getChild(iDomIdx - 1);
          String szPrevDomain;
          if (item != null)
            szPrevDomain = m_TreeCtrl.getItemText(item);
          else
            szPrevDomain = null;
          szDomain = findDomainFromClient(szPrevDomain, szSearch);
          if (szDomain != null) {
            for (iDomIdx = 0; (domain = rootItem.getChild(iDomIdx)) != null
                && !m_TreeCtrl.getItemText(domain).equals(szDomain); iDomIdx++) {
              iStartRow += domain.getCount() + 1;
            }
          } else {
            domain = null;
          }
        }
      } else {
        iCliIdx = 0;
        iStartRow = 1;
        szDomain = findDomainFromClient(null, szSearch);
        if (szDomain != null) {
          for (iDomIdx = 0; (domain = rootItem.getChild(iDomIdx)) != null
              && !m_TreeCtrl.getItemText(domain).equals(szDomain); iDomIdx++) {
            iStartRow += domain.getCount() + 1;
          }
        } else {
          domain = null;
        }
      }

      while (domain != null) {
        iStartRow++;
        boolean blLoaded;
        if (domain.getStatus() != TreeItem.EXPAND) {
          domain.setStatus(TreeItem.EXPAND);
          getClient(domain);
          blLoaded = true;
        } else {
          blLoaded = false;
        }
        TreeItem child;
        for (; (child = domain.getChild(iCliIdx)) != null; iCliIdx++) {
          if (m_TreeCtrl.getItemText(child).toUpperCase().startsWith(szSearch)) {
            m_TreeCtrl.select(child);
            m_TreeCtrl.update();
            int iRow = iStartRow + (iCliIdx + 1);
            int iFirstVisibleRowBefSearch = m_TreeCtrl.getFirstVisibleLine();
            // scroll when the found client is out of view
            if (iFirstVisibleRowBefSearch > iRow - 1
                || child.bounds().y > m_TreeCtrl.bounds().height - child.bounds().height) {
              m_TreeCtrl.setFirstVisibleLine(iRow - 1 < m_TreeCtrl.getMaxTopRow() ? iRow - 1
                  : m_TreeCtrl.getMaxTopRow());
              m_TreeCtrl.onFirstVisibleLineChanged(iFirstVisibleRowBefSearch);
            }
            m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
            return (1);
          }
        }
        // collapse again what was only expanded for the search
        if (blLoaded) {
          while ((child = domain.getChild(0)) != null) {
            m_TreeCtrl.deleteItem(child); 
          }
          domain.setStatus(TreeItem.UNEXPAND);
        } else {
          iStartRow += domain.getCount();
        }
        iCliIdx = 0;
        // The next group comes from the server. The inner loop moves forward to the first later
        // group of that name, and a name found only above the current index ends the pass.
        szDomain = findDomainFromClient(szDomain, szSearch);
        if (szDomain == null)
          break;
        while (true) {
          iDomIdx++;
          if ((domain = rootItem.getChild(iDomIdx)) == null || m_TreeCtrl.getItemText(domain).equals(szDomain))
            break;
          iStartRow += domain.getCount() + 1;
        }
      }

      if (tiSelectedItem == null || m_TreeCtrl.isRootItem(tiSelectedItem)) {
        if (blExpand) {
          TreeItem item;
          while ((item = rootItem.getChild(0)) != null) {
            m_TreeCtrl.deleteItem(item); 
          }
          rootItem.setStatus(TreeItem.UNEXPAND);
        }
        m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
        m_TreeCtrl.update();
        return (0);
      }
      tiSelectedItem = null;
    }
  }
  
  /**
   * Stores the filter for every later request. When the groups are loaded, they are deleted and
   * fetched again, and the rebuilt groups start unloaded, so clients of expanded groups are not
   * reloaded. With an unloaded root only the value changes.
   */
  public synchronized void onFilter(int iFilterValue) {
    TreeItem rootItem = m_TreeCtrl.getRootItem();
    TreeItem domain;
    
    filter = iFilterValue;
    if (rootItem.getStatus() == TreeItem.EXPAND) {
      while ((domain = rootItem.getChild(0)) != null) 
        m_TreeCtrl.deleteItem(domain); 
        getDomain(); //the DOMAIN list is deleted and recreated with the new filter
    }
    
    m_TreeCtrl.update();
  }
  
  /**
   * Returns the text of the selected item when it is the root or a group, and null for a client or
   * no selection.
   */
  public synchronized String getSelected() { 
    int domain = 0;
    String selected = null;
    
    TreeItem selItem = m_TreeCtrl.getSelectedItem();
   
   if(selItem == null)
   	return selected;
    
   if(m_TreeCtrl.isRootItem(selItem))
          domain = 1;
   else if (m_TreeCtrl.getItemData(selItem) == DEF_DOMAIN)
          domain = 1;
          
   if (domain == 1)
          selected = m_TreeCtrl.getItemText(m_TreeCtrl.getSelectedItem()); 
   
   return selected;
  } 
  
  public void messageBox() {
	int uiStatus = 0;
        // The thread handed to the dialog is the one that parks below until an answer is set.
        Thread daemonThread = Thread.currentThread();
   	m_myDlg.setCallingThread(daemonThread);
   	m_myDlg.show();

   	// ACTION_PENDING after show() means no answer yet. The calling thread was handed to the dialog
   	// before show() and now waits to be woken; an answer given before the wait leaves its
   	// wake-up pending. Only ACTION_YES deletes the selection.
   	while (m_myDlg.getStatus() == MyDialog.ACTION_PENDING)
	    LockSupport.park();
        
   	switch (m_myDlg.getStatus()) {
	case MyDialog.ACTION_YES:
	    onDelete();
            break;
	default:
	    break;
   	}
  }// end Message Box
    
  /**
   * Counts every selected item, including the root and items inside selected groups, unlike the
   * query builders.
   */
  public int GetSelectCount() {	    
      TreeItem items[];
      items = m_TreeCtrl.getSelectedItems();
      return items.length;
  }
  
  /**
   * Asks for confirmation only when getSelectedItem is a client and no top-level selected item is
   * a group. The question runs on a new AskThread, so this call returns at once.
   */
  public void OnDeleteClient()
  {
    if (m_TreeCtrl.getItemText(m_TreeCtrl.getSelectedItem()) == null)
      return;
    if (m_TreeCtrl.isRootItem(m_TreeCtrl.getSelectedItem()))
      return;
    if (m_TreeCtrl.getItemData(m_TreeCtrl.getSelectedItem()) == DEF_DOMAIN)
      return;
    if (AllSelectedAreClient()) {
      AskThread athread = new AskThread(this);
      athread.start();
    }
  }
  
  /**
   * Needs a selection other than the root alone and at least one group; otherwise it clears
   * m_moveDlgFlag and returns. It lists every group name in a move dialog and parks until an
   * answer arrives. On yes it drops the current selection on each group with the chosen name
   * through onDragAndDrop without adoption, then clears the flag whatever the answer.
   */
  public void selectDialog() {
    int dialog_select = 0;
    TreeItem item, rootItem;
    Vector v = new Vector();
    rootItem = m_TreeCtrl.getRootItem();
    if (m_TreeCtrl.getSelectedItems().length <= 0) {
 	m_moveDlgFlag = false;
    	return;
    }
    if ((m_TreeCtrl.getSelectedItems().length == 1) && m_TreeCtrl.isRootItem(m_TreeCtrl.getSelectedItems()[0])) {
 	m_moveDlgFlag = false;
    	return;
    } // root.

    for (int i = 0; (item = rootItem.getChild(i)) != null; i++) {
        v.addElement(m_TreeCtrl.getItemText(item));
        dialog_select = 1;
    }
    
    if(dialog_select == 0) {
	m_moveDlgFlag = false;
	return;
    }
    
    Component frame = getParent();
    while(frame != null && !(frame instanceof Frame))
	frame = frame.getParent();

    // Same hand-off as messageBox: the dialog gets the thread that parks below.
    Thread daemonThread = Thread.currentThread();
    MyMoveDialog myselectDlg = new MyMoveDialog((Frame)frame, res);
    myselectDlg.setCallingThread(daemonThread);
    myselectDlg.setList(v);
    myselectDlg.show();
   
    while(myselectDlg.getStatus() == MyMoveDialog.ACTION_PENDING)
	LockSupport.park();

    switch(myselectDlg.getStatus()) {
	case MyMoveDialog.ACTION_YES:
	    String selecteditem =myselectDlg.getSelectedDomain();

	      for (int i = 0; (item = rootItem.getChild(i)) != null; i++) {
     	    	if (m_TreeCtrl.getItemText(item).equals(selecteditem))
        	    onDragAndDrop(m_TreeCtrl.getSelectedItems(), item, false);
      	   }
	    break;
	default:
	    break;
    }
    m_moveDlgFlag = false;
  }

  /**
   * Starts at most one move-dialog thread: the flag stays set until selectDialog clears it, so
   * repeated calls before then do nothing.
   */
  public synchronized void onMove()
  {
    if (!m_moveDlgFlag) {
	m_moveDlgFlag = true;
	selectThread sthread = new selectThread(this);
	sthread.start();
    }
  }

  /**
   * Rebuilds the group list and reloads clients for the groups that were expanded, matching them
   * again by name, so a group renamed on the server stays collapsed. Returns at once if the root
   * is not loaded, and clears the selection at the end.
   */
  public synchronized void onRefreshClient()
  {
    TreeItem rootItem = m_TreeCtrl.getRootItem();
    TreeItem item, child;

    String szRememberStrings[] = new String[100];

    int iCount = 0;
        
    if (rootItem.getStatus() != TreeItem.EXPAND)
      return;

    for (int i = 0; (item = rootItem.getChild(i)) != null; i++) {
      String szName = m_TreeCtrl.getItemText(item);
      if (item.getStatus() == TreeItem.EXPAND) {
        szRememberStrings[iCount] = szName;
        // At most 100 names are kept: once the count reaches 100 it is stepped back to 99, so each
        // further expanded group overwrites the last slot.
        if (++iCount >= 100)
          iCount--;
      }
    }

    rootItem.setStatus(TreeItem.UNEXPAND);
    
    while ((child = rootItem.getChild(0)) != null)
      m_TreeCtrl.deleteItem(child);
      rootItem.setStatus(TreeItem.EXPAND);
      getDomain();
      m_TreeCtrl.update();
        
    for (int i = 0; (item = rootItem.getChild(i)) != null; i++) {
      String szName = m_TreeCtrl.getItemText(item);
      int j = 0;
      for (; j < iCount; j++) {
        if (szName.equals(szRememberStrings[j]))
          break;
      }
      if (j < iCount) {
        item.setStatus(TreeItem.EXPAND);
        getClient(item);
      }
    }
    m_TreeCtrl.update();
    m_TreeCtrl.deselectAll();
  }

  /**
   * Acts only on events whose target is the tree, showing the wait cursor while they are handled,
   * and passes every event on to super.handleEvent.
   */
  public boolean handleEvent(Event event) {
    if (event.target ==  m_TreeCtrl) {
      m_TreeCtrl.chgCursor(Frame.WAIT_CURSOR);
      switch(event.id) {
	    // With Ctrl held, key code 24 saves the selection in m_items and hands it to deleteItems
	    // with no server request. Key code 22 then drops m_items on the selected item with
	    // adoption on.
	    case Event.KEY_PRESS:
	        //on Delete Group/Client 	
		if (((event.modifiers & Event.CTRL_MASK) != 0) && (event.key == 24)) {
		      if (m_TreeCtrl.getItemText(m_TreeCtrl.getSelectedItem()) != null) {
		       	   m_items = m_TreeCtrl.getSelectedItems();
		           m_TreeCtrl.deleteItems(m_items);
		           m_TreeCtrl.update();
		      } 
		} else if (((event.modifiers & Event.CTRL_MASK) != 0) && (event.key == 22)) {
		      if (m_items != null) {
			    if (m_TreeCtrl.getItemText(m_TreeCtrl.getSelectedItem()) != null) 
			      if (onDragAndDrop(m_items, m_TreeCtrl.getSelectedItem(), true))
			      m_items = null;			 
 		     } 
		}
	      	break;
	    case Event.KEY_RELEASE:
		// The Delete key asks for confirmation only for a client; the root and groups are ignored
		// here.
		if (event.key == DELETE) {
		    // text is checked because the selected item may be null
		    // ; delete Group/Client
 		    if (m_TreeCtrl.getItemText(m_TreeCtrl.getSelectedItem()) != null) {
			if (m_TreeCtrl.isRootItem(m_TreeCtrl.getSelectedItem()))
 			    break;
			else if (m_TreeCtrl.getItemData(m_TreeCtrl.getSelectedItem()) == DEF_DOMAIN)
 			    break;
			else 
			    new AskThread(this).start();
	    	    } 
		} else if (event.key == ENTER) {
                    OnEnter();
		}
		break;
	    // Only a drop on a group other than the root is handled; the selection is moved there
	    // without adoption.
	    case TreeBase.DRAGDROP:
		//Moving Item over others items
		if ((event.arg != null)
		&& !m_TreeCtrl.isRootItem((TreeItem) event.arg) 
		&& (m_TreeCtrl.getItemData((TreeItem) event.arg) == DEF_DOMAIN)) {
	            onDragAndDrop(m_TreeCtrl.getSelectedItems(), (TreeItem) event.arg, false);
		}
	        break;
	    // Deleting the children on collapse makes the next expansion fetch them from the server
	    // again.
	    case TreeBase.ITEM_COLLAPSED:
		    // discard the children of the item
		    if (event.arg != null) {
		   	    TreeItem child;
		            while ((child = ((TreeItem) event.arg).getChild(0)) != null) {
				m_TreeCtrl.deleteItem(child);
		    	    }
	                    m_TreeCtrl.update();
		    }
		    break;
	    // Expanding the root loads the groups and expanding a group loads its clients; deeper
	    // items have nothing to load.
	    case TreeBase.ITEM_EXPANDED:
                if (event.arg != null) {
		    if (m_TreeCtrl.isRootItem((TreeItem)event.arg))
			getDomain();
		    
		    else if (m_TreeCtrl.getItemData((TreeItem) event.arg) == DEF_DOMAIN) {
                        getClient((TreeItem)event.arg);
                        m_TreeCtrl.update();
                    }

		    //otherwise there's no second level
                }
  	        break;
	    default:
	        break;
      }
      m_TreeCtrl.chgCursor(Frame.DEFAULT_CURSOR);
    }
    return super.handleEvent(event);
  }
  
  /**
   * Turns each %XX escape into one char holding that byte value and each '+' into a space, e.g.
   * "a%2Bb+c" becomes "a+b c"; init passes the result to decodeUTF. An escape with bad hex such as
   * "%zz" keeps the two characters and drops the '%'.
   */
  private String decodeHexCode(String szStr) {
	String szNewStr = "";

    for(int i = 0; i < szStr.length(); i++) {
		if(szStr.charAt(i) == '%') {
	 		String szTemp = "";
	 		szTemp = szStr.substring(i + 1, i +3);

	 		try {
		 		int iByte = Integer.parseInt(szTemp, 16);
		 		char c = (char)(iByte) ;
		 		szNewStr += c;
	 		} catch(Exception e) {
		 		e.printStackTrace();
            	//if any exception occurs, directly add to the string
		 		szNewStr += szTemp ;
            }

            // Skips the two characters just read, so an escape is consumed as three characters in
            // all.
            i +=2;
        } else if(szStr.charAt(i) == '+') {
	 		szNewStr += (char)0x20;
        } else {
	 		szNewStr += szStr.charAt(i);
        }
    }
    return szNewStr;
  }
}
