/**
 * Holds the English prompts and column labels for a tree of clients, such as the delete and move
 * confirmations and the platform, pattern, program, virus count and engine headings. Each public
 * constant is the array index of its text; getString turns a constant into that text, or into null
 * when it falls outside the thirteen entries, and getLanguage always reports "en".
 */
public class TMTreeResource implements ResourceString
{
    
    private static final String data[] = {  
        /*  00  */        "Are you sure you want to delete the selected items?", 
        /*  01  */        "    Yes    ", 
        /*  02  */        "    No    ", 
        /*  03  */        "    OK    ",
        /*  04  */        "Platform", 
        /*  05  */        "Pattern", 
        /*  06  */        "Program", 
        /*  07  */        "Virus Count", 
        /*  08  */        "Engine", 
        /*  09  */        "  Cancel  ",
        /*  10  */        "Move the client to a new domain",
        /*  11  */        "Domain",
        /*  12  */        "Trend Micro OfficeScan",
    };
    
    /**
     * The constants run from 0 to 12 in the same order as the numbered entries above, so VIRUS
     * selects "Virus Count".
     */
    public static final int DELETE_MESSAGE  = 0;
    public static final int YES             = 1;
    public static final int NO              = 2;
    public static final int OK              = 3;
    public static final int PLATFORM        = 4;
    public static final int PATTERN         = 5;           
    public static final int PROGRAM         = 6;           
    public static final int VIRUS           = 7;           
    public static final int ENGINE          = 8;           
    public static final int CANCEL          = 9;            
    public static final int MOVE_MESSAGE    = 10;            
    public static final int DOMAIN          = 11;            
    public static final int CAPTION         = 12;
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
