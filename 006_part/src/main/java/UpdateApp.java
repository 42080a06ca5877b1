/*
 * Runs a chain of component updates from a web page and shows their progress. init reads applet
 * parameters for the image and CGI base URLs, the background colour and one icon row per selected
 * component, then starts an UpdateThread once. That thread calls doUpdate for each filled slot,
 * which posts the slot's update type to the update CGI and reads reply lines until a final code,
 * driving the row icon, progress bar and status text. Items answered with code 1 set a bit in
 * updateFlag, which doNotify later posts to the notify CGI.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApp extends Applet {
	TMUpdateResource resource;

	public final static String DEF_BLANK_IMAGE_NAME = "none.gif";
	public final static String DEF_GO_IMAGE_NAME = "action.gif";
	public final static String DEF_OK_IMAGE_NAME = "checked.gif";
	public final static String DEF_ERROR_IMAGE_NAME = "error.gif";
	public final static int DEF_BLANK_IMAGE_ID = 0;
	public final static int DEF_GO_IMAGE_ID = 1;
	public final static int DEF_OK_IMAGE_ID = 2;
	public final static int DEF_ERROR_IMAGE_ID = 3;

	public final static String CGI_UPDATE = "cgiUpdate.exe";
	public final static String CGI_NOTIFY = "cgiOnNotify.exe";
	/**
	 * Update type numbers sent as "updatetype"; setUpdateFlag maps each one to the bit of the same
	 * name below.
	 */
	public final static int CGI_UPDATE_PATTERN_FILE = 1;
	public final static int CGI_UPDATE_WIN95_PROGRAM = 2;
	public final static int CGI_UPDATE_WIN95_ENGINE = 3;
	public final static int CGI_UPDATE_WINNT_PROGRAM = 4;
	public final static int CGI_UPDATE_WINNT_ENGINE = 5;
	public final static int CGI_UPDATE_WIN16_PROGRAM = 6;
	public final static int CGI_UPDATE_WIN16_ENGINE = 7;
	public final static int CGI_UPDATE_SERVER_PROGRAM = 8;
	/**
	 * One bit per update type, ORed into updateFlag and posted by doNotify.
	 */
	public final static int UPDATE_PATTERN_FILE = 0x0001;
	public final static int UPDATE_WIN95_PROGRAM = 0x0002;
	public final static int UPDATE_WIN95_ENGINE = 0x0004;
	public final static int UPDATE_WINNT_PROGRAM = 0x0008;
	public final static int UPDATE_WINNT_ENGINE = 0x0010;
	public final static int UPDATE_WIN16_PROGRAM = 0x0020;
	public final static int UPDATE_WIN16_ENGINE = 0x0040;
	public final static int UPDATE_SERVER_PROGRAM = 0x0080;

	/**
	 * Codes that start each update reply line: 3 carries a download percent, 2 a status message
	 * that keeps the item running, and any other code is final.
	 */
	public final static int CGI_CODE_UPDATED = 0;
	public final static int CGI_CODE_SUCCESS = 1;
	public final static int CGI_CODE_PROGRESS = 2;
	public final static int CGI_CODE_PROGRES_DOWNLOAD = 3;
	public final static int CGI_CODE_SERVER_VERSION = 4;

	URL cgiBase;
	Thread updateThread;
	ProgressBar progressBar;
	Label statusMsg;
	/**
	 * Parallel arrays indexed by slot 0 to 7; a null target marks a component that was not
	 * selected, while updateTypeParam holds the slot's update type either way.
	 */
	public IconLabel updateTarget[] = new IconLabel[8];
	public int updateTypeParam[] = new int[8];
	public int updateFlag;

	/**
	 * Cleared by every doUpdate call, so onUpdateStatus returns 1 only until the first item has
	 * run.
	 */
	boolean updateStatus = true;
	boolean initialized = false;

	public void init() {
		URL base;
		// A null, empty or "en" language loads the base TMUpdateResource; other languages try a
		// suffixed class such as TMUpdateResource_fr.
		this.resource = (TMUpdateResource) ResourceBundle.getResourceString ("TMUpdateResource", getParameter ("language"));
		try {
			String imagePath = null;
			imagePath = this.getParameter("image_path");
			// The parameter is appended to the code base as plain text, so it needs a trailing
			// slash for getImage to resolve file names inside it; a malformed URL falls back to
			// the code base.
			if (imagePath != null) {
				base = new URL (this.getCodeBase() + imagePath);
			} else {
				base = new URL (this.getCodeBase().toString() + "image/");
			}
		} catch (MalformedURLException e) {
			base = getCodeBase();
		}

		try {
			// cgiBase is later joined to the CGI file name by string concatenation, e.g. code base
			// + "cgi/" + "cgiUpdate.exe", so a cgi_path must end with a slash.
			String cgiPath = this.getParameter("cgi_path");
			if (cgiPath != null && ! cgiPath.equals ("")) {
				cgiBase = new URL (this.getCodeBase() + cgiPath);
			} else {
				cgiBase = new URL (this.getCodeBase().toString() + "cgi/");
			}
		} catch (MalformedURLException e) {
			cgiBase = getCodeBase();
		}

		int background;
		String bkcolor = this.getParameter ("bgcolor");
		// Accepts only the seven-character "#rrggbb" form: the first character is skipped and the
		// rest read as hex, e.g. "#FF0000" gives 0xFF0000, red; bad hex keeps the default
		// background.
		if (bkcolor != null && ! bkcolor.equals ("") && bkcolor.length() == 7)
			try {
				background = Integer.parseInt (bkcolor.substring (1), 16);
				setBackground (new Color (background));
			} catch (NumberFormatException e) {
			}

		setLayout (new BorderLayout());

		Panel statusPanel = new Panel();
		statusPanel.setLayout (new GridLayout (2, 1));
		this.statusMsg = new Label ("");
		this.progressBar = new ProgressBar (this);
		statusPanel.add (this.progressBar);
		statusPanel.add (this.statusMsg);


		Panel iconPanel = new Panel();
		iconPanel.setLayout (new GridLayout (9, 1) );

		Image iconsImage[] = new Image[4];
		iconsImage[DEF_BLANK_IMAGE_ID] = this.getImage (base, DEF_BLANK_IMAGE_NAME);
		iconsImage[DEF_GO_IMAGE_ID] = this.getImage (base, DEF_GO_IMAGE_NAME);
		iconsImage[DEF_OK_IMAGE_ID] = this.getImage (base, DEF_OK_IMAGE_NAME);
		iconsImage[DEF_ERROR_IMAGE_ID] = this.getImage (base, DEF_ERROR_IMAGE_NAME);

		// Each slot pairs a fixed update type with a parameter that must equal "1" to add a row;
		// slot order sets the run order and differs from the type numbers, so index 1 sends type
		// 4.
		this.updateTypeParam[0] = CGI_UPDATE_PATTERN_FILE;
		if (this.getParameter ("PTN").equals ("1")) {
			this.updateTarget[0] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_PATTERN));
			iconPanel.add (this.updateTarget[0]);
		} else {
			this.updateTarget[0] = null;
		}

		this.updateTypeParam[1] = CGI_UPDATE_WINNT_PROGRAM;
		if (this.getParameter ("PCCNT").equals ("1")) {
			this.updateTarget[1] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_NT_CLIENT));
			iconPanel.add (this.updateTarget[1]);
		} else {
			this.updateTarget[1] = null;
		}

		this.updateTypeParam[2] = CGI_UPDATE_WINNT_ENGINE;
		if (this.getParameter ("ENGNT").equals ("1")) {
			this.updateTarget[2] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_NT_ENGINE));
			iconPanel.add (this.updateTarget[2]);
		} else {
			this.updateTarget[2] = null;
		}

		this.updateTypeParam[3] = CGI_UPDATE_WIN95_PROGRAM;
		if (this.getParameter ("PCC95").equals ("1")) {
			this.updateTarget[3] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_WIN95_CLIENT));
			iconPanel.add (this.updateTarget[3]);
		} else {
			this.updateTarget[3] = null;
		}

		this.updateTypeParam[4] = CGI_UPDATE_WIN95_ENGINE;
		if (this.getParameter ("ENG95").equals ("1")) {
			this.updateTarget[4] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_WIN95_ENGINE));
			iconPanel.add (this.updateTarget[4]);
		} else {
			this.updateTarget[4] = null;
		}

		this.updateTypeParam[5] = CGI_UPDATE_WIN16_PROGRAM;
		if (this.getParameter ("PCCDOS").equals ("1")) {
			this.updateTarget[5] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_WIN16_CLIENT));
			iconPanel.add (this.updateTarget[5]);
		} else {
			this.updateTarget[5] = null;
		}

		this.updateTypeParam[6]= CGI_UPDATE_WIN16_ENGINE;
		if (this.getParameter ("ENGDOS").equals ("1")) {
			this.updateTarget[6] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_WIN16_ENGINE));
			iconPanel.add (this.updateTarget[6]);
		} else {
			this.updateTarget[6] = null;
		}

		this.updateTypeParam[7] = CGI_UPDATE_SERVER_PROGRAM;
		if (this.getParameter ("SRV").equals ("1")) {
			this.updateTarget[7] = new IconLabel (iconsImage, resource.getString (TMUpdateResource._LABEL_SERVER));
			iconPanel.add (this.updateTarget[7]);
		} else {
			this.updateTarget[7] = null;
		}

		add ("Center", iconPanel);
		add ("South", statusPanel);

		// Prevents a repeated init from starting a second update thread.
		if (!this.initialized) {
			this.initialized = true;
			this.updateThread = new UpdateThread (this);
			this.updateThread.start();
		}
	}
	public synchronized int onUpdateStatus() {
		if (this.updateStatus) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Opens url with caching disabled and, when query is non-null, writes it as the request body,
	 * which turns an HTTP request into a POST. Returns the reply stream for the caller to close,
	 * or null for an empty url, a malformed URL or an I/O error.
	 */
	private synchronized DataInputStream submitURL (String url, String query) {
		if (url.length() == 0 || url == null) {
			return null;
		}
		DataInputStream result = null;
		try {
			URL u = new URL (url);
			// open a network connection
			try {
				URLConnection urlConnection = null;
				InputStream in = null;
				urlConnection = u.openConnection();
				urlConnection.setDefaultUseCaches (false);
				urlConnection.setUseCaches (false);

				if (query != null) {
					urlConnection.setDoOutput (true);
					PrintStream out = new PrintStream (urlConnection.getOutputStream());
					out.print (query);
					out.close();
				}
				in = urlConnection.getInputStream();
				result = new DataInputStream (in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads one line and parses its trimmed text as an integer; a null stream, end of stream,
	 * blank line, read error or non-numeric text all give -1.
	 */
	protected synchronized int getStatus (DataInputStream in) {
		String code_str;
		try {
			if (in == null) {
				return -1;
			}
			code_str = in.readLine();
			if (code_str == null || code_str.trim().length() == 0) {
				return -1;
			}
			return new Integer (code_str.trim()).intValue();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	public void resetUpdateFlag() {
		this.updateFlag = 0;
	}
	/**
	 * ORs in the bit for an update type number, so calls accumulate: types 1 then 5 give 0x01 |
	 * 0x10 = 0x11. Unknown numbers leave the flag unchanged.
	 */
	public void setUpdateFlag (int cgi_code) {
		switch (cgi_code) {
			case CGI_UPDATE_PATTERN_FILE: this.updateFlag |= UPDATE_PATTERN_FILE;
				break;
			case CGI_UPDATE_WIN95_PROGRAM: this.updateFlag |= UPDATE_WIN95_PROGRAM;
				break;
			case CGI_UPDATE_WIN95_ENGINE: this.updateFlag |= UPDATE_WIN95_ENGINE;
				break;
			case CGI_UPDATE_WINNT_PROGRAM: this.updateFlag |= UPDATE_WINNT_PROGRAM;
				break;
			case CGI_UPDATE_WINNT_ENGINE: this.updateFlag |= UPDATE_WINNT_ENGINE;
				break;
			case CGI_UPDATE_WIN16_PROGRAM: this.updateFlag |= UPDATE_WIN16_PROGRAM;
				break;
			case CGI_UPDATE_WIN16_ENGINE: this.updateFlag |= UPDATE_WIN16_ENGINE;
				break;
			case CGI_UPDATE_SERVER_PROGRAM: this.updateFlag |= UPDATE_SERVER_PROGRAM;
				break;

		}
	}

	/**
	 * n is 1-based, and updateTarget[n - 1] must be non-null, which UpdateThread checks before
	 * calling. Returns true when the item ends with code 0 or 1.
	 */
	public boolean doUpdate (int n) {
		DataInputStream result = null;
		// only a reply line sets it, so an empty or broken reply fails the item
		int retstat = -1;
		String updateStatus = "";
		String query;

		this.updateTarget[n - 1].setIcon (DEF_GO_IMAGE_ID );
		this.progressBar.setProgress (0);
		try {
			query = this.cgiBase.toString() + CGI_UPDATE;
			// For n = 2 this posts "updatetype=4", the NT client type.
			result = this.submitURL (query, "updatetype=" + this.updateTypeParam[n - 1]);
			if (result == null) {
				this.statusMsg.setText (resource.getString (TMUpdateResource._MSG_CGI_CALL_ERROR));
				this.updateStatus = false;
				this.updateTarget[n - 1].setIcon (DEF_ERROR_IMAGE_ID );
				return false;
			}
			// each line is "<code> <UTF-8 encoded message>"
			while ( (updateStatus = result.readLine()) != null) {
				if (updateStatus == null || updateStatus.trim().length() == 0) {
					continue;
				}
				updateStatus = updateStatus.trim();
				int i = updateStatus.indexOf (' ');
				// a line may hold its code alone, with no message
				retstat = new Integer (i < 0 ? updateStatus : updateStatus.substring (0, i)).intValue();
				// DataInputStream.readLine turns each reply byte into one char, which is the
				// one-byte-per-char form decodeUTF expects.
				String status1 = i < 0 ? "" : UTFConverter.decodeUTF (updateStatus.substring (i+1));
				// e.g. "3 40" moves the bar to 0.4 of its width; a non-numeric percent or code
				// jumps to the NumberFormatException handler and fails the item.
				if (retstat == CGI_CODE_PROGRES_DOWNLOAD) {
					int progress = new Integer (status1).intValue();
					this.progressBar.setProgress (progress);
				} else {
					this.statusMsg.setText (status1);
					// Any code except 2 is final: the loop stops and the code decides the outcome
					// below.
					if (retstat != CGI_CODE_PROGRESS) {
						break;
					}
				}
			}

		} catch (IOException e) {
		} catch (NumberFormatException e) {
			this.statusMsg.setText (resource.getString (TMUpdateResource._MSG_CGI_CALL_ERROR));
			this.updateStatus = false;
			this.updateTarget[n - 1].setIcon (DEF_ERROR_IMAGE_ID );
			return false;
		} finally {
			try { if (result != null) result.close(); } catch (IOException e) {}
		}

		// Read errors also reach here, including a bad UTF-8 message, with retstat holding the
		// last code parsed, so a line whose code is 0 or 1 still counts as success.
		this.updateStatus = false;
		// Code 0 marks the row done with no flag; code 1 also records the type in updateFlag for
		// doNotify.
		if (retstat == CGI_CODE_UPDATED) {
			this.progressBar.setProgress (100);
			this.updateTarget[n - 1].setIcon (DEF_OK_IMAGE_ID );
			return true;
		} else if (retstat == CGI_CODE_SUCCESS) {
			this.progressBar.setProgress (100);
			this.updateTarget[n - 1].setIcon (DEF_OK_IMAGE_ID );
			this.setUpdateFlag (this.updateTypeParam[n - 1]);
			return true;
		} else if (retstat < 0) {
			this.updateTarget[n - 1].setIcon (DEF_ERROR_IMAGE_ID );
			return false;
		}
		this.updateTarget[n - 1].setIcon (DEF_ERROR_IMAGE_ID );
		return false;
	}

	/**
	 * Posts the accumulated bits, e.g. "updateFlag=17" for 0x01 and 0x10, and returns true only
	 * when the reply's first line parses to 1.
	 */
	public boolean doNotify() {
		DataInputStream result = null;
		int retstat = 1;
		String query;
		try {
			query = this.cgiBase.toString() + CGI_NOTIFY;
			result = this.submitURL (query, "updateFlag=" + this.updateFlag);
			if (result == null) {
				return false;
			}
			retstat = this.getStatus (result);
			result.close();

		} catch (IOException e) {
		}

		if (retstat == 1) {
			return true;
		}
		return false;
	}
}
