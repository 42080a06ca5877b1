/*
 * Stores a table's rows as a Vector of ListItem rows, with hashtables for row heights, column
 * widths and images, and an array of selected row indexes. Changing the column count applies the
 * insert or delete to each existing row before m_nCols is updated. Looking up a row outside the
 * stored range gives null rather than an exception. The selection array is replaced by a new copy
 * on each change, and its methods are synchronized on the TableData instance.
 */
import java.util.Hashtable;
import java.util.Vector;

/*************************************************
 * Misc. Table data structures
 ************************************************/
public class TableData extends Vector {
    public TableData()
    {
        m_imgList = new Hashtable(10);
        selected = new int[0];
    }

    int m_nCols = 0;
    Hashtable m_imgList;

    Hashtable m_RowHeights = new Hashtable(10);
    Hashtable m_ColWidths = new Hashtable(10);
    
    int[] selected;

    // Utility Functions

    /**
     * @return The number of rows held.
     */
    public int getRowCount() { return size(); }

    public int getColCount() { return m_nCols; }

    /**
     * Shrinking from 9 to 5 columns removes columns 5 to 8 from each row. Growing from 9 to 12
     * inserts 3 empty cells at index 9. An equal count changes nothing.
     */
    public boolean setColCount(int colCount)
    {
        if (colCount < m_nCols) {
        	// Remove columns
        	removeCols(colCount, m_nCols - 1);
        }
        else if (colCount > m_nCols) {
            // Append columns
            insertCols(m_nCols, colCount - m_nCols);
        }
        // Set only after the rows are adjusted, because both branches above compute their ranges
        // from the old count.
        m_nCols = colCount;
        return true;
    }

    /**
     * Inserts <nCols> empty columns at <iIndex> in every row.
     */
    public boolean insertCols( int iIndex, int nCols )
    {
        // Insert items into each row.
        for (int i = 0; i < getRowCount(); ++i)
            // If there is a row with that index
            if (getItemAt(i) != null)
                // Insert items into this row at iIndex
                getItemAt(i).insertAt(iIndex, null, nCols);

        return true;
    }

    /**
     * The end row is inclusive, so removeRows(2, 4) deletes three rows starting at index 2.
     */
    boolean removeRows( int startRow, int endRow )
    {
    	deleteAt(startRow, endRow - startRow + 1);
    	return true;
    }
    
    boolean removeCols( int startCol, int endCol )
    {
    	// Both ends are inclusive, so removeCols(5, 8) deletes four cells at index 5. The loop's
    	// last pass, at an index equal to the row count, finds no row and does nothing.
    	int col = startCol;
    	int num = endCol - startCol + 1;
    	
        // Delete items from each row.
        for (int i = 0; i <= getRowCount(); ++i)
            // If there is a row with that index
            if (getItemAt(i) != null)
                // Delete items from this row at col
                getItemAt(i).deleteAt(col, num);

        return true;
    }

    public ListItem getItemAt( int i )
    {
        if ( i >= 0 && i < size() )
            return (ListItem) super.elementAt(i);
        return null;
    }

    /**
     * An index outside the current rows does not leave a gap: the row is appended at the end,
     * whatever i was.
     */
    public void setItemAt( int i, ListItem rowOfItems )
    {
        if ( i >= 0 && i < size() ) {
            super.ensureCapacity(i+1);
            super.setElementAt(rowOfItems, i);
        }
        else
            insertItemAt(size(), rowOfItems);
    }

    public void addItem(ListItem rowOfItems)
    {
        super.ensureCapacity(size() + 1);
        addElement(rowOfItems);
    }

    public void insertItemAt( int i, ListItem rowOfItems )
    {
        insertElementAt(rowOfItems, i);
    }

    /**
     * Inserts the rows of <rows> starting at <iIndex>.
     */
    public void insertAt( int iIndex, TableData rows )
    {
        // Each row goes to iIndex plus its offset, so the inserted rows keep their order. An
        // iIndex beyond the current size makes Vector throw.
        for (int i = 0, n = rows.size(); i < n; ++i)
        {
            insertElementAt(rows.getItemAt(i), i + iIndex);
        }
    }

    /**
     * Removing at the same index each time works because later rows shift down: deleteAt(1, 3)
     * removes the rows first at 1, 2 and 3.
     */
    public void deleteAt( int i, int nRows )
    {
        for (int j = 0; j < nRows; ++j)
        {
            removeElementAt(i);
        }
    }

    public synchronized int getSelectedIndex()
    {
        int[] selectedIndexes = getSelectedIndexes();
        return selectedIndexes.length > 0 ? selectedIndexes[0] : -1;
    }

    /**
     * Returns the field itself, so a caller that writes into the array changes the selection.
     */
    public synchronized int[] getSelectedIndexes()
    {
        return selected;
    }

    public synchronized ListItem getSelectedItem()
    {
        int idx = getSelectedIndex();
        return idx < 0 ? null : getItemAt(idx);
    }

    public synchronized ListItem[] getSelectedItems()
    {
        int[] selectedIndexes = getSelectedIndexes();
        ListItem[] list = new ListItem[selectedIndexes.length];
        for (int i = 0; i < selectedIndexes.length; i++)
            list[i] = getItemAt(selectedIndexes[i]);
        return list;
    }

    /**
     * Selecting an index that is already present is ignored. This keeps the array free of
     * duplicates and keeps the order in which indexes were first selected.
     */
    public synchronized void select(int index)
    {
        for (int i = 0; i < selected.length; i++ ) {
            if ( selected[i] == index )
                return;
        }
        int newsize = selected.length + 1;
        int newselected[] = new int[newsize];
        System.arraycopy(selected, 0, newselected, 0, selected.length);
        newselected[selected.length] = index;
        selected = newselected;
    }

    /**
     * Removes the matching entry and closes the gap. An index that is not selected leaves the
     * array unchanged.
     */
    public synchronized void deselect(int index)
    {
        for (int i = 0; i < selected.length; i++ ) {
            if ( selected[i] == index ) {
                int newsize = selected.length - 1;
                int newselected[] = new int[newsize];
                System.arraycopy(selected, 0, newselected, 0, i);
                System.arraycopy(selected, i+1, newselected, i, selected.length-(i+1));
                selected = newselected;
                return;
            }
        }
    }

    public synchronized void deselectAll()
    {
        selected = new int[0];
    }

    public synchronized boolean isSelected(int index)
    {
        int[] selectedIndexes = getSelectedIndexes();
        for (int i = 0; i < selectedIndexes.length; i++ ) {
            if (selectedIndexes[i] == index)
                return true;
        }
        return false;
    }

    public Style getStyleRowCol(int row, int col)
    {
        ListItem li = getItemAt(row);
        return li != null ? li.getStyleAtCol(col) : null;
    }

    /**
     * A missing row is not created; the call returns false instead.
     */
    public boolean setStyleRowCol(int row, int col, Style obj)
    {
        ListItem li = getItemAt(row);
        if ( li != null ) {
            li.setStyleAtCol(col, obj);
            return true;
        }
        return false;
    }
}
