/*
 * Draws and drives an AWT tree control: a list of root TreeItems whose expanded descendants are
 * painted one row each, with connector lines, expand boxes, images looked up by index and labels.
 * paint walks the tree depth-first through print and printItem, which store each item's row
 * rectangle and visibility as they go. The mouse and key handlers later hit-test against those
 * stored rectangles, so input matches what the last paint drew. Selection lives in the
 * selectedItems array and scrolling in firstVisibleLine and xoffset. Changes are reported by
 * posting Events with the ids declared below to Parent, or to the AWT parent when Parent is null.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class TreeBase extends OBBase {

/**
 * Event ids posted by the handlers below; receivers tell the cases apart by Event.id, and the
 * event's argument is the affected item.
 */
public final static int ILLEGAL=3000;
public final static int DRAGDROP=3001;
public final static int OPENFOLDER=3002;
public final static int SELECTION_CHANGE=3003;
public final static int ITEM_COLLAPSED=3004;
public final static int ITEM_EXPANDED=3005;

/**
 * Builds a tree with a single root labelled "root" and image index -1 for both states. -1 matches
 * no registered image unless one was added under that index, so the root draws without an image.
 */
public TreeBase() {
    this(new TreeItem("root",-1,-1));
    setIndent(Indent);
}

public TreeBase(TreeItem pRoot) {
    super(false);
    addRootItem(pRoot);
    setIndent(Indent);
    bAllowDClickRoot = true;
}

public void disableDClickRoot() {
    bAllowDClickRoot = false;
}

/**
 * Unlike the other constructors, this one does not call setIndent. It keeps an explicit container
 * that receives every posted event instead of the AWT parent.
 */
public TreeBase(String pRootLabel, int pRootimageIndex, int pExpandedRootimageIndex, Container par) {
    super(false);
    Parent = par;
    addRootItem(new TreeItem(pRootLabel, pRootimageIndex, pExpandedRootimageIndex));
}

public Color getLineColor() {
    return LineColor;
}

public void setLineColor(Color col) {
    if (col != null)
        LineColor = col;
}

public int getIndent() {
    return Indent;
}

/**
 * Indent is static, so a new value applies to every tree instance. Re-running adjustIndent on each
 * root lets items recompute their x positions before the repaint.
 */
public void setIndent(int pIndent) {
    Indent = pIndent;
    for (int rn=0; rn<roots.size(); rn++) {
        TreeItem.adjustIndent((TreeItem) roots.elementAt(rn));
    }
    update();
}

public int getGap() {
    return gap;
}

public void setGap(int pGap) {
    if (pGap >= 0)
        gap = pGap;
}

public boolean getShowItemState() {
    return ShowItemState;
}

public void setShowItemState(boolean yes) {
    ShowItemState = yes;
}

public Rectangle getItemRect(TreeItem pItem) {
    return pItem.bounds();
}

/**
 * The first root also serves as the paint anchor and as the fallback current item for keys; null
 * when no roots remain.
 */
public TreeItem getRootItem() {
    if (roots.size() < 1)
        return null;
    else
        return (TreeItem) roots.elementAt(0);
}

public void addRootItem(TreeItem pItem) {
    roots.addElement(pItem);
}

public void removeRootItem(TreeItem pItem) {
    roots.removeElement(pItem);
}

public boolean isRootItem(TreeItem pItem) {
    return roots.contains(pItem);
}

/**
 * Scans the whole selection because the selection may hold several roots and items. mouseDown uses
 * this to refuse starting a drag while any root is selected.
 */
public synchronized boolean isRootSelected() {
    for (int i=0; i<selectedItems.length; i++) {
        if (isRootItem(selectedItems[i]))
            return true;
    }
    return false;
}

public TreeItem getDropTargetItem() {
    return dropTargetItem;
}

public String getItemText(TreeItem pItem) {
    if (pItem != null)
        return pItem.getLabel();
    else
        return null;
}

public void setItemText(TreeItem pItem, String pLabel) {
    if (pItem == null) return;
    pItem.setLabel(pLabel);
    update();
}

public int getFirstVisibleLine() {
    return firstVisibleLine;
}

public void setFirstVisibleLine(int pVisibleLine) {
    firstVisibleLine = pVisibleLine;
    update();
}

public Object getItemData(TreeItem pItem) {
    return pItem.getData();
}

public void setItemData(TreeItem pItem, Object pData) {
    if (pItem == null) return;
    pItem.setData(pData);
}

public boolean itemHasChildren(TreeItem pItem) {
    return pItem.hasChild();
}

/**
 * Builds a fresh item with an empty label and lets TreeItem.copy fill it from the source.
 */
public TreeItem copy(TreeItem source) {
    TreeItem item = new TreeItem("");
    item.copy(source);
    return item;
}

/**
 * Copies only the array of references; the returned array holds the same TreeItem objects as the
 * source.
 */
public TreeItem[] copy(TreeItem [] source) {
    if (source == null) return null;
    TreeItem[] dest = new TreeItem[source.length];
    System.arraycopy(source, 0, dest, 0, source.length);
    return dest;
}

/**
 * Attaches pChild under pParent without changing the parent's expanded state and without a
 * repaint.
 */
public void expandItem(TreeItem pChild, TreeItem pParent) {
    pParent.addItem(pChild);
}

/**
 * Marks every ancestor as expanded so pItem will be reached by the next paint. The item's own
 * status is left unchanged, and nothing is repainted here.
 */
public void openItem(TreeItem pItem) {
    if (pItem == null) return ;
    TreeItem temp = pItem.getParent();
    while (temp != null) {
        temp.Status = TreeItem.EXPAND;
        temp = temp.getParent();
    }
}

