/**
 * Applet whose lifecycle methods do nothing; encryptString passes text to
 * TmDesEncrypt.NewEncryptStr and returns that result.
 */
public class TmDesEncryptApplet extends java.applet.Applet
{
	public TmDesEncryptApplet()
   {
    }

    public void init()
    {
   }

    public void destroy()
    {
   }

    public void start()
    {
   }

    public void stop()
    {
   }

    public void run()
    {
   }

    public String encryptString(String stringToEncrypt){
		// Each call builds its own TmDesEncrypt instance.
		TmDesEncrypt dec = new TmDesEncrypt();
		return dec.NewEncryptStr(stringToEncrypt);
	}



}
