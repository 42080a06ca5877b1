import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.concurrent.locks.LockSupport;

class MyDialog extends Dialog {

	Button  yes,
			no;
	Thread  callingThread;

	/**
	 * Must be set before any button press or window close, because the handlers wake this thread.
	 */
	public void setCallingThread(Thread ct) {
		callingThread = ct;
	}

	public static final int WIDTH               = 320;
	public static final int HEIGHT              = 140;

	public static final int ACTION_PENDING      = 0;
	public static final int ACTION_YES          = 1;
	public static final int ACTION_NO           = 2;

	int status = ACTION_PENDING;

	ResourceString res;

	public MyDialog(Frame parent, ResourceString res) {
		// Non-modal, so show() returns at once and the caller gets the answer from status once it
		// is woken.
		super(parent, false);

		this.res = res;

		// Set the title.
		setTitle(res.getString(TMTreeResource.CAPTION));

		// Make this dialog use the BorderLayout manager.
		setLayout(new BorderLayout(15,15));

		// Set a label telling the user what to do.
		add("Center", new Label(res.getString(TMTreeResource.DELETE_MESSAGE), Label.CENTER));

		// Get the yes and no buttons on screen.
		Panel p = new Panel();
		yes             = new Button(res.getString(TMTreeResource.YES));
		p.add(yes);
		no              = new Button(res.getString(TMTreeResource.NO));
		p.add(no);
		add("South", p);

		// Reshape and resize to our hardcoded size
		reshape(0, 0, WIDTH, HEIGHT);
		setResizable(false);
	}

	public int getStatus() {
		return  status;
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
		// Reset so a reused dialog reports pending until a button or a close arrives.
		status = ACTION_PENDING;
		super.show();
	}


	public boolean action(Event e, Object arg) {
		if(e.target == yes) {
			hide();
			// Status is set before the wake-up so the woken thread reads the final answer.
			status = ACTION_YES;
			LockSupport.unpark(callingThread);
		} else if(e.target == no) {
			hide();
			status = ACTION_NO;
			LockSupport.unpark(callingThread);
		}
		return(false);
	};


	public boolean handleEvent(Event evt) {
		// Closing the window counts as No and also wakes the caller.
		if(evt.id == Event.WINDOW_DESTROY) {
			hide();
			status = ACTION_NO;
			LockSupport.unpark(callingThread);
		}
		return super.handleEvent(evt);
	}


}