/**
 * Roots and null are refused with a null result. Any other item is detached from its parent and
 * returned so a caller such as moveItem can reattach it.
 */
public TreeItem deleteItem(TreeItem pItem) {
  if (pItem == null || isRootItem(pItem))
  {
      return null;}
  pItem.getParent().remove(pItem);
  update();
  return pItem;
}

/**
 * Items for which isChildOf(pItems) is true are skipped, so an item is not deleted separately from
 * a subtree that is already being removed with it.
 */
public void deleteItems(TreeItem[] pItems) {
    for (int i=0; i < pItems.length; i++) {
        if (!(pItems[i].isChildOf(pItems))) {
            deleteItem(pItems[i]);
        }
    }
}

/**
 * Returns the height of the tallest registered image, or 0 when none has a known height.
 * Image.getHeight returns -1 while the height is unknown, which never exceeds max. getMaxTopRow
 * uses this as the row height when it beats the text height.
 */
protected int getMaxImageHeight() {
    int height;
    int max=0;
    int imagesize = ImageList.size();
    for (int i=0;i<imagesize;i++) {
        Image image = ((TreeImage) ImageList.elementAt(i)).getImage();
        if (image != null) {
            height = image.getHeight(this);
            if (height > max)
                max=height;
        }
    }
    return max;
}

/**
 * Despite the name, this looks up one image by the type index it was registered under. The search
 * is linear, the first match wins, and an unregistered index yields null.
 */
public Image getImageList(int pIndex) {
    int size=ImageList.size();
    for (int i=0; i<size; i++) {
        TreeImage objImg = (TreeImage) ImageList.elementAt(i);
        if (objImg.getType() == pIndex)
            return objImg.getImage();
    }
    return null;
}

/**
 * Appends without replacing, so registering an index twice leaves the earlier image as the one
 * getImageList finds.
 */
public void setImageList(Image pImage, int pIndex) {
    ImageList.addElement(new TreeImage(pImage, pIndex));
}

/**
 * Packs the collapsed image index into x and the expanded image index into y.
 */
public Point getItemImage(TreeItem pItem) {
    return (new Point(pItem.getImage(), pItem.getExpandedImage()));
}

public void setItemImage(TreeItem pItem, int pImagenIndex, int pEImagenIndex) {
    pItem.setImage(pImagenIndex);
    pItem.setExpandedImage(pEImagenIndex);
    update();
}

/**
 * Derives the row geometry from the font height. With a 16 pixel font height, Square (the expand
 * box size) is 8 and Line (the offset from indent to image) is 16-8/4=14. A null font falls back
 * to the shared 16-point Dialog font metrics.
 */
public void setFont(Font f) {
    if (f != null)
        fontMetrics = getFontMetrics(f);
    else
        fontMetrics = getFontMetrics(defaultfont);
    textHigh = fontMetrics.getHeight();
    Square = textHigh / 2;
    Line = textHigh - Square/4;
    super.setFont(f);
}

/**
 * Only the area left of and above the scrollbars is cleared. treeHigh is the bottom edge of the
 * row being drawn; the first row is sized from the first root's image or the text. For example, a
 * 24-pixel root image with 16-pixel text gives 28, and no image gives 18. lineCount and MaxLabel
 * are rebuilt during the walk. A change in the number of rows reached triggers the scrollbar
 * recalculation.
 */
public void paint(Graphics g) {
    Dimension d = getTreeDimension();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    TreeItem root = getRootItem();
    if (root == null) return ;
    int srootimage=0;
    Image image= getImageList(root.getImage());
    if (image != null) srootimage=image.getHeight(this);
    treeHigh = srootimage>textHigh?srootimage+4:textHigh+2;                                           // print start point
    treeHigh += yoffset;
    int tempLineCount = lineCount;
    lineCount = 0;
    MaxLabel = 0;
    for (int i=0; i<roots.size(); i++)
        print((TreeItem) roots.elementAt(i),g);
    if (tempLineCount != lineCount)
        onLineCountChanged(tempLineCount);
}

/**
 * Image drawn at the pointer during a drag; when null, a small white square with a black border is
 * drawn instead.
 */
public void setDragDropImage(Image pImgDragPic) {
    imgDragPic = pImgDragPic;
}

/**
 * The drag marker is offset 10 pixels right and down from the pointer so it does not sit under the
 * cursor.
 */
public void printDragItem(Graphics g, int x, int y) {
    if (imgDragPic != null)
        g.drawImage(imgDragPic, x+10, y+10, this);
    else {
        g.setColor(Color.white);
        g.fillRect(x+10, y+10, 10, 10);
        g.setColor(Color.black);
        g.drawRect(x+10, y+10, 10, 10);
    }
}

/**
 * On Mac, renew (or a missing cache) only snapshots the whole tree into tempImg and draws nothing.
 * Later calls blit that snapshot to wipe the previous marker, then draw the marker at the new
 * spot. Elsewhere the marker is drawn in XOR mode, so drawing it twice at the same place erases
 * it; mouseDrag relies on that.
 */
public void printDragItem(Graphics g, int x, int y, boolean renew) {
    if (bMac) {
        if (renew || tempImg == null) {
            Dimension d = size();
            tempImg = createImage(d.width, d.height);
        	Graphics tempg = tempImg.getGraphics();
            tempg.setFont(g.getFont());
            paint(tempg);
            tempg.dispose();
        }
        else {
            g.drawImage(tempImg, 0, 0, this);
            printDragItem(g, x, y);
        }
    } else {
        g.setXORMode(getBackground());
        printDragItem(g, x, y);
    }
}

