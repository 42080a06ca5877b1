/**
 * Holds the English text for the virus log viewer's labels and messages in one fixed array, and
 * hands out each entry by the index named in the matching public constant. Callers pass one of
 * those constants to getString, and getLanguage reports the language code of the set.
 */
public class TMLogResource implements ResourceString
{

    private static final String data[] = {
        /* LANG_ENGLISH */
        "Trend Micro OfficeScan", 
        "    OK    ", 
        "Scan Type", 
        "Workstation", 
        "Date", 
        "Time", 
        "Virus", 
        "File", 
        "Directory", 
        "Action", 
        "No log available.  Please try again.", 
        "  Next  ", 
        "Previous", 
        " Requested virus log is too big.\n Please set view log query again.",
        "Trend Micro OfficeScan"
    };
    public static final int MESSAGE_DIALOG = 0;
    public static final int OK = 1;
    public static final int SCAN_TYPE = 2;
    public static final int WORKSTATION = 3;
    public static final int DATE = 4;
    public static final int TIME = 5;
    public static final int VIRUS = 6;
    public static final int FILE = 7;
    public static final int DIRECTORY = 8;
    public static final int ACTION = 9;
    public static final int NO_LOG_AVAILABLE_MESSAGE = 10;
    public static final int NEXT = 11;
    public static final int PREVIOUS = 12;
    /**
     * Selects the message that asks the user to set the log query again; its text contains a
     * newline, so it shows as two lines.
     */
    public static final int MESSAGE_TO_MANY_LOG = 13;
    public static final int PRODUCT_INFO = 14;
    
    private static final String lang_en = "en";
    
    public String getLanguage() {
        return lang_en;
    }
    /**
     * Any id below 0 or above 14 is caught here and gives null instead of an exception.
     */
    public String getString(int id) {
        try {
            return data[id];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
