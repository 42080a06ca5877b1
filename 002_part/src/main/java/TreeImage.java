/*
 * Pairs an Image with an int type tag, which is -1 until the constructor sets it.
 */
import java.awt.Image;

class TreeImage
{
  public TreeImage( Image img, int Type )
  {
    image = img;
    this.Type = Type;
  }

  public Image getImage()
  {
    return image;
  }

  public int getType()
  {
    return Type;
  }

  Image image;
  int   Type = -1;
}