/**
 * Every item reached counts one line, whether drawn or not. An item is drawn only when its line
 * number is at least firstVisibleLine and treeHigh is still within one text row plus gap below the
 * viewport. The item's rectangle is stored before drawing, with its y set to the row's bottom
 * edge; hidden items keep the current treeHigh because it only advances after a drawn row.
 */
public void print(TreeItem pObj, Graphics g) {
   if (pObj == null) return;
   int i, num;
   Dimension d = getTreeDimension();

   fontMetrics = getFontMetrics(g.getFont());
   int lenOfLabel = fontMetrics.stringWidth(pObj.getLabel());
   int himg=0;
   Image imagx = getImageList(pObj.getImage());
   if (imagx != null) himg = imagx.getHeight(this);
   pObj.reshape(pObj.getIndent(),treeHigh,lenOfLabel,Math.max(textHigh,himg) );

      // draw the item
      if (     (lineCount++) >= firstVisibleLine
                && treeHigh < d.height+textHigh+gap) {
          pObj.setVisible(true);
          printItem(g, pObj, treeHigh);
          treeHigh += (pObj.bounds().height+gap);
      }
   else {
      pObj.setVisible(false);
      TreeItem prevItem = pObj.getPrevItem();
      // lineCount was already incremented, so this is true only for items past the scrolled-off
      // region, i.e. below the viewport. Their vertical connector is still extended from the
      // previous node down to the bottom edge.
      if ((lineCount > firstVisibleLine)
               && (prevItem != null)
                 && prevItem.bounds().y < d.height)
          drawLineToPrevNode(g, pObj, prevItem);
   }
   // redefine maxlabel
   if (lenOfLabel+pObj.getIndent()+Line+Square+ImgSize > MaxLabel)
       MaxLabel = lenOfLabel+pObj.getIndent()+Line+Square+ImgSize;
   // expanded
   if (pObj.getStatus() == TreeItem.EXPAND) {
      num = pObj.getCount();
      for (i=0; i < num; i++)
            print(pObj.getChild(i), g);
   }
}

/**
 * The row's vertical centre is y minus half the row height; image, label, box and connectors are
 * all placed relative to it. Rows entirely outside the clip rectangle are skipped. Selected items
 * are drawn inverted: a foreground-coloured bar behind the label and the label in the background
 * colour.
 */
protected void printItem(Graphics g, TreeItem pItem, int y) {
   int x;
   Rectangle bound=g.getClipRect();
   if (y < bound.y ||
         bound.y+bound.height < y-pItem.bounds().height)return;
   x = pItem.getIndent();

   if (!(isSelected(pItem))) {
         g.setColor(getForeground());
         Image img;
         if (pItem.getStatus() == TreeItem.EXPAND)
            img = getImageList(pItem.getExpandedImage());
         else
            img = getImageList(pItem.getImage());
         int himg = img==null ? 0:img.getHeight(this);
         int widimg = img==null ? 0:img.getWidth(this);
         // The shared ImgSize is overwritten with this item's image width, which print then uses
         // for MaxLabel.
         ImgSize = widimg;

         if (himg > textHigh) pItem.bounds().height = himg+2;
         if (img != null)
            g.drawImage(img, xoffset+x+Line,y
            -pItem.bounds().height/2-himg/2, this);
                    // node bmp
         g.drawString(pItem.getLabel(),xoffset+x+Line+widimg+3,
            y- pItem.bounds().height/2+textHigh/2-3);
         }

   else {
        Image img;
        if (pItem.getStatus() == TreeItem.EXPAND)
            img = getImageList(pItem.getExpandedImage());
        else
            img = getImageList(pItem.getImage());
        int himg = img==null ? 0:img.getHeight(this);
        int widimg = img==null ? 0:img.getWidth(this);
        ImgSize = widimg;
        if (himg > textHigh) pItem.bounds().height = himg+2;
        g.setColor(getForeground());
        g.fillRect(xoffset+x+Line+ImgSize+2,
                     y-pItem.bounds().height/2-textHigh/2,
                      pItem.bounds().width+3,textHigh+1);
        g.setColor(getBackground());
        if (img != null)
            g.drawImage(img, xoffset+x+Line,y
                 -pItem.bounds().height/2-himg/2, this);
         // node bmp
        g.drawString(pItem.getLabel(),xoffset+x+Line+widimg+3,
              y-pItem.bounds().height/2+textHigh/2-3);
   }
    // draw the Transverse line
    if (!isRootItem(pItem)) {
       g.setColor(LineColor);
       int gStart = pItem.hasChild()?Square+2:Square/2;
       g.drawLine(xoffset+x+gStart, y-pItem.bounds().height/2,
                  xoffset+x+Line, y-pItem.bounds().height/2);
       int preline , temp=0;
       TreeItem prevItem=pItem.getPrevItem();
       Image prevImg = getImageList(prevItem.getImage());
       int prevHeight = prevImg == null ? 0 : prevImg.getHeight(this);
       // The vertical line must start just below whatever the previous row drew at its centre. If
       // the previous item has children and is a sibling-level row, that is its expand box. If it
       // is this item's parent, that is its image. Otherwise it is the row centre itself.
       if (prevItem.hasChild() && prevItem!=pItem.getParent())
             preline = prevItem.bounds().y -prevItem.bounds().height/2+Square/2+1;
       else if (prevItem.hasChild() && prevItem==pItem.getParent())
             preline = prevItem.bounds().y -prevItem.bounds().height/2+prevHeight/2+2;
       else  preline = prevItem.bounds().y -prevItem.bounds().height/2+1;

       int nextline = pItem.hasChild() ? y-pItem.bounds().height/2-Square/2-1 :
                            y-pItem.bounds().height/2;
       // When the previous row is scrolled off, the line starts at the top of the component so it
       // appears to come from above.
       if (!prevItem.isVisible()) temp = 0; //   node not displayed
       else    temp = preline;
       g.drawLine(xoffset+x+Square/2, temp, xoffset+x+Square/2,
                      nextline);
       // draw line and rect
       if (pItem.hasChild()) {
             g.setColor(LineColor);
            g.drawRect(xoffset+x, y- pItem.bounds().height/2-Square/2,
                            Square, Square);

            if (ShowItemState) {
               if (pItem.getStatus() ==TreeItem.EXPAND) {
                     g.drawLine(xoffset+x+2, y- pItem.bounds().height/2,
                          xoffset+x+Square-2, y- pItem.bounds().height/2);
               }
               else {
                     g.drawLine(xoffset+x+Square/2, y- pItem.bounds().height/2-Square/2+2,
                         xoffset+x+Square/2, y- pItem.bounds().height/2+Square/2-2);
                  // draw the dash (-)
                     g.drawLine(xoffset+x+2, y- pItem.bounds().height/2,
                          xoffset+x+Square-2, y- pItem.bounds().height/2);
               }
            }
        }
    }

}

