import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.concurrent.locks.LockSupport;

/*
  serve as a simple dialog to notify the user
  of important event
 */

public class MessageDialog extends Dialog {
    MultiLineLabel message;
    Button okBtn_;
    Button cancelBtn_;
    Thread callingThread;
    int dialogType;

    public static final int ACTION_PENDING = 0;
    public static final int ACTION_OK = 1;
    public static final int ACTION_CANCEL = 2;

    public static final int NOTIFY = 1;
    public static final int REQUEST = 2;
    
    public static final int WIDTH = 420;
    public static final int HEIGHT = 120;
    
    int status = ACTION_PENDING;

    public MessageDialog(Frame parent, TMRemoteInstallResource res) {
	// Modeless, so show() returns at once; the thread given to setCallingThread is woken when
	// the dialog closes.
	super(parent, res.getString(TMRemoteInstallResource._TITLE_MESSAGE),
	      false);
	setLayout(new BorderLayout());
	message = new MultiLineLabel("", Label.LEFT);
	add("Center", message);

	Panel p = new Panel();

	cancelBtn_ = new Button(res.getString(TMRemoteInstallResource._BUTTON_CANCEL));
	okBtn_ = new Button(res.getString(TMRemoteInstallResource._BUTTON_OK));

	p.add(okBtn_);
	p.add(cancelBtn_);
	add("South", p);

	Dimension d = getToolkit().getScreenSize();
	reshape(0, 0, WIDTH, HEIGHT);
	// Centred on screen; on a 1024x768 screen the origin is (302, 324).
	move((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
	setResizable(false);
	
	dialogType = REQUEST;
	callingThread = null;
    }

    public void setDialogType(int type) {
	// Buttons change only when the type changes; any other value is stored without touching them.
	if ((type == NOTIFY) && (dialogType != NOTIFY)) {
	    cancelBtn_.enable(false);
	    cancelBtn_.hide();
	} else if ((type == REQUEST) && (dialogType != REQUEST)) {
	    cancelBtn_.enable(true);
	    cancelBtn_.show();
	}
	
	dialogType = type;
    }
    
    public void setCallingThread(Thread thread) {
	callingThread = thread;
    }
    
    public int getStatus() {
	return status;
    }
    
    public void show() {
	// Reset on every showing so getStatus reports this showing only.
	status = ACTION_PENDING;
	super.show();
    }

    public void setMessage(String mesg) {
	message.setLabel(mesg);
    }
    
    public boolean action(Event evt, Object obj) {
	if (evt.target == okBtn_) {
	    hide();
	    status = ACTION_OK;

	    // The status is set before the waiting thread is woken, so that thread reads the final
	    // status.
	    wakeCallingThread();
	    
	    return true;
	} else if (evt.target == cancelBtn_) {
	    hide();
	    status = ACTION_CANCEL;
	    
	    wakeCallingThread();

	    return true;
	}

	return false;
    }

    public boolean handleEvent(Event evt) {
	// Closing the window counts as cancel, even for a NOTIFY dialog.
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    status = ACTION_CANCEL;
	    
	    wakeCallingThread();

	    return true;
	} else {
	    return super.handleEvent(evt);
	}
    }

    /**
     * Wakes the registered thread, if any. The field is cleared before the wake-up, so a later
     * close cannot wake the same thread again and the woken thread can register again at once;
     * the caller must register a thread before each showing.
     */
    private void wakeCallingThread() {
	if (callingThread != null) {
	    Thread waiting = callingThread;
	    callingThread = null;
	    LockSupport.unpark(waiting);
	}
    }
}
