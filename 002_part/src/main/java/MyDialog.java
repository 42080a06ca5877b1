/*
 * Shows a non-modal message box, owned by a given frame, with a centered text label above a single
 * button. The constructor loads the title and button text from the applet's resource strings, or
 * uses built-in defaults, and then lays out both controls. Callers set the text with setMessage
 * and then call show, which centers the dialog on the screen. Pressing the button or closing the
 * window hides and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class MyDialog extends Dialog
{
  Label message_;
  Button okBtn_;
  public final static int WIDTH = 320;
  public final static int HEIGHT = 140;
  //----------------------------------------
  // String Tables
  String DIALOG_TITLE;
  String BUTTON_OK;


  public MyDialog(Frame frame)
  {
    // Passing false makes the dialog non-modal, so show returns without waiting for the user.
    super(frame, false);

    setResources();	
    setTitle(DIALOG_TITLE);
    setLayout(new BorderLayout(15, 15));
    message_ = new Label("", Label.CENTER);
    add("Center", message_);
    Container ctl = new Panel();
    okBtn_ = new Button(BUTTON_OK);
    ctl.add(okBtn_);
    add("South", ctl);
    reshape(0, 0, WIDTH, HEIGHT);
    setResizable(false);
  }
  private void setResources()
  {
	  ResourceString rs = NotifyApplet.getResouce();
	  if (rs == null)
	  {
		  defaultResources();
		  return;
	  }
	 
	  String s;

	  // Any missing string resets both title and button text to defaults, so resource and default
	  // values are never mixed.
	  if ((s = rs.getString(TMNotifyResource.MESSAGE_BOX)) != null)
		  DIALOG_TITLE = s;
	  else
	  {
		  defaultResources();
		  return;
	  }

	  if ((s = rs.getString(TMNotifyResource.OK)) != null)
		  BUTTON_OK = s;
	  else
	  {
		  defaultResources();
		  return;
	  }
  }
  private void defaultResources()
  {
	  DIALOG_TITLE = "Trend Micro OfficeScan";
	  BUTTON_OK = "    OK    ";
  }
	
  public void show()
  {
    Dimension d = getToolkit().getScreenSize();
    Dimension dlgSize = size();
    // On a 1024x768 screen, a 320x140 dialog lands at (352, 314).
    move((d.width - dlgSize.width)/2, (d.height - dlgSize.height)/2);
    super.show();
  }

  public void setMessage(String s)
  {
    message_.setText(s);
  }

  public boolean action(Event evt, Object arg)
  {
    if (evt.target == okBtn_)
    {
      hide();
      dispose();
      return true;
    }

    return false;
  }

  public boolean handleEvent(Event evt)
  {
	if (evt.id == Event.WINDOW_DESTROY)
	{
	  hide();
	  dispose();
	  return true;
	}
	return super.handleEvent(evt);
  }
}
