/*
 * Stores one row's Style objects in a Vector indexed by column, with null for an empty column.
 * Column reads past the end return null instead of failing. Writing a non-null style grows the
 * list, padding the gap with nulls.
 */
import java.util.Vector;

public class ListItem extends Vector
{
	public ListItem()
	{
		super();
	}


	public Style getAt ( int nIndex )
	{
		return (Style)super.elementAt( nIndex );
	}


	public void setAt ( int nIndex, Style item )
	{
		super.setElementAt( item, nIndex );
	}


	public void setAtGrow ( int nIndex, Style item )
	{
		if ( nIndex < size() )
			super.setElementAt( item, nIndex );
		else
			insertAt( nIndex, item );
	}


	public int add( Style item )
	{
		addElement( item );
		return ( size() - 1 );
	}


	public void insertAt ( int nIndex, Style item )
	{
		int nSize = size();

		// Pads with nulls up to nIndex first: with size 2, insertAt(5, s) inserts three nulls at
		// 2, giving size 5, then puts s at index 5.
		if ( nIndex > nSize )
			insertAt( nSize, null, nIndex - nSize );
		insertElementAt( item, nIndex );
	}


	public void insertAt ( int nIndex, Style item, int nCount )
	{
		// Each copy goes in at the same index, pushing the copies already inserted to the right.
		for (int i = 0; i < nCount; i ++)
			insertAt( nIndex, item );
	}


	public void insertAt ( int nIndex, ListItem items )
	{
		final int nSize = items.size();

		for (int i = 0; i < nSize; i++)
			insertAt( i + nIndex, items.getAt( i ) );
	}


	public int getUpperBound()
	{
		return size() - 1;
	}


	public void deleteAt( int nIndex, int nCount )
	{
		// Removes repeatedly at the same index, so later elements shift into it. Failures, such as
		// an index past the end, are silently ignored.
		for ( int i = 0; i < nCount; i++ )
			try { removeElementAt( nIndex ); } catch ( Exception e ) {}
	}


	public ListItem setStyleAtCol( int nIndex, Style sStyle )
	{
		// Clearing never grows the list; it only nulls a slot that already exists.
		if ( sStyle == null ) {
			if ( nIndex <= getUpperBound() )
				setAt( nIndex, null );
		} else {
			setAtGrow( nIndex, sStyle );
		}

		return this;
	}


	public ListItem setValueAtCol( int nIndex, String sValue )
	{
		Style sStyle = null;

		sStyle = getStyleAtCol( nIndex );
		// With no style already in that column, the value is not stored anywhere.
		if ( sStyle != null )
			sStyle.m_sValue = sValue;

		return setStyleAtCol( nIndex, sStyle );
	}


	public Style getStyleAtCol( int nIndex )
	{
		Style sStyle = null;

		if ( nIndex <= getUpperBound() )
			sStyle = getAt( nIndex );

		return sStyle;
	}


	public String getValueAtCol( int nIndex )
	{
		String sValue = null;
		Style sStyle = null;

		sStyle = getStyleAtCol( nIndex );
		if ( sStyle != null )
			sValue = sStyle.m_sValue;

		return sValue;
	}
}
