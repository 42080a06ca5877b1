/*
 * Applet whose lifecycle methods are empty; MD5String returns the asHex text of a new JavaMD5
 * built from its argument.
 */
import java.applet.Applet;

public class TmMD5Applet extends java.applet.Applet {

  public void init() {}
  public void destroy() {}
  public void start() {}
  public void stop() {}
  public void run()  {}



  
    public String MD5String(String s)
    {
	return(new JavaMD5(s).asHex());
    }

}
