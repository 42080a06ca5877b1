import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * Base of the scrolling views (TreeBase, Table): a panel that owns a vertical scrollbar at its
 * right edge and a horizontal one at its bottom, placed by itself with no layout manager, the
 * corner between them left for the subclass to paint. The subclass tells how far each bar can go
 * (getMaxTopRow, getMaxLeftCol) and what a move of a bar means (scroll).
 */
public abstract class OBBase extends Panel
{
	/**
	 * First visible row and first visible column, as the scrollbars set them.
	 */
	protected int m_nTopRow;
	protected int m_nLeftCol;
	/**
	 * When true a bar with nothing to scroll stays on screen, disabled, instead of being hidden.
	 */
	protected boolean m_bAlwaysShowScrollbar;

	static final int SCROLLBAR_SIZE = 16;

	private Scrollbar m_sbVert = new Scrollbar(Scrollbar.VERTICAL);
	private Scrollbar m_sbHorz = new Scrollbar(Scrollbar.HORIZONTAL);

	/**
	 * Runs before the subclass fields exist, so it calls none of the subclass's methods.
	 */
	public OBBase(boolean bAlwaysShowScrollbar)
	{
		super.setLayout(null);
		m_bAlwaysShowScrollbar = bAlwaysShowScrollbar;
		super.add(m_sbVert);
		super.add(m_sbHorz);
		setRange(m_sbVert, 0);
		setRange(m_sbHorz, 0);
		arrangeScrollbars();
	}

	public abstract int getMaxTopRow();

	public abstract int getMaxLeftCol();

	public Scrollbar getVScrollbar()
	{
		return m_sbVert;
	}

	public Scrollbar getHScrollbar()
	{
		return m_sbHorz;
	}

	public void setAlwaysShowScrollbars(boolean bAlways)
	{
		m_bAlwaysShowScrollbar = bAlways;
		fitScrollbars();
	}

	public boolean getAlwaysShowScrollbars()
	{
		return m_bAlwaysShowScrollbar;
	}

	/**
	 * Gives each bar the range 0..max of its subclass limit and shows it, or, with nothing to
	 * scroll, hides it (disables it in always-show mode).
	 */
	public void updateScrollbar()
	{
		setRange(m_sbVert, getMaxTopRow());
		setRange(m_sbHorz, getMaxLeftCol());
		arrangeScrollbars();
	}

	private void setRange(Scrollbar sb, int max)
	{
		if (max > 0) {
			sb.setValues(Math.min(sb.getValue(), max), 1, 0, max + 1);
			sb.show();
		} else {
			sb.setValues(0, 1, 0, 1);
			sb.show(m_bAlwaysShowScrollbar);
		}
	}

	public void hideScrollbar()
	{
		m_sbVert.hide();
		m_sbHorz.hide();
		arrangeScrollbars();
	}

	/**
	 * The subclass's updateScrollbar may set, show or hide a bar without enabling or placing it,
	 * so the bars are arranged again after it.
	 */
	private void fitScrollbars()
	{
		updateScrollbar();
		arrangeScrollbars();
	}

	/**
	 * A bar is enabled when it has a range to move in. The vertical bar runs down the right edge,
	 * the horizontal one along the bottom; each stops short of the other when both show.
	 */
	private void arrangeScrollbars()
	{
		m_sbVert.enable(m_sbVert.getMaximum() - m_sbVert.getVisibleAmount() > m_sbVert.getMinimum());
		m_sbHorz.enable(m_sbHorz.getMaximum() - m_sbHorz.getVisibleAmount() > m_sbHorz.getMinimum());
		Dimension d = size();
		int nVert = m_sbVert.isVisible() ? SCROLLBAR_SIZE : 0;
		int nHorz = m_sbHorz.isVisible() ? SCROLLBAR_SIZE : 0;
		m_sbVert.reshape(d.width - SCROLLBAR_SIZE, 0, SCROLLBAR_SIZE, d.height - nHorz);
		m_sbHorz.reshape(0, d.height - SCROLLBAR_SIZE, d.width - nVert, SCROLLBAR_SIZE);
	}

	public void reshape(int x, int y, int width, int height)
	{
		super.reshape(x, y, width, height);
		fitScrollbars();
	}

	public void doLayout()
	{
		arrangeScrollbars();
	}

	/**
	 * A scrollbar's peer comes up shown whatever the bar says, and hide() does nothing to a bar
	 * already marked hidden, so a bar hidden before the peers existed is shown and hidden again.
	 */
	public void addNotify()
	{
		super.addNotify();
		hideAgain(m_sbVert);
		hideAgain(m_sbHorz);
	}

	private static void hideAgain(Scrollbar sb)
	{
		if (!sb.isVisible()) {
			sb.show();
			sb.hide();
		}
	}

	/**
	 * Veto hooks asked before a scroll moves the top row or the left column.
	 */
	public boolean onTopRowChange(int nNewTopRow)
	{
		return true;
	}

	public boolean onLeftColChange(int nNewLeftCol)
	{
		return true;
	}

	/**
	 * Told the new top row or left column after a scroll has moved it.
	 */
	public void onTopRowChanged(int nTopRow)
	{
	}

	public void onLeftColChanged(int nLeftCol)
	{
	}

	/**
	 * A move of one of the bars to value.
	 */
	public void scroll(Scrollbar sb, int value)
	{
		if (sb.getOrientation() == Scrollbar.VERTICAL) {
			if (onTopRowChange(value)) {
				m_nTopRow = value;
				onTopRowChanged(value);
			}
		} else if (onLeftColChange(value)) {
			m_nLeftCol = value;
			onLeftColChanged(value);
		}
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.target == m_sbVert || evt.target == m_sbHorz) {
			switch (evt.id) {
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
			case Event.SCROLL_BEGIN:
			case Event.SCROLL_END:
				Scrollbar sb = (Scrollbar) evt.target;
				scroll(sb, sb.getValue());
				update();
				return true;
			}
		}
		// The views read their keys only with the focus, which a click gives them.
		if (evt.id == Event.MOUSE_DOWN)
			requestFocus();
		return super.handleEvent(evt);
	}

	/**
	 * Repaints at once on the caller's thread, after fitting the bars to the content. Nothing to
	 * do while the view has no peer.
	 */
	public void update()
	{
		Graphics g = getGraphics();
		if (g == null)
			return;
		fitScrollbars();
		Dimension d = size();
		update(g, 0, 0, d.width, d.height);
		g.dispose();
	}

	/**
	 * Repaints only the given rectangle of the view.
	 */
	public void update(Graphics g, int x, int y, int width, int height)
	{
		g.clipRect(x, y, width, height);
		paint(g);
	}
}