/**
 * Called for items below the viewport so the connector from the last drawn ancestor or sibling
 * reaches the bottom edge. It uses the same three start cases as printItem, or 0 when the previous
 * row is not visible either.
 */
protected void drawLineToPrevNode(Graphics g,TreeItem pItem,TreeItem prevItem) {
    int preline;
    if (prevItem.isVisible()   ) {
    Image prevImg = getImageList(prevItem.getImage());
    int prevHeight = prevImg == null ? 0 : prevImg.getHeight(this);
       if (prevItem.hasChild() && prevItem!=pItem.getParent())
               preline = prevItem.bounds().y -prevItem.bounds().height/2+Square/2+1;
        else if (prevItem.hasChild() && prevItem==pItem.getParent())
               preline = prevItem.bounds().y -prevItem.bounds().height/2+prevHeight/2+2;
         else  preline = prevItem.bounds().y -prevItem.bounds().height/2+1;
    }
    else
        preline = 0;    // a child can be visible while his parent not

    int x = pItem.getIndent();
    g.setColor(LineColor);
    g.drawLine(xoffset+x+Square/2, preline, xoffset+x+Square/2, size().height-1);
}

/**
 * Within the tree area and while a drag is active, the marker moves to the pointer. Off Mac, the
 * first call repaints the marker at the old position in XOR mode, which removes it. On Mac, each
 * call redraws the cached snapshot under the marker. Drags outside the area are swallowed with
 * true as well.
 */
public boolean mouseDrag(Event evt, int x, int y) {
    Dimension d;
    d = getTreeDimension();
    if (x <= d.width && y <= d.height) {
        if (dragFlag) {
            Graphics g = getGraphics();
            if (!bMac)
                printDragItem(g,xMouse, yMouse, false);
            
            xMouse = x;
            yMouse = y;  
            printDragItem(g,xMouse, yMouse, false);
            g.dispose();
        }
      return true;
    }
    else
        return true;
}

/**
 * State for selectRange: whether one end of the range has been met, the two end items, and the
 * line count that getMaxTopRow reads.
 */
boolean m_bFoundFirst;
TreeItem m_tiFirst, m_tiLast;
int m_nLineCount;        
/**
 * Walks pItem's descendants depth-first, ignoring expanded state. Once either end item is met, it
 * selects every item visited until the other end. If m_tiLast is met first, the two are swapped so
 * the stop test still looks for the remaining end. Returns false once the range is complete, which
 * unwinds the recursion; true means keep searching. pItem itself is never selected.
 */
protected boolean selectRange(TreeItem pItem) {
    if (pItem.hasChild()) {
            for (int i=0; i<pItem.getCount(); i++) {
                TreeItem child = pItem.getChild(i);
                
                if (m_bFoundFirst) {
                    select(child);
                }
                if (m_bFoundFirst && child==m_tiLast) {
                    return false;
                }
                // found first
                if (child == m_tiFirst || child == m_tiLast) {
                    m_bFoundFirst = true;
                    select(child);
                    if (child == m_tiLast) {
                        TreeItem temp = m_tiLast;
                        m_tiLast = m_tiFirst;
                        m_tiFirst = temp;
                    }
                }

                if (child.hasChild()) {
                    if ( !selectRange(child) ) {
                        return false;
                    }
                }
            }
            return true;
    } 
    else {      // pItem has no children
            return true;
    }    
}

/**
 * Clicks outside the tree area are ignored. The handler splits on double click (off Mac only),
 * Ctrl toggle, Shift range and plain click; the modifier tests require an exact match, so
 * Ctrl+Shift counts as a plain click. Hit tests here also set clickTheSquare, which the
 * plain-click branch reads.
 */
