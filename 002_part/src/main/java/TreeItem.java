import java.awt.Rectangle;
import java.util.Vector;

// contains data for a TreeCtrl root or branch item, as well
// as information necessary to paint the item
public class TreeItem
{
  public static final int EXPAND = 1;
  public static final int UNEXPAND = 2;

  // public constructor
  public TreeItem(String str)
  {
    // -1 image ids mean the default image is used.
    this(str, -1, -1);
  }
  public TreeItem(String str, int ImageID, int SelImageID)
  {
    SubTrees = new Vector();
    Label = str;
    Parent = null;
    Image = ImageID;
    SelImage = SelImageID;
    // Bounds start at 100x20 at the origin until move or reshape changes them.
    BaseBound = new Rectangle(0, 0, 100, 20);
  }

  // tree manipulation
  // Add an item
  public void addItem(TreeItem pItem)
  {
    // The child's indent is fixed now as parent indent plus TreeBase.Indent; e.g. 16 + 16 gives
    // 32. A later change to the parent's indent needs adjustIndent. The item is not removed from
    // any earlier parent.
    pItem.setParent(this);
    SubTrees.addElement(pItem);
    pItem.setIndent(getIndent() + TreeBase.Indent);
  }

  public void move(int x, int y)
  {
    BaseBound.move(x,y);
  }
  public void reshape(int Left, int Top, int Width, int Height)
  {
    BaseBound.reshape(Left, Top, Width, Height);
  }

  // get the parent, if any, of an item
  public TreeItem getParent()
  {
    return Parent;
  }
  public void setParent(TreeItem pItem)
  {
    Parent = pItem;
  }

  // get/set item properties
  // image ID for unselected item state, -1 = use default image
  public int getImage()
  {
    return Image;
  }
  public void setImage(int ImageID)
  {
    Image = ImageID;
  }
  public void setVisible(boolean show)
  {
    Visible = show;
  }
  public boolean isVisible()
  {
    return Visible;
  }
  // image ID for selected item state, -1 = use default image
  public int getExpandedImage()
  {
    return SelImage;
  }
  public void setExpandedImage(int ImageID)
  {
    SelImage = ImageID;
  }
  // text to display as item's label
  public String getLabel()
  {
    return Label;
  }
  public void setLabel(String label)
  {
    Label = label;
  }
  // place to stash other data
  public Object getData()
  {
    return Data;
  }
  public void setData(Object Data)
  {
    this.Data = Data;
  }

  // pixels to indent this item
  public int getIndent()
  {
    return Indent;
  }
  public void setIndent(int indent)
  {
    Indent = indent;
  }

  // expand/unexpand status of item
  public int getStatus()
  {
    return Status;
  }
  public void setStatus(int ExpandStatus)
  {
    Status = ExpandStatus;

    // expanding an item collapses its children
    if(ExpandStatus == EXPAND)
    {
      int nCount = getCount();
      TreeItem ChildItem;

      for(int i = 0; i < nCount; i++)
      {
        ChildItem = getChild(i);
        if(ChildItem != null)	ChildItem.setStatus(UNEXPAND);
      }
    }
  }

  // index of item in parent/child hierarchy, -1 if top-level (no parent)
  public int getIndex()
  {
    // Found by identity in the parent's list, since equals is not overridden.
    return (Parent == null ? -1 : Parent.SubTrees.indexOf(this));
  }
  // get the next sibling, or null if none
  public TreeItem getNextItem()
  {
    // For the last child, getChild gets an index equal to the size and returns null.
    return (Parent == null ? null : Parent.getChild(getIndex()+1));
  }
  // get the previous sibling, or the parent for the first child
  public TreeItem getPrevItem()
  {
    // The first child gets its parent back, not null.
    return (Parent == null ? null : getIndex() == 0 ? Parent : Parent.getChild(getIndex() - 1));
  }

  // does this item have one or more children?
  public boolean hasChild()
  {
    return (SubTrees.size() == 0 ? false : true);
  }
  // how many children does this item have
  public int getCount()
  {
    return SubTrees.size();
  }
  // get client coordinate bounding rectangle for this item
  public Rectangle bounds()
  {
    return BaseBound;
  }
  // get nIndex=0 based child, or null
  public TreeItem getChild(int nIndex)
  {
    int size = SubTrees.size();
    // Any out-of-range index, including negative, returns null.
    if (nIndex < 0 || nIndex >= size) return null;

    return (TreeItem)SubTrees.elementAt(nIndex);
  }
  // is this item an ancestor of the passed item?
  public boolean isParentOf(TreeItem pItem)
  {
    if(pItem == null)	return false;

    // The walk starts at the parent, so an item is never its own ancestor.
    for(TreeItem pTmp = pItem.getParent(); pTmp != null; pTmp = pTmp.getParent())
      if(pTmp == this)	return true;

    return false;
  }
  // is this a child of one of the passed items?
  public boolean isChildOf(TreeItem [] pItems)
  {
    // Stops at the first ancestor found; an empty array gives false.
    for( int i = 0; i < pItems.length; i++ )
      if(pItems[i].isParentOf(this))	return true;
    return false;
  }

  // find a single item, recursively, within a tree given the Label
  public TreeItem findItem(String txt)
  {
    // Depth-first, parent before children; the first case-sensitive match wins.
    if( Label.equals( txt ) )	return this;
    if( !hasChild() )		return null;

    for( int i = 0, size = SubTrees.size(); i < size; i++ )
    {
      TreeItem item = getChild(i).findItem( txt );

      if( item != null )	return item;
    }
    return null;
  }

  // remove a child item
  public void remove(TreeItem pNode)
  {
    // Only the first occurrence is dropped, and the child's Parent field stays set.
    SubTrees.removeElement(pNode);
  }

  /**
   * Shallow copy: the SubTrees vector and the BaseBound rectangle are shared with pNode, and the
   * children still name pNode as their parent.
   */
  public void copy(TreeItem pNode)
  {
    Parent = pNode.Parent;
    SubTrees = pNode.SubTrees;
    Data = pNode.Data;
    Visible = pNode.Visible;
    Status = pNode.Status;
    nChild = pNode.nChild;
    Indent = pNode.Indent;
    BaseBound = pNode.BaseBound;
    Label = pNode.Label;
    Image = pNode.Image;
    SelImage = pNode.SelImage;
  }
  /**
   * Rewrites indents through the whole subtree from pParent's current indent downward.
   */
  static public void adjustIndent(TreeItem pParent)
  {
    int nChildren = pParent.getCount();

    for(int i = 0; i < nChildren; i++)
    {
      TreeItem pNode = pParent.getChild(i);
      pNode.setIndent(pParent.getIndent() + TreeBase.Indent);
      if(pNode != null) adjustIndent(pNode);
    }
  }

  TreeItem						Parent;
  Vector						SubTrees;
  Object						Data;
  boolean						Visible = true;
  String						Label;
  int							Image	= -1;
  int							SelImage= -1;
  /**
   * New items start expanded.
   */
  int							Status	= EXPAND;
  int							nChild;
  int							Indent;
  Rectangle						BaseBound;
}
