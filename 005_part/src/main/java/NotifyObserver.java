import java.awt.Frame;

/**
 * Interface for sub component notify to main application.
 */

interface NotifyObserver
{
    /**  Variable for set Current Cursor Type **/
    public static final int DEFAULT_CURSOR = Frame.DEFAULT_CURSOR;
    public static final int WAIT_CURSOR    = Frame.WAIT_CURSOR;

    /**
     * type is DEFAULT_CURSOR or WAIT_CURSOR, which equal Frame's constants, so it can be passed to
     * a Frame unchanged.
     */
    public void setCursor( int type );
    public void clearStatusMessage();
    public void setStatusMessage( String message );
    public int  showMessage( String message, String cmd, int dialogType );
    public ThreadGroup getAppletThreadGroup();
}
