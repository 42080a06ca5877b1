/*
 * Draws a fixed 400 by 16 pixel bar that fills blue from the left in proportion to a stored
 * fraction. It paints into an offscreen image made by the parent applet and copies that to the
 * screen, and update calls paint directly without clearing first.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class ProgressBar extends Panel {
	double percent;
	Image offscreen;
	Graphics offgraphics;

	ProgressBar (Applet parent) {
		super();
		init (parent);
		resize (400, 16);
		this.percent = 0;
	}
	public void init (Applet parent) {
		this.offscreen = parent.createImage (400, 16);
		this.offgraphics = this.offscreen.getGraphics();
	}
	public void paint (Graphics g) {
		size();
		this.offgraphics.setColor (Color.white);
		this.offgraphics.fillRect (0, 0, 400, 16);
		this.offgraphics.setColor (Color.blue);
		this.offgraphics.fillRect (0, 0, (int)(400 * percent), 16);
		this.offgraphics.setColor (Color.black);
		this.offgraphics.drawRect (0, 0, 399, 15);
		g.drawImage (this.offscreen, 0, 0, null);
	}
	public void update (Graphics g) {
		paint (g);
	}
	public void setProgress (int percent) {
		if (this.percent > 100) {
			this.percent = 100;
		}
		// Stored as a fraction: 40 becomes 0.4, so paint fills 160 of the 400 pixels.
		this.percent = (double)percent * 0.01;
		repaint();
	}
}
