/**
 * Supplies the English button, title, label and message text for a target selection screen from a
 * fixed array indexed by the public constants; getString returns null for any index outside it,
 * and getLanguage always returns "en".
 */
public class TMSelectTargetResource implements ResourceString
{                                    
    // CAUTION: BE SURE to watch for comma(',') at the end of data item!
    private static final String data[] = {
        /*0*/ "OK",
        /*1*/ "Cancel",
        /*2*/ "Message",
        /*3*/ "Domain",
        /*4*/ "Target",
        /*5*/ "Notification List",
        /*6*/ "CGI call error.",
        /*7*/ ".",  
    };
        
    /**
     * Each constant equals the number in the comment beside its entry, so _LABEL_SELECT selects
     * "Target".
     */
    public static final int _BUTTON_OK = 0;
    public static final int _BUTTON_CANCEL = 1;                
    public static final int _TITLE_MESSAGE = 2;
    public static final int _LABEL_DOMAIN = 3;                
    public static final int _LABEL_SELECT = 4;        
    public static final int _LABEL_NOTIFIY_LIST = 5;        
    public static final int _MSG_CGI_CALL_ERROR = 6;
    public static final int _MSG_PERIOD = 7;          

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
