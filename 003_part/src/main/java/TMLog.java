import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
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

/**
 * Applet that fetches pages of virus log entries from a CGI program next to the document and shows
 * them in a nine-column table, paged with Previous and Next buttons.
 */
public class TMLog extends Applet
{
	Table m_table;
	private String m_cgiPath;
	private Color m_Color;
	private int m_nTotal;
	/**
	 * Static, so every instance of this applet loaded by the same class loader shares it. Previous
	 * uses it to reload a page when the table is empty.
	 */
	public static int  m_nLastPrevItem = 0;
	
	private ImageButton prevBtn;
	private ImageButton nextBtn;
	Button xnextBtn;   
	Button xprevBtn;

	public final static String DEF_DISPLAY_PARAM = "PARAM_DISPLAY";
	public final static String DEF_IMAGE_PARAM = "PARAM_IMAGE";
	public final static String DEF_LOG_PARAM = "PARAM_LOG";

	public final static String DEF_START_PAGE_NAME = "start";
	public final static String DEF_END_PAGE_NAME = "end";
	
	public final static String DEF_HTTP = "http://";
	public final static String DEF_CGI_PATH = "/officescan/cgi/";
	public final static String DEF_EQUAL = "=";
	public final static String DEF_AND = "&";

	public final static String DEF_DELIMITER = "/";
	public final static int DEF_TOTAL_ITEMS = 9;
	public final static int DEF_RGB_R = 245;
	public final static int DEF_RGB_G = 245;
	public final static int DEF_RGB_B = 245;
	public final static String DEF_UP_NEXT_NOTIFY_NAME = "next_u.gif";
	public final static String DEF_DN_NEXT_NOTIFY_NAME = "next_d.gif";
	public final static String DEF_UP_PREV_NOTIFY_NAME = "prev_u.gif";
	public final static String DEF_DN_PREV_NOTIFY_NAME = "prev_d.gif";
	
	public final static String DEF_VIRUSLOG_CGI = "jdkGetLog.exe";
	
	//Resource String
	/***********************************************************************
	 *  Following are the strings which are viewable
	 *    through web browser by client.
	 **********************************************************************/
	String SCAN_TYPE;
	String WORKSTATION;
	String DATE;
	String TIME;
	String VIRUS;
	String FILE;
	String DIRECTORY;
	String ACTION;
	String NO_LOG_AVAILABLE_MESSAGE;
	String NEXT;
	String PREVIOUS;
	String MSG_TO_MANY_LOG;
	String PRODUCT_INFO;

	public static ResourceString res; //The resource bundle

	// The AWT
	public String getAppletInfo() {return PRODUCT_INFO;}
	public void init()
	{
		// The language parameter picks the resource subclass; without it the "en" subclass is
		// requested.
		String toks = getParameter("language");;
		if (toks != null ) 
			res = ResourceBundle.getResourceString("TMLogResource",toks);     // Create the appropriate resource subclass.
		else
			res = ResourceBundle.getResourceString("TMLogResource","en");   // Create the default en resource subclass.
		// Must run before the table header and buttons are built, because they read these fields
		// for their labels.
		setResources();  // Load our instance fields with the values from that resource subclass.
		setLayout(new BorderLayout());
		getParameterData();
		
		m_Color = new Color(245,245,245);
		initTable();//generate log table
		
		Container bottom = new Panel();
		bottom.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		xprevBtn = new Button(PREVIOUS);
		xnextBtn = new Button(NEXT);
		bottom.add(xprevBtn); 
		bottom.add(xnextBtn); 
		add("North",bottom); 
		add("Center", m_table);
		// The first page asks for items 1..m_nTotal; nTotal 0 means no rows are cleared first.
		getVirusLog(1,m_nTotal,0);
	} 
	public static ResourceString getResouce()
	{
		return res;
	}
	