public boolean mouseDown(Event evt, int x, int y) {
    int i;
    TreeItem item, item2;
    Dimension d;
    d = getTreeDimension();
    if (x > d.width || y > d.height) {
        return (true);
        }
    xMouse = evt.x;
    yMouse = evt.y;
  // Double click is handled only off Mac. Each toggle between EXPAND and UNEXPAND
  // posts the matching event.
  if (!OSName.equalsIgnoreCase("mac os") && !OSName.equalsIgnoreCase("macos") && evt.clickCount == 2) {
        if (evt.clickCount == 2) {
                bDoubleClicked = true;
                item = setSelectedItem(evt.x, evt.y, true);
                if (item != null) {
                    // bAllowDClickRoot gates every double-click toggle, not only the root's; the
                    // item is still selected by the hit test.
                    if(bAllowDClickRoot) {
                        if (item.getStatus() == TreeItem.EXPAND) {
                            item.setStatus(TreeItem.UNEXPAND);
                            Event e = new Event(this, ITEM_COLLAPSED, item);
                            if (Parent != null)
                                Parent.postEvent(e);
                            else
                                getParent().postEvent(e);
                        }
                        else {
                            item.setStatus(TreeItem.EXPAND);
                            Event e = new Event(this, ITEM_EXPANDED, item);
                            if (Parent != null)
                                Parent.postEvent(e);
                            else
                                getParent().postEvent(e);
                        }    
                    }
                    update();
                }
         }
        return (true);
  }
  // Cleared so that mouseUp will treat a drag started from this click as a real drop.
  bDoubleClicked = false;
  
  if (evt.modifiers == Event.CTRL_MASK) {
    item = setSelectedItem(evt.x, evt.y, true);
    if (item != null) {
        if (isSelected(item))
            deselect(item);
        else
            select(item);
    }
    dragFlag = false;
    if (item != null) {
        update();
            Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
            if (Parent != null)
                Parent.postEvent(e);
            else
                getParent().postEvent(e);
    }
    return true;
  }
  else if (evt.modifiers == Event.SHIFT_MASK) {
    // The anchor is the oldest entry of the selection, taken before the selection is cleared.
    TreeItem lastitem = selectedItems.length==0 ? null : selectedItems[0];
    TreeItem clickitem = setSelectedItem(evt.x, evt.y, true);
    deselectAll();
    if (clickitem == null)   {
        update();
        return true;
    }
    if (lastitem == null) {
        select(clickitem);
            Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
            if (Parent != null)
                Parent.postEvent(e);
            else
                getParent().postEvent(e);
        update();
        return true;    
    }
    // The scan runs from the anchor's row down to the click or from the click down to the anchor.
    // Each step jumps to one pixel past the found row's bottom plus gap, which lands inside the
    // next row. Example with 20-pixel rows and gap 3: anchor bottom 20 and click at 60 probe y=19,
    // 24 and 47, selecting rows ending at 20, 43 and 66.
    int startY, endY;
    if  (lastitem.bounds().y > evt.y) {
        startY = evt.y;
        endY = lastitem.bounds().y;
    }
    else {
        startY = lastitem.bounds().y-1;
        endY = evt.y;
    }
    select(lastitem);
    for (i = startY; i < endY; i=(item2.bounds().y+gap+1)) {
        item2 = setSelectedItem(evt.x, i, false);
        if (item2 == null) break;
        select(item2);
    }
  }
  else {
    item = setSelectedItem(evt.x, evt.y, true);
    if (item == null)   {
        selectedItems = new TreeItem[0];
        update();
        return false;
    }
    boolean isSelect = isSelected(item);
    // A hit on an expand box toggles the item. On collapse, if any selected item lies under it,
    // the collapsed item is added to the selection so the selection still contains a row that
    // remains drawn.
    if (clickTheSquare) {
        if (item.getStatus() == TreeItem.EXPAND) {
            item.setStatus(TreeItem.UNEXPAND);
            Event e = new Event(this, ITEM_COLLAPSED, item);
            if (Parent != null)
                Parent.postEvent(e);
            else
                getParent().postEvent(e);
                for (i=0; i<selectedItems.length; i++) {
                    if (item.isParentOf(selectedItems[i])) {
                        select(item);
                        break;
                    }
                }
         }
        else {
            item.setStatus(TreeItem.EXPAND);
            Event e = new Event(this, ITEM_EXPANDED, item);
            if (Parent != null)
                Parent.postEvent(e);
            else
                getParent().postEvent(e);
        }
        update();    
        return true;
    }
    
    // Pressing an already selected item starts a drag instead of changing the selection. The
    // snapshot and marker are drawn now so mouseDrag can move them.
    if (isSelect) {
        if (isRootSelected())
            return true;
        
        xMouse = x;
        yMouse = y;  
        Graphics g = getGraphics();
        printDragItem(g, xMouse, yMouse, true);
        g.dispose();
        
        dragFlag = true;
        return true;
    }
    else {
        deselectAll();
        select(item);
    }
  }
  // Reached after a Shift range or a plain click on an unselected item. SELECTION_CHANGE carries
  // the most recently added selected item.
  if (getSelectedItem() != null)
        update();
  Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
  if (Parent != null)
      Parent.postEvent(e);
  else
        getParent().postEvent(e);
  return true;
}

/**
 * A drag that ends over an item outside the selection posts DRAGDROP; the target is kept for
 * getDropTargetItem. The snapshot is always released and the tree repainted so no marker remains.
 */
public boolean mouseUp(Event evt, int x, int y) {
  Dimension d;

  d = getTreeDimension();
  if (x > d.width || y > d.height) {
     return true;
  }
    if (dragFlag && !bDoubleClicked) {
        dropTargetItem = setSelectedItem(evt.x, evt.y, true);
        if (!isSelected(dropTargetItem)) {
              Event e = new Event(this, DRAGDROP, dropTargetItem);
              if (Parent != null)
                    Parent.postEvent(e);
              else
                    getParent().postEvent(e);
        }
        dragFlag = false;
    }
    tempImg = null;
    update();
  return true;
 
}

/**
 * last is the index of the last full row on screen. For example, a 230-pixel area with 20-pixel
 * text and gap 3 gives 230/23-1=9. Keys act on the most recently selected item, or the first root
 * when nothing is selected. Handled keys return true; others, and Right or Enter on an already
 * expanded item, return false.
 */
