/*
 * Extends the base tree with a localized image-loading error message, images for two item states,
 * and an optional 3D border. Each constructor first passes its arguments to the base class and
 * then picks the error text from the applet's resources or a default. setItems fills the tree with
 * plain root labels that use image IDs 1 and 2, and the two URL setters load images into those
 * slots. paint draws the tree and then fills the unused area.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

public class TreeCtrl extends TreeBase
{
	public TreeCtrl()
	{
		super();
		setResources();
	}

	public TreeCtrl(TreeItem root)
	{
		super(root);
		setResources();
	}  

	public TreeCtrl(String FontName, int ItemHeight, int Indent, Container Parent)
	{
		super(FontName, ItemHeight, Indent, Parent);
		setResources();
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
		if ((s = rs.getString(TMNotifyResource.IMAGE_LOADING_ERROR)) != null)
			IMAGE_LOADING_ERROR = s;
		else
		{
			defaultResources();
			return;
		}
	}
	private void defaultResources()
	{
		IMAGE_LOADING_ERROR = "error loading image ";
	}
	public void setItems(String sItem[])
	{
		// Existing roots are cleared first, so repeated calls replace the items instead of
		// appending to them.
		roots.removeAllElements();
		for (int i=0; i<sItem.length; i++)
			addRootItem(new TreeItem(sItem[i], 1, 2));
	}

	public void setSelectedURL(URL url)
	{
		selImage = getToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(this);
		try
		{
			tracker.addImage(selImage, 0);
			// Blocks until the image loads or fails; an interrupt is swallowed and the error check
			// still runs.
			tracker.waitForAll();
		}
		catch (InterruptedException e) {}
		try
		{
			// On a load error, the message is printed and setImageList is skipped for this image.
			if(tracker.isErrorAny())
				throw new AWTException(IMAGE_LOADING_ERROR + selImage.toString());
		}
		catch(AWTException e)
		{
			System.err.println(IMAGE_LOADING_ERROR + selImage.toString());
			return;
		}

		setImageList(selImage,1);
	}
	public URL getSelectedURL()
	{
		return null;
	}

	public void setUnselectedURL(URL url)
	{
		unselImage = getToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(this);
		try
		{
			tracker.addImage(unselImage, 0);
			tracker.waitForAll();
		}
		catch (InterruptedException e) {}
		try
		{
			if(tracker.isErrorAny())
				throw new AWTException(IMAGE_LOADING_ERROR + unselImage.toString());
		}
		catch(AWTException e)
		{
			System.err.println(IMAGE_LOADING_ERROR + unselImage.toString());
			return;
		}

		setImageList(unselImage,2);
	}
  	public URL getUnselectedURL()
	{
		return null;
	}
	public void setBorder(boolean show)
	{
		isBorder = show;
		repaint();
	}
	public boolean isBorder()
	{
		return isBorder;
	}
	public void paint(Graphics g)
	{
		Dimension					size = getTreeDimension();
		int							Trew = size.width, Treh = size.height;
		super.paint(g);
		g.setColor(Color.lightGray);
		// For a 200x100 tree in a 300x250 control, this fills 100x150 pixels starting at
		// (200,100).
		g.fillRect(Trew, Treh, this.size().width-Trew, this.size().height-Treh);
		if(isBorder)
		{
			paintBorder(g, 0, 0, this.size().width, this.size().height, false);
		}
	}
	/**
	 * Unpressed puts dark lines on the top and left edges and light lines on the bottom and right,
	 * for a sunken look; pressed swaps the sides.
	 */
	private void paintBorder(Graphics g, int x, int y, int w, int h, boolean pressed)
	{
		g.setColor(Color.white);
		if(pressed)
		{
			g.drawLine(x, y, x + w, y);
			g.drawLine(x, y, x, y + h);
		}
		else
		{
			g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
			g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
		}
		g.setColor(Color.lightGray);
		if(!pressed)
		{
			g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
			g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
		}
		g.setColor(Color.gray);
		if(pressed)
		{
			g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
			g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
		}
		else
		{
			g.drawLine(x, y, x + w - 1, y);
			g.drawLine(x, y, x, y + h - 1);
		}
		g.setColor(Color.black);
		if(pressed)
		{
			g.drawLine(x, y + h, x + w, y + h);
			g.drawLine(x + w, y, x + w, y + h);
		}
		else
		{
			g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
			g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		}
  
  }
  public void hideScrollbar()
  {
  	super.hideScrollbar();
  }
  public void reshape(int x, int y, int w, int h)
  {
  	super.reshape(x, y, w, h);
  }

  Image selImage, unselImage;
  boolean isBorder = true;
  String IMAGE_LOADING_ERROR;
}
