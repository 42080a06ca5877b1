/*
 * Shows a list of client machines in a four-column tree view (name, address, status, error text).
 * On a button press it sends each client a notify or stop-scan request through server CGI programs
 * and writes the reply into that client's row. Clients come from numbered PARAM_DATA_ applet
 * parameters, each a slash-separated name/address/uid/platform string; the uid values ROOT and
 * DOMAIN instead fetch a client list from the server. init loads the label strings, then start
 * calls initTree, which fills the tree through getParameterData before creating the image buttons
 * that start then lays out. The tree, its root item, delayCounter and the buttons are instance
 * state shared by startNotify, stopScanNow, stopNotify and action.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class NotifyApplet extends Applet
{
	/**
	 * The tree view holding all client rows. It stays null until the first addTreeItem call or
	 * until getParameterData installs a blank placeholder row.
	 */
	TreeView m_ListViewCtrl;

	/**
	 * The first row added. Every later client becomes its direct child, so the list is one root
	 * row plus one flat level beneath it.
	 */
	TreeItem m_RootItem;

	boolean m_bMsgBoxShow = false;
	/**
	 * Created by action and stopped by stopNotify and destroy. action starts a new one only when
	 * none exists or the old one has finished.
	 */
	public NotifyThread m_NotifyThrd;
	public ScanNowThread m_ScanNowThrd;
	/**
	 * The page's directory URL, always ending in a slash. The CGI program names are appended to
	 * it.
	 */
	private String m_cgiPath;
	/**
	 * Event code taken from PARAM_EVENT. "100" switches notify to the per-platform event codes and
	 * delays, and "10" adds the stop-scan button to the layout.
	 */
	private String m_event;
	private String m_notifyLog;
	public int m_delay;
	public int m_delay_nt;
	public int m_delay_win95;
	/**
	 * Running total of delays sent to the server. notify adds one delay per client, so later
	 * clients get larger values; startNotify resets it to zero, and stopScanNow never uses it.
	 */
	public int delayCounter;
	private ImageButton stopBtn;
	private ImageButton startBtn;
	private ImageButton stopSNBtn;
	/**
	 * Set by getParameterData when there is no real client data. It must be set before initTree
	 * creates the buttons, because that is the only place it is read.
	 */
	private boolean disablebtn = false;
	public static final String DEF_IMAGE_PARAM = "PARAM_IMAGE";
	public static final String DEF_EVENT_PARAM = "PARAM_EVENT";
	public static final String DEF_DELAY_PARAM = "PARAM_DELAY";
	public static final String DEF_DELAY_PARAM_NT = "PARAM_DELAY_NT";
	public static final String DEF_DELAY_PARAM_WIN95 = "PARAM_DELAY_WIN95";
	public static final String DEF_DATAITEM_PARAM = "PARAM_DATA_";
	public static final String DEF_NOTIFY_LOG_PARAM = "NOTIFY_LOG";
	public static final String DEF_UID_CGI_NAME = "uid";
	public static final String DEF_IP_CGI_NAME = "ip";
	public static final String DEF_EVENT_CGI_NAME = "event";
	public static final String DEF_DELAY_NAME = "delay";
	public static final String DEF_NOTIFY_LOG_NAME = "NotifyLog";
	public static final String DEF_HTTP = "http://";
	public static final String DEF_EQUAL = "=";
	public static final String DEF_AND = "&";
	public static final String DEF_DELIMITER = "/";
	/**
	 * Image slot numbers, used both when initTree loads the image list and when rows change icon
	 * through setItemImage.
	 */
	public static final int DEF_BLANK_IMAGE = 1;
	public static final int DEF_ERROR_IMAGE = 2;
	public static final int DEF_OK_IMAGE = 3;
	public static final int DEF_GO_IMAGE = 4;
	public static final int DEF_STOP_IMAGE = 5;
	/**
	 * Number of slash-separated fields in one client entry: name, address, uid and platform.
	 */
	public static final int DEF_ITEM_SIZE = 4;
	public static final int DEF_RGB_R = 245;
	public static final int DEF_RGB_G = 245;
	public static final int DEF_RGB_B = 245;
	public static final String DEF_BLANK_IMAGE_NAME = "none.gif";
	public static final String DEF_ERROR_IMAGE_NAME = "error.gif";
	public static final String DEF_OK_IMAGE_NAME = "checked.gif";
	public static final String DEF_GO_IMAGE_NAME = "action.gif";
	public static final String DEF_STOP_IMAGE_NAME = "stopNotify.gif";
	public static final String DEF_UP_START_NOTIFY_NAME = "startnotify_u.gif";
	public static final String DEF_DN_START_NOTIFY_NAME = "startnotify_d.gif";
	public static final String DEF_UP_STOP_NOTIFY_NAME = "stopnotify_u.gif";
	public static final String DEF_DN_STOP_NOTIFY_NAME = "stopnotify_d.gif";
	public static final String DEF_UP_STOP_SCANNOW_NAME = "stopscannow_u.gif";
	public static final String DEF_DN_STOP_SCANNOW_NAME = "stopscannow_d.gif";
	public static final String DEF_NOTIFY_CGI = "jdkNotify.exe";
	public static final int DEF_STOP_SCANNOW_MSG = 11;
	public static final int DEF_START_SCANNOW_MSG = 10;
	/**
	 * Compared as a string with m_event. When it matches, notify sends the NT or Win95 event code
	 * instead of m_event itself.
	 */
	public static final String NOTIFY_ONDEMAND_UPDATE = "100"; 
	public static final int NOTIFY_NEW_NT_PROGRAM = 20; 
	public static final int NOTIFY_NEW_WIN95_PROGRAM = 21; 
	public static final String DEF_GET_NOTIFY_CLIENT = "jdkGetNotifyClient.exe"; 

	/**
	 * Localized column titles and status texts, filled by setResources or, when any key is
	 * missing, by defaultResources.
	 */
	String COMPUTER;
	String IP;
	String STATUS;
	String ERROR;
	String SELECT_CLIENT_MESSAGE;
	String NOTIFY_COMPLETE_MESSAGE;
	String NOTIFY_STOP_MESSAGE;
	String NOTIFIED_MESSAGE;
	String FAILED_MESSAGE;
	String WAITING_MESSAGE;
	String STOPPING_MESSAGE;
	String STOPPED_MESSAGE;

	/**
	 * Static, so it is shared by every instance of this class. It is set in init and stays null
	 * before that.
	 */
	public static ResourceString res;

	public void init() 
	{
            super.init();

            // With no "language" parameter, the "en" resource set is requested.
            String lang = getParameter("language");
            if (lang != null)
                res = ResourceBundle.getResourceString("TMNotifyResource", lang);	
            else
				res = ResourceBundle.getResourceString("TMNotifyResource", "en");

			setResources();
			
	}

	/**
	 * Returns null until init has run.
	 */
	public static ResourceString getResouce()
	{
		return res;
	}

	/**
	 * All-or-nothing loading: the first key that is absent makes defaultResources overwrite all
	 * twelve labels and stop. The applet therefore never mixes localized labels with English
	 * defaults.
	 */
	private void setResources()
	{
		String tmp = null;
		
		if ( res == null )
		{
			defaultResources();
		return;
		}
			
   	   	if ( ( (tmp = res.getString(TMNotifyResource.COMPUTER)) != null ) ) 
			COMPUTER = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.IP)) != null ) ) 
			IP = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}
   	   		
   	   	if ( ( (tmp = res.getString(TMNotifyResource.STATUS)) != null ) ) 
			STATUS = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}
   	   		
   	   	if ( ( (tmp = res.getString(TMNotifyResource.ERROR)) != null ) ) 
			ERROR = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.SELECT_CLIENT_MESSAGE)) != null ) ) 
			SELECT_CLIENT_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.NOTIFY_COMPLETE_MESSAGE)) != null ) ) 
			NOTIFY_COMPLETE_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}
        		
   	   	if ( ( (tmp = res.getString(TMNotifyResource.NOTIFY_STOP_MESSAGE)) != null ) ) 
			NOTIFY_STOP_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}
        
	   	if ( ( (tmp = res.getString(TMNotifyResource.NOTIFIED_MESSAGE)) != null ) ) 
			NOTIFIED_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}
			
   	   	if ( ( (tmp = res.getString(TMNotifyResource.FAILED_MESSAGE)) != null ) ) 
			FAILED_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.WAITING_MESSAGE)) != null ) ) 
			WAITING_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.STOPPING_MESSAGE)) != null ) ) 
			STOPPING_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

   	   	if ( ( (tmp = res.getString(TMNotifyResource.STOPPED_MESSAGE)) != null ) ) 
			STOPPED_MESSAGE = tmp;
   	   	else
   	   		{
   	   			defaultResources();
   	   			return;
   	   		}

	}

	/**
	 * English fallbacks, used when no resource object was loaded or any single key was missing.
	 */
	private void defaultResources()
	{
			COMPUTER = "Computer";
			IP = "IP";
			STATUS = "Status";
			ERROR = "Error";
			SELECT_CLIENT_MESSAGE = "Please select a client and try again.";
			NOTIFY_COMPLETE_MESSAGE = "Notification completed!";
			NOTIFY_STOP_MESSAGE = "Notification Stopped!";
			NOTIFIED_MESSAGE = "Notified";
			FAILED_MESSAGE = "Failed";
			WAITING_MESSAGE = "Waiting...";			
			STOPPING_MESSAGE = "Stopping...";			
			STOPPED_MESSAGE = "Stopped";			
	}
	
	/**
	 * Depends on initTree having created startBtn, stopBtn and stopSNBtn before they are added to
	 * the button panel.
	 */
	public void start()
	{
		setLayout(new BorderLayout());

		initTree();

		// place the tree view
		Container container = new Panel();
		container.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

		container.add(startBtn);

		// add the stop scan now button if the event is a scan now
		try {
			// Only a numeric event equal to 10 adds the stop-scan button. For example, "10" adds
			// it, "100" does not, and a non-numeric event is ignored by the catch.
			if(new Integer(m_event.trim()).intValue() == DEF_START_SCANNOW_MSG)
				container.add(stopSNBtn);
		} catch(NumberFormatException e)
		{
		}

		container.add(stopBtn);
		add("North",container);
		add("Center",m_ListViewCtrl);
	}

	public String getAppletInfo()
	{
		return TMNotifyResource.sAppletInfo;
	}

	/**
	 * Sets the text of one cell, with a grey background, black text and left alignment. Column 0
	 * is the name given to the XTreeItem constructor, so callers use 1 for the address, 2 for the
	 * status and 3 for the error text.
	 */
	private void addItem(int iCol,String item,XTreeItem lvItem)
	{
		ColAttr attr = new ColAttr();
		attr.m_cBackground = new Color(DEF_RGB_R, DEF_RGB_G, DEF_RGB_B);
		attr.m_cText	= Color.black;
		lvItem.setAttrAtCol(iCol,attr);
		lvItem.setValueAtCol(iCol,item);
		lvItem.setAlignAtCol(iCol,ColAttr.LEFT);     
	}

	//parse the input string to each of the client's properties(name, address, uid and platform)
	private String[] parseString(String srcstring)
	{
		// Fields missing from the input stay null and fields past the fourth are ignored. For
		// example, "host/addr/7/1" gives name "host", address "addr", uid "7" and platform "1".
		// Because StringTokenizer skips empty fields, "host//7" yields {"host","7",null,null}.
		String[] tmpstring = new String[DEF_ITEM_SIZE];
		StringTokenizer st = new StringTokenizer(srcstring, DEF_DELIMITER);
	
		if(st == null)
			return null;

		int i = 0;
		while(i < DEF_ITEM_SIZE && st.hasMoreTokens())
		{
			tmpstring[i] = st.nextToken(DEF_DELIMITER);
			i++;
		}

		return tmpstring;
	}

	private String getDocumentHost()
	{
		return getDocumentBase().getHost();
	}

	private String getDocumentPath()
	{
		String documentPath = getDocumentBase().toString();
		int lastSlash = documentPath.lastIndexOf('/');
		if (lastSlash == -1)
			return documentPath + DEF_DELIMITER;
		else
			return documentPath.substring(0, lastSlash + 1);
	}
	
	/**
	 * Reads the event, the log name and the delays, then adds one row per PARAM_DATA_n parameter.
	 * It also ensures a tree exists before redrawing it.
	 */
	private void getParameterData()
	{
		String param = null;
		int i=0;
		

		m_cgiPath = getDocumentPath();

		// get event from applet parameter
		m_event = getParameter(DEF_EVENT_PARAM);

		// get notify log from applet parameter
		m_notifyLog = getParameter(DEF_NOTIFY_LOG_PARAM);

		// A missing or non-numeric delay parameter makes new Integer throw NumberFormatException,
		// so that delay becomes 0.
		if(m_event.equals(NOTIFY_ONDEMAND_UPDATE))
		{
			// get delay for NT from applet parameter
			try {
				Integer param1 = new Integer(getParameter(DEF_DELAY_PARAM_NT));
				if(param1 != null)
					m_delay_nt = param1.intValue();
			} catch(NumberFormatException e)	{
				m_delay_nt=0;
			}

			// get the delay for win 95 from applet parameter
			try {
				Integer param1 = new Integer(getParameter(DEF_DELAY_PARAM_WIN95));
				if(param1 != null)
					m_delay_win95 = param1.intValue();
			} catch(NumberFormatException e) {
				m_delay_win95=0;
			}
		}
		else
		{
			//get delay from applet parameter
			try {
				Integer param1 = new Integer(getParameter(DEF_DELAY_PARAM));
				if(param1 != null)
					m_delay = param1.intValue();
			} catch(NumberFormatException e) {
				m_delay=0;
			}
		}

		// add a client for each data item parameter
		while ( (param = getParameter(DEF_DATAITEM_PARAM+ i)) != null)
		{
			String[] tmpstring = parseString(param);
			if(tmpstring[0] != null)
			{
				// Only the name is percent-decoded and then UTF-decoded. The address, uid and
				// platform are used exactly as given.
				tmpstring[0] = decodeHexCode(tmpstring[0]);
				try {
					tmpstring[0] = UTFConverter.decodeUTF(tmpstring[0]);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // A name that fails UTF decoding stops reading the remaining items; the rows
                    // read so far, or the placeholder below, are shown.
                    break;
                }
				addParamData(tmpstring[0], tmpstring[1], tmpstring[2], tmpstring[3]);
			}
			i++;
		}

		// No PARAM_DATA_0 at all, or a first name that failed decoding, leaves i at 0. A blank row
		// with a null uid is then added and the buttons are disabled.
		if (i == 0)
        {
			addParamData("", "", null, null);
			disablebtn = true;
		}

		// Reached when every item was a ROOT or DOMAIN request and the server list produced no
		// rows, so a blank root row is created.
		if(m_ListViewCtrl == null)
		{
			XTreeItem childItem = new XTreeItem("",DEF_BLANK_IMAGE,DEF_BLANK_IMAGE);

			addItem(1,"",childItem);
			m_ListViewCtrl = new TreeView(childItem,4);
			m_RootItem = m_ListViewCtrl.getRootItem();
			disablebtn = true;
		}

		//	Redraw the control
		m_ListViewCtrl.update();
	}

	/**
	 * A uid of "ROOT" loads all clients from the server, and "DOMAIN" loads the clients of the
	 * domain named by the name field. Any other uid is added only if no existing row carries the
	 * same uid.
	 */
	private void addParamData(String name, String address, String uid, String platform)
	{
		// retrieve all clients from the server if ROOT is selected
		if((uid != null) && (uid.equals("ROOT")))
		{
			getClient(null);
			return;
		}
		else if((uid != null) && (uid.equals("DOMAIN")))
		{
			getClient(name);
			return;
		}

		if(m_ListViewCtrl != null && uid != null)
		{
			int i = 0;
			TreeItem rootItem = m_RootItem;
			// Checks the root row first, then child 0, 1 and so on until getChild returns null.
			// Rows without ClientData, such as the blank placeholder, are skipped by the null
			// check.
			do
			{
				ClientData it = (ClientData)m_ListViewCtrl.getItemData(rootItem);
				if(it != null && it.uid.equals(uid))
					return;

				rootItem = m_RootItem.getChild(i++);
			}
			while(rootItem != null);
		}

		
		addTreeItem(name, address, uid, platform);
	}

	/**
	 * The first call creates the tree with this client as its root; every later call adds an
	 * unexpanded child of that root. ClientData is attached only when a uid is present.
	 */
	private void addTreeItem(String name, String address, String uid, String platform)
	{
		if(m_ListViewCtrl == null)
		{
			XTreeItem childItem = new XTreeItem(name,DEF_BLANK_IMAGE,DEF_BLANK_IMAGE);

			addItem(1,address,childItem);
			m_ListViewCtrl = new TreeView(childItem,4);

			if(uid != null)
				m_ListViewCtrl.setItemData(m_ListViewCtrl.getRootItem(),new ClientData(uid,platform));
			m_RootItem = m_ListViewCtrl.getRootItem();
			return;
		}

		XTreeItem childItem = new XTreeItem(name,DEF_BLANK_IMAGE,DEF_BLANK_IMAGE);
		childItem.setStatus(TreeItem.UNEXPAND);
		addItem(1,address,childItem);

		if(uid != null)
			m_ListViewCtrl.setItemData(childItem,new ClientData(uid,platform));

		m_RootItem.addItem(childItem);
	}

	//  function for getting a list of all client machines
	private void getClient(String domain)
	{
		String urlName = null;
		String parameters = null;
		DataInputStream dis = null;

		try {
			urlName = m_cgiPath + DEF_GET_NOTIFY_CLIENT;
			parameters = "Event=" + m_event;

			if(domain != null)
				parameters = parameters + "&domain=" + UTFConverter.encodeURL(UTFConverter.encodeUTF(domain));

		    dis = submitURL(urlName,parameters);
			
			if(dis == null)
				return;
			
			String input;
		
			while((input = dis.readLine()) != null)
			{
				if(input.length() != 0)
				{
					// Rows from the server bypass the uid duplicate check in addParamData.
					String[] tmpstring = parseString(input);
					if(tmpstring[0] != null) 
					{
						tmpstring[0] = decodeHexCode(tmpstring[0]);
						try {
							tmpstring[0] = UTFConverter.decodeUTF(tmpstring[0]);
						}
						catch (Exception e) {
							// Unlike getParameterData, a name that fails decoding becomes a single
							// space and reading continues.
							tmpstring[0] = " ";
						}
				
						addTreeItem(tmpstring[0],tmpstring[1],tmpstring[2],tmpstring[3]);
					}
				}
			}
		}
		catch(IOException io)
		{
			// An I/O error ends the list; the rows already added remain.
			return;
		}
		finally
		{
			try { if(dis != null) dis.close(); } catch(IOException io) { }
		}
	}

	/**
	 * Marks the row as waiting, sends uid, address, event and delay to the notify CGI, and sets
	 * the status, error text and icon from the first reply line. A row with no address in column 1
	 * is skipped without any request.
	 */
	private void notify(TreeItem item)
	{
		String parameters;
		String urlName;
		int error_msg=0;
		DataInputStream dis = null;
		
		if(((XTreeItem)item).getValueAtCol(1) == null)
			return;

		
		m_ListViewCtrl.setItemImage(item,DEF_GO_IMAGE,DEF_GO_IMAGE);
		addItem(2,WAITING_MESSAGE,(XTreeItem)item);
		m_ListViewCtrl.repaint();  /* repaint() to show the current notification status in the tree view */

		String header = m_cgiPath ;	



		urlName = header + DEF_NOTIFY_CGI;

		ClientData pData = (ClientData)m_ListViewCtrl.getItemData(item);
		// assemble parameters for sending to the notify CGI
		parameters = DEF_UID_CGI_NAME + DEF_EQUAL + pData.uid + DEF_AND +
						DEF_IP_CGI_NAME + DEF_EQUAL + URLEncode(((XTreeItem)item).getValueAtCol(1));

		// For event "100", platform "1" sends event 20 and adds the NT delay; any other platform
		// sends 21 and adds the Win95 delay. The optional log name is sent only in this case.
		if(m_event.equals(NOTIFY_ONDEMAND_UPDATE))
		{
			if(pData.platform.equals("1"))
			{
				parameters += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + NOTIFY_NEW_NT_PROGRAM;
				delayCounter += m_delay_nt;
			}
			else
			{
				parameters += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + NOTIFY_NEW_WIN95_PROGRAM;
				delayCounter += m_delay_win95;
			}

			if(m_notifyLog != null)
				parameters += DEF_AND + DEF_NOTIFY_LOG_NAME + DEF_EQUAL + URLEncode(m_notifyLog);
		}
		else
		{
			parameters += DEF_AND + DEF_EVENT_CGI_NAME + DEF_EQUAL + m_event;
			delayCounter += m_delay;
		}

		// The delay sent is the running total. For example, with m_delay 5, three clients in one
		// run receive delays 5, 10 and 15.
		parameters += DEF_AND + DEF_DELAY_NAME + DEF_EQUAL + delayCounter;		

		dis = submitURL(urlName,parameters);

		String input = "";
		
		String message = "";

		if(dis != null)
		{
			try {
				input = dis.readLine();

				// A reply of the form "<code> <text>" is expected. "0 Access denied" gives code 0
				// and the message "Access denied". A bare "1" has no space, so the whole line is
				// parsed and succeeds. A bare "3" also parses the whole line, and its message
				// becomes "3" because substring(index+1) is substring(0).
				if ((input != null) && (input != null) && (input.length() != 0)) {
					input.trim();
					// A leading space gives index 0, so the whole line goes to new Integer, which
					// throws NumberFormatException and leaves the code at 0.
					int index =  input.indexOf(' ');
					if(index > 0)
						error_msg = (new Integer(input.substring(0,index))).intValue();
					else
						error_msg = (new Integer(input)).intValue();

					// Only code 1 counts as success; any other value shows FAILED_MESSAGE together
					// with the server's text.
					if(error_msg != 1)
						message = UTFConverter.decodeUTF(input.substring(index+1));
				

				}
			}
			catch(IOException io) { }
			// a reply that does not begin with a code is a failure
			catch(NumberFormatException e) { }

			
			try {
				dis.close();
			}
			catch(IOException io)
			{
			}
		}
		// with no reply at all the code stays 0, a failure with no text
		if(error_msg == 1)
		{
			addItem(2, NOTIFIED_MESSAGE, (XTreeItem)item);
			addItem(3, "", (XTreeItem)item);
			m_ListViewCtrl.setItemImage(item,DEF_OK_IMAGE,DEF_OK_IMAGE);
		}
		else
		{
						
			addItem(2, FAILED_MESSAGE, (XTreeItem)item);				
			addItem(3, message, (XTreeItem)item);
			
			m_ListViewCtrl.setItemImage(item,DEF_ERROR_IMAGE,DEF_ERROR_IMAGE);
		}
	}

	//  function for stopping client machines from scanning

	private void notifyStopScanNow(TreeItem item)
	{
		String parameters;
		String urlName;
		int error_msg=0;
		DataInputStream dis=null;
		
		if(((XTreeItem)item).getValueAtCol(1) == null)
			return;

		
		m_ListViewCtrl.setItemImage(item,DEF_GO_IMAGE,DEF_GO_IMAGE);
		addItem(2, STOPPING_MESSAGE, (XTreeItem)item);

		String header = m_cgiPath ;	

		urlName = header + DEF_NOTIFY_CGI;

		ClientData pData = (ClientData)m_ListViewCtrl.getItemData(item);
		// assemble parameters for sending to the notify CGI
		parameters = DEF_UID_CGI_NAME + DEF_EQUAL + pData.uid + DEF_AND +
						DEF_IP_CGI_NAME + DEF_EQUAL + URLEncode(((XTreeItem)item).getValueAtCol(1)) + DEF_AND +
						DEF_EVENT_CGI_NAME + DEF_EQUAL + DEF_STOP_SCANNOW_MSG;

		dis=submitURL(urlName,parameters);
	
		String input = "";
		String message = "";

		if(dis != null)
		{
			try {
				input = dis.readLine();

				if ((input != null) && (input != null) && (input.length() != 0)) {
					input.trim();
					int index =  input.indexOf(' ');
					if(index > 0)
						error_msg = (new Integer(input.substring(0,index))).intValue();
					else
						error_msg = (new Integer(input)).intValue();

					if(error_msg != 1)
						message = UTFConverter.decodeUTF(input.substring(index+1));	
				}
			}
			catch (IOException io) { }
			// a reply that does not begin with a code is a failure
			catch (NumberFormatException e) { }

			try {
				dis.close();
			}
			catch(IOException io)
			{
			}
		}
		// with no reply at all the code stays 0, a failure with no text
		if(error_msg == 1)
		{
			addItem(2, NOTIFIED_MESSAGE, (XTreeItem)item);
			addItem(3, "", (XTreeItem)item);
			m_ListViewCtrl.setItemImage(item,DEF_OK_IMAGE,DEF_OK_IMAGE);
		}
		else
		{
			addItem(2, FAILED_MESSAGE, (XTreeItem)item);
			addItem(3, message, (XTreeItem)item);
			
			m_ListViewCtrl.setItemImage(item,DEF_ERROR_IMAGE,DEF_ERROR_IMAGE);
		}
	}

	/**
	 * Sends stop-scan to the selected rows, or to the root and then every child when nothing is
	 * selected. Each row is selected while its request runs so it shows as current.
	 */
	public void stopScanNow()
    {
       
       m_ListViewCtrl.update();    
        

       // When some rows are selected, only those are processed, and the view is not scrolled.
       TreeItem items[] = m_ListViewCtrl.getSelectedItems();
       if(items.length != 0)  {

           for(int j=0; j<items.length; j++)  {
			   m_ListViewCtrl.select(items[j]);
	           notifyStopScanNow(items[j]); 
			   m_ListViewCtrl.deselect(items[j]);
           }

	       m_ListViewCtrl.update();
	       return;
       }


		
        // the root is row 1, so the child at index n is row n + 2
        int row = 2;
        int rows = 0;	  	
        TreeItem childItem = null;         
		TreeItem rootItem = m_ListViewCtrl.getRootItem();
		
		//stop root first
		m_ListViewCtrl.select(rootItem);
		notifyStopScanNow(rootItem);
		m_ListViewCtrl.deselect(rootItem);
		// stop all children
		while((childItem = rootItem.getChild(rows)) != null)
		{
			rows++;			
				// select each item in a tree
			m_ListViewCtrl.select(childItem);
			
	        // stop scanning on each item in a tree
			notifyStopScanNow(childItem);
			// deselect each item in a tree
			m_ListViewCtrl.deselect(childItem);

	        // scroll so that the current item is visible
	
			int top = m_ListViewCtrl.getFirstVisibleLine();
			// The view scrolls when the current row is above the first visible line, or when rows
			// up to row+1 at item height plus gap exceed the view height. For example, with row 5,
			// top 0, height 20, gap 0 and view height 100, 6*20=120 exceeds 100, so the first
			// visible line becomes 4, capped at getMaxTopRow().
			if (top > row - 1 || 
		    	(row + 1) * (childItem.bounds().height + m_ListViewCtrl.getGap()) > m_ListViewCtrl.bounds().height) 
			{
		    	m_ListViewCtrl.setFirstVisibleLine( ((row - 1) < m_ListViewCtrl.getMaxTopRow()) ? row - 1 : m_ListViewCtrl.getMaxTopRow());
		    	m_ListViewCtrl.onFirstVisibleLineChanged(top);
			}
			row++;
		} 



	    m_ListViewCtrl.update();	
   }


	/**
	 * Climbs the parent chain to the enclosing Frame for the dialog owner. If no Frame is found,
	 * null is passed.
	 */
	private void msgBox(String msg)
	{

		Component win = getParent();

		while(win != null && !(win instanceof Frame) )
			win = win.getParent();

		MyDialog msgBox = new MyDialog((Frame)win);
		msgBox.setMessage(msg);
		msgBox.show();
	}


	/**
	 * Same row walk as stopScanNow, but sending notify requests. It resets delayCounter first, so
	 * delays count from zero in every run, and ends by re-enabling the buttons that action
	 * disabled.
	 */
	public void startNotify() {

		m_ListViewCtrl.update();	

		TreeItem items[] = m_ListViewCtrl.getSelectedItems();
		delayCounter = 0;
		if(items.length != 0) {
	        for(int j=0; j<items.length; j++)  {
				m_ListViewCtrl.select(items[j]);
				notify(items[j]); 
	    		m_ListViewCtrl.deselect(items[j]);
			}

			m_ListViewCtrl.update();	
		}
		else 
		{
			// the root is row 1, so the child at index n is row n + 2
			int row = 2;
			int rows = 0;	  	
			TreeItem childItem = null;         
			TreeItem rootItem = m_ListViewCtrl.getRootItem();
			//notify root first
			m_ListViewCtrl.select(rootItem);
			notify(rootItem);
			m_ListViewCtrl.deselect(rootItem);
			// notify all children
			
			while((childItem = rootItem.getChild(rows)) != null) {
				rows++;			

				// select each item in a tree
				m_ListViewCtrl.select(childItem);
	
				notify(childItem);

				// deselect each item in a tree
				m_ListViewCtrl.deselect(childItem);

				int top = m_ListViewCtrl.getFirstVisibleLine();
				if (top > row - 1 || 
		    		(row + 1) * (childItem.bounds().height + m_ListViewCtrl.getGap()) > m_ListViewCtrl.bounds().height) {
		    		m_ListViewCtrl.setFirstVisibleLine( ((row - 1) < m_ListViewCtrl.getMaxTopRow()) ? row - 1 : m_ListViewCtrl.getMaxTopRow());
		    		m_ListViewCtrl.onFirstVisibleLineChanged(top);
				}
				row++;
			}					

			m_ListViewCtrl.update();	
		}

		// Shown whenever the loop finishes, whatever the individual replies were.
		msgBox(NOTIFY_COMPLETE_MESSAGE);

		startBtn.enable(true);
		stopSNBtn.enable(true);
	}

	/**
	 * Thread.stop ends the worker threads. The start and stop-scan buttons are re-enabled only
	 * when a notify thread existed.
	 */
	public void stopNotify()
	{
		if(m_NotifyThrd != null)
		{
			m_NotifyThrd.stop();
			m_NotifyThrd = null;

			startBtn.enable(true);
			stopSNBtn.enable(true);
		}

		
		if(m_ScanNowThrd != null)
		{
			m_ScanNowThrd.stop();
			m_ScanNowThrd = null;
		}
	}

	/**
	 * Case-insensitive prefix search on the row text, starting after the selected row and wrapping
	 * to the root once. It returns 1 and selects and scrolls to the match, or returns 0. For
	 * example, with child 3 selected it checks children 4 to the end, then the root and all
	 * children.
	 */
	public int onSearch(String name)
	{
		// The start item must be read before deselectAll clears the selection.
		TreeItem startItem = m_ListViewCtrl.getSelectedItem();
		String keyword = name.toUpperCase();
		TreeItem rootItem = m_ListViewCtrl.getRootItem();

		m_ListViewCtrl.deselectAll();

		setCursor(Frame.WAIT_CURSOR);

		while(true)
		{
			int startRow;
			int row;
			TreeItem childItem;

			// search from the start item, or from the root item when there is none
			if(startItem == null)
			{
				// Starting at -1 makes the increment after checking the root land on child 0.
				startRow = -1;
				childItem = rootItem;
				row = 1;
			}
			else if(m_ListViewCtrl.isRootItem(startItem))
			{
				startRow = 0;
				childItem = rootItem.getChild(startRow);
				row = 2;
			}
			else
			{
				// The row number stays index + 2 because the root occupies row 1.
				startRow = startItem.getIndex() + 1;
				childItem = rootItem.getChild(startRow);
				row = startRow + 2;
			}

			if(childItem != null)
			do
			{
				String child_text = m_ListViewCtrl.getItemText(childItem);
				String keyText = child_text.toUpperCase();
				if(keyText.startsWith(keyword))
				{
					m_ListViewCtrl.select(childItem);

					// set first visible item
					m_ListViewCtrl.update();
					int top = m_ListViewCtrl.getFirstVisibleLine();
	 				if (top > row - 1 || (row + 1) * (childItem.bounds().height + m_ListViewCtrl.getGap()) > m_ListViewCtrl.bounds().height) 
					{
			    		m_ListViewCtrl.setFirstVisibleLine( ((row - 1) < m_ListViewCtrl.getMaxTopRow()) ? row - 1 : m_ListViewCtrl.getMaxTopRow() );
			    		m_ListViewCtrl.onFirstVisibleLineChanged(top);
			    	}
					setCursor(Frame.DEFAULT_CURSOR);
					return 1;
				}

				startRow++;
				row++;
			}
			while((childItem = rootItem.getChild(startRow)) != null);

			// A pass that began at the root has covered every row, so the search ends. A failed
			// search leaves nothing selected.
			if(startItem == null)
			{
				// not found
				setCursor(Frame.DEFAULT_CURSOR);
				m_ListViewCtrl.update();	
				return 0;
			}

			// search again from the root item
			startItem = null;
		}
	}

	/**
	 * Sets the cursor on the nearest enclosing Frame. With no Frame among the parents, nothing
	 * changes.
	 */
	public void setCursor(int cursorType)
	{
		Component comp = this;
		while(comp != null)
		{
			if(comp instanceof Frame)
			{
				((Frame)comp).setCursor(cursorType);
				break;
			}

			comp = comp.getParent();
		}
	}

	/**
	 * getParameterData runs first because the image list and column setup need m_ListViewCtrl to
	 * exist and the button state needs disablebtn. It returns false, leaving the buttons unset,
	 * when the image URL is malformed.
	 */
	public boolean initTree()
	{
		Image bmpbtn1, bmpbtn2, bmpbtn3, bmpbtn4, bmpbtn5;

		Color gridColor = new Color(DEF_RGB_R, DEF_RGB_G, DEF_RGB_B);
		setBackground(gridColor);

		getParameterData();

		// load the images to be used for the tree
		try
		{
			String IMAGE_PATH = getParameter(DEF_IMAGE_PARAM);
			URL url;

			// PARAM_IMAGE is taken relative to the code base, and when it is empty or missing the
			// "image/" folder is used.
			if(IMAGE_PATH != null && !IMAGE_PATH.equals(""))
				url = new URL(getCodeBase() + IMAGE_PATH);
			else
				url = new URL(getCodeBase().toString()+"image/");

			// Each image is registered under the slot number that setItemImage later uses for the
			// row icons.
			bmpbtn1 = getImage(url, DEF_BLANK_IMAGE_NAME);
			bmpbtn2 = getImage(url, DEF_ERROR_IMAGE_NAME);
			bmpbtn3 = getImage(url, DEF_OK_IMAGE_NAME);
			bmpbtn4 = getImage(url, DEF_GO_IMAGE_NAME);
			bmpbtn5 = getImage(url, DEF_STOP_IMAGE_NAME);
			m_ListViewCtrl.setImageList(bmpbtn1, DEF_BLANK_IMAGE);
			m_ListViewCtrl.setImageList(bmpbtn2, DEF_ERROR_IMAGE);
			m_ListViewCtrl.setImageList(bmpbtn3, DEF_OK_IMAGE);
			m_ListViewCtrl.setImageList(bmpbtn4, DEF_GO_IMAGE);
			m_ListViewCtrl.setImageList(bmpbtn5, DEF_STOP_IMAGE);
			m_ListViewCtrl.setDragDropImage(bmpbtn1);

			Image startup_up = getImage(url, DEF_UP_START_NOTIFY_NAME);
			Image startup_down = getImage(url, DEF_DN_START_NOTIFY_NAME);
			startBtn = new ImageButton(startup_up, startup_down);

			Image stopnotify_up = getImage(url, DEF_UP_STOP_NOTIFY_NAME);
			Image stopnotify_down = getImage(url, DEF_DN_STOP_NOTIFY_NAME);
			stopBtn = new ImageButton(stopnotify_up, stopnotify_down);

			Image stopscannow_up = getImage(url, DEF_UP_STOP_SCANNOW_NAME);
			Image stopscannow_down = getImage(url, DEF_DN_STOP_SCANNOW_NAME);
			stopSNBtn = new ImageButton(stopscannow_up, stopscannow_down);

			// With only the placeholder row, all three buttons start disabled.
			if(disablebtn)
			{
				startBtn.enable(false);
				stopBtn.enable(false);
				stopSNBtn.enable(false);
			}
		}
		catch(MalformedURLException muex)
		{
			return false;
		}

		m_ListViewCtrl.setLineColor(gridColor);
		m_ListViewCtrl.setIndent(0);
       	m_ListViewCtrl.disableDClickRoot();
	
	
		m_ListViewCtrl.setTitleTextAtCol(0,COMPUTER);
		// The four column widths total 400 pixels: 136, 104, 60 and 100.
		m_ListViewCtrl.setColWidth(0,136);
        m_ListViewCtrl.setTitleAlignAtCol(0,ColAttr.CENTER);     


		m_ListViewCtrl.setTitleTextAtCol(1,IP);
		m_ListViewCtrl.setColWidth(1,104);
        m_ListViewCtrl.setTitleAlignAtCol(1,ColAttr.CENTER);     


		m_ListViewCtrl.setTitleTextAtCol(2,STATUS);
		m_ListViewCtrl.setColWidth(2,60);
        m_ListViewCtrl.setTitleAlignAtCol(2,ColAttr.CENTER);     


		m_ListViewCtrl.setTitleTextAtCol(3,ERROR);
		m_ListViewCtrl.setColWidth(3,100);
        m_ListViewCtrl.setTitleAlignAtCol(3,ColAttr.CENTER);     

		m_ListViewCtrl.setBackground(gridColor);

		return true;
	}


	/**
	 * UTF-encodes and then URL-encodes the value. Any exception is printed and null is returned.
	 */
	private String URLEncode(String param)
	{	
		String retParam = null;

		try {
			retParam = UTFConverter.encodeURL(UTFConverter.encodeUTF(param));
		}
        catch (Exception e) {
			e.printStackTrace();
	    }

		return retParam;
    }

	// function to open an URL and get its input stream.
	private DataInputStream submitURL(String urlName, String parameters)
	{
		if( (urlName.length() == 0) || (urlName == null))
			return null;
			
		DataInputStream dis = null;
		
		try {
			URL url = new URL(urlName);
			try {
				URLConnection con = null;
				InputStream in = null;
				con = url.openConnection();
	
				con.setDefaultUseCaches(false);
				con.setUseCaches(false);
				
				if(parameters != null)
				{
					// With HttpURLConnection, enabling output makes the request a POST.
					con.setDoOutput(true);
					PrintStream out = new PrintStream(con.getOutputStream());
					out.print(parameters);
					out.close();
				}
	
				in = con.getInputStream();
				dis = new DataInputStream(in);
	
				} catch(IOException ioee) { ioee.printStackTrace(); }
				
			} catch (MalformedURLException murl) { murl.printStackTrace(); }

		return dis;
	}

	/**
	 * Handles AWT 1.0 action events from the three buttons and always returns true, so each action
	 * event counts as handled here.
	 */
	public boolean action(Event evt,Object wnd)
	{	
		if(evt.target==startBtn) {
			// A second click while a notify thread is still alive does nothing. The start and
			// stop-scan buttons stay disabled until startNotify or stopNotify enables them.
			if(m_NotifyThrd == null || !m_NotifyThrd.isAlive())
			{
				m_NotifyThrd = new NotifyThread(this);

				stopSNBtn.enable(false);
				startBtn.enable(false);
				m_NotifyThrd.start(); 
			}
		}

		else if(evt.target==stopBtn)
		{
			// The threads stop first. Only the selected row is then marked as stopped, and with no
			// selection the user is asked to pick a client.
			stopNotify();

			TreeItem item = m_ListViewCtrl.getSelectedItem();

			if(item != null)
			{
				addItem(2,STOPPED_MESSAGE,(XTreeItem)item);
				m_ListViewCtrl.setItemImage(item,DEF_STOP_IMAGE,DEF_STOP_IMAGE);
				m_ListViewCtrl.deselect(item);
				m_ListViewCtrl.update();
				msgBox(NOTIFY_STOP_MESSAGE);
			}
			else
				msgBox(SELECT_CLIENT_MESSAGE);
		}
		else if (evt.target == stopSNBtn)
		{
			if(m_ScanNowThrd == null || !m_ScanNowThrd.isAlive())
			{
				m_ScanNowThrd = new ScanNowThread(this);
				m_ScanNowThrd.start();
			}
		}
			

		return(true);
	}

	/**
	 * Decodes "%XX" hex pairs and turns '+' into a space. For example, "a%41+b" becomes "aA b". A
	 * pair that is not valid hex is copied as its two characters without the '%'.
	 */
	private String decodeHexCode(String ip)
	{
        String decodedIP = "";
        int i = 0;

        while(i < ip.length())
        {
            if(ip.charAt(i) == '%')
            {
                String ch = "";

                ch = ip.substring(i + 1, i + 3);
                try {
                     char charIP;
                     charIP = (char)Integer.parseInt(ch, 16);

                     decodedIP += charIP;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    decodedIP += ch;
                }
                // Skips the two hex digits; together with the i++ below, this moves past all three
                // characters of "%XX".
                i += 2;
            }
            else if(ip.charAt(i) == '+')
                decodedIP += ' ';
            else
                decodedIP += ip.charAt(i);

            i++;
        }
        return decodedIP;
    }

	/**
	 * Stops both worker threads if they are still running before the applet is torn down.
	 */
	public void destroy()
	{	
		if(m_ScanNowThrd != null && m_ScanNowThrd.isAlive())
		{
			m_ScanNowThrd.stop();
			m_ScanNowThrd = null;
		}

		if(m_NotifyThrd != null && m_NotifyThrd.isAlive())
		{
			m_NotifyThrd.stop();
			m_NotifyThrd = null;
		}

		super.destroy();
	}
}