public boolean keyDown(Event evt, int key) {
    Dimension d;
    d = getTreeDimension();
    int last = d.height/(textHigh+gap)-1;
    TreeItem curitem = getSelectedItem();
    if (curitem == null)
        curitem = getRootItem();
    TreeItem item;
    switch (key) {
    case Event.PGUP:
        // If the view is within one page of the top and the current item is on the first page, the
        // view jumps to the top. Otherwise, when the current item is on the top row, the view
        // scrolls back so that row lands near the bottom. For example, firstVisibleLine 20, last 9
        // and the item 23 pixels down give 20-9+1+1=13. The row now at the top is then selected.
        if ( (firstVisibleLine >= 0)) {
                if (firstVisibleLine<last) {
                    if (curitem.bounds().y < yoffset+
                           (last+1)*(textHigh+gap)) {
                				int tmpfirst = firstVisibleLine;
                                firstVisibleLine = 0;
                				select(getRootItem());
                				onFirstVisibleLineChanged(tmpfirst);
                				}
                }
                else if (curitem.bounds().y -curitem.bounds().height-gap <yoffset)
                    {
                     int newline = firstVisibleLine-last+(curitem.bounds().y-yoffset)/(textHigh+gap)+1;
				    int tmpfirst = firstVisibleLine;
				    firstVisibleLine = newline;
				    onFirstVisibleLineChanged(tmpfirst);
                    }

            item = setSelectedItem(0, gap+yoffset, false);
            if (item != null) {
                deselectAll();
                select(item);
            }
            update();
        }
        return true;
    case Event.PGDN:
         // Away from the end, the view scrolls down by the current item's row index. Near the end,
         // it jumps to the last page, keeping the old line if that would go negative. The row at
         // the bottom of the page is then selected; with last 9, 20-pixel text, gap 3 and no
         // yoffset, it is probed at y=205.
         if ( firstVisibleLine+last<lineCount-last) {
                if ( curitem.bounds().y > yoffset+textHigh+gap) {
                    int tmpfirst = firstVisibleLine;
                    firstVisibleLine+=(curitem.bounds().y-yoffset)/(textHigh+gap);
                	onFirstVisibleLineChanged(tmpfirst);
                }
        }
        else {
                if (curitem.bounds().y > yoffset+textHigh+gap) {
                    int tmpfirst = firstVisibleLine;
                    firstVisibleLine = lineCount- last+1;
                    if (firstVisibleLine <0)
                        firstVisibleLine=tmpfirst;
                	onFirstVisibleLineChanged(tmpfirst);
                }
        }
        item = setSelectedItem(0, yoffset+last*(textHigh+gap)-2, false);
        if (item != null) {
        deselectAll();
            select(item);
        }
        update();
        return true;
    case Event.UP:
        if (curitem == getRootItem())
            return true;
        Rectangle tempRect = curitem.bounds();
        // When the current item is on the top row, the view scrolls up one line and probes just
        // above it. Otherwise it probes one row height plus gap above the item's bottom edge.
        if (tempRect.y -tempRect.height-gap-yoffset < gap)   {               //display large tree
            firstVisibleLine--;
                onFirstVisibleLineChanged(firstVisibleLine+1);
                item = setSelectedItem(tempRect.x, tempRect.y - gap-2);
            }
        else item = setSelectedItem(tempRect.x, tempRect.y -tempRect.height- gap-2);
        if (item != null) {
            // With Shift, moving onto an already selected row shrinks the range by dropping the
            // current item; otherwise the new row is added.
            if (evt.modifiers == Event.SHIFT_MASK)
                if (isSelected(item))
                    deselect(curitem);
                else select(item);
            else   {
                deselectAll();
                select(item);
            }
            Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
              if (Parent != null)
                    Parent.postEvent(e);
              else
                    getParent().postEvent(e);
    
            update();
          }
        return true;
    case Event.DOWN:
        Rectangle tempRect1 = curitem.bounds();
    // Near the scrollbar maximum the line is pinned to that maximum; otherwise the view scrolls
    // one line when the current row's bottom passes the viewport. The next row is probed just
    // below the current one. For example, a bottom of 43, height 20 and gap 3 probe y=61, inside a
    // row spanning 46 to 66.
    if (firstVisibleLine>=getVScrollbar().getMaximum()-1 && firstVisibleLine > 0) {
        if (firstVisibleLine != getVScrollbar().getMaximum()) {
            firstVisibleLine = getVScrollbar().getMaximum(); 
            onFirstVisibleLineChanged(firstVisibleLine-1);
        }
    } 
    else if (tempRect1.y + tempRect1.height > d.height) {
            firstVisibleLine++;
        onFirstVisibleLineChanged(firstVisibleLine-1);
    }
    item = setSelectedItem(tempRect1.x, tempRect1.y + tempRect1.height-gap+1);
    if (item != null) {
        if (evt.modifiers == Event.SHIFT_MASK)
            if (isSelected(item))
                deselect(curitem);
            else select(item);
        else   {
            deselectAll();
            select(item);
        }
        Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
          if (Parent != null)
                Parent.postEvent(e);
          else
                getParent().postEvent(e);
        }
    update();
    return true;
    case Event.LEFT:
        if ( (curitem.hasChild() && curitem.getStatus()==TreeItem.EXPAND)) {
            curitem.setStatus(TreeItem.UNEXPAND);
            update();
            Event e = new Event(this, ITEM_COLLAPSED, curitem);
            if (Parent != null)
                Parent.postEvent(e);
            else
                getParent().postEvent(e);
        }
        return true;
    case Event.RIGHT:
        if ((curitem.hasChild()) ) {
            if (curitem.getStatus() == TreeItem.UNEXPAND) {
                curitem.setStatus(TreeItem.EXPAND);
                update();
                Event e = new Event(this, ITEM_EXPANDED, curitem);
                if (Parent != null)
                    Parent.postEvent(e);
                else
                    getParent().postEvent(e);
                return true;
            }
            break;
        }
        return true;
    case '\n':
        if (curitem.hasChild()) {
            if (curitem.getStatus() == TreeItem.UNEXPAND) {
                curitem.setStatus(TreeItem.EXPAND);
                update();
                Event e = new Event(this, OPENFOLDER, getSelectedItem());
                if (Parent != null)
                    Parent.postEvent(e);
                else
                    getParent().postEvent(e);
                return true;
				}
            break;
        }
        return true;
    }
    return false;
}

