import java.awt.Color;
import java.awt.Font;

//The ColAttr class represents the attributes of a column
//This includes text color, background color, alignment,
//column styles, font, string value, and image icon
public class ColAttr
{
  /**
   * Values for m_nStyle; they share numbers with the alignment codes, so mixing the two sets up
   * still compiles.
   */
  public static final int NONE = 0;
  public static final int RAISED = 1;
  public static final int INSET = 2;

  // format the column's alignment
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int CENTER = 2;

  public Font m_fFont;
  public Color m_cText = Color.black;
  public Color m_cBackground = Color.white;
  public int m_nAlignment = LEFT;
  public int m_nStyle = NONE;
  public String m_sValue; // text value

  /**
   * Both icon indexes start at -1 until assigned.
   */
  public int m_imgIcon = -1;
  public int m_imgSelIcon = -1;

  public ColAttr()
  {
    // initial m_sValue with empty
    m_sValue = new String();
  }
}
