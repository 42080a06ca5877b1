import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.concurrent.locks.LockSupport;

/**
 * Two-line message box with OK and an optional Cancel; closing it wakes the thread set by
 * setCallingThread.
 */
public class MessageDialog extends Dialog
{
    Label   message_1;
    Label   message_2;
    Button  okBtn_;
    Button  cancelBtn_;
    Thread  callingThread;

    int dialogType;

    /**  ACTION TYPE **/
    public static final int ACTION_PENDING = 0;
    public static final int ACTION_OK = 1;
    public static final int ACTION_CANCEL = 2; 

    /** DIALOG TYPE **/
    public static final int NOTIFY = 1;
    public static final int REQUEST = 2;

    public static final int WIDTH = 320;
    public static final int HEIGHT = 120;
    
    int status = MessageDialog.ACTION_PENDING;

    public MessageDialog( Frame parent, TMSelectTargetResource resource ) {
	// Modeless, so show() returns at once; callers read the answer from getStatus.
	super( parent, resource.getString( TMSelectTargetResource._TITLE_MESSAGE ), false );

	setLayout( new BorderLayout() );
	Container panel = new Panel();
	panel.setLayout( new GridLayout(2,1) );
	message_1 = new Label( "" );
	message_2 = new Label( "" );
	panel.add( message_1 );
	panel.add( message_2 );
	add( "Center", panel );
	Container btnPanel = new Panel();
	cancelBtn_ = new Button( resource.getString( TMSelectTargetResource._BUTTON_CANCEL ) );
	okBtn_ = new Button( resource.getString( TMSelectTargetResource._BUTTON_OK ) );
	btnPanel.add( cancelBtn_ );
	btnPanel.add( okBtn_ );
	add( "South", btnPanel );
	
	Dimension scrnSize = getToolkit().getScreenSize();
	// Centred on screen: a 1024x768 screen puts it at (352, 324).
	reshape( 0, 0, MessageDialog.WIDTH, MessageDialog.HEIGHT );
	move( (scrnSize.width - MessageDialog.WIDTH ) /2,
	      (scrnSize.height - MessageDialog.HEIGHT)/2);

	setResizable( false );
	this.dialogType = MessageDialog.REQUEST;
	this.callingThread = null;
    }

    /**
     * Cancel is hidden only when switching into NOTIFY and shown only when switching into REQUEST;
     * setting the same type again changes nothing.
     */
    public void setDialogType( int type ) {
	if( type == MessageDialog.NOTIFY &&
	    dialogType != MessageDialog.NOTIFY ) {
	    cancelBtn_.enable( false );
	    cancelBtn_.hide();
	} else if( type == MessageDialog.REQUEST &&
		   dialogType != MessageDialog.REQUEST ) {
	    cancelBtn_.enable( true );
	    cancelBtn_.show();
	}
	this.dialogType = type;
    }

    public void  setCallingThread( Thread thread ) {
	this.callingThread = thread;
    }

    public int  getStatus() {
	return( status );
    }

    public void  show() {
	// Reset on every show so an earlier answer is never read.
	this.status= MessageDialog.ACTION_PENDING;
	super.show();
    }

    public void setMessage( String message ) {
	// Splits just after the first split character, which stays on line one; a character in the
	// first or last position leaves the text on one line.
	int  index = message.indexOf( SelectTargetApp.resource.getString( TMSelectTargetResource._MSG_PERIOD ).charAt(0) );
	if( index > 0 && index < message.length() - 1 ) {
	    message_1.setText( message.substring( 0, index +1 ) );
	    message_2.setText( message.substring( index+1 ) );
	} else {
	    message_1.setText( message );
	    message_2.setText( "" );
	}
    }

    public boolean  action( Event event, Object arg ) {
	if( event.target == okBtn_ ) {
	    hide();
	    // Status is set before the wake-up, so the woken thread sees the answer; clearing the
	    // field means it is woken at most once.
	    this.status = MessageDialog.ACTION_OK;

	    wakeCallingThread();
	} else if( event.target == cancelBtn_ ) {
	    hide();
	    this.status = MessageDialog.ACTION_CANCEL;
	    wakeCallingThread();
	} else {
	    return  false;
	}
	return  true;
    }

    public boolean handleEvent(Event evt)
    {
	// Closing the window counts as Cancel.
	if ( evt.id == Event.WINDOW_DESTROY ) {
	    hide();
	    this.status = MessageDialog.ACTION_CANCEL;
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