/**
 * Usable drawing area: the component size minus whichever scrollbars are currently showing.
 */
public Dimension getTreeDimension() {
    Dimension d = size();
    Component vs = getVScrollbar();
    Component hs = getHScrollbar();
    int w=0, h=0;
    w = vs.isShowing() ? d.width-vs.bounds().width : d.width;
    h = hs.isShowing() ? d.height-hs.bounds().height : d.height;
    return new Dimension(w, h);
}

private TreeItem setSelectedItem(int x, int y) {
    return setSelectedItem(x, y, false);
}

/**
 * Despite the name, this only hit-tests and leaves the selection unchanged, apart from setting
 * clickTheSquare through getItemAt. Roots are tried from last to first, and the first whose row
 * top is at or above y is searched. onlyTestOnLabel narrows the hit to the image and label instead
 * of the whole row band.
 */
private TreeItem setSelectedItem(int x, int y, boolean onlyTestOnLabel) {
    TreeItem item;

    for (int i=roots.size()-1; i >= 0; i--) {
        item = (TreeItem) roots.elementAt(i);
        if (item == null) break;
          if (item.bounds().y -item.bounds().height <= y)
              return getItemAt(item, x, y, onlyTestOnLabel);
    }
    return null;
}

/**
 * The expand box is tested first, at the same square printItem draws; only non-root visible items
 * qualify. Next comes the item's own row, then expanded children in order. Hidden items never
 * match, since their stored rectangles may be stale or stacked on the first row.
 */
private TreeItem getItemAt(TreeItem pItem, int x, int y, boolean onlyTestOnLabel) {
    int num, i;
    TreeItem ret;
    if (pItem == null) return null;
    int indent = pItem.getIndent();
    
    if ((new Rectangle(xoffset+indent,
                pItem.bounds().y-pItem.bounds().height/2-Square/2,
                Square, Square)).inside(x, y)
            && !isRootItem(pItem) && pItem.isVisible()) {
          clickTheSquare = true;
          return pItem;
    }
    Image img = getImageList(pItem.getImage());
    int widimg = img==null ? 0 : img.getWidth(this);
    Rectangle r = (pItem.bounds());
      // Label hit area: from the image's left edge across the label width plus the image width
      // plus 5 pixels, over the full row height.
      Rectangle r2 = (new Rectangle(xoffset+indent+Line,pItem.bounds().y-pItem.bounds().height,
                       r.width+widimg+5, r.height));
    if ((!onlyTestOnLabel && y >= pItem.bounds().y-pItem.bounds().height 
                && y <= pItem.bounds().y && pItem.isVisible())
            || (onlyTestOnLabel && r2.inside(x, y) && pItem.isVisible()) ){
          clickTheSquare = false;
          return pItem;
    }
    if (pItem.getStatus() == TreeItem.EXPAND && pItem.hasChild()) {
        num = pItem.getCount();
        for (i=0; i < num; i++) {
          ret = getItemAt(pItem.getChild(i), x, y, onlyTestOnLabel);
          if (ret != null)  return ret;
        }
        return null;
    }
    else
           return null;
}

/**
 * The last entry is the most recently added selection, which is what events and keys treat as
 * current.
 */
public synchronized TreeItem getSelectedItem() {
    int i = selectedItems.length;
    if (i == 0)
        return null;
    return selectedItems[i-1];
}

/**
 * Returns the live array. select and deselect replace the field with new arrays rather than
 * writing into it, so a caller's array keeps the selection as it was at the call.
 */
public synchronized TreeItem[] getSelectedItems() {
    return selectedItems;
}

public void setMultipleSelection(boolean mul) {
    multipleSelections = mul;
}

public boolean getMultipleSelections() {
    return multipleSelections;
}

/**
 * Duplicates are ignored. Without multiple selection the item replaces the whole selection; with
 * it the item is appended, so insertion order is kept.
 */
public synchronized void select(TreeItem item) {
    for (int i=0; i < selectedItems.length; i++)
        if (selectedItems[i] == item)
            return;
    if (!multipleSelections) {
          selectedItems = new TreeItem[1];
          selectedItems[0] = item;
      }
    else {
          TreeItem [] temp = new TreeItem[selectedItems.length+1];
          System.arraycopy(selectedItems, 0, temp, 0, selectedItems.length);
          temp[selectedItems.length] = item;
          selectedItems = temp;
      }
}

/**
 * Removes only the first matching entry by rebuilding the array around it. For example, [A,B,C]
 * minus B copies A, then C, into a two-slot array.
 */
public synchronized void deselect(TreeItem item) {
    for (int i=0; i < selectedItems.length; i++)
        if (selectedItems[i] == item) {
            TreeItem [] temp = new TreeItem[selectedItems.length-1];
            System.arraycopy(selectedItems, 0, temp, 0, i);
            System.arraycopy(selectedItems, i+1, temp, i,
                      selectedItems.length-(i+1));
            selectedItems = temp;
            return;
        }
}

public synchronized void deselectAll() {
    selectedItems = new TreeItem[0];
}

