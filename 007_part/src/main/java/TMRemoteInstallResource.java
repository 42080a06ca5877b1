/**
 * Provides the English text for a remote install, upgrade and uninstall screen, and fills in its
 * placeholders. Plain lookups go through getString(int), which returns null for an index outside
 * the array; the three-argument getString builds on it, replacing %0 with machine_name and %1 with
 * op in the chosen text. Each public constant is the array index of its entry, which is one less
 * than the numbered comment beside that entry, so _BUTTON_OK selects "Yes" and _BUTTON_SKIP
 * selects "Skip".
 */
public class TMRemoteInstallResource implements ResourceString
{
    private static final String data[] = {
        /*01*/ "Yes",
        /*02*/ "No",
        /*03*/ "Log in",
        /*04*/ "Window NT Remote Install",        
        /*05*/ "Error Message",        
        /*06*/ "Enter Password",        
        /*07*/ "User name:",        
        /*08*/ "Password:",        
        /*09*/ "Domains and computers",        
        /*10*/ "Selected computers",        
        /*11*/ "Network",        
        /*12*/ "Install",
        /*13*/ "Upgrade",
        /*14*/ "Uninstall",
        /*15*/ "HTTP-based",
        /*16*/ "File-based",
        /*17*/ "Are you sure you want to install the OfficeScan client \nto %0?",
        /*18*/ "Are you sure you want to upgrade %0?",
        /*19*/ "Are you sure you want to uninstall %0?",
        /*20*/ "%0ing to %1...",
        /*21*/ "%0 successful",
        /*22*/ "%0 error",
        /*23*/ "Connecting to %0...",
        /*24*/ "Log in to %0",
        /*25*/ "CGI call error",
        /*26*/ ".",  
        /*27*/ "You have selected to %0 OfficeScan to %1 Windows NT \nworkstation(s). Are you sure you want to continue?",
        /*28*/ "Skip",
    };
    
    public static final int _BUTTON_OK = 0;               
    public static final int _BUTTON_CANCEL = 1;           
    public static final int _BUTTON_LOGIN = 2;
    public static final int _TITLE_MESSAGE = 3;
    public static final int _TITLE_ERROR = 4;
    public static final int _TITLE_LOGIN = 5;
    public static final int _LABEL_USER = 6;
    public static final int _LABEL_PASSWORD = 7; 
    public static final int _LABEL_DOMAIN = 8;
    public static final int _LABEL_SELECT = 9;
    public static final int _LABEL_NETWORK = 10;
    public static final int _LABEL_INSTALL = 11;
    public static final int _LABEL_UPGRADE = 12;
    public static final int _LABEL_UNINSTALL = 13;
    public static final int _LABEL_HTTP = 14;
    public static final int _LABEL_FILEBASED = 15;
    public static final int _MSG_INSTALL = 16;
    public static final int _MSG_UPGRADE = 17;
    public static final int _MSG_UNINSTALL = 18;
    public static final int _MSG_REMOTE_TO = 19;        
    public static final int _MSG_SUCCESS = 20;
    public static final int _MSG_ERROR = 21;
    public static final int _MSG_CONNECTED = 22;
    public static final int _MSG_LOGIN = 23;
    public static final int _MSG_CGI_CALL_ERROR = 24;
    public static final int _MSG_PERIOD = 25;
    public static final int _MSG_MULTI_SELECT = 26;
    public static final int _BUTTON_SKIP = 27;
    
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
    /**
     * Returns the entry for id with up to two placeholders replaced, or null when id has no entry.
     * For _MSG_REMOTE_TO, "%0ing to %1...", with machine_name "Install" and op "PC1": the first
     * '%' is at 0, so "Install" is added and scanning resumes at 2; the next '%' is at 9, so "ing
     * to " and then "PC1" are added; the tail "..." follows, giving "Installing to PC1...".
     */
    public String getString(int id, String machine_name, String op) {
        String s = getString(id);
    
        if(s == null)
            return null;
                        
        // --------search for %0 and %1
        {
            String st = new String();
            int i;
            int j=0;
            
            // Text without any '%' is returned as it stands; only the first two markers are
            // examined, so any later '%' is copied literally with the tail.
            if((j = s.indexOf('%')) >= 0) {
                                
                if (s.charAt(j+1) == '0') {
                    st = st + s.substring(0, j);
                    // A null argument drops the placeholder and puts nothing in its place.
                    if(machine_name != null)
                        st = st + machine_name;
                    // Leaves j on the placeholder digit; the search for the second marker starts
                    // one past it.
                    j=j+1;                        
                }
                else if (s.charAt(j+1) == '1') {
                    st = st + s.substring(0, j);
                    if(op != null)
                        st = st + op;
                    j=j+1;                        
                }
                else
                    st = st + s.substring(0, j+1);                
                
                if ((i = s.indexOf('%', (j=j+1))) >= 0) {
                            
                    if (s.charAt(i+1) == '0') {
                        st = st + s.substring(j, i);
                        if(machine_name != null)
                            st = st + machine_name;
                        i=i+1;        
                    }
                    else if (s.charAt(i+1) == '1') {
                        st = st + s.substring(j, i);
                        if(op != null)
                            st = st + op;
                        i=i+1;        
                    }
                    
                    j = i+1;
                }
               
                // Appends everything after the last placeholder that was handled.
                st = st + s.substring(j);
               
            }   
            else
                st = s;
                                    
            return st;
        
        }
     	
    }
}
