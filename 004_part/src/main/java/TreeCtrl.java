/*
 * Extends TreeBase with an optional border, a light-gray fill beyond the tree's drawn area, and
 * two images loaded from URLs into the tree's image list. The selected image goes to slot 1 and
 * the unselected image to slot 2, the same 1 and 2 that setItems passes to each new TreeItem.
 * Loading blocks until the MediaTracker finishes. On a load error the image list is left
 * unchanged.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

public class TreeCtrl extends TreeBase {
	public TreeCtrl() {
		super();
	}

	public TreeCtrl(TreeItem root) {
		super(root);
	}

	public TreeCtrl(String s, int bRadio, int bCheck, Container parent) {
		super(s, bRadio, bCheck, parent);
	}

	public void setItems(String[] a) {
		// Clears all existing roots first, so an empty array leaves the tree with no roots.
		roots.removeAllElements();
		for (int i=0; i<a.length; i++) {
			addRootItem(new TreeItem(a[i], 1, 2));
		}
	}
	boolean isBorder = true;

	// Use these if you need to generate two images
	// to simulate a selection:
	Image selImage;
	Image unselImage;

	// When setting a selected image,
	// instruct the tree to use that image:
	public void setSelectedURL(URL url) {
		MediaTracker track;
		selImage = getToolkit().getImage(url);
		track = new MediaTracker(this);
		// If the wait is interrupted it ends early, and control falls through to the error check.
		try {
			track.addImage(selImage, 0);
			track.waitForAll();       // Wait for the image to load
		} catch (InterruptedException ie) { }
		try {
			if (track.isErrorAny()) {
				// Thrown and caught locally: on a load error the message goes to stderr and
				// setImageList is skipped.
				throw new AWTException("error loading image "+selImage.toString());
			}
		} catch (AWTException e) {
			System.err.println("Error loading image "+selImage.toString());
			return;
		}
		// Slot 1 holds the selected image; setUnselectedURL fills slot 2.
		setImageList(selImage,1);
	}
	public URL getSelectedURL() {
		return(null);
	}

	// when setting an unselected image,
	// Tell the tree to use that image:
	public void setUnselectedURL(URL url) {
		MediaTracker track;
		unselImage = getToolkit().getImage(url);
		track = new MediaTracker(this);
		try {
			track.addImage(unselImage, 0);
			track.waitForAll();       // Wait for the image to load
		} catch (InterruptedException ie) { }
		try {
			if (track.isErrorAny()) {
				throw new AWTException("error loading image "+unselImage.toString());
			}
		} catch (AWTException e) {
			System.err.println("Error loading image "+unselImage.toString());
			return;
		}
		setImageList(unselImage,2);
	}
	public URL getUnselectedURL() {
		return(null);
	}

	public void setBorder(boolean onoff) {
		isBorder = onoff;
		// Repaints at once so paint redraws with or without the border.
		repaint();
	}

	public boolean isBorder() {
		return(isBorder);
	}

	public void paint(Graphics g) {
		Dimension dim = getTreeDimension();
		int width  = dim.width;
		int height = dim.height;
		// The tree draws first. The fill below then covers only the rectangle starting at the
		// tree's bottom-right corner; for example, a 200x100 tree in a 250x150 control gets a
		// 50x50 fill at (200,100).
		super.paint(g);
		g.setColor(Color.lightGray);
		g.fillRect(width,height,size().width - width,size().height - height);
		if (isBorder) {
			// Drawn last, on top of the tree, as the sunken variant (out false).
			paintBorder(g,0,0,size().width,size().height,false);
		}
	}

	/**
	 * Draws a two-pixel bevel. With out true, the top-left edge is white, and the bottom-right
	 * edge is black with a gray line just inside it, so it looks raised. With out false, the
	 * top-left edge is gray with a black line inside it, and the bottom-right edge is white with a
	 * light-gray line inside it, so it looks sunken.
	 */
	private void paintBorder(Graphics g,int x,int y,int w,int h,boolean out) {

		g.setColor(Color.white);
		if (out) {
			g.drawLine(x,y,x+w,y);
			g.drawLine(x,y,x,y+h);
		}
        else {
			g.drawLine(x+1,y+h-1,x+w-1,y+h-1);
			g.drawLine(x+w-1,y+1,x+w-1,y+h-1);
		}
		g.setColor(Color.lightGray);
		if (!out) {
			g.drawLine(x+1,y+h-2,x+w-2,y+h-2);
			g.drawLine(x+w-2,y+1,x+w-2,y+h-2);
		}
		g.setColor(Color.gray);
		if (out) {
			g.drawLine(x+1,y+h-1,x+w-1,y+h-1);
			g.drawLine(x+w-1,y+1,x+w-1,y+h-1);
		}
        else {
			g.drawLine(x,y,x+w-1,y);
			g.drawLine(x,y,x,y+h-1);
		}
		g.setColor(Color.black);
		if (out) {
			// In the raised case the outer edges sit at x+w and y+h, one pixel farther out than in
			// the sunken case.
			g.drawLine(x,y+h,x+w,y+h);
			g.drawLine(x+w,y,x+w,y+h);
        }
        else {
			g.drawLine(x+1,y+1,x+w-2,y+1);
			g.drawLine(x+1,y+1,x+1,y+h-2);
		}
	}
	
	public void hideScrollbar() {
		super.hideScrollbar();
	}
	public void reshape(int l,int t,int w,int h) {
		super.reshape(l,t,w,h);
	}

} // End of class TreeCtrl.
