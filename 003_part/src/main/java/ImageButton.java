/*
 * Paints one of two images as a hover-highlight button. The constructor blocks until both images
 * load and sizes the canvas one pixel larger than the up image. Entering the area switches to the
 * down image while enabled, and leaving switches back. Releasing the mouse posts an ACTION_EVENT
 * while enabled.
 */
import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

class ImageButton extends Canvas
{
    Image    upBtn_,
             downBtn_;
    boolean  isOn_;

    public ImageButton(Image upBtn, Image downBtn)
	{
	upBtn_=upBtn;
	downBtn_=downBtn;
	//--- Wait for image to be loaded
	MediaTracker   tracker = new MediaTracker(this);
	tracker.addImage(upBtn_,0);
	tracker.addImage(downBtn_,1);
	try {
	    tracker.waitForID(0);
	    tracker.waitForID(1);
	}
	catch (InterruptedException e) {
	    e.printStackTrace();
	    // Returning here skips the reshape, so an interrupted wait leaves the canvas at its
	    // default size.
	    return;
	}
	reshape(0,0,upBtn_.getWidth(this)+1, upBtn_.getHeight(this)+1);
	isOn_=false;
    }

    public void paint(Graphics g)
	{
	if (isOn_)
	    g.drawImage(downBtn_,0,0,this);
	else
	    g.drawImage(upBtn_,0,0,this);
    }

    public boolean handleEvent(Event evt)
	{
	switch (evt.id) {
	case Event.MOUSE_DOWN:
	    isEnabled();
	    return true;
	case Event.MOUSE_UP:
	    if (isEnabled()) {
                postEvent(new Event(this, Event.ACTION_EVENT, null));
            }
	    return true;
	case Event.MOUSE_ENTER:
	    if (!isOn_ && isEnabled()) {
		isOn_=true;
		repaint();
	    }
	    return true;
	case Event.MOUSE_EXIT:
	    if (isOn_) {
		isOn_=false;
		repaint();
	    }
	    return true;
	default:
	    return false;
	}
    }
}
