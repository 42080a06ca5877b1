/*
 * Shows a non-modal prompt with a Choice of domains and OK and Cancel buttons. After construction,
 * setList must run before show, because it builds every component. OK stores status YES and the
 * chosen item. Cancel or closing the window stores NO. Each of these paths hides the dialog and
 * wakes the registered thread with LockSupport.unpark, so that thread can then read getStatus and
 * getSelectedDomain.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

class MyMoveDialog extends Dialog {

	Button  yes,
			no;
	Thread  callingThread;
	Vector  vct;
	Choice	domainlist;
	String	selectedDomain;

	/**
	 * Must be set before the user can answer, because the handlers wake this thread.
	 */
	public void setCallingThread(Thread ct) {
		callingThread = ct;
	}

	public static final int WIDTH           = 320;
	public static final int HEIGHT          = 140;

	public static final int ACTION_PENDING  = 0;
	public static final int ACTION_YES      = 1;
	public static final int ACTION_NO       = 2;

	int status = ACTION_PENDING;

	ResourceString res;

	public MyMoveDialog(Frame parent, ResourceString res) {
		// Non-modal, so show returns at once and the answer reaches the caller only through status
		// and the unpark.
		super(parent, false);
		this.res = res;
	}

	/**
	 * Builds the whole layout and fills the Choice from vctList, whose elements are each cast to
	 * String; always returns 0.
	 */
	public int setList(Vector vctList) {
		setTitle(res.getString(TMTreeResource.CAPTION));
		setLayout(new BorderLayout(3,3));
		add("North", new Label(res.getString(TMTreeResource.MOVE_MESSAGE), Label.CENTER));
		Panel p = new Panel();
		add("West", new Label(res.getString(TMTreeResource.DOMAIN), Label.CENTER));
		// Get the OK and cancel buttons on screen.
		yes             = new Button(res.getString(TMTreeResource.OK));
		p.add(yes);
		no              = new Button(res.getString(TMTreeResource.CANCEL));
		p.add(no);
		add("South", p);
		domainlist = new Choice();
		// An empty vctList leaves the Choice empty, so getSelectedItem returns null when OK is
		// pressed.
		for(int i = 0; i < vctList.size(); ++i) domainlist.addItem((String)vctList.elementAt(i));
		add("Center", domainlist);
		reshape(0, 0, WIDTH, HEIGHT);
		setResizable(false);
		return(0);
	}

	public int getStatus() {
		return  status;
	}
	public String getSelectedDomain() {
		return  selectedDomain;
	}

	public void show() {
		Dimension    screenSize, myScreenSize;

		// Find the size of the screen and the size of the dialog.
		screenSize = getToolkit().getScreenSize();
		myScreenSize = size();

		// Center the dialog on the screen.
		move(
			(screenSize.width  - myScreenSize.width)  / 2,
			(screenSize.height - myScreenSize.height) / 2
		);
		// Reset on every show so an answer from a previous showing is not read as the new one.
		status = ACTION_PENDING;
		super.show();
	}


	public boolean action(Event e, Object arg) {
		if(e.target == yes) {
			hide();
			status = ACTION_YES;
			// Captured only on OK; after Cancel or a close, selectedDomain keeps what an earlier
			// OK stored, or null if there was none.
			selectedDomain = domainlist.getSelectedItem();
			// Status and selection are written before the wake-up so the woken thread reads final
			// values.
			LockSupport.unpark(callingThread);
		} else if(e.target == no) {
			hide();
			status = ACTION_NO;
			LockSupport.unpark(callingThread);
		}
		// Returning false leaves the event unhandled, so it continues on to the parent.
		return(false);
	};


	public boolean handleEvent(Event evt) {
		// A window close is treated like Cancel, so the registered thread is still woken.
		if(evt.id == Event.WINDOW_DESTROY) {
			hide();
			status = ACTION_NO;
			LockSupport.unpark(callingThread);
		}
		return super.handleEvent(evt);
	}


}
