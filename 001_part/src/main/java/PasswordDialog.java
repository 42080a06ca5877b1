/*
 * Asks for a user name and password in a modeless window with Login, Skip and Cancel buttons.
 * show(boolean) resets the status to pending and shows or hides Skip. Any button, or closing the
 * window, hides the dialog, records the choice in status and wakes the thread given to
 * setCallingThread. That thread then reads getStatus and, after a login, getUserName and
 * getPassword.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.concurrent.locks.LockSupport;

/*
  Obtain/configure user name and password
 */

public class PasswordDialog extends Dialog {
    TextField user_;
    TextField password_;
    Button login_;
    Button cancel_;
    Button skip_;
    /**
     * Null until setCallingThread is called, and null again after each wake-up.
     */
    Thread callingThread;

    public static final int ACTION_PENDING = 0;
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_CANCEL = 2;
    public static final int ACTION_SKIP = 3;
    
    public static final int WIDTH = 280;
    public static final int HEIGHT = 140;

    /**
     * Stays ACTION_PENDING from show(boolean) until a button press or window close replaces it
     * with the choice.
     */
    int status = ACTION_PENDING;

    public PasswordDialog(Frame parent, TMRemoteInstallResource res) {
	// Modeless, so show() returns at once; the registered calling thread is woken on close.
	super(parent, res.getString(TMRemoteInstallResource._TITLE_LOGIN), false);
	
	// Labels sit in column 0 with weight 2 and fields in column 1 with weight 4, so extra width is
	// split one third to two thirds. Row 2 has weight 2 against 1 for the other rows, so the
	// button row gets half of any extra height.
	GridBagLayout gbag = new GridBagLayout();
	GridBagConstraints gcons = new GridBagConstraints();
	setLayout(gbag);

	Label l = new Label(res.getString(TMRemoteInstallResource._LABEL_USER));
	gcons.gridx = 0;
	gcons.gridy = 0;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 2;
	gcons.weighty = 1;
	gcons.fill = GridBagConstraints.NONE;
	gcons.anchor = GridBagConstraints.EAST;
	gbag.setConstraints(l, gcons);
	add(l);

	user_ = new TextField(16);
	gcons.gridx = 1;
	gcons.gridy = 0;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 4;
	gcons.weighty = 1;
	gcons.fill = GridBagConstraints.HORIZONTAL;
	gcons.anchor = GridBagConstraints.WEST;
	gbag.setConstraints(user_, gcons);
	add(user_);

	l = new Label(res.getString(TMRemoteInstallResource._LABEL_PASSWORD));
	gcons.gridx = 0;
	gcons.gridy = 1;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 2;
	gcons.weighty = 1;
	gcons.fill = GridBagConstraints.NONE;
	gcons.anchor = GridBagConstraints.EAST;
	gbag.setConstraints(l, gcons);
	add(l);

	password_ = new TextField(16);
	// Only the display is masked; getPassword still returns the typed text.
	password_.setEchoCharacter('*');
	gcons.gridx = 1;
	gcons.gridy = 1;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 4;
	gcons.weighty = 1;
	gcons.fill = GridBagConstraints.HORIZONTAL;
	gcons.anchor = GridBagConstraints.WEST;
	gbag.setConstraints(password_, gcons);
	add(password_);
	
	login_ = new Button(res.getString(TMRemoteInstallResource._BUTTON_LOGIN));
	gcons.gridx = 0;
	gcons.gridy = 2;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 2;
	gcons.weighty = 2;
	gcons.fill = GridBagConstraints.NONE;
	gcons.anchor = GridBagConstraints.CENTER;
	gbag.setConstraints(login_, gcons);
	add(login_);

	// Skip and Cancel share one panel, so they sit together at the right of the bottom row while
	// Login sits alone on the left.
	Panel p2 = new Panel();
	skip_ = new Button(res.getString(TMRemoteInstallResource._BUTTON_SKIP));
	p2.add(skip_);
	cancel_ = new Button(res.getString(TMRemoteInstallResource._BUTTON_CANCEL));
	p2.add(cancel_);
	gcons.gridx = 1;
	gcons.gridy = 2;
	gcons.gridwidth = 1;
	gcons.gridheight = 1;
	gcons.weightx = 4;
	gcons.weighty = 2;
	gcons.fill = GridBagConstraints.NONE;
	gcons.anchor = GridBagConstraints.EAST;
	gbag.setConstraints(p2, gcons);
	add(p2);

	Dimension d = getToolkit().getScreenSize();
	reshape(0, 0, WIDTH, HEIGHT);
	move((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
	setResizable(false);

	callingThread = null;
	// The fields keep their text after the dialog hides, so they must be cleared again before the
	// next login.
	clearUserNameAndPassword();
    }

    public void setCallingThread(Thread thread) {
	callingThread = thread;
    }
    
    public int getStatus() {
	return status;
    }
    
    /**
     * The status is reset here, so a caller polling after this call never sees the result of an
     * earlier showing. When the flag is false, Skip is disabled as well as hidden, so it cannot be
     * triggered.
     */
    public void show(boolean enalbeSkipBtn) {
	status = ACTION_PENDING;
	if (enalbeSkipBtn) {
	    skip_.enable(true);
	    skip_.show();
	} else {
	    skip_.enable(false);
	    skip_.hide();
	}
	super.show();
    }

    public boolean action(Event evt, Object obj) {
	if (evt.target == login_) {
	    // The status is set before hiding and waking the caller, so the woken thread always sees
	    // the final choice.
	    status = ACTION_LOGIN;
	    hide();

	    wakeCallingThread();

	    return true;
	} else if (evt.target == cancel_) {
	    status = ACTION_CANCEL;
	    hide();
	    
	    wakeCallingThread();

	    return true;
	} else if (evt.target == skip_) {
	    status = ACTION_SKIP;
	    hide();

	    wakeCallingThread();

	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Closing the window counts as Cancel, so the waiting thread always gets a final status and is
     * not left parked.
     */
    public boolean handleEvent(Event evt) {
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
     * May return an empty string; the value stays readable after the dialog hides.
     */
    public String getUserName() {
	return user_.getText();
    }
    
    public String getPassword() {
	return password_.getText();
    }

    public void clearUserNameAndPassword() {
	user_.setText("");
	password_.setText("");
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
