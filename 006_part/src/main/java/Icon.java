/*
 * Shows one of several preloaded images and switches between them by index: the constructor blocks
 * until each image has loaded and sizes the canvas from the first one, then setIcon picks which
 * image paint draws.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

class Icon extends Canvas {
	Image iconImage[];
	int iconNo;

	public Icon (Image iconImage[]) {
		super();
		this.iconImage = iconImage;
		MediaTracker tracker = new MediaTracker (this);
		for (int i = 0;i < iconImage.length;i++) {
			tracker.addImage (this.iconImage[i], i);
		}
		try {
			for (int i = 0;i < iconImage.length;i++) {
				tracker.waitForID (i);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait returns before sizing, so the canvas keeps its default size.
			return;
		}
		reshape (0, 0, this.iconImage[0].getWidth (this) + 1,
			this.iconImage[0].getHeight (this) + 1);
		this.iconNo = 0;
	}
	public void paint (Graphics g) {
		g.drawImage (this.iconImage[this.iconNo], 0, 0, this);
	}
	public void setIcon (int iconNo) {
		if (iconNo < 0 || iconNo >= this.iconImage.length) {
			return;
		}
		this.iconNo = iconNo;
		repaint();
	}
}
