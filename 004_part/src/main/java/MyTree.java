/*
 * Extends TreeView so that dragging above or below the tree area scrolls it by one row per drag
 * event. The drag image is drawn only between those bands. Cursor changes are sent to the
 * enclosing Frame.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;

class MyTree extends TreeView {
	public MyTree(XTreeItem root){ super(root); }
	public MyTree(XTreeItem root, int rx){ super(root, rx); }
	public boolean mouseDrag(Event e, int x, int y) {
		Dimension dim = getTreeDimension();
		int      start = getFirstVisibleLine();
		// Below the tree height it scrolls down, stopping at getMaxTopRow; above y 23 it scrolls
		// up, stopping at row 0. For example, start 5 with y 10 moves to row 4.
		if((y > dim.height) && start < getMaxTopRow()) {
			setFirstVisibleLine(start+1);
			onFirstVisibleLineChanged(start+1);
		} else if((y < 23) && start > 0) {
			setFirstVisibleLine(start-1);
			onFirstVisibleLineChanged(start-1);
		}
		return super.mouseDrag(e, x, y);
	}
	public void printDragItem(Graphics g, int x, int y, boolean drawImage) {
		Dimension dim = getTreeDimension();
		// Suppresses the drag image in the same bands where mouseDrag scrolls.
		if(y < 23 || y > dim.height){
			// do nothing
		} else {
			super.printDragItem(g, x, y, drawImage);
		}
	}
	protected synchronized void chgCursor(int type) {
		Container parent = getParent();
		// Walks up the container chain; with no Frame ancestor the cursor stays unchanged.
		while(parent != null && !(parent instanceof Frame)) {
			parent = ((Component)parent).getParent();
		}
		if(parent != null) {
			((Frame)parent).setCursor(type);
		}
	}
} // End of class MyTree.
