/*
 * Draws a tree as a grid of columns under a black header row and lets the user resize columns by
 * dragging header borders. Column widths are kept in a Hashtable keyed by column index, with a
 * default of 100 pixels, and header text, icons and alignment are kept as per-column attributes in
 * m_Title. paint draws the header, then clips below it and hands the rows to TreeBase; printItem
 * lays out one row, with the tree in column 0 and plain cells drawn by drawColumn, drawFrame and
 * drawValue. Resizing needs calls in order: mouseMove arms the drag state near a border, mouseDown
 * shows an XOR marker, mouseDrag moves it and updates the width live, and mouseUp commits the
 * width.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Hashtable;

public class TreeView extends TreeBase{

	/**
	 * Keys are Integer column indexes and values are Integer pixel widths; a column with no entry
	 * uses getDefaultColWidth.
	 */
	Hashtable m_ColWidths;					//存贮列宽度数据
	/**
	 * Holds one ColAttr per column, giving the header text, icon and alignment that drawTitles
	 * draws.
	 */
	XTreeItem m_Title;						//存贮标题的，数据为每项标题的信息
	
	public static final int NONE=0, SIZE=1;
	/**
	 * SIZE is set by mouseMove only when the pointer is in the header within 3 pixels of a column
	 * border; the mouse down, drag and up handlers resize only in that state.
	 */
	int m_nDraggingState=NONE;
	int m_nTitleHeight=23;					//标题行的高度
	int m_nColCount;						//列数
	
	int m_nOffset=5;						//标题的偏移量
	int m_nGap=3;								//图标与字符串的间距
	int m_nDraggingCurrent;					//被拖动的列的序号
	/**
	 * Screen x of the left edge of the dragged column, so the new width is always the pointer x
	 * minus this value.
	 */
	int m_nDraggingBegin;					//被拖动的列的起始位置
	Rectangle m_rectDragging;				//被拖动的对象，表示形狀
	
	/**
	 * Records that the resize cursor is already shown, so mouseMove calls setCursor only when
	 * entering or leaving a border zone.
	 */
	boolean m_bCaptured=false;				//是否在标题内部
	/**
	 * Read once in the constructor and compared in mouseMove to choose the resize cursor.
	 */
	private String OSName;					//操作系统名称	

	public TreeView(XTreeItem root){
		//缺省情况下为10列
		this(root,10);
	}
	
	public TreeView(XTreeItem root, int nColCount){
		//设定列数
		super(root);
		setLayout(null);				//不使用布局
		m_Title=new XTreeItem(nColCount);	//新建标题
		m_nColCount=nColCount;			//共有列数
		
		m_ColWidths=new Hashtable(nColCount);
		OSName = System.getProperty("os.name");	
	}
	
	/**
	 * Replaces the header attributes and drops every stored width, so all columns go back to 100
	 * pixels and header text must be set again.
	 */
	public void setColCount(int n){
		m_nColCount=n;
		m_Title=new XTreeItem(n);
		m_ColWidths=new Hashtable(n);
	}
	
	public void setTitleTextAtCol(int col,String text){
		//设置指定列标题的值
		m_Title.setValueAtCol(col,text);
	}
	
	public void setTitleIconAtCol(int col,int iconID){
		//设置指定列标题图标的值
		m_Title.setIconAtCol(col,iconID);
	}
	
	public void setTitleAlignAtCol(int col,int alignment){
		//设置指定列标题的对齐方式
		m_Title.setAlignAtCol(col,alignment);
	}
	
	public void setTitle(XTreeItem root){
		m_Title=root;
	}
	
	public XTreeItem getTitle(){
		return m_Title;
	}
		
	/**
	 * Example: with no entry stored for column 3, this returns 100.
	 */
	public int getColWidth(int col){
		Integer i=(Integer)m_ColWidths.get(new Integer(col));
		if(i!=null) return i.intValue();
		else return getDefaultColWidth();

	}
	
	public int getDefaultColWidth(){
		return 100;
	}
	
	/**
	 * A negative width removes the entry rather than storing it, so setColWidth(2,-1) makes
	 * getColWidth(2) return 100 again.
	 */
	public boolean setColWidth(int col,int width){
		if(width>=0) m_ColWidths.put(new Integer(col),new Integer(width));
		else m_ColWidths.remove(new Integer(col));
		return true;
	}
	
	public void paint(Graphics g){
		//重画
		
		//每次重新画时，将数据区进行清空
		Dimension dm=getTreeDimension();							//获得当前TreeView的宽度和高度
		int x=dm.width;
		int y=dm.height;
		g.setColor(Color.lightGray);								//设定画图的颜色为淡灰色
		// Fills the rectangle from the tree dimension's corner to the component's corner with
		// light gray.
		g.fillRect(x,y,super.size().width-x,super.size().height-y);	//清除画图窗口
		drawTitles(g);												//用黑色画图标区域
		
		// Rows start below the header row, and the x origin moves left by Line and right by
		// m_nOffset.
		yoffset=m_nTitleHeight;										//留出标题行位置，为了美观
		xoffset=-Line+m_nOffset;
		Rectangle rect=g.getClipRect();								//画数据区
		
		// Rows are painted only if the clip reaches below the header, and the extra clip keeps
		// them from drawing over it.
		if(rect.y+rect.height>m_nTitleHeight){
			g.clipRect(0,m_nTitleHeight,x,y);
			super.paint(g);											//调用父类的paint()方法，因为数据在父类中
		}
	}
	
	protected void drawTitles(Graphics g){							//画文字和填充图标区域
		int x=0,y=0;
	
		// Starting at m_nLeftCol skips columns scrolled off to the left, so the first visible
		// column is drawn at x=0.
		for(int i=m_nLeftCol;i<m_nColCount;i++){
			ColAttr attr=m_Title.getAttrAtCol(i);
			if(attr==null){
				attr=new ColAttr();
				attr.m_cBackground=Color.black;
			}	
			// Header cells are always drawn on black, and this also overwrites the background
			// stored in m_Title's attribute.
			attr.m_cBackground=Color.black;								//用黑色填充标题数据区
			int cx=getColWidth(i);
			drawColumn(g,x,0,cx,m_nTitleHeight,attr,i,true);
			x+=cx;
		}
		
		// A filler cell, given index m_nColCount, covers the header from the last column to the
		// right edge of the tree area.
		ColAttr attr=new ColAttr();
		attr.m_cBackground=Color.black;
		drawColumn(g,x,0,getTreeDimension().width -x ,m_nTitleHeight,attr,m_nColCount,true);	
			
	}
	
	/**
	 * Fits an optional icon and the cell text into width cx minus m_nOffset on each side,
	 * shortening the text with dots when it is too wide, then places the result by the alignment.
	 */
	protected void drawValue(Graphics g,int x,int y,int cx,int cy,ColAttr attr,boolean bTitle){
		Image im=getImageList(attr.m_imgIcon);
		String s=attr.m_sValue;
		int width=0,height=0;
		if(im!=null){
			width=im.getWidth(this);
			height=im.getHeight(this);
		}
	
		int x1=x;
		FontMetrics fm=g.getFontMetrics();
		int texth=fm.getHeight();
	
		int dx=width+fm.stringWidth(s);				//计算运行字符串的长度，包括图标长度
	
		if(width!=0) dx+=m_nGap;					//图标与字符串之间的间距
	
		// If the icon alone exceeds the usable width, nothing is drawn in the cell.
		if(width>cx-2*m_nOffset){					//图标太长，则不画图标了。
			dx=0;
			s=null;
		}
		else if(dx>cx-2*m_nOffset){
			int limit=cx-2*m_nOffset;				//limit表示该字符串的最大长度
			int gap=fm.stringWidth(".");
	
			// Example: limit 50, icon 16, gap 3 and "." 3 pixels wide gives 22, 25 and 28, all
			// within 50, so the text is cut and "..." is added.
			if(width+m_nGap+gap>limit){					//只能显示图标
				dx=width;
				s=null;
			}
			else if(width+m_nGap+gap*2>limit){			//只能显示一个"."
				dx=width+m_nGap+gap;
				s=".";
			}
			else if(width+m_nGap+gap*3<=limit){			//截断字符串，并在末尾加上"..."
				int n=0; 					//求从第一个字符到n字符的总长度
				n=1;
				// The loop grows n while the first n characters plus the icon, the gap and three
				// dots still fit; it stops at the first n that does not fit, so n-1 characters are
				// kept.
				while(n<attr.m_sValue.length()){
					if(width+m_nGap+fm.stringWidth(attr.m_sValue.substring(0,n))+3*gap<=limit)	n++;
					else break;
				}
				s=attr.m_sValue.substring(0,n-1)+"...";
				dx=width+m_nGap+fm.stringWidth(s);
			}
			else{										//只能显示".."
				dx=width+m_nGap+gap*2;
				s="..";
			}
		} /////////// 对齐方式
		
		// dx is the width of the icon plus text, so RIGHT leaves m_nOffset at the right edge and
		// CENTER centres dx in the cell.
		switch(attr.m_nAlignment){
			case ColAttr.RIGHT:		//右对齐
				x1+=(cx-dx-m_nOffset);
				break;
			case ColAttr.CENTER:		//居中
				x1+=(cx/2-dx/2);
				break;
			default:	//左对齐
				x1+=m_nOffset;
		}
	
		// dx is 0 only when the icon was too wide, so in that case no icon is drawn either.
		if(width!=0&&dx>0){
			g.drawImage(im,x1,y+cy/2-height/2,this);
			x1+=width+m_nGap;	
		}
		
		if(s!=null){
			Font f=g.getFont();
	
			if(bTitle) 	 g.setColor(Color.white);
			else{
				if(attr.m_fFont!=null) g.setFont(attr.m_fFont);
				g.setColor(attr.m_cText);
			}
		
			// The baseline is placed half the font height below the cell's middle, less 3 pixels,
			// to centre the text vertically.
			g.drawString(s,x1,y+cy/2+texth/2-3);
			// Restores the caller's font so a cell font does not carry over to later cells, but
			// the colour is left as set.
			g.setFont(f);
		}
	}
	
	//画列的边框
	protected void drawFrame(Graphics g,int x,int y,int cx,int cy,ColAttr attr){
		//Draw Window Edge 
		g.setColor(attr.m_cBackground);
		g.fillRect(x,y,cx,cy);
		
		// RAISED draws light top and left edges with dark bottom and right edges, INSET reverses
		// them, and any other style gets only the fill.
		switch(attr.m_nStyle){
			case ColAttr.RAISED:		//凸起的边框
				g.setColor(Color.white);
				g.drawLine(x,y,x+cx,y);
				g.drawLine(x,y,x,y+cy);
		
				g.setColor(Color.gray);
				g.drawLine(x,y+cy-2,x+cx,y+cy-2);
				g.drawLine(x+cx-2,y,x+cx-2,y+cy-1);
		
				g.setColor(Color.black);
				g.drawLine(x,y+cy-1,x+cx,y+cy-1);
				g.drawLine(x+cx-1,y,x+cx-1,y+cy-1);
				break;
		
			case ColAttr.INSET:		//凹陷的边框
				g.setColor(Color.darkGray);
				g.drawLine(x,y,x+cx,y);
				g.drawLine(x,y,x,y+cy);
		
				g.setColor(Color.black);
				g.drawLine(x,y+1,x+cx,y+1);
				g.drawLine(x+1,y,x+1,y+cy);

				g.setColor(Color.white);
				g.drawLine(x,y+cy-1,x+cx,y+cy-1);
				g.drawLine(x+cx-1,y,x+cx-1,y+cy);
		
				g.setColor(Color.black);
				g.drawLine(x,y+cy,x+cx,y+cy);
				g.drawLine(x+cx,y,x+cx,y+cy);
				break;
		}
	}
	
	//画列
	protected void drawColumn(Graphics g,int x,int y,int cx,int cy,ColAttr attr,int col,boolean bTitle){
		// A cell with no attribute is left unpainted.
		if(attr==null) return;
		
		// Header cells get a fixed sunken edge on their own background, while data cells use
		// drawFrame with the cell's style.
		if(bTitle){// Draw Title Edge 
			g.setColor(attr.m_cBackground);
			g.fillRect(x,y,cx,cy);
	
			g.setColor(Color.black);
			g.drawLine(x,y,x+cx,y);
			g.drawLine(x,y,x,y+cy);
	
            g.setColor(Color.black);
            g.drawLine(x,y+1,x+cx,y+1);
			g.drawLine(x+1,y,x+1,y+cy);
	
			g.setColor(Color.white);
			g.drawLine(x,y+cy-1,x+cx,y+cy-1);
        	g.drawLine(x+cx-1,y,x+cx-1,y+cy);
	
			g.setColor(Color.black);
			g.drawLine(x,y+cy,x+cx,y+cy);
			g.drawLine(x+cx,y,x+cx,y+cy);
		} 
		else drawFrame(g, x, y, cx, cy, attr);
		drawValue(g, x, y, cx, cy, attr, bTitle);
	}
	
	/**
	 * y is the bottom edge of the row, so each cell is drawn from y minus the row height, with gap
	 * added to the cell height.
	 */
	protected void printItem(Graphics g,TreeItem node,int y){
		if(m_nLeftCol==0) drawTree(g,node,y,getColWidth(0));
		int x=0;
		if(m_nLeftCol==0) x=getColWidth(0);
		// Column 0 always holds the tree, so plain cells begin at column 1, or at the first
		// visible column once scrolled.
		int c=Math.max(1,m_nLeftCol);
		for(;c<m_nColCount;c++){
			ColAttr attr=((XTreeItem)node).getAttrAtCol(c);
			int cx=getColWidth(c);
			drawColumn(g,x,y-node.bounds().height,cx,node.bounds().height+gap,attr,c,false);
			x+=cx;
		}
	}
	
	//画树项
	protected void drawLineToPrevNode(Graphics g,TreeItem lastnode,TreeItem node){
		// Connector lines belong to the tree column, so they are drawn only while column 0 is
		// visible.
		if(m_nLeftCol==0) super.drawLineToPrevNode(g,lastnode,node);
		else return;
	}
	
	//画树
	protected void drawTree(Graphics g,TreeItem node,int y,int width){
		FontMetrics fm;
		int indent=node.getIndent(); //先求缩进量
		fm=g.getFontMetrics();
		String s=node.getLabel();//给出node文本和图标
		Image im;
		
		if(node.getStatus()==TreeItem.EXPAND) {		//展开状态
			im=getImageList(node.getExpandedImage());
		}
		else {
			im=getImageList(node.getImage());
		}
		
		int h=im==null ? 0 : im.getHeight(this), w=im==null ? 0 : im.getWidth(this);
		int dx=w+fm.stringWidth(s);
		
		if(w!=0) dx+=m_nGap;			//图标与文本的间隔
		// The space for icon and label is the column width minus the indent, xoffset, Line and
		// m_nOffset, and it is then shortened with dots by the same rules as drawValue.
		if(w>width-(xoffset+indent+Line)-m_nOffset){		//如果计算的长度超过了所需要的长度，则留出空白处
			dx=0;
			s=null;
		}
		else if(dx>width-(xoffset+indent+Line)-m_nOffset){
			int limit=width-(xoffset+indent+Line)-m_nOffset;
			int gap=fm.stringWidth(".");		//  "."的宽度
		
			if(w+m_nGap+gap>limit){				//如果太长，则只显示图标
				dx=w;
				s=null;
			}
			else if(w+m_nGap+gap*2>limit){		//如果再长，则显示图标和"."
				dx=w+m_nGap+gap;
				s=".";
			}
			else if(w+m_nGap+gap*3<=limit){		//如果还可以显示更长的字符串，则截断后加上"..."
				int n=0;
				n=1;
			
				while(n<s.length()){
					if(w+m_nGap+fm.stringWidth(s.substring(0,n))+gap*3<=width-(xoffset+indent+Line)-m_nOffset)	n++;
					else break;
				}
				
				s=s.substring(0,n-1)+"...";
				dx=w+m_nGap+fm.stringWidth(s);
			}
			else{
				dx=w+m_nGap+gap*2;
				s="..";
			}
		}
		
		// An unselected item is drawn in the foreground colour; a selected one gets a
		// foreground-filled bar behind the label, with text in the background colour.
		if(!isSelected(node)){
			g.setColor(getForeground());
			
			// An icon taller than textHigh makes the node's bounds taller, which changes the row
			// height used for later drawing.
			if(h>textHigh)	node.bounds().height=h+2;		//重新定义项高度
			
			if(im!=null){
				g.drawImage(im,xoffset+indent+Line,y-node.bounds().height/2-h/2,this);
			}
			
			if(s!=null){
				g.drawString(s,xoffset+indent+Line+w+m_nGap,y-node.bounds().height/2+textHigh/2-3);
			}
		}
		else{
			// The highlight bar stops at the column's right edge or at the label's width plus the
			// gap, whichever is smaller.
			int min_x=Math.min(width-(xoffset+indent+Line+w+m_nGap-1),node.bounds().width+m_nGap-1);
			g.setColor(getForeground());
			g.fillRect(xoffset+indent+Line+w+m_nGap-1,y-node.bounds().height/2-textHigh/2,min_x,textHigh+1);
			g.setColor(getBackground());
		
			if(h>textHigh)	node.bounds().height=h+2;		//定义项高度
			
			if(im!=null) g.drawImage(im,xoffset+indent+Line,y-node.bounds().height/2-h/2,this);
			
			if(s!=null) g.drawString(s,xoffset+indent+Line+w+m_nGap,y-node.bounds().height/2+textHigh/2-3);
		}
	
		
		//画树的连线
	
		if(node!=getRootItem()){
			g.setColor(getLineColor());
			
			// The horizontal connector starts right of the expand box when the node has children,
			// otherwise at the box's centre.
			int x=(node.hasChild())?indent+Square+2:indent+Square/2;
			
			g.drawLine(xoffset+x,y-node.bounds().height/2,xoffset+indent+Line,y-node.bounds().height/2);
			
			//求出与前一节点的距离
			int lastx=0;
			
			TreeItem lastnode=node.getPrevItem();
			Image lastim=getImageList(lastnode.getImage());
			int lasth=lastim==null ? 0 : lastim.getHeight(this);
			
			// The vertical line starts below the previous item's box, below its icon if it is this
			// node's parent, or at its middle if it has no children.
			if(lastnode.hasChild()&&lastnode!=node.getParent())
				lastx=lastnode.bounds().y-lastnode.bounds().height/2+Square/2+1;
			else if(lastnode.hasChild()&&lastnode==node.getParent())
				lastx=lastnode.bounds().y-lastnode.bounds().height/2+lasth/2+2;
			else 
				lastx=lastnode.bounds().y-lastnode.bounds().height/2+1;
	
			// A node with children stops the line above its own box so the line does not cross it.
			int lastx2=node.hasChild()?y-node.bounds().height/2-(Square/2)-1:y-node.bounds().height/2;
			
			// If the previous item is not visible, the line is drawn from y=0.
			if(!(lastnode.isVisible())) lastx=0;
			
			g.drawLine(xoffset+indent+Square/2,lastx,xoffset+indent+Square/2,lastx2);
			
			// Leaves have no expand box.
			if(!node.hasChild()) return;
			
			//画图标的框
			g.setColor(getLineColor());
			g.drawRect(xoffset+indent,y-node.bounds().height/2-Square/2,Square,Square);
			
			// Draw Node State Sign
			if(getShowItemState()){
				// Shows "-" when expanded; otherwise a vertical stroke is added to make "+".
				if(node.getStatus()==TreeItem.EXPAND){		//展开状态画"-"
					g.drawLine(xoffset+indent+2,y-node.bounds().height/2,xoffset+indent+Square-2,y-node.bounds().height/2);
				}
				else {							//否则画"+"
					g.drawLine(xoffset+indent+Square/2,y-node.bounds().height/2-Square/2+2,xoffset+indent+Square/2,y-node.bounds().height/2+Square/2-2);
					g.drawLine(xoffset+indent+2,y-node.bounds().height/2,xoffset+indent+Square-2,y-node.bounds().height/2);
				}
			}
		}		
	}
	
	/**
	 * The horizontal scrollbar value becomes the first visible column, and the vertical one
	 * becomes the first visible line.
	 */
	public void scroll(Scrollbar sb,int v){
		if(sb.getOrientation()==Scrollbar.HORIZONTAL) m_nLeftCol=v;
		else firstVisibleLine=v;
		repaint();
	}
	
	public boolean mouseDown(Event e,int x,int y){
		int height=size().height;

		// A press in the header while SIZE is armed starts a resize; a press outside the header
		// cancels the armed state.
		if(y>0&&y<m_nTitleHeight){
			if(m_nDraggingState==SIZE){
				if(onStartTracking(getColFromPt(x))){
					Graphics g=getGraphics();
					g.setColor(Color.red);
					// XOR mode means drawing the same rectangle again erases it, and
					// onMoveTracking relies on this to move the marker.
					g.setXORMode(getBackground());
					
					m_rectDragging=new Rectangle(x,m_nTitleHeight,1,height-m_nTitleHeight);
					g.fillRect(m_rectDragging.x,m_rectDragging.y,m_rectDragging.width,m_rectDragging.height);
				}
				return true;
			}
		}
		else m_nDraggingState=NONE;
		return super.mouseDown(e,x,y);
	}
	
	/**
	 * Returns whether a resize of the given column may start; it always returns true here.
	 */
	protected boolean onStartTracking(int col){
		return true;
	}
	
	/**
	 * Adds the widths of visible columns until the sum passes x. Example: widths of 100, nothing
	 * scrolled and x=150 gives a sum of 200 and returns 2; past the last column it returns
	 * m_nColCount-1.
	 */
	protected int getColFromPt(int x){
		int end=0;
		int nColIndex=0;
		
		while(end<=x&&nColIndex<m_nColCount){
			if(!isColHidden(nColIndex)) end+=getColWidth(nColIndex);
			++nColIndex;
		}
		return (nColIndex<m_nColCount)?nColIndex:(m_nColCount-1);
	}
	
	//判断列在用户的可视区域之外
	public boolean isColHidden(int col){
		// A column counts as hidden only when it is scrolled off to the left.
		return (col>=0&&col<m_nLeftCol)?true:false;
	}
	
	public boolean mouseDrag(Event e,int x,int y){
		// Dragging is handled only while SIZE is set and the pointer is no more than 3 pixels left
		// of the column's start.
		if(m_nDraggingState==SIZE&&x-m_nDraggingBegin>=-3){
			onMoveTracking(getColFromPt(x),x);
			return true;
		}
		return super.mouseDrag(e,x,y);
	}
	
	/**
	 * Moves the XOR marker to x and stores the new width at once, then redraws the header strip
	 * from the column's left edge to the right.
	 */
	protected void onMoveTracking(int col,int x){
		
		Dimension dm=getTreeDimension();
		int width=dm.width,height=dm.height;
		
		Graphics g=getGraphics();
		g.setColor(Color.red);
		g.setXORMode(getBackground());
		
      	// Drawing the old rectangle again erases it; this needs m_rectDragging to have been set by
      	// mouseDown.
      	g.fillRect(m_rectDragging.x,m_rectDragging.y,m_rectDragging.width,m_rectDragging.height);
		m_rectDragging=new Rectangle(x,m_nTitleHeight,1,height-m_nTitleHeight);
		g.fillRect(m_rectDragging.x,m_rectDragging.y,m_rectDragging.width,m_rectDragging.height);
		
		setColWidth(m_nDraggingCurrent,x-m_nDraggingBegin);
		Graphics gr=getGraphics();
		Rectangle rect=new Rectangle(m_nDraggingBegin,0,width-m_nDraggingBegin,m_nTitleHeight);
		update(gr,rect.x,rect.y,rect.width,rect.height);
		g.dispose();
		gr.dispose();
	}
	
	//放开鼠标键
	public boolean mouseUp(Event e,int x,int y){
		// Commits the width from the release position; other releases go to TreeBase.
		if(m_nDraggingState==SIZE){
			onEndTracking(m_nDraggingCurrent,x);
			return true;
		}
		return super.mouseUp(e,x,y);
	}

	/**
	 * Clears the drag state and stores the final width, then resets the top row and left column to
	 * 0 when the new widths need no scrolling.
	 */
	protected void onEndTracking(int col,int x){
		m_nDraggingState=NONE;
		setColWidth(m_nDraggingCurrent,x-m_nDraggingBegin);
	
		updateScrollbar();
	
		if(getMaxTopRow()==0) m_nTopRow=0;
		if(getMaxLeftCol()==0) m_nLeftCol=0;
		repaint();
	}

	//鼠标移动
	public boolean mouseMove(Event e,int x,int y){
		int col=getColFromPt(x);
		// x2 is the right edge of column col-1. Example: widths of 100 and x=198 give col 2 and x2
		// 199, within 3 pixels, so column 1 is resized with its start at 99.
		int x2=getPosFromCol(col);
	
		// This move handler always returns true, so it keeps all mouse moves.
		if(y>0&&y<m_nTitleHeight&&Math.abs(x-x2)<=3){
			//鼠标位于当前列左边界附近，拖动的是前一列
			m_nDraggingState=SIZE;
			m_nDraggingCurrent=col-1;
			m_nDraggingBegin=x2-getColWidth(m_nDraggingCurrent);
			
			if(!m_bCaptured){
				if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))				
					setCursor(Frame.W_RESIZE_CURSOR);
				else
					setCursor(Frame.MOVE_CURSOR);
			}
			m_bCaptured=true;
		}
		else if(y>0&&y<m_nTitleHeight&&Math.abs(x2+getColWidth(col)-x)<=3){
			//鼠标位于当前列右边界附近，拖动的是当前列
			m_nDraggingState=SIZE;
			m_nDraggingCurrent=col;
			m_nDraggingBegin=x2;
          	
			if(!m_bCaptured) {
				if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))	
					setCursor(Frame.W_RESIZE_CURSOR);
				else
					setCursor(Frame.MOVE_CURSOR);
			}
			m_bCaptured=true;
		}
		else{
			m_nDraggingState=NONE;
			if(m_bCaptured) setCursor(Frame.DEFAULT_CURSOR);
			m_bCaptured=false;
		}
		return true;
	}
	
	/**
	 * Returns the sum of the visible widths before col, minus 1, which is the right edge of the
	 * previous column; col=2 with widths of 100 gives 199.
	 */
	protected int getPosFromCol(int col){
		int end=0;
		for(int i=0;i<col;i++){
			if(!isColHidden(i)) end+=getColWidth(i);
		}
		return end-1;
	}
	
	//在所属的Frame上设置光标
	void setCursor(int nID){
		// Walks up the parent chain until a cast to Frame succeeds, and does nothing if no
		// ancestor is a Frame.
		Component p = this;
		Frame f;
		while(true){
			if(p==null)
				break;
			try{
				f = (Frame) p;
				f.setCursor(nID);
				break;
			}catch (java.lang.ClassCastException e){
				p = p.getParent();
			}
		}
	}
	/**
	 * Adds widths from the last column backwards until they exceed the view width. Example: ten
	 * columns of 100 and a view width of 350 stop at column 6 and return 7, leaving columns 7 to 9
	 * showing.
	 */
	public int getMaxLeftCol(){
		int col=m_nColCount,w=0,c=getTreeDimension().width;
		
		while(col>0){
			w+=getColWidth(--col);
			if(w>c) break;
		}
		// If all the columns fit in the view, no horizontal scrolling is needed and 0 is returned.
		if(w<c) return 0;
		return col+1;
	}
}
