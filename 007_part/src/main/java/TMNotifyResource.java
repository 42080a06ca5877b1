/**
 * Supplies the English labels and status messages for a client notification screen from a fixed
 * string array, looked up by the index in each public constant. getString maps a constant to its
 * text and returns null for any index outside the array, so callers see null rather than an
 * exception; getLanguage always returns "en".
 */
public class TMNotifyResource implements ResourceString
{
                
    private static final String data[] = 
    {
        /* LANG_ENGLISH */
        "Trend Micro OfficeScan", 
        "    OK    ", 
        "Computer", 
        "IP", 
        "Status", 
        "Please select a client and try again.", 
        "Notification completed!", 
        "Notification Stopped!", 
        "Notified", 
        "Failed", 
        "Waiting...", 
        "Stopping...", 
        "Stopped", 
        "error loading image ",
        "Error"
    };  
    /**
     * Unlike the other texts, the applet information is a public static field rather than an array
     * entry, so it is read directly and is shared by every instance.
     */
    public static String sAppletInfo = "Trend Micro OfficeScan";
    public static final int MESSAGE_BOX = 0;
    public static final int OK = 1;
    public static final int COMPUTER = 2;
    public static final int IP = 3;                  
    public static final int STATUS = 4;              
    public static final int SELECT_CLIENT_MESSAGE = 5;
    public static final int NOTIFY_COMPLETE_MESSAGE = 6;
    public static final int NOTIFY_STOP_MESSAGE = 7;
    public static final int NOTIFIED_MESSAGE = 8;
    public static final int FAILED_MESSAGE = 9;
    public static final int WAITING_MESSAGE = 10;
    public static final int STOPPING_MESSAGE = 11;
    public static final int STOPPED_MESSAGE = 12;
    public static final int IMAGE_LOADING_ERROR =13;
    public static final int ERROR = 14; 
    
    private static final String lang_en = "en";
    
    public String getLanguage() {
        return lang_en;
    }
    public String getString(int id) {
        try {
            return data[id];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
   
}
