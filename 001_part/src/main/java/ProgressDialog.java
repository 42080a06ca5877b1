/*
 * Shows a modeless progress window with an animated icon on the left and two text lines on the
 * right. show and hide also resume and suspend the animation, so it runs only while the window is
 * visible. The window ignores close requests, so only a call to hide removes it.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;

/*
  Serve as a progress dialog during long operation
  */

public class ProgressDialog extends Dialog {
    Label message_;
    Label message2_;
    AnimationIcon icon_;
    public static final int WIDTH = 320;
    public static final int HEIGHT = 120;

    public ProgressDialog(Frame parent, Image image,
			  TMRemoteInstallResource res) {
	super(parent, res.getString(TMRemoteInstallResource._TITLE_MESSAGE), false);
	GridBagLayout gbag = new GridBagLayout();
	GridBagConstraints gcons = new GridBagConstraints();
	setLayout(gbag);

	message_ = new Label("", Label.LEFT);
	gcons.gridx = 1;
	gcons.gridy = 0;
	gcons.gridwidth = 4;
	gcons.gridheight = 1;
	gcons.fill = GridBagConstraints.BOTH;
	// Weight 100 against the icon's 1 gives nearly all extra width to the text lines.
	gcons.weightx = 100;
	gcons.weighty = 1;
	gcons.anchor = GridBagConstraints.SOUTH;
	gbag.setConstraints(message_, gcons);
	add(message_);

	message2_ = new Label("", Label.LEFT);
	gcons.gridx = 1;
	gcons.gridy = 1;
	gcons.gridwidth = 4;
	gcons.gridheight = 1;
	gcons.fill = GridBagConstraints.BOTH;
	gcons.weightx = 100;
	gcons.weighty = 1;
	gcons.anchor = GridBagConstraints.NORTH;
	gbag.setConstraints(message2_, gcons);
	add(message2_);

	// Spans both text rows in column 0, so the icon stays centred beside the two lines.
	icon_ = new AnimationIcon(image, 200);
	gcons.gridx = 0;
	gcons.gridy = 0;
	gcons.gridwidth = 1;
	gcons.gridheight = 2;
	gcons.fill = GridBagConstraints.NONE;
	gcons.weightx = 1;
	gcons.weighty = 1;
	gcons.anchor = GridBagConstraints.CENTER;
	gbag.setConstraints(icon_, gcons);
	add(icon_);

	Dimension d = getToolkit().getScreenSize();
	reshape(0, 0, WIDTH, HEIGHT);
	move((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
	setResizable(false);
    }
    
    /**
     * Clears the second line as well, so detail left over from an earlier step is not shown under
     * a new message.
     */
    public void setMessage(String text) {
	message_.setText(text);
	message2_.setText("");
    }

    public void setMessageInfo(String text) {
	message2_.setText(text);
    }

    public void show() {
	super.show();
	icon_.resume();
    }

    public void hide() {
	super.hide();
	icon_.suspend();
    }
    
    public void paint(Graphics g) {
	super.paint(g);
    }
    
    public boolean handleEvent(Event evt) {
	// ignore window close
	if (evt.id == Event.WINDOW_DESTROY) {
	    // Consuming the close event keeps the window open.
	    return true;
	} else {
	    return super.handleEvent(evt);
	}
    }
}
