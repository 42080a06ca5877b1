import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.util.Vector;

/**
 * A label whose text is broken into lines at each '\n', every line aligned as asked
 * (Label.LEFT, CENTER or RIGHT) and the block centred vertically.
 */
public class MultiLineLabel extends Canvas
{
	static final int MARGIN = 10;
	static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	private String m_lines[];
	private int m_nAlignment;

	public MultiLineLabel(String text, int alignment)
	{
		m_nAlignment = alignment;
		m_lines = splitLines(text);
	}

	/**
	 * A null text shows nothing.
	 */
	public void setLabel(String text)
	{
		m_lines = splitLines(text);
		repaint();
	}

	private static String[] splitLines(String text)
	{
		Vector lines = new Vector();
		if (text != null) {
			int start = 0, end;
			while ((end = text.indexOf('\n', start)) >= 0) {
				lines.addElement(text.substring(start, end));
				start = end + 1;
			}
			lines.addElement(text.substring(start));
		}
		String result[] = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private FontMetrics metrics()
	{
		Font f = getFont();
		return getFontMetrics(f != null ? f : DEFAULT_FONT);
	}

	public Dimension preferredSize()
	{
		FontMetrics fm = metrics();
		int width = 0;
		for (int i = 0; i < m_lines.length; i++)
			width = Math.max(width, fm.stringWidth(m_lines[i]));
		return new Dimension(width + 2 * MARGIN, m_lines.length * fm.getHeight() + 2 * MARGIN);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	public void paint(Graphics g)
	{
		FontMetrics fm = metrics();
		g.setFont(fm.getFont());
		g.setColor(getForeground());
		Dimension d = size();
		int lineHeight = fm.getHeight();
		int y = (d.height - m_lines.length * lineHeight) / 2 + fm.getAscent();
		for (int i = 0; i < m_lines.length; i++, y += lineHeight) {
			int width = fm.stringWidth(m_lines[i]);
			int x;
			switch (m_nAlignment) {
			case Label.CENTER:
				x = (d.width - width) / 2;
				break;
			case Label.RIGHT:
				x = d.width - width - MARGIN;
				break;
			default:
				x = MARGIN;
				break;
			}
			g.drawString(m_lines[i], x, y);
		}
	}
}
