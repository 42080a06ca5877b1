/**
 * Holds a mutable row and column pair, where -1 marks an unset cell that isValid rejects; equals
 * compares both fields and clone gives a field-for-field copy.
 */
class Cell implements Cloneable
{
	public int row;
	public int col;

	
	public Cell()
	{
		row = col = -1;
	}

	public Cell ( int row, int col )
	{
		this.row = row;
		this.col = col;
	}


	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is Cell.
	 */
	public final boolean equals ( Cell cell )
	{
		if (cell == null)
			return false;

			if (cell.row == row && cell.col == col)
				return true;
			else
				return false;
	}


	public final boolean isValid ()
	{
		if (row >= 0 && col >= 0)
			return true;
		else
			return false;
	}


	public synchronized Object clone()
	{
            try {
		return (Cell) super.clone();
            } catch (CloneNotSupportedException e) {
		// this shouldn't happen, since we are Cloneable
		throw new InternalError();
            }
	}


	public String toString ()
	{
		return this.getClass().getName() + "[row=" + row + ",col=" + col + "]";
	}
}
