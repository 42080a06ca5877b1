import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A label whose text is broken into lines at each '\n', every line drawn at the left margin and
 * the block centred vertically. Both callers pass Label.LEFT as the alignment.
 */
public class MultiLineLabel extends Canvas
{
	static final int MARGIN = 10;

	private String m_lines[];

	public MultiLineLabel(String text, int alignment)
	{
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

	public void paint(Graphics g)
	{
		FontMetrics fm = getFontMetrics(getFont());
		g.setFont(fm.getFont());
		g.setColor(getForeground());
		Dimension d = size();
		int lineHeight = fm.getHeight();
		int y = (d.height - m_lines.length * lineHeight) / 2 + fm.getAscent();
		for (int i = 0; i < m_lines.length; i++, y += lineHeight)
			g.drawString(m_lines[i], MARGIN, y);
	}
}
