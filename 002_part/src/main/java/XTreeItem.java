/*
 * Keeps one ColAttr per column beside the TreeItem base, stored in a Vector indexed by column.
 * Each per-field setter fetches the column's ColAttr or creates one, changes a single field and
 * stores it back through setAttrAtCol, returning this so calls can be chained. Getters return a
 * default (null, -1 or 0) for columns past the end or for empty slots.
 */
import java.util.Vector;

public class XTreeItem extends TreeItem
{
	Vector Attributes;

	// constructors
	
	// empty constructor
	public XTreeItem() {
		this(null, -1, -1);
	}

	public XTreeItem(int nSizeOfAttributes) {
		super(null, -1, -1);
		// The argument is only the Vector's initial capacity, so the item still starts with no
		// columns.
		Attributes = new Vector(nSizeOfAttributes);
	}

	public XTreeItem(String sValue, int nIcon, int nSelIcon) {
		super (sValue, nIcon, nSelIcon);
		Attributes = new Vector();
	}

	// operations
	public ColAttr getAt(int index) {
		return (ColAttr) Attributes.elementAt(index);
	}

	public void setAt(int index, ColAttr cls) {
		Attributes.setElementAt(cls, index);
	}

	public void setAtGrow(int index, ColAttr cls) {
		if (index < Attributes.size())
			Attributes.setElementAt(cls, index);
		else
			insertAt(index, cls);
	}

	public int add(ColAttr cls) {
		Attributes.addElement(cls);
		return (Attributes.size() - 1);
	}

	public void insertAt(int index, ColAttr cls) {
		int nSize = Attributes.size();
		// pad with empty slots up to the requested index
		if (index > nSize)
			insertAt(nSize, null, index - nSize);
		Attributes.insertElementAt(cls, index);
	}

	public void insertAt(int nStartIndex, ColAttr cls, int Count) {
		int i;
		for (i=0; i<Count; i++) {
			// Each insert goes at the same start index, so Count copies end up next to each other.
			insertAt(nStartIndex, cls);
		}
	}

	public int getUpperBound() {
		return (Attributes.size()-1);
	}

	public void deleteAt(int index, int Count) {
		int i;

		for (i=0; i<Count; i++) {
			try {
				// Removing at a fixed index takes consecutive elements, and the empty catch ends
				// quietly once the Vector runs short.
				Attributes.removeElementAt(index);
			} catch (Exception e) { }
		}
	}

	// Set
	public XTreeItem setAttrAtCol(int col, ColAttr ca) {
		if (ca == null) {
			// A null never grows the Vector. It only clears a slot that already exists.
			if (col <= getUpperBound())
				setAt(col, null);
		}
		else
			setAtGrow(col, ca);

		return this;
	}

	// Get
	public ColAttr getAttrAtCol(int col) 
	{
		if (col <= getUpperBound())
			return getAt(col);
		else
			return null;
	}

	// Set
	public XTreeItem setValueAtCol(int col, String v) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		// Padded null slots also get a fresh ColAttr here.
		if (ca == null) ca = new ColAttr();
		ca.m_sValue = v;
		
		return setAttrAtCol(col, ca);
	}
	// Get
	public String getValueAtCol(int col) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca != null)
			return ca.m_sValue;
		else
			return null;
	}

	// Set
	public XTreeItem setIconAtCol(int col, int icon) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca == null) ca = new ColAttr();
		ca.m_imgIcon = icon;
		
		return setAttrAtCol(col, ca);
	}
	// Get
	public int getIconAtCol(int col) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca != null)
			return ca.m_imgIcon;
		else
			return -1;
	}

	
	// Set
	public XTreeItem setSelIconAtCol(int col, int selicon) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca == null) ca = new ColAttr();
		ca.m_imgSelIcon = selicon;
		
		return setAttrAtCol(col, ca);
	}
	// Get
	public int getSelIconAtCol(int col) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca != null)
			return ca.m_imgSelIcon;
		else
			return -1;
	}

	
	// Set
	public XTreeItem setAlignAtCol(int col, int align) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca == null) ca = new ColAttr();
		ca.m_nAlignment = align;
		
		return setAttrAtCol(col, ca);
	}
	// Get
	public int getAlignAtCol(int col) 
	{ 
		ColAttr ca = getAttrAtCol(col);
		if (ca != null)
			return ca.m_nAlignment;
		else
			return 0;
	}

};