public synchronized boolean isSelected(TreeItem curitem) {
    for (int i=0; i < selectedItems.length; i++)
        if (selectedItems[i] == curitem)
            return true;
    return false;
}

/**
 * A move is refused for null arguments, a move onto itself, a move into its own subtree (which
 * would form a cycle), or a move under its current parent (which would do nothing). The item is
 * then detached, attached under the target, the target is expanded so the item shows, and indents
 * are recomputed for the moved subtree.
 */
public boolean moveItem(TreeItem pItem, TreeItem pTarget) {
    if (pItem == null || pTarget == null || pItem == pTarget
               || pItem.isParentOf(pTarget)  || pTarget == pItem.getParent())
        return false;
    deleteItem(pItem);
	pTarget.addItem(pItem);
	pTarget.setStatus(TreeItem.EXPAND);
    TreeItem.adjustIndent(pItem);
    return true;
}

/**
 * Items whose isChildOf(pItems) is true are skipped so subtrees travel with their top item. ret
 * holds only the outcome of the last move attempted.
 */
public boolean moveItems(TreeItem[] pItems, TreeItem pTarget) {
    boolean ret = true;
  for (int i=0; i < pItems.length; i++) {
        if (!(pItems[i].isChildOf(pItems)))
            ret = moveItem(pItems[i], pTarget);
    }
  return ret;
}

/**
 * Horizontal scroll range: the widest row extent beyond the visible width, plus a 20-pixel margin.
 * MaxLabel 400 in a 300-pixel area gives 120.
 */
public int getMaxLeftCol() {
    Dimension d = getTreeDimension();
    if (MaxLabel > d.width)
        return MaxLabel-d.width+20;
    else
        return 0;
}

/**
 * Vertical scroll range in lines, using the taller of the largest image and the text as the row
 * height. For example, 50 lines in a 230-pixel area with 20-pixel rows and gap 3 gives 10 visible
 * rows and 50-10+2=42.
 */
public int getMaxTopRow() {
    int last, max, visible;
    Dimension d = getTreeDimension();
    max = getMaxImageHeight();
    max = max > textHigh ? max:textHigh;
    visible = d.height / (max+gap);
    last = m_nLineCount-visible+2;
    if (last > 0)
        return last;
    else
        return 0;
}

/**
 * Called from paint when the row count changes. It stores the count for getMaxTopRow, refreshes
 * the scrollbars and resets any scroll offset that is no longer needed, repainting only then.
 */
public void onLineCountChanged(int lastCount) {
    m_nLineCount = lineCount;
    updateScrollbar();
    int bChanged = 0;
    if (getMaxTopRow() == 0) {
        firstVisibleLine = 0;
        bChanged = 1;
    }
    if (getMaxLeftCol() == 0) {
        xoffset = 0;
        bChanged = 1;
    }
    if (bChanged == 1)   {
        update();
    }
}

/**
 * Keeps the vertical scrollbar in step after keyboard scrolling has changed firstVisibleLine
 * directly.
 */
public void onFirstVisibleLineChanged(int lastVisible) {
    getVScrollbar().setValue(firstVisibleLine);
}

/**
 * Scrollbar callback: the new top row becomes the first visible line.
 */
public void onTopRowChanged(int lastTop) {
    if (bMac) System.out.println("");
    firstVisibleLine = lastTop;
    update();
}

/**
 * The left column is stored negated because xoffset is added to every x coordinate when drawing
 * and hit-testing.
 */
public void onLeftColChanged(int lastLeft) {
    if (bMac) System.out.println("");
    xoffset = -lastLeft;
    update();
}

/**
 * A component that has not been sized yet reports the 50 by 50 minimum.
 */
public Dimension preferredSize() {
    Dimension dimension = size();
    return dimension.width > 0 && dimension.height > 0 ?
              dimension : minimumSize();
}

public Dimension minimumSize() {
  return new Dimension(50, 50);
}

		  /**
		   * Static, so shared by every tree instance.
		   */
		  static int Indent=20;    
	    	Vector roots = new Vector(10), ImageList = new Vector();
			TreeItem [] selectedItems = new TreeItem[0];
			TreeItem dropTargetItem;
    		Container Parent;
			int		xMouse, yMouse, xi, yi;
		    /**
		     * Row geometry in pixels; setFont recomputes textHigh, Square and Line, and lineCount
		     * and MaxLabel are rebuilt on each paint.
		     */
		    protected int        treeHigh=20, textHigh=20, ImgSize=16, Square=8, Line=18,
					lineCount, xoffset, yoffset, MaxLabel;
			protected int		gap=3, firstVisibleLine;
			/**
			 * Fallback font for setFont(null), shared by all instances.
			 */
			static Font defaultfont = new Font("Dialog",Font.PLAIN,16);
		    FontMetrics	fontMetrics;
			/**
			 * dragFlag marks a drag in progress from mouseDown to mouseUp. clickTheSquare records
			 * whether the last hit test landed on an expand box.
			 */
			boolean	ShowItemState=true, dragFlag=false,
			     clickTheSquare=false, 
			     multipleSelections=true,
			     bDoubleClicked = false,
			     bAllowDClickRoot = true;
			Image 	offscreen,imgDragPic;
			Color LineColor=Color.gray;
			/**
			 * Mac-only snapshot of the painted tree used to erase the drag marker; mouseUp drops
			 * it.
			 */
			Image tempImg;

String OSName = System.getProperty("os.name");
/**
 * Checked against the same two spellings mouseDown uses to skip double-click handling.
 */
boolean bMac = OSName.equalsIgnoreCase("mac os" ) || OSName.equalsIgnoreCase("macos"); 
}
