/*
 * Holds one cell's text, image ID, alignment, frame style, colours and font, and paints them in
 * draw. Drawing goes in order: background fill, then frame, then image and text, so the value ends
 * up on top. Images are fetched from the owning Table by ID. drawValue shortens text that does not
 * fit inside the cell, less m_nOffset on each side, to a prefix ending in dots.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class Style
{
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int CENTER = 3;
	public int m_nAlignment = LEFT;

	public static final int NONE = 1;
	public static final int RAISED = 2;
	public static final int INSET = 3;
	public static final int TM_STYLE = 4;
	public int m_nFrameStyle = NONE;

	public Color defaultForeground = Color.black;
	public Color defaultBackground = Color.white;
	public Color m_cText = Color.black;
	/**
	 * The background defaults to white, so the default black text shows on it.
	 */
	public Color m_cBackground = Color.white;
	public Font m_font;

        protected int                   m_nOffset = 10;
        protected int                   m_nGap = 5;
        protected String                m_sValue = new String();
        protected int                   m_nImgID = -1;
        protected Table                 m_Table;

        public Style( Table table ) { m_Table = table; }

        public String  getValue() { return m_sValue; }

        public Style  setValue( String s ) {
                m_sValue = s;
                return this;
        }

        public int  getImageID() { return m_nImgID; }

        public Style  setImageID( int nImgID ) {
                m_nImgID = nImgID;
                return this;
        }

	protected void drawValue(Graphics g,int x, int y, int width,int height)
	{

		// When getImage returns null, the image width stays zero, so no gap is added and no image
		// is drawn.
		Image   img = m_Table.getImage(m_nImgID);
		String  strValue=m_sValue;
		int     nImgWd=0,nImgHe=0;
            
                if (img != null) {
                   nImgWd=img.getWidth(m_Table);
             	   nImgHe=img.getHeight(m_Table);
                } 

		// the text is measured in the font it is drawn in
		FontMetrics fMetrics=m_font != null ? g.getFontMetrics(m_font) : g.getFontMetrics();
		int nHe=fMetrics.getHeight();	
		//--- Calculate needed space for string
		int nWd=nImgWd+fMetrics.stringWidth(m_sValue);
		// A nonzero image width adds m_nGap between image and text. The total is compared below
		// with width minus m_nOffset on each side, which is 80 pixels for width 100 at the default
		// offset of 10.
		if (nImgWd!=0)                                     
			nWd+=m_nGap;

		if (nImgWd > (width-2*m_nOffset)) {               //   If the imagewidth exceeds the cellwidth..
			strValue=null;                            //   don't draw anything
			nWd=0;

		} else if (nWd > (width-2*m_nOffset)) {      //   Too long... cut the original string
			int nDot=fMetrics.stringWidth(".");   //   "..."
			// Once shortening is needed, the gap is counted even with no image. With 80 pixels
			// free, no image and a 4-pixel dot, 5+4, 5+8 and 5+12 all fit, so the third branch
			// runs.
			if (nImgWd+m_nGap + nDot > (width-2*m_nOffset)) {    // 1st: not even one dot fits
				nWd=nImgWd;
				strValue=null;
			} else                                              // 2nd: only one dot "."
			if (nImgWd+m_nGap+2*nDot > (width-2*m_nOffset)) {
				nWd=nImgWd+m_nGap+nDot; 
				strValue=".";                              
			} else
			if (nImgWd+m_nGap+3*nDot <= (width-2*m_nOffset)) { // 3rd: "...' +
				int  nCharacters;                          //      string cut
				// Stops at the first prefix whose width plus gap and three dots exceeds the space,
				// then keeps one character fewer. With 80 free and 4-pixel dots, prefixes up to 63
				// pixels wide survive. If no prefix overflows, the loop ends at the full length
				// and the last character is dropped.
				for (nCharacters=1; nCharacters<m_sValue.length(); nCharacters++) {
					if (nImgWd+m_nGap+fMetrics.stringWidth(m_sValue.substring(0,nCharacters))+ 3*nDot > (width-2*m_nOffset))
						break;
				}
				String strTmp=m_sValue.substring(0,nCharacters-1)+"...";
				strValue=strTmp;
				// nWd is recomputed from the string actually drawn, so the alignment below places
				// the shortened text.
				nWd=nImgWd+m_nGap+fMetrics.stringWidth(strTmp);        
			} else                                             // 4th: ".."
			{
				// Reached only when two dots fit but three do not.
				nWd=nImgWd+m_nGap+2*nDot;
				strValue="..";	
			} 
		}
		
            	//--- Paint text string
            	switch (m_nAlignment) {
                // Shifts x by the free space: for width 100 and nWd 40, RIGHT moves it 50, ending
                // m_nOffset from the right edge, and CENTER moves it 30. Any other alignment
                // indents by m_nOffset.
                case RIGHT:
                    x+=(width-nWd-m_nOffset);
                    break;
                case CENTER:
                    x+=(width/2-nWd/2);
                    break;
                default:
                    x+=m_nOffset;
                    break;
                }

		// nWd is zero only when the image alone is too wide, so the image is skipped in that case;
		// otherwise x moves past the image and the gap.
		if (nImgWd!=0&&nWd>0) {
			g.drawImage(img,x,y+(height/2-nImgHe/2),m_Table);
			x=x+nImgWd+m_nGap;
		}                               
            	if (strValue != null) {
                	// The current font is saved and restored around the draw, so a per-cell font
                	// does not carry over into later painting on the same Graphics.
                	Font      fontTmp = g.getFont();
                	if (m_font != null)
				g.setFont(m_font);

			g.setColor(m_cText); 
			// The baseline y+height/2+nHe/2-1 centres one line vertically; for height 20 and a
			// font height of 14 it is y+16.
			g.drawString(strValue,x,y+(height/2+nHe/2)-1);

			if (m_font != null)
				g.setFont(fontTmp);
                }

	}

	protected void drawFrame(Graphics g,int nx, int ny, int width, int height,int nFrameStyle)
	{
		int x = nx,
		    y = ny;
		// Frame lines run to x+width and y+height, one pixel past the width-1 by height-1 fill, so
		// a frame covers width+1 by height+1 pixels.
		switch (nFrameStyle) {
		case Style.NONE:
			return;
		case Style.RAISED:

			if (m_cBackground != null) {
				g.setColor(m_cBackground);
                		g.fillRect(x,y,width-1,height-1);
			}			

			// White top and left edges over gray and black bottom and right edges make the cell
			// look raised; INSET puts the dark colours on top and left instead.
			g.setColor(Color.white);
			g.drawLine(x,y,x+width,y);
			g.drawLine(x,y,x,y+height);

			g.setColor(Color.gray);
			g.drawLine(x,y+height-1,x+width,y+height-1);
			g.drawLine(x+width-1,y,x+width-1,y+height);

			g.setColor(Color.black);
			g.drawLine(x,y+height,x+width,y+height);
			g.drawLine(x+width,y,x+width,y+height);
			return;
		case Style.INSET:

			if (m_cBackground != null) {
				g.setColor(m_cBackground);
                		g.fillRect(x,y,width-1,height-1);
			}			

			g.setColor(Color.darkGray);
			g.drawLine(x,y,x+width,y);
			g.drawLine(x,y,x,y+height);
			g.setColor(Color.black);
			g.drawLine(x,y+1,x+width,y+1);
			g.drawLine(x+1,y,x+1,y+height);

			g.setColor(Color.white);
			g.drawLine(x,y+height-1,x+width,y+height-1);
			g.drawLine(x+width-1,y,x+width-1,y+height);
			g.setColor(Color.black);
			g.drawLine(x,y+height,x+width,y+height);
			g.drawLine(x+width,y,x+width,y+height);	
			return;
		case Style.TM_STYLE:

			// Draws a white inner right edge and black outlines without filling the background.
			g.setColor(Color.white);
			g.drawLine(x+width-1,y,x+width-1,y+height);
			g.setColor(Color.black);
			g.drawLine(x,y,x+width,y);
			g.drawLine(x,y,x,y+height);
			g.drawLine(x,y+height-1,x+width,y+height-1);
			g.drawLine(x,y+height,x+width,y+height);
			g.drawLine(x+width,y,x+width,y+height);

		default:
			break;
		}
	}


 
	public void drawBackground(Graphics g,int x, int y, int width, int height) {

		if (m_cBackground != null) {
			g.setColor(m_cBackground);
               		// The fill is one pixel wider and one pixel shorter than the given size.
               		g.fillRect(x,y,width+1,height-1);
		}			

	}        

	public void draw(Graphics g,Rectangle r,int n, int m) {
		draw(g,r.x,r.y,r.width,r.height,n,m);
	}

	public void draw(Graphics g,int nx, int ny, int width, int height,int n,int m) {

		drawBackground(g,nx,ny,width,height);
		drawFrame(g,nx,ny,width,height,m_nFrameStyle);
		drawValue(g,nx,ny,width,height);

	}
}
