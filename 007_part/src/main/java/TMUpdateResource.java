/**
 * Gives the English names of the updatable components for each client platform, plus a CGI error
 * message, by array index; getString returns null for an index outside the nine entries, and
 * getLanguage always returns "en".
 */
public class TMUpdateResource implements ResourceString
{

    private static final String data[] = {
        /* 00 */        "CGI call error.",
        /* 01 */        "Virus Pattern File",
        /* 02 */        "XP/2000/NT Client Program",
        /* 03 */        "XP/2000/NT Engine",
        /* 04 */        "ME/98/95 Client Program",
        /* 05 */        "ME/98/95 Engine",
        /* 06 */        "Win3.1 Client Program",
        /* 07 */        "Win3.1 Engine",
        /* 08 */        "Server and client programs"
    };
    /**
     * The constants match the numbered entries, so _LABEL_WIN16_ENGINE selects "Win3.1 Engine" and
     * _LABEL_SERVER selects the last entry.
     */
    public static final int _MSG_CGI_CALL_ERROR = 0;
    public static final int _LABEL_PATTERN = 1;
    public static final int _LABEL_NT_CLIENT = 2;
    public static final int _LABEL_NT_ENGINE = 3;
    public static final int _LABEL_WIN95_CLIENT = 4;
    public static final int _LABEL_WIN95_ENGINE = 5;
    public static final int _LABEL_WIN16_CLIENT = 6;
    public static final int _LABEL_WIN16_ENGINE = 7;
    public static final int _LABEL_SERVER = 8;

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
