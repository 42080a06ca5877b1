/** 
    Receives cursor, status, message and progress notifications
    */
interface NotifyObserver {
    /**
     * Cursor values passed to setCursor.
     */
    public static final int DEFAULT_CURSOR = 0;
    public static final int WAIT_CURSOR = 3;

    public void setCursor(int cursorType);

    public void clearStatusMessage();
    public void setStatusMessage(String message);

    /**
     * Returns an int to the caller, chosen by the implementing class.
     */
    public int showMessage(String title, String msg, int dialogType);
    
    public void showProgressDialog(String msg);
    public void hideProgressDialog();
    public void setProgressMessage(String msg);
    public void setProgressMessageInfo(String msg);

    /**
     * Returns the group the implementing applet supplies for its threads.
     */
    public ThreadGroup getAppletThreadGroup();
}
