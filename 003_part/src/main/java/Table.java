/*
 * An AWT component that draws a scrollable grid of styled cells held in a TableData model, and
 * handles mouse and key input for selecting cells and for resizing columns by dragging the header
 * row. Each row is a ListItem of Style objects. Column widths, row heights and images live in
 * Integer-keyed maps in TableData, and any entry not stored there falls back to the defaults kept
 * here. Selection is stored as flat indexes: the row number in TABLE style, or column times row
 * count plus row in LIST style, with index 0 (the header row) never selectable. paint walks the
 * rows from the scrolled top row through onDrawRow and onDrawRowCol to Style.draw, then XORs the
 * selection over them. A resize runs in this order: mouseMove arms it near a header border,
 * mouseDown draws the bar, mouseDrag moves it, and mouseUp applies the final width.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * Scrollbars, the m_nTopRow and m_nLeftCol scroll offsets, the partial-repaint update overloads
 * and m_bAlwaysShowScrollbar all come from OBBase.
 */
public class Table
  extends OBBase
{
  /**
   * Flat index of the current cell, which keyboard moves start from and Shift ranges end at; it
   * starts at 1 because index 0 is the header row.
   */
  int m_nCurrentID = 1;

  /**
   * Cell under the last mouse press; mouseUp reads it to tell a header release from a body
   * release, and onEndTracking resets it.
   */
  Cell m_cell;
  /**
   * Vertical bar drawn in XOR mode during a resize; drawing the same rectangle a second time
   * erases it, so it must always hold the bar currently on screen.
   */
  Rectangle m_rectDragging;
  static final int coNoDragging = 0;
  static final int coResizing = 1;
  static final int coSelection = 2;
  /**
   * Set by mouseMove when the pointer sits within 3 px of a header cell border; only coResizing
   * changes what the mouse handlers do.
   */
  int m_nDraggingState;
  /**
   * X pixel of the left edge of the column being resized, so the new width is the pointer x minus
   * this value.
   */
  int m_nDraggingBegin;
  /**
   * Index of the column being resized: the column left of the pointer when it is on a cell's left
   * border, the cell's own column when it is on the right border.
   */
  int m_nDraggingCurrent;
  /**
   * True while the resize cursor is shown, so the cursor is changed only on entering or leaving a
   * border zone.
   */
  boolean m_bCaptured = false;
  boolean m_bDragnDrop = false;
  /**
   * True once a resize drag has moved; mouseExit leaves the resize state alone while it is set.
   */
  boolean m_bTracking = false;

  /**
   * TABLE takes the default value 0; in TABLE style a selection covers whole rows, in LIST style
   * cells are numbered column by column.
   */
  public static int TABLE;
  public static int LIST = 1;
  public int m_nStyle = TABLE;
  protected int m_nDefaultHeight = 20;
  protected int m_nDefaultWidth = 80;
  TableData m_tData;
  private String OSName;
  /**
   * Default style that setRows and the setDefaultStyle methods assign to every cell they touch.
   */
  protected Style s_Global = new Style(this);

  /**
   * m_nTopRow starts at 1 because row 0 is the header, which isHiddenRow never hides; scrolling
   * only moves the body rows.
   */
  public Table(boolean bInit)
  {
    super(bInit);
    setLayout(null);
      m_tData = new TableData();
      m_nTopRow = 1;
      m_nLeftCol = 0;
      m_nDraggingState = coNoDragging;
      OSName = System.getProperty("os.name");
  }

  public Table()
  {
    this(true);
  }

  public Table(int colCount)
  {
    this(true);
    getData().setColCount(colCount);
  }

  /**
   * Records that row 0 holds headers, so setRows keeps it and replaces only the rows below it.
   */
  protected boolean m_bHeadersSet = false;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  public static final int CENTER = 3;

  /**
   * RAISED is used for header cells at rest and INSET while a header cell is pressed.
   */
  public static final int NONE = 1;
  public static final int RAISED = 2;
  public static final int INSET = 3;

  public void setColumns(int count)
  {
    if (count < 1)
      return;
    getData().setColCount(count);
  }

  public int getColumns()
  {
    return getData().getColCount();
  }

  /**
   * Replaces the body rows with nRows fresh rows, each cell given s_Global and each column width
   * reset to the default; a table that has no rows at all gets nothing, not even the new rows.
   */
  public void setRows(int nRows)
  {
    if (nRows < 1)
      return;
    int currentRows = getData().getRowCount();
    if (currentRows <= 0)
      return;

    int firstRow = 0;
    if (m_bHeadersSet)
    {
      firstRow = 1;
      currentRows--;
    }
    // With headers set, removal starts at row 1 and the count is reduced by one, so 5 rows with a
    // header become firstRow 1 and 4; if TableData reports failure nothing is added.
    if (!getData().removeRows(firstRow, currentRows))
      return;

    for (int r = 0; r < nRows; r++)
    {
      ListItem item = new ListItem();
      int colCount = getData().getColCount();
      if (colCount > 0)
      {
        for (int c = 0; c < colCount; c++)
        {
          storeColWidth(c, getDefaultColWidth());
          item.setAt(c, s_Global);
        }
      }
      addItem(item);
    }
  }

  public int getRows()
  {
    return getData().getRowCount();
  }

  /**
   * With no rows, the header row is appended and becomes row 0; otherwise it overwrites row 0,
   * even if that row held data. The column count is taken from the headers only when it is still
   * 0.
   */
  public void setHeaders(String[] headers)
  {
    int top = 0;
    if (headers.length == 0)
      return;
    if (getRows() == 0)
      top = 1;
    if (getColumns() == 0)
      setColumns(headers.length);

    m_bHeadersSet = true;
    // Row list
    ListItem item = new ListItem();
    for (int c = 0; c < headers.length; c++)
    {
      // Each header cell gets its own Style, so pressing one header (set to INSET in mouseDown)
      // does not change the look of the others.
      Style style = new Style(this);
      style.m_cBackground = Color.lightGray;
      style.m_nFrameStyle = RAISED;
      style.setValue(headers[c]);
      storeColWidth(c, getDefaultColWidth());
      item.add(style);
    }
    repaint();
    if (top != 0)
      addItem(item);
    else
      setItemAt(0, item);
  }

  public String[] getHeaders()
  {
    return null;
  }

  /**
   * Sets the shared alignment and assigns s_Global to every cell, row 0 included, so header cells
   * lose their separate header style; null rows are skipped.
   */
  public void setDefaultStyleAlign(int m_nAlignment)
  {
    s_Global.m_nAlignment = m_nAlignment;
    for (int r = 0; r < getData().getRowCount(); r++)
    {
      ListItem item = getData().getItemAt(r);
      int colCount = getData().getColCount();
      if (colCount > 0)
      {
        for (int c = 0; c < colCount; c++)
        {
          if (item == null)
            continue;
          else
            item.setAt(c, s_Global);
        }
      }
    }
    repaint();
  }

  public int getDefaultStyleAlign()
  {
    return s_Global.m_nAlignment;
  }

  /**
   * Same pass as setDefaultStyleAlign, for the frame style.
   */
  public void setDefaultStyleFrame(int m_nFrameStyle)
  {
    s_Global.m_nFrameStyle = m_nFrameStyle;
    for (int r = 0; r < getData().getRowCount(); r++)
    {
      ListItem item = getData().getItemAt(r);
      int colCount = getData().getColCount();
      if (colCount > 0)
      {
        for (int c = 0; c < colCount; c++)
        {
          if (item == null)
            continue;
          else
            item.setAt(c, s_Global);
        }
      }
    }
    repaint();
  }

  public int getDefaultStyleFrame()
  {
    return s_Global.m_nFrameStyle;
  }

  /**
   * Same pass as setDefaultStyleAlign, for the font.
   */
  public void setDefaultStyleFont(Font m_font)
  {
    s_Global.m_font = m_font;
    for (int r = 0; r < getData().getRowCount(); r++)
    {
      ListItem item = getData().getItemAt(r);
      int colCount = getData().getColCount();
      if (colCount > 0)
      {
        for (int c = 0; c < colCount; c++)
        {
          if (item == null)
            continue;
          else
            item.setAt(c, s_Global);
        }
      }
    }
    repaint();
  }

  public Font getDefaultStyleFont()
  {
    return s_Global.m_font;
  }

  public void setAlwaysShowScrollbars(boolean z)
  {
    super.setAlwaysShowScrollbars(z);
  }

  public boolean getAlwaysShowScrollbars()
  {
    return super.getAlwaysShowScrollbars();
  }

  /**
   * Switching style does not convert stored selection indexes, so a selection made under one
   * numbering is read under the other.
   */
  public void setTableStyle(int m_nStyle)
  {
    this.m_nStyle = m_nStyle;
    repaint();
  }

  public int getTableStyle()
  {
    return m_nStyle;
  }
  public TableData getData()
  {
    return m_tData;
  }

  /**
   * Row indexes in these delegates count the header as row 0.
   */
  public ListItem getItemAt(int index)
  {
    return getData().getItemAt(index);
  }

  public void setItemAt(int index, ListItem item)
  {
    getData().setItemAt(index, item);
  }

  public void addItem(ListItem item)
  {
    getData().addItem(item);
  }

  public void insertItemAt(int index, ListItem item)
  {
    getData().insertItemAt(index, item);
  }

  public void deleteAt(int index, int count)
  {
    getData().deleteAt(index, count);
  }

  /**
   * Indexes returned here are flat indexes: the row in TABLE style, column times row count plus
   * row in LIST style.
   */
  public synchronized int getSelectedIndex()
  {
    return getData().getSelectedIndex();
  }

  public synchronized int[] getSelectedIndexes()
  {
    return getData().getSelectedIndexes();
  }

  public synchronized ListItem getSelectedItem()
  {
    return getData().getSelectedItem();
  }

  public synchronized ListItem[] getSelectedItems()
  {
    return getData().getSelectedItems();
  }

  public synchronized boolean isSelected(int index)
  {
    return getData().isSelected(index);
  }

  /**
   * A height stored in TableData for this row wins; otherwise the current default applies, so
   * changing the default moves every row that has no stored height.
   */
  public int getRowHeight(int row)
  {
    Integer inth = (Integer)getData().m_RowHeights.get(new Integer(row));
    if (inth != null)
      return inth.intValue();
    else
      return getDefaultRowHeight();
  }

  /**
   * Values of 0 or less are ignored.
   */
  public void setDefaultRowHeight(int m_nDefaultHeight)
  {
    if (m_nDefaultHeight > 0)
      this.m_nDefaultHeight = m_nDefaultHeight;
  }

  public int getDefaultRowHeight()
  {
    return m_nDefaultHeight;
  }

  public int getColWidth(int col)
  {
    Integer intw = (Integer)getData().m_ColWidths.get(new Integer(col));
    if (intw != null)
      return intw.intValue();
    else
      return getDefaultColWidth();
  }

  public void setDefaultColWidth(int m_nDefaultWidth)
  {
    if (m_nDefaultWidth > 0)
      this.m_nDefaultWidth = m_nDefaultWidth;
  }

  public int getDefaultColWidth()
  {
    return m_nDefaultWidth;
  }

  /**
   * A negative height removes the stored entry so the row falls back to the default; zero is
   * stored as a real height. It always returns true.
   */
  public boolean storeRowHeight(int row, int height)
  {
    if (height >= 0)
      getData().m_RowHeights.put(new Integer(row), new Integer(height));
    else
      getData().m_RowHeights.remove(new Integer(row));
    return true;
  }

  public boolean storeColWidth(int col, int width)
  {
    if (width >= 0)
      getData().m_ColWidths.put(new Integer(col), new Integer(width));
    else
      getData().m_ColWidths.remove(new Integer(col));
    return true;
  }

  /**
   * A null image is ignored and leaves any image already stored for the index in place.
   */
  public boolean setImage(int index, Image image)
  {
    if (image != null)
      getData().m_imgList.put(new Integer(index), image);
    return true;
  }

  public Image getImage(int index)
  {
    return (Image)getData().m_imgList.get(new Integer(index));
  }

  /**
   * Starts a column resize armed by mouseMove, presses a header cell, or changes the selection
   * according to the Shift and Ctrl modifiers.
   */
  public boolean mouseDown(Event event, int x, int y)
  {
    Dimension dimTableSize = getTableDimension();

    int width = dimTableSize.width;
    int height = dimTableSize.height;

    // Clicks outside the cell area, for example on a scrollbar region, are ignored.
    if (x <= width && y <= height)
    {

      // Calculate mouse click position
      m_cell = calcValidClientRowColFromPt(x, y);

      // In the header row, a resize armed by mouseMove takes over and no selection is made;
      // otherwise the pressed header cell is drawn INSET until mouseUp raises it again.
      if (m_cell.row == 0)
      {
        // Column resizing
        if (m_nDraggingState == coResizing)
        {
          if (onStartTracking(m_cell.row, m_cell.col, coResizing))
          {
            // Draw dragging bar
            int rh = getRowHeight(0);
            Graphics g = getGraphics();
            g.setColor(Color.red);
            g.setXORMode(getBackground());
            // The bar runs from below the header row to the bottom of the cell area, at the
            // pointer x.
            m_rectDragging = new Rectangle(x, rh, 1, height - rh);
            g.fillRect(m_rectDragging.x, m_rectDragging.y, m_rectDragging.width, m_rectDragging.height);
            g.dispose();
          }
          return true;
        }

        // Column headere selection
        getStyleRowCol(0, m_cell.col).m_nFrameStyle = INSET;
        Rectangle rcCell = calcRectFromRowCol(0, m_cell.col, 0, m_cell.col);
        Graphics g = getGraphics();
        update(g, rcCell.x, rcCell.y, rcCell.width, rcCell.height);
        g.dispose();
      } else
      {
        // Selection
        m_nDraggingState = coSelection;
      }

      // Modifiers are compared for exact equality, so Shift or Ctrl held together with another
      // modifier falls through to plain selection.
      if (event.modifiers == Event.SHIFT_MASK)
      {
        // Shift selection
        if (canSelectCell(m_cell.row, m_cell.col))
        {
          TableData data = getData();
          int row = data.getRowCount();
          int anchor;
          int[] intarray;
          intarray = data.getSelectedIndexes();
          // The anchor is the first selected index, or 1 when nothing is selected; with anchor 3 a
          // click on index 6 selects 3 through 6, and a click on 1 selects 3, 2, 1.
          if (intarray.length < 1)
            anchor = 1;
          else
            anchor = intarray[0];
          // Header clicks never select: a row 0 index is 0 or a multiple of the row count, and
          // canSelectCell rejects both.
          if (m_nStyle == LIST)
            this.m_nCurrentID = m_cell.col * row + m_cell.row;
          else
            this.m_nCurrentID = m_cell.row;
          deselectAll();
          int i = this.m_nCurrentID;
          if (i > anchor)
          {
            for (int k = anchor; k <= i; k++)
              selectCell(k);
          } else
          {
            for (int k = anchor; k >= i; k--)
              selectCell(k);
          }
          update();
        }
      } else if (event.modifiers == Event.CTRL_MASK)
      {
        // Control selection
        if (canSelectCell(m_cell.row, m_cell.col))
        {
          TableData data = getData();
          int row = data.getRowCount();
          if (m_nStyle == LIST)
            this.m_nCurrentID = m_cell.col * row + m_cell.row;
          else
            this.m_nCurrentID = m_cell.row;
          // Ctrl toggles only the clicked index and keeps the rest of the selection.
          boolean m_currentIsSelect = data.isSelected(this.m_nCurrentID);
          selectCell(this.m_nCurrentID, !m_currentIsSelect);
          update();
        }

      } else
      {
        // Select normally
        if (canSelectCell(m_cell.row, m_cell.col))
        {
          deselectAll();
          if (m_nStyle == LIST)
          {
            int row = getData().getRowCount();
            this.m_nCurrentID = m_cell.col * row + m_cell.row;
          } else
            this.m_nCurrentID = m_cell.row;
          selectCell(this.m_nCurrentID, true);
          update();
        }
      }
      return true;
    }
    return true;
  }

  /**
   * Leaving the component while only hovering a border disarms the resize and restores the cursor;
   * during an active drag the state is kept so the drag can finish.
   */
  public boolean mouseExit(Event event, int x, int y)
  {
    if (m_bCaptured && !m_bTracking)
    {
      m_nDraggingState = coNoDragging;
      setCursor(Frame.DEFAULT_CURSOR);
      m_bCaptured = false;
    }
    return true;
  }

  /**
   * Selectable indexes are 1 to row count minus 1; index 0 is the header row.
   */
  public boolean canSelectCell(int index)
  {
    int rc = getData().getRowCount();
    if ((index > 0 && index < rc))
      return true;
    return false;
  }

  /**
   * Maps row and column to the same flat index that mouseDown and paint use, then applies the
   * range check above.
   */
  public boolean canSelectCell(int row, int col)
  {
    int c = getData().getRowCount();
    int index = m_nStyle == LIST ? col * c + row : row;

    if ((index > 0 && index < c))
      return true;
    return false;
  }

  public void selectCell(int index)
  {
    selectCell(index, true);
  }

  /**
   * Passes the flat index as the row with column 0, so col * r + row in the next overload gives
   * back the index unchanged.
   */
  public void selectCell(int index, boolean isSel)
  {
    selectCell(index, 0, isSel);
  }

  public void selectCell(int row, int col, boolean isSel)
  {
    TableData data = getData();

    int r = data.getRowCount();
    // Selecting an already selected index does nothing, so range loops can pass over indexes that
    // are already selected.
    if (data.isSelected(col * r + row) && isSel)
      return;
    if (isSel)
      data.select(col * r + row);
    else
      data.deselect(col * r + row);
  }

  /**
   * Returns early when nothing is selected, so TableData is only asked to clear a selection that
   * exists.
   */
  public void deselectAll()
  {

    TableData data = getData();
    data.getRowCount();
    int[] temp = data.getSelectedIndexes();
    if (temp.length < 1)
      return;
    data.deselectAll();
  }

  /**
   * Only moves the resize bar; plain drags do not extend a selection.
   */
  public boolean mouseDrag(Event event, int x, int y)
  {
    Dimension dimTableSize = getTableDimension();
    int height = dimTableSize.height;

    if (m_nDraggingState == coResizing)
    {
      // Pointer positions more than 3 px left of the column's left edge are ignored; the bar may
      // go a little left of the edge, but onChangedColWidthPerDragging rejects widths of 0 or
      // less.
      if (x - m_nDraggingBegin >= -3)
      {
        // Keep the dragging bar inside the table
        if (x > dimTableSize.width - 3)
          x = dimTableSize.width - 3;

        onMoveTracking(m_cell.row, m_cell.col, new Dimension(x, height));
      }
      return true;
    }
    return true;
  }

  /**
   * The release x is clamped the same way as in mouseDrag, 3 px inside the right edge of the cell
   * area.
   */
  public boolean mouseUp(Event event, int x, int y)
  {
    Dimension dimTableSize = getTableDimension();
    if (x > dimTableSize.width - 3)
      x = dimTableSize.width - 3;
    if (m_nDraggingState == coResizing)
    {
      // The final width is the distance from the column's left edge, so a left edge at 160 and a
      // release at 210 give 50.
      onEndTracking(0, m_nDraggingCurrent, new Dimension(Math.abs(x - m_nDraggingBegin), 0));
      return true;
    } else if (m_cell.row == 0)
    {
      // Restores the pressed header cell to RAISED and repaints only that cell, and only if its
      // style had been changed.
      Style style = getStyleRowCol(0, m_cell.col);
      int frameStyle = style.m_nFrameStyle;
      style.m_nFrameStyle = RAISED;
      if (frameStyle != RAISED)
      {
        Rectangle rcCell = calcRectFromRowCol(0, m_cell.col, 0, m_cell.col);
        Graphics g = getGraphics();
        update(g, rcCell.x, rcCell.y, rcCell.width, rcCell.height);
        g.dispose();
      }
    } else
    {
      // Selection changed
      onSelectionChanged();
    }
    return true;
  }

  /**
   * Arms a resize when the pointer is in the header row within 3 px of a cell's left or right
   * border; anywhere else it disarms it.
   */
  public boolean mouseMove(Event event, int x, int y)
  {
    Cell rc = calcValidClientRowColFromPt(x, y);
    Rectangle rcCell = calcRectFromRowCol(rc.row, rc.col, rc.row, rc.col);

    // With 80 px columns, x 161 lies in column 2, whose left edge is 160, so column 1 is armed and
    // its left edge is 160 - 80 = 80.
    if (rc.row == 0 && Math.abs(x - rcCell.x) <= 3)
    {
      m_nDraggingState = coResizing;
      m_nDraggingCurrent = rc.col - 1;
      // On column 0's left border this column index becomes -1.
      m_nDraggingBegin = rcCell.x - getColWidth(m_nDraggingCurrent);
      if (!m_bCaptured)
      {
        if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))
          setCursor(Frame.W_RESIZE_CURSOR);
        else
          setCursor(Frame.MOVE_CURSOR);
      }
      m_bCaptured = true;
    } else if (rc.row == 0 && Math.abs(rcCell.x + rcCell.width - x) <= 3)
    {
      // The cell rectangle is one pixel narrower than the column, so column 2 at x 160 has its
      // right border at 239, and x 236 to 242 arms column 2 with its left edge 160.
      m_nDraggingState = coResizing;
      m_nDraggingCurrent = rc.col;
      m_nDraggingBegin = rcCell.x;
      if (!m_bCaptured)
      {
        if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))
          setCursor(Frame.W_RESIZE_CURSOR);
        else
          setCursor(Frame.MOVE_CURSOR);
      }
      m_bCaptured = true;
    } else
    {
      m_nDraggingState = coNoDragging;

      if (m_bCaptured)
      {
        setCursor(Frame.DEFAULT_CURSOR);
      }
      m_bCaptured = false;
    }
    return true;
  }

  /**
   * Walks up the parent chain to the first Frame and sets the cursor there, using the failed cast
   * as the test; with no Frame ancestor nothing changes.
   */
  void setCursor(int cursorType)
  {
    Component parent = this;
    while (parent != null)
    {
      try {Frame p = (Frame)parent;
        p.setCursor(cursorType);
        return;
      }
      catch (ClassCastException ee)
      {
        parent = parent.getParent();
      }
    }

  }

  /**
   * Here c holds the row count and r the column count. Each loop adds visible widths or heights
   * until the running sum passes the point, and the last index entered is the hit cell.
   */
  protected Cell calcValidClientRowColFromPt(int x, int y)
  {
    Cell ca;

    int nTmpX = 0;
    int nTmpY = 0;
    int c = getData().getRowCount();
    int r = getData().getColCount();

    int j = 0, k = 0;

    // Hidden columns add no width but still advance k, so the result is an absolute column index;
    // with 80 px columns and none hidden, x 80 falls in column 1 and x 161 in column 2.
    while (nTmpX <= x && k < r)
    {
      if (!isColHidden(k))
        nTmpX += getColWidth(k);
      k++;
    }

    while (nTmpY <= y && j < c)
    {
      if (!isRowHidden(j))
        nTmpY += getRowHeight(j);
      j++;
    }

    // A point past the last column or row resolves to the last one.
    ca = new Cell(j - 1, k - 1);
    return ca;
  }

  /**
   * Sums the visible sizes before the start cell for the origin and from start to end for the
   * size; a hidden start cell gives a width or height of -1.
   */
  public Rectangle calcRectFromRowCol(int nStartRow, int nStartCol, int nEndRow, int nEndCol)
  {
    Rectangle rcRet;
    int nTmpX = 0;
    int nTmpY = 0;
    int nTmpW = 0;
    int nTmpH = 0;
    int j = 0;

    for (j = 0; j < nStartCol; j++)
      if (!isColHidden(j))
        nTmpX += getColWidth(j);
    for (j = 0; j < nStartRow; j++)
      if (!isRowHidden(j))
        nTmpY += getRowHeight(j);

    for (j = nStartCol; j <= nEndCol; j++)
      if (!isColHidden(j))
        nTmpW += getColWidth(j);
    for (j = nStartRow; j <= nEndRow; j++)
      if (!isRowHidden(j))
        nTmpH += getRowHeight(j);

    // One pixel is taken from the width and height, so column 2 with 80 px columns and no
    // scrolling gives x 160 and width 79.
    rcRet = new Rectangle(nTmpX, nTmpY, nTmpW - 1, nTmpH - 1);
    return rcRet;
  }

  /**
   * Rows 1 to m_nTopRow - 1 are scrolled out; row 0 is never hidden, so the header stays on
   * screen.
   */
  public boolean isRowHidden(int index)
  {
    if ((index > 0 && index < m_nTopRow))
      return true;
    return false;
  }

  /**
   * Every column left of m_nLeftCol is hidden, column 0 included; there is no fixed first column.
   */
  public boolean isColHidden(int index)
  {
    if ((index >= 0 && index < m_nLeftCol))
      return true;
    return false;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Message handling methods
  /////////////////////////////////////////////////////////////////////////////
  protected void onChangedColWidthPerDragging(int nCol, int nNewColWidth)
  {
    // Widths of 0 or less are ignored and the old width stays; the scrollbar ranges are recomputed
    // because the total width has changed.
    if (nNewColWidth > 0)
    {
      storeColWidth(nCol, nNewColWidth);

      updateScrollbar();
    }
  }

  /**
   * Hook that lets mouseDown draw the resize bar when it returns true; this class always allows
   * it.
   */
  protected boolean onStartTracking(int nRow, int nCol, int nMode)
  {
    return true;
  }

  /**
   * Needs the bar that mouseDown stored in m_rectDragging. Each move erases it, draws the new bar,
   * applies the new width at once and repaints the header from the column's left edge; the body is
   * repainted only in onEndTracking.
   */
  protected boolean onMoveTracking(int row, int col, Dimension point)
  {
    Dimension dimTableSize = getTableDimension();

    int nNewWidth = dimTableSize.width;
    int nNewHeight = dimTableSize.height;

    if (onTrackColWidthMove(col, point.width))
    {
      Graphics g = getGraphics();
      g.setColor(Color.red);
      g.setXORMode(getBackground());
      // Erase the old dragging bar, then draw the new one
      g.fillRect(m_rectDragging.x, m_rectDragging.y, m_rectDragging.width, m_rectDragging.height);
      // The old bar is erased first, because XOR drawing the old rectangle after replacing it
      // would leave a stale bar on screen.
      int rh = getRowHeight(0);
      m_rectDragging = new Rectangle(point.width, rh, 1, nNewHeight - rh);
      g.fillRect(m_rectDragging.x, m_rectDragging.y, m_rectDragging.width, m_rectDragging.height);

      // The width is applied live, so the header redraw below already shows the new column border.
      onChangedColWidthPerDragging(m_nDraggingCurrent, point.width - m_nDraggingBegin);

      m_bTracking = true;

      {
        Graphics g1 = getGraphics();

        Rectangle rcHeader = new Rectangle(m_nDraggingBegin, 0, nNewWidth - m_nDraggingBegin, getRowHeight(0));

        update(g1, rcHeader.x, rcHeader.y, rcHeader.width, rcHeader.height);
        g1.dispose();
      }
      g.dispose();

    }
    return true;
  }

  /**
   * Clears the tracking flags before applying the final width, then repaints everything, since
   * only the header was refreshed during the drag.
   */
  protected void onEndTracking(int nResult, int nIncr, Dimension point)
  {
    m_bTracking = false;
    m_nDraggingState = coNoDragging;
    m_cell = new Cell();

    onChangedColWidthPerDragging(m_nDraggingCurrent, point.width);

    repaint();
  }

  /**
   * Overridable hooks that all return true; this class calls only onTrackColWidthMove.
   */
  protected boolean onTrackColWidth(int nCol)
  {
    return true;
  }

  protected boolean onTrackColWidthStart(int nCol)
  {
    return true;
  }

  protected boolean onTrackColWidthMove(int col, int nNewWidth)
  {
    return true;
  }

  protected boolean onTrackColWidthEnd(int col, int nNewWidth)
  {
    return true;
  }

  protected boolean onTrackRowHeight(int nRow)
  {
    return true;

  }

  protected boolean onTrackRowHeightStart(int nRow)
  {
    return true;
  }

  protected boolean onTrackRowHeightMove(int nRow, int nNewHeight)
  {
    return true;
  }

  protected boolean onTrackRowHeightEnd(int nRow, int nNewHeight)
  {
    return true;
  }

  /**
   * Called after a mouse release in the body and after each keyboard selection move.
   */
  protected void onSelectionChanged()
  {
  }

  /////////////////////////////////////////////////////////////////////////////
  // Table message handlers
  /////////////////////////////////////////////////////////////////////////////

  public boolean keyDown(Event event, int key)
  {
    // current stays -1 unless nextCell finds a selectable target; -1 means no move.
    int current = -1;
    int anchor;
    int i;

    // Shift
    if (event.modifiers == Event.SHIFT_MASK)
    {
      // Shift with Page Up or Page Down leaves current at -1, so nothing changes.
      switch (key)
      {
        case Event.UP:
          current = nextCell(Event.UP);
          break;
        case Event.DOWN:
          current = nextCell(Event.DOWN);
          break;
        case Event.LEFT:
          current = nextCell(Event.LEFT);
          break;
        case Event.RIGHT:
          current = nextCell(Event.RIGHT);
          break;
      }
      if (key == Event.DOWN || key == Event.UP)
      {
        if (current != -1)
        {
          // Stepping back onto a selected index shrinks the range: with 3, 4 and 5 selected and
          // current 5, Shift+Up deselects 5 and makes 4 current.
          if (isSelected(current))
          {
            selectCell(m_nCurrentID, false);
          } else
          {
            selectCell(current);
          }
          m_nCurrentID = current;
          scrollToView(m_nCurrentID, key);
          update();

          onSelectionChanged();
        }
      } else if (key == Event.RIGHT || key == Event.LEFT)
      {
        // Connect the items
        getData().getRowCount();

        if (current != -1)
        {
          // Shift with Left or Right selects the whole run from the anchor (the first selected
          // index, or 1) to the target, as a Shift-click does.
          int[] intarray = getData().getSelectedIndexes();
          if (intarray.length < 1)
            anchor = 1;
          else
            anchor = intarray[0];
          i = current;
          deselectAll();
          if (i > anchor)
          {
            for (int k = anchor; k <= i; k++)
              selectCell(k);
          } else
          {
            for (int k = anchor; k >= i; k--)
              selectCell(k);
          }
          m_nCurrentID = current;
          scrollToView(m_nCurrentID, key);
          update();
          onSelectionChanged();
        }

      }

    } else
    {
      // Normal arrows
      switch (key)
      {
        case Event.UP:
          current = nextCell(Event.UP);
          break;
        case Event.DOWN:
          current = nextCell(Event.DOWN);
          break;
        case Event.LEFT:
          current = nextCell(Event.LEFT);
          break;
        case Event.RIGHT:
          current = nextCell(Event.RIGHT);
          break;
        // Page keys go straight to scrollToView with index -1; it moves the selection itself.
        case Event.PGUP:
        case Event.PGDN:
          scrollToView(current, key);
          return true;
      }

      // Plain arrows replace the selection with the single target and scroll it into view.
      if (current != -1)
      {
        deselectAll();
        selectCell(current);
        m_nCurrentID = current;
        scrollToView(current, key);
        update();
        onSelectionChanged();
      }
    }
    return true;
  }

  /**
   * Returns the flat index a key moves to, or -1 when the result falls outside 1 to row count
   * minus 1.
   */
  public int nextCell(int key)
  {
    int i, row = getData().getRowCount(), r = -1;

    switch (key)
    {
      // Steps i up from the top row while the sum of heights stays below the component height,
      // with a floor of 1.
      case Event.PGUP:
        i = 0;
        i = m_nTopRow;
        for (int h = 0; i > 0 && h < size().height; h += getRowHeight(i), i--)
          ;
        if (i < 1)
          i = 1;
        r = i;
        break;
      case Event.PGDN:
        r = getLastVisibleRow();
        break;
      // Up and Down skip indexes that canSelectCell rejects; Down from the last row reaches the
      // row count and so returns -1.
      case Event.UP:
        i = m_nCurrentID - 1;
        while (i > 0 && !canSelectCell(i))
          i--;
        r = i;
        break;
      case Event.DOWN:
        i = m_nCurrentID + 1;
        while (i < row && !canSelectCell(i))
          i++;
        r = i;
        break;
      // Left and Right jump by the row count, one column in LIST numbering; with 10 rows and
      // current 4, Right gives 14 clamped to 9 and Left gives -6 clamped to 1, so in TABLE style
      // they reach the first or last row.
      case Event.LEFT:
        i = m_nCurrentID - row;
        if (i < 1)
          i = 1;
        r = i;
        break;
      case Event.RIGHT:
        i = m_nCurrentID + row;
        if (i >= row)
          i = row - 1;
        r = i;
        break;
    }
    if (r > 0 && r < row)
      return r;
    else
      return -1;
  }

  /**
   * Applies a scrollbar value to the left column or the top row only when the OBBase change hook
   * accepts it; no repaint is made here.
   */
  public void scroll(Scrollbar s, int value)
  {
    if (s.getOrientation() == Scrollbar.HORIZONTAL)
    {
      if (onLeftColChange(value))
        m_nLeftCol = value;
    } else if (onTopRowChange(value))
      m_nTopRow = value;
  }

  /**
   * Moves the vertical or horizontal scrollbar for a keyboard move and keeps the scroll offsets in
   * step through scroll; the page keys also move the selection.
   */
  public void scrollToView(int idx, int key)
  {
    getData().getRowCount();
    int i;
    int row = idx;
    int col = 0;
    int height;
    int nTmpTopRow, pos;
    Scrollbar sbh = getHScrollbar();
    Scrollbar sbv = getVScrollbar();

    // Next or previous item?
    // Scroll acording
    if (row < m_nTopRow && key == Event.UP)
    {
      // Up scrolls one row only when the target is above the top row; the value is clamped to the
      // scrollbar minimum.
      pos = sbv.getValue() - 1;
      if (pos < sbv.getMinimum())
        pos = sbv.getMinimum();
      sbv.setValue(pos);
      scroll(sbv, pos);
    } else if (key == Event.DOWN)
    {
      i = getLastVisibleRow();
      // Down scrolls one row once the target reaches the last, possibly partly shown, visible row,
      // or when no target was found.
      if (row == -1 || row > i - 1)
      {
        pos = sbv.getValue() + 1;
        if (pos > sbv.getMaximum())
          pos = sbv.getMaximum();
        sbv.setValue(pos);
        scroll(sbv, pos);
      }
    } else if (key == Event.PGDN)
    {
      i = getLastVisibleRow();
      // With value 1, top row 1 and last visible row 12, the target is row 11, which becomes both
      // the top row and the only selected row.
      row = sbv.getValue() + i - m_nTopRow - 1;
      if (row > sbv.getMaximum())
        row = sbv.getMaximum();
      if (m_nCurrentID != row)
      {
        m_nCurrentID = row;
        sbv.setValue(row);
        scroll(sbv, row);
        deselectAll();
        selectCell(row);
        update();
      }
    } else if (key == Event.PGUP)
    {
      // Walk up from the top row until a page height is covered
      i = 0;
      // Adds row heights upward from the top row until a page is covered; with rows of 20 px, a
      // 200 px view and top row 30 the loop stops at 20.
      nTmpTopRow = m_nTopRow;
      height = getTableDimension().height;
      while (nTmpTopRow > 0 && i < height)
      {
        i += getRowHeight(nTmpTopRow);
        nTmpTopRow--;
      }

      // Continuing that example with value 30, the target is 30 - 30 + 20 + 2 = 22; if a full page
      // could not be covered, the target is the minimum.
      row = sbv.getValue() - m_nTopRow + nTmpTopRow + 2;
      if (row < sbv.getMinimum() || i < height)
        row = sbv.getMinimum();
      if (m_nCurrentID != row)
      {
        m_nCurrentID = row;
        sbv.setValue(row);
        scroll(sbv, row);
        deselectAll();
        selectCell(row);
        update();
      }
    } else if (m_nStyle == TABLE && key == Event.LEFT)
    {
      // In TABLE style Left and Right match nextCell's first and last row and scroll the vertical
      // bar to its minimum or maximum.
      i = sbv.getMinimum();
      sbv.setValue(i);
      scroll(sbv, i);
    } else if (col < m_nLeftCol && key == Event.LEFT)
    {
      // col is always 0 here, so in LIST style Left scrolls one column whenever the view is
      // scrolled right at all.
      pos = sbh.getValue() - 1;
      if (pos < sbh.getMinimum())
        pos = sbh.getMinimum();
      sbh.setValue(pos);
      scroll(sbh, pos);
    } else if (m_nStyle == TABLE && key == Event.RIGHT)
    {
      i = sbv.getMaximum();
      sbv.setValue(i);
      scroll(sbv, i);
    } else if (key == Event.RIGHT)
    {
      if (col > getLastVisibleCol() - 1)
      {
        pos = sbh.getValue() + 1;
        if (pos > sbh.getMaximum())
          pos = sbh.getMaximum();
        sbh.setValue(pos);
        scroll(sbh, pos);
      }
    }
  }

  /**
   * Adds visible row heights until the cell-area height is reached and returns the row that
   * reaches it; with a 200 px area and 20 px rows from the top this is row 9, and with 210 px it
   * is row 10, which is only partly shown.
   */
  public int getLastVisibleRow()
  {
    int i = 0;
    int j = getTableDimension().height;
    int rows = getData().getRowCount();
    int k = 0;
    while (k < j && i < rows)
    {
      if (!isRowHidden(i))
      {
        k += getRowHeight(i);
      }
      i++;
    }
    // Hidden rows still count in i, so the result is an absolute row index; with no rows it is -1.
    return i - 1;
  }

  /**
   * Same walk as getLastVisibleRow, over column widths against the cell-area width.
   */
  public int getLastVisibleCol()
  {
    int i = 0;
    int j = getTableDimension().width;
    int cols = getData().getColCount();
    int k = 0;
    while (k < j && i < cols)
    {
      if (!isColHidden(i))
      {
        k += getColWidth(i);
      }
      i++;
    }
    return i - 1;
  }

  /**
   * Clears the cell area, draws the visible rows within the clip, then XORs the selection over
   * them.
   */
  public void paint(java.awt.Graphics g)
  {
    int i, j, k;
    Dimension dimTableSize;
    int nMaxX, nMaxY, nTmpY;

    dimTableSize = getTableDimension();
    nMaxX = dimTableSize.width;
    nMaxY = dimTableSize.height;

    g.setColor(getBackground());
    g.fillRect(0, 0, dimTableSize.width, dimTableSize.height);

    // empty corner
    g.setColor(Color.lightGray);
    // The corner between the two scrollbars, outside the cell area, is filled light gray.
    g.fillRect(nMaxX, nMaxY, size().width - nMaxX, size().height - nMaxY);

    // Clipping to the cell area keeps cell drawing off the scrollbars; the clip read below is the
    // intersection with the update region.
    g.clipRect(0, 0, nMaxX, nMaxY);

    j = 0;
    nTmpY = 0;
    k = 0;

    i = getData().getRowCount();

    // Find row to begin with
    Rectangle rc = g.getClipRect();

    while (j < i && k < dimTableSize.height)
    {
      // Skip rows scrolled out above the top row, keeping the header row
      if (j > 0 && j < m_nTopRow)
        j = m_nTopRow;

      // k is the running y: the previous row's height is added before the current one is read, so
      // row 0 starts at 0.
      k += nTmpY;
      nTmpY = getRowHeight(j);

      // All rows are not in view area, exit immeeddiately
      if (k > rc.y + rc.height)
        break;

      // Row is in view area
      if (k + nTmpY >= rc.y)
      {
        onDrawRow(g, j, k, nTmpY);
      }
      j++;
    }

    // Redraw selection
    g.setColor(Color.black);
    // XOR mode inverts the rows already drawn, which is why the whole area is redrawn before the
    // selection is applied.
    g.setXORMode(getBackground());
    // Draw selection
    int[] items = getData().getSelectedIndexes();
    int pos = 0;
    for (int id = 0; id < items.length; id++)
    {
      pos = items[id];
      // A selected row scrolled above the top row gets a rectangle of height -1, so nothing is
      // drawn for it.
      Rectangle rcSel = calcRectFromRowCol(pos, 0, pos, 0);
      if (m_nStyle == LIST)
        g.fillRect(rcSel.x, rcSel.y, rcSel.width, rcSel.height);
      else
        g.fillRect(0, rcSel.y, nMaxX, rcSel.height);
    }
    // Restores normal drawing so later use of this Graphics is not XOR.
    g.setPaintMode();
  }

  /**
   * Draws a row's cells from the left scroll column, skipping cells left of the clip and stopping
   * at the first one right of it; the header row then gets a filler cell after its last column.
   */
  protected void onDrawRow(java.awt.Graphics g, int nRow, int nTop, int nRowHeight)
  {
    int nTmpX;
    int nColWidth, n = 0;

    Dimension dimTableSize = getTableDimension();

    nTmpX = 0;
    nColWidth = 0;
    int nMaxX = dimTableSize.width;

    n = getData().getColCount();

    int k = 0;
    while (k < n && nTmpX < dimTableSize.width)
    {
      if (k >= m_nLeftCol)
      {
        // x grows by the previous column's width before the current width is read, so the first
        // visible column starts at 0.
        nTmpX += nColWidth;
        nColWidth = getColWidth(k);
        // All cols are not in view area, exit immeeddiately
        Rectangle rc = g.getClipRect();
        if (nTmpX > rc.x + rc.width)
          break;
        if (nTmpX + nColWidth >= rc.x)
        {
          Rectangle rcItem = new Rectangle(nTmpX, nTop, nColWidth - 1, nRowHeight - 1);
          Style style = getStyleRowCol(nRow, k);
          onDrawRowCol(g, nRow, k, rcItem, style);
        }
      }
      k++;
    }
    // Dummy col
    if (nRow == 0)
    {
      // The filler cell has a fresh raised style and the column index one past the last column.
      Style style = new Style(this);
      style.m_nFrameStyle = RAISED;
      // the header past the last column stays black
      style.m_cBackground = Color.black;
      Rectangle rcItem = new Rectangle(nTmpX + nColWidth, nTop, nMaxX - nTmpX, nRowHeight - 1);
      onDrawRowCol(g, 0, n, rcItem, style);
    }
  }

  /**
   * Overridable per-cell drawing; cells without a style draw nothing over the background cleared
   * in paint.
   */
  protected void onDrawRowCol(java.awt.Graphics g, int nRow, int nCol, Rectangle rcItem, Style style)
  {
    if (style != null)
      style.draw(g, rcItem, nRow, nCol);
  }

  public Style getStyleRowCol(int row, int col)
  {
    return (getData().getStyleRowCol(row, col));
  }

  public boolean setStyleRowCol(int row, int col, Style style)
  {
    return (getData().setStyleRowCol(row, col, style));
  }

  public void printDragImg(Graphics g)
  {
  }

  public int getMaxLeftCol()
  {
    int r = getTableDimension().width;
    int idx = getData().getColCount();
    int c = idx;
    int p = 0;
    // Returns 0 when all columns fit inside the view width, otherwise the first column from which
    // the rest fit. Three 80 px columns in a 300 px view give 0, in a 200 px view 1.
    while (c > 0 && p <= r)
    {
      // Walks back from the last column; with no columns the loop does not run and 0 is returned.
      p += getColWidth(--c);
      if (p > r) break;
    }
    if (p > r) idx = c + 1;
    else idx = 0;
    return idx;
  }

  /**
   * Returns the largest top row before the last row is fully in view, or 0 when every row fits
   * below the header.
   */
  public int getMaxTopRow()
  {
    int height = getTableDimension().height;
    int idx = getData().getRowCount();
    int r = idx;
    int p = 0;
    // Walk up from the last row until the rows below the header fill the view
    while (r > 0 && p <= height)
    {
      // With a 200 px view, a 20 px header and 15 rows of 20 px, rows 14 down to 5 sum to 200,
      // which passes 180, so 5 is returned; updateScrollbar then allows top row 6, where rows 6 to
      // 14 fill the 180 px exactly.
      p += getRowHeight(--r);
      if (p > height - getRowHeight(0)) break;
    }
    if (p < height - getRowHeight(0)) r = 0;
    return r;
  }

  /**
   * Component size less any visible scrollbar; paint, hit testing and scrolling all measure
   * against this area.
   */
  public Dimension getTableDimension()
  {
    Dimension dimTableSize = size();
    Scrollbar sbv = getVScrollbar();
    Scrollbar sbh = getHScrollbar();
    int w = sbv.isShowing() ? dimTableSize.width - sbv.bounds().width :
          dimTableSize.width;
    int h = sbh.isShowing() ? dimTableSize.height - sbh.bounds().height :
          dimTableSize.height;
    return new Dimension(w, h);
  }

  /**
   * Recomputes both scrollbar ranges from getMaxTopRow and getMaxLeftCol; called after a column
   * width changes.
   */
  public void updateScrollbar()
  {
    int mtr = getMaxTopRow();
    int mlc = getMaxLeftCol();
    Scrollbar sbv = getVScrollbar();
    Scrollbar sbh = getHScrollbar();

    // When everything fits, the view goes back to the first body row and the bar is disabled or
    // hidden, depending on m_bAlwaysShowScrollbar.
    if (mtr == 0)
    {
      m_nTopRow = 1;
      if (m_bAlwaysShowScrollbar)
        sbv.disable();
      else
        sbv.hide();
    }
    // The page step is one tenth of the range, at least 5: a range of 120 gives 12, a range of 30
    // gives 5.
    int pgSize = mtr / 10;
    if (pgSize < 5) pgSize = 5;

    // On these two systems the bar gets a zero visible amount, minimum 1 and maximum mtr + 1.
    if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))

      sbv.setValues(sbv.getValue(), 0, 1, mtr + 1);
    else
    {
      int cv = sbv.getValue();
      if (cv > mtr + 1) cv = mtr + 1;

      // A one-unit thumb stops the bar one short of its maximum, which must still reach mtr + 1,
      // where the last row shows whole, as the range above does.
      sbv.setValues(cv, 1, 1, mtr + 2);
    }
    sbv.setPageIncrement(pgSize);
    sbv.setLineIncrement(1);
    if (mtr > 0) sbv.show();

    // Same handling for columns, resetting the view to column 0 when all columns fit.
    if (mlc == 0)
    {
      m_nLeftCol = 0;
      if (m_bAlwaysShowScrollbar)
        sbh.disable();
      else
        sbh.hide();
    }

    pgSize = mlc / 10;
    if (pgSize < 5) pgSize = 5;
    if (OSName.equals("Windows NT") || OSName.equals("Windows 95"))

      sbh.setValues(sbh.getValue(), 0, 0, mlc);
    else
    {
      int cv = sbh.getValue();
      if (cv > mlc) cv = mlc;
      // as for the rows, the bar must still reach mlc past its one-unit thumb
      sbh.setValues(cv, 1, 0, mlc + 1);
    }
    sbh.setPageIncrement(pgSize);
    sbh.setLineIncrement(1);
    if (mlc > 0) sbh.show();
  }

  /**
   * Fixed 200 by 100 pixel minimum reported to layout managers.
   */
  public Dimension minimumSize()
  {
    return new Dimension(200, 100);
  }
}