	// Resource indices: 2 = scan type ... 14 = product info
	private void setResources() {
		if (res == null) {
			defaultResources();
			return;
		}
			
		String toks;
		if ((toks = res.getString(TMLogResource.SCAN_TYPE)) != null)
			this.SCAN_TYPE = toks;
		else
		{
			defaultResources();
			return ;
		}
		if ((toks = res.getString(TMLogResource.WORKSTATION)) != null)
			this.WORKSTATION = toks;
		else
		{
			defaultResources();
			return ;
		}
		if ((toks = res.getString(TMLogResource.DATE)) != null)
			this.DATE = toks;
		else
		{
			defaultResources();
			return ;
		}
		if ((toks = res.getString(TMLogResource.TIME)) != null)
			this.TIME = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.VIRUS)) != null)
			this.VIRUS = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.FILE)) != null)
			this.FILE = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.DIRECTORY)) != null)
			this.DIRECTORY = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.ACTION)) != null)
			this.ACTION = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.NO_LOG_AVAILABLE_MESSAGE)) != null)
			this.NO_LOG_AVAILABLE_MESSAGE = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.NEXT)) != null)
			this.NEXT = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.PREVIOUS)) != null)
			this.PREVIOUS = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.MESSAGE_TO_MANY_LOG)) != null)
			this.MSG_TO_MANY_LOG = toks;
		else
		{
			defaultResources();
			return ;
		}		
		if ((toks = res.getString(TMLogResource.PRODUCT_INFO)) != null)
			this.PRODUCT_INFO = toks;
		else
		{
			defaultResources();
			return ;
		}		

	}

	private void defaultResources() {
		this.SCAN_TYPE = "Scan Type";
		this.WORKSTATION = "Workstation";
		this.DATE = "Date";
		this.TIME = "Time";
		this.VIRUS = "Virus";
		this.FILE = "File";
		this.DIRECTORY = "Directory";
		this.ACTION = "Action";
		this.NO_LOG_AVAILABLE_MESSAGE = "No log available.  Please try again.";
		this.NEXT = "  Next\t";
		this.PREVIOUS = "Previous";
		this.MSG_TO_MANY_LOG = "Requested virus log is too big. \\nPlease set view log query again.";
		this.PRODUCT_INFO = "Example Antivirus Suite";
	}

	public void destroy() {}

	public void start()
	{
	}

	public void stop()
	{
	}

	private void getParameterData()
	{
		//total display item
		Integer total = new Integer(getParameter(DEF_DISPLAY_PARAM) );
		if (total != null) {
			m_nTotal = total.intValue();
		} 
			
		//cgi path
		m_cgiPath = getDocumentPath();

		//button image (buttons)
		try
		{
			URL baseURL = null;
			String szImage = getParameter(DEF_IMAGE_PARAM);
			// Empty parameter means images come from "image/" under the code base. Otherwise the
			// value is appended to the code base. It needs a trailing "/" so getImage resolves the
			// names inside that folder rather than beside it.
			if(!szImage.equals(""))
				baseURL = new URL(getCodeBase()+szImage);
			else
				baseURL = new URL(getCodeBase().toString()+"image/");
			
			Image next = getImage( baseURL,DEF_UP_NEXT_NOTIFY_NAME );
			Image nextdown = getImage( baseURL,DEF_DN_NEXT_NOTIFY_NAME );
			nextBtn = new ImageButton(next, nextdown);
			
			Image prev = getImage( baseURL,DEF_UP_PREV_NOTIFY_NAME );
			Image prevdown = getImage( baseURL,DEF_DN_PREV_NOTIFY_NAME );
			prevBtn = new ImageButton(prev, prevdown);
		}
		catch (MalformedURLException e)	{ return; }
	}

	private void addHeaderItem(ListItem litem, int col, String val)
	{			
		Style xstyle = new Style(m_table);
		xstyle.m_nFrameStyle = Style.TM_STYLE;
		xstyle.setValue(val);	
		xstyle.m_cText = Color.white;
		xstyle.m_cBackground = Color.black;
		xstyle.m_nAlignment = Style.CENTER;
		litem.setStyleAtCol(col,xstyle);
	}

	private void initTable()//generate table of virus log table interface
	{
		setBackground(m_Color);

		// create a table with one column per log field
		m_table = new Table(DEF_TOTAL_ITEMS);
		
		//add header
		ListItem litem = new ListItem();

		// Widths sum to 668 (38+80+90+74+58+87+79+88+74).
		addHeaderItem(litem,0, " ");m_table.storeColWidth(0, 38);
		addHeaderItem(litem,1, SCAN_TYPE);m_table.storeColWidth(1, 80);
		addHeaderItem(litem,2, WORKSTATION);m_table.storeColWidth(2, 90);
		addHeaderItem(litem,3, DATE);m_table.storeColWidth(3, 74);
		addHeaderItem(litem,4, TIME);m_table.storeColWidth(4, 58);
		addHeaderItem(litem,5, VIRUS);m_table.storeColWidth(5, 87);
		addHeaderItem(litem,6, FILE);m_table.storeColWidth(6, 79);
		addHeaderItem(litem,7, DIRECTORY);m_table.storeColWidth(7, 88);
		addHeaderItem(litem,8, ACTION);m_table.storeColWidth(8, 74);

		// The header is row 0, so data rows start at row 1. clearTable and the paging code rely on
		// this.
		m_table.getData().addItem(litem);
		m_table.storeRowHeight(0,22);
		m_table.setAlwaysShowScrollbars (false );
	}
	/**
	 * Splits one response line on "/" into at most nine fields. Fields beyond nine are dropped and
	 * missing ones stay null. StringTokenizer skips empty fields, so "5//PC1" gives
	 * {"5","PC1",null,...}.
	 */
	private String[] parseString(String s)
	{	
		String [] sVal = new String[DEF_TOTAL_ITEMS];

		// Create a tokenizer to break up strings separated by "/"
		StringTokenizer tokenizer = new StringTokenizer(s, DEF_DELIMITER);

		if (tokenizer == null) {
			return null;
		}
		
		for ( int i = 0; i < DEF_TOTAL_ITEMS && tokenizer.hasMoreTokens(); ++i ) {
			sVal[i] = tokenizer.nextToken(DEF_DELIMITER);
		}				
		return sVal;
	}

	private String getDocumentHost()//get the host name
	{
		String sz[] = {null,null};
		int    i = 0;
		StringTokenizer tokenizer = new StringTokenizer(( getDocumentBase() ).toString(), DEF_DELIMITER);

		while( i < 2) {			
			if( tokenizer.hasMoreTokens() == true )
				sz[i] = tokenizer.nextToken( DEF_DELIMITER );
			++i;
		}
		
		return sz[1];
	}

	private String getDocumentPath()
	{
		String sz = (getDocumentBase()).toString();
		int nIndex = sz.lastIndexOf('/');
		if (nIndex == -1)
			return sz + '/';
		sz = sz.substring( 0, nIndex );
		nIndex = sz.lastIndexOf('/');
		sz = sz.substring( 0, nIndex + 1 );
		return sz;
	}

	/**
	 * @param  s The unencoded string
	 * @return the URL encoded string, or null on error
	 */
	private synchronized String URLEncode( String s )
	{
		String encoded = null;

		try { encoded = UTFConverter.encodeURL( UTFConverter.encodeUTF( s ) );
		}

		catch (Exception ex) { ex.printStackTrace(); }

		return encoded;
	}

	/**
	 * @param urlStr CGI url
	 * @param para parameter list
	 * @return DataInputStream
	 */
	private synchronized DataInputStream submitURL( String urlStr, String para )
	{
		if ( urlStr.length() == 0 || urlStr == null ) return null;

		DataInputStream din = null;
		
		try {
			URL url = new URL ( urlStr );
			try {
				URLConnection con = null;
				InputStream in = null;
				con = url.openConnection();
			
				// Fix cache problem !!
				con.setDefaultUseCaches(false);
				con.setUseCaches(false);
			
				// Writing a body makes the HTTP connection send a POST.
				if ( (para) != null ) {			
					con.setDoOutput(true);
			
					// POST method
					PrintStream ps = new PrintStream(con.getOutputStream() );
					ps.print(para);
					ps.close();
				}
			
				in = con.getInputStream();
				din = new DataInputStream(in);
			
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		
		// Null on a malformed URL or any I/O failure; getVirusLog then adds no rows.
		return din;	
   	}

	/**
	 * Walks up the containers to the enclosing Frame for the dialog owner. If none is found, null
	 * is passed.
	 */
	private void msgBox(String str)
	{
		//Show Message Dialog
		Component cp = getParent();
		while( (cp != null) && (!(cp instanceof Frame)) )
		{
           cp = (Component) (cp.getParent());
		}
		MyMsgDlg dlg = new MyMsgDlg((Frame) cp,str);	
		dlg.show();
	}
	
	/**
	 * The first field is a status or an item ID. A non-numeric value drops the line, 0 shows the
	 * too-many-logs dialog, and -1 shows no-log-available. Null fields are skipped, so a short
	 * line yields a row with fewer cells.
	 */
	private void addListItem( String[] str )
	{
		if( str[0] == null ){
			msgBox(NO_LOG_AVAILABLE_MESSAGE);
			return;
		}
		
		Integer result = new Integer(0);

		try 
		{
			result = new Integer(str[0]);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			return;
		}
		
		if ( result.intValue() == 0 ) 
		{
			Component cp = getParent();
			while( (cp != null) && (!(cp instanceof Frame)) )
			{
				cp = (Component)(cp.getParent());
			}
			MyMsgDlg dlg = new MyMsgDlg((Frame) cp, MSG_TO_MANY_LOG);	
			dlg.show();
			return;
		}
		else if ( result == null || result.intValue() == -1 ) 
		{
			msgBox(NO_LOG_AVAILABLE_MESSAGE);
			return;
		}

		ListItem litem = new ListItem();
		for ( int i=0; i<DEF_TOTAL_ITEMS; i++ )
		{	
			if ( str[i] == null )
				continue;
			Style xstyle = new Style(m_table);				
			xstyle.m_cBackground = m_Color;
			xstyle.setValue(str[i]);			
			litem.add( xstyle );
		}
		m_table.getData().addItem(litem);
	}

	/**
	 * Deletion starts at row 1 so the header row survives.
	 */
	private void clearTable( int nVal )
	{
		// If nothing to do, return
		if ( nVal == 0 )
			return;

		/*********************************************
		* Remove nVal rows following the header row
		********************************************/
				m_table.deleteAt(1,nVal);
				m_table.update();
	}

	/**
	 * @param nStart first log item to request
	 * @param nEnd last log item to request
	 * @param nTotal number of rows to clear before adding the new ones
	 * @return int: number of items added
	 */
	private synchronized int getVirusLog( int nStart, int nEnd, int nTotal )
	{
		int  nVal = 0;//count the items
		String urlStr = m_cgiPath+DEF_VIRUSLOG_CGI;
		//the parameter: start=<nStart>&end=<nEnd>&<log parameter>
		String para = DEF_START_PAGE_NAME+DEF_EQUAL+nStart+DEF_AND+DEF_END_PAGE_NAME+DEF_EQUAL+nEnd+DEF_AND+getParameter(DEF_LOG_PARAM);
		DataInputStream dataStream = submitURL(urlStr, para);//generate the report requested

		try
		{
			if (dataStream == null ) return nVal;
			String line = null;
			String[] sViruVal = new String[DEF_TOTAL_ITEMS];
			while ((line = dataStream.readLine()) != null)
			{
				//decoding the UTF character set
				try{line=(UTFConverter.decodeUTF(line));}catch(Exception e){e.printStackTrace();};

				if ( line == null || line.length() == 0 ) continue;//skip empty lines
				// Old rows are cleared only when the first non-empty line arrives, so an empty or
				// failed response leaves the previous page on screen.
				if ( nVal == 0 && nTotal != 0 )//if the total not equal 0, clear it
						clearTable( nTotal);//nTotal save the item's count previous
					
				
				addListItem(parseString( line ));//add the value to tablebox
				// Counts every non-empty line, including ones turned into a dialog instead of a
				// row.
				++ nVal;//count the loop
			}
		}
		catch(IOException e)
		{
		} 
		finally
		{
			try { if (dataStream != null) dataStream.close(); } catch(IOException e) { }
		}
		
		return nVal;			
	}

	/**
	 * @param m_row the row number
	 * @param m_col the col number
	 * @return int 
	 */

	private int myGetValueAtCol(int m_row, int m_col)
	{
		ListItem litem = m_table.getItemAt(m_row);
		if (litem == null)
			return 0;
		Integer xInt = new Integer(litem.getValueAtCol(m_col));
		int xValue = 0;
		if (xInt != null)
			xValue = xInt.intValue();
		return xValue;
	}
	/**
	 * @param nTotal number of rows currently shown
	 * @param nStart starting number of item to show
	 * @param nEnd ending number of item to show
	 */
	private void showLogItems( int nTotal, int nStart, int nEnd )
	{
		int nVal = getVirusLog( nStart, nEnd, nTotal );//get the virus log then
		if (nVal == 0)
			return;
	    m_table.update();
		if (nTotal != 0)
		{
			int m_nID = myGetValueAtCol(nTotal, 0);
			if (m_nID > 0)
				m_nLastPrevItem = m_nID;
		}
	}

	/**
	 * @param evt the event
	 * @param arg the event argument
	 * @return boolean
	 */
	public boolean action(Event evt, Object arg) 
	{
		if (evt.target == xnextBtn)//if view the next page
		{	
			// Rows minus the header gives the number of data rows shown.
			int nRow =  m_table.getRows()-1;//get the last row
			// Next works only when the page is full. With last ID 18 and page size 9 it requests
			// 19..27.
			if (nRow >= m_nTotal)//the page is full
			{
				int nVal = myGetValueAtCol(nRow, 0);//get the item's ID value
				if (nVal == 0)//error, no virus programs
					return true;
				//show the next page of logs
				showLogItems(nRow, nVal+1, nVal+m_nTotal);
			}
		}
		else if (evt.target == xprevBtn)//if view the previous page
		{
			// ID of the first data row: 0 means the table is empty and 1 means it is already at
			// the start.
			int m_nID = myGetValueAtCol(1, 0);

			if (m_nID != 0 && m_nID != 1)//if it isn't equal the first row
            {
				int nRow = m_table.getRows() - 1;
				//display from item number m_nID-m_nTotal upto m_nID-1
				showLogItems(nRow, m_nID-m_nTotal, m_nID-1);
				m_nLastPrevItem -= m_nTotal;
			}
		    else if (m_nID == 0)//no log shown, reload the page ending at m_nLastPrevItem
			{
				// With m_nLastPrevItem 18 and page size 9 this requests 10..18. Nothing is cleared
				// because nTotal is 0.
				showLogItems(0, m_nLastPrevItem-m_nTotal+1, m_nLastPrevItem);
				m_nLastPrevItem -= m_nTotal;
			}

		}//else if the prev
		
		// Every action is reported as handled, so none is passed to the parent.
		return true;
	}
}
